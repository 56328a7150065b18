/*
 * Lists the member cards awaiting verification during member payment. Each row shows the card
 * number and then either a password field or an SMS field, chosen by the item's verifyType. The
 * verify text and selected state are copied from the item on every bind. MyTextWatcher is an
 * abstract TextWatcher tied to one row's holder that hands each finished edit to a subclass along
 * with that holder.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;

import java.util.List;

/**
 * 会员支付-输入验证列表适配器
 */

public class MemberPayInputVerifyListAdapter extends BaseAdapter {

    private Context context;
    private List<MemberPayInfo> list;
    private LayoutInflater inflater;
    private int currentPosition = -1;

    private MemberPayInputVerifyOnTextChangeListener onTextChangeListener;

    public MemberPayInputVerifyListAdapter(Context context, List<MemberPayInfo> list, MemberPayInputVerifyOnTextChangeListener onTextChangeListener) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    public int getCount() {
        if (this.list != null) {
            return this.list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.list != null) {
            return this.list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_member_card_verify_item2, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // getCount returns 0 for a null list, so this point is reached only with a list, but each
        // item must be non-null because it is used without a check.
        MemberPayInfo item = this.list.get(position);
        vh.tv_card_no.setText(String.format("卡号：%s", item.getMemberCno()));
        // Only verifyType 1 shows the password view; every other value, including 0, shows the SMS
        // view. Both visibilities are set each time so that a reused row never shows both views.
        if (item.getVerifyType() == 1) {
            vh.tv_verify_pwd.setVisibility(View.VISIBLE);
            vh.tv_verify_sms.setVisibility(View.GONE);
            vh.tv_verify_pwd.setText(item.getVerify());
            vh.tv_verify_pwd.setSelected(item.isSelected());
        } else {
            vh.tv_verify_pwd.setVisibility(View.GONE);
            vh.tv_verify_sms.setVisibility(View.VISIBLE);
            vh.tv_verify_sms.setText(item.getVerify());
            vh.tv_verify_sms.setSelected(item.isSelected());
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView tv_card_no;
        public TextView tv_verify_sms;
        public TextView tv_verify_pwd;

        public ViewHolder(View v) {
            tv_card_no = v.findViewById(R.id.tv_card_no);
            tv_verify_sms = v.findViewById(R.id.tv_verify_sms);
            tv_verify_pwd = v.findViewById(R.id.tv_verify_pwd);
        }
    }

    /**
     * Subclasses implement the two-argument afterTextChanged and receive the holder this watcher
     * was built with; the other two callbacks do nothing.
     */
    private abstract class MyTextWatcher implements TextWatcher {

        private ViewHolder vh;
        private boolean isChanged = false;

        public MyTextWatcher(ViewHolder vh) {
            this.vh = vh;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            this.afterTextChanged(s, this.vh);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder vh);

    }
}
