/*
 * Shows member card accounts as ListView rows, one per UserAccount. getView reuses rows through a
 * ViewHolder kept as the view tag. It fills an icon and a title from the card type, the card
 * number from Common.getWshUno, and a balance/points line. The card's effect state from
 * UserAccountHelp sets a title suffix and whether the number is grey or black. The MyApp points
 * and stored-balance flags decide which figures the last line shows, or whether it is hidden.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.UserAccountHelp;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.util.List;

/**
 * 功能： 将查询的会员卡展示出来
 */
public class MemberSearchSelCardAdapter extends BaseAdapter {
    /**
     * getCount treats a null list as empty.
     */
    private List<UserAccount> userAccountList;
    private Context context;
    private LayoutInflater inflater;
    private String shopid;
    private double amount;
    private MenuByTableResult menuByTableResult;

    public MemberSearchSelCardAdapter(Context context, List<UserAccount> userAccountList, String shopid, double amount, MenuByTableResult menuByTableResult) {
        this.context = context;
        this.userAccountList = userAccountList;
        this.inflater = LayoutInflater.from(context);
        this.shopid = shopid;
        this.amount = amount;
        this.menuByTableResult = menuByTableResult;
    }

    /**
     * Shorthand for the full constructor, passing -1 as amount and null as menuByTableResult.
     */
    public MemberSearchSelCardAdapter(Context context, List<UserAccount> userAccountList, String shopid) {
        this(context, userAccountList, shopid, -1, null);
    }


    @Override
    public int getCount() {
        return userAccountList == null ? 0 : userAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list. Otherwise it indexes directly, so position must
        // lie in 0..getCount()-1.
        return (userAccountList != null && userAccountList.size() > 0) ? userAccountList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //优化的关键点就在于holder的产生与取出
        ViewHolder holder;
        // A new row is inflated and its child views looked up once, then the holder rides on the
        // view's tag. Recycled rows skip both steps and just read the tag back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_member_search_select_card_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //开始赋值
        UserAccount userAccount = userAccountList.get(position);
        if (userAccount != null) {
            //获取会员卡有效状态
            int userAccountEffectState = getUserAccountEffectState(userAccount);

            //显示图标
            holder.iv_icon.setImageResource(getIconResourceIdForCard(userAccount.getType()));
            //显示卡类型 会员卡 Card_name 卡等级
            holder.tv_item_title.setText(String.format("%s %s %s%s", convertMemberType(userAccount.getType()), userAccount.getName(), userAccount.getGradeName(), (userAccountEffectState == 0 ? "" : userAccountEffectState == 1 ? "(会员卡无效)" : "(未关注公众账号)")));
            //显示卡号
            holder.tv_item_cardnumber.setText(String.format("%s", Common.getWshUno(userAccount)));
            //可抵现额
            double use_max_credit_money = userAccount.getUse_max_credit_money();
            // The suffix always has two decimals, e.g. 3.5 gives ",可抵现3.50". It is appended only
            // when points are enabled. The builder is used only in the usable-card branch.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            //可抵现额尾部
            String useMaxCreditMoneySfx = String.format(",可抵现%.2f", use_max_credit_money);
            // State 1 and every other non-zero value are treated alike here as unusable. Only the
            // title suffix above tells them apart.
            if (userAccountEffectState > 0) {
                //表示无效,卡号置灰
                holder.tv_item_cardnumber.setTextColor(Color.parseColor("#D4D4D4"));

                //条件1 显示若需要显示则显示余额积分(需要根据权限来）抵现额
                holder.tv_item_balance_credit.setVisibility(View.VISIBLE);
                // Balance is divided by 100.0 and printed with two decimals, e.g. 12345 shows as
                // "123.45". Points print as a whole number. Text here goes through plain setText,
                // without the number highlighting used for usable cards.
                if (MyApp.isOpenMEMBER_CREDIT && MyApp.isOpenEMBER_BALANCE) {
                    //储值余额 积分 可抵现
                    holder.tv_item_balance_credit.setText(String.format("储值余额 %.2f 元 积分 %d", userAccount.getBalance() / 100.0, userAccount.getCredit()) + useMaxCreditMoneySfx);
                } else if (MyApp.isOpenMEMBER_CREDIT) {
                    //积分 可抵现
                    holder.tv_item_balance_credit.setText(String.format("积分 %d", userAccount.getCredit()) + useMaxCreditMoneySfx);
                } else if (MyApp.isOpenEMBER_BALANCE) {
                    //储值余额
                    holder.tv_item_balance_credit.setText(String.format("储值余额 %.2f 元 ", userAccount.getBalance() / 100.0));
                } else {
                    //没有余额与积分
                    holder.tv_item_balance_credit.setVisibility(View.GONE);//可以不显示
                }

            } else {
                //表示有效
                holder.tv_item_cardnumber.setTextColor(Color.BLACK);

                // Visibility is reset to VISIBLE first because a recycled row may have been set to
                // GONE for an earlier item.
                holder.tv_item_balance_credit.setVisibility(View.VISIBLE);
                //条件1 显示若需要显示则显示余额积分(需要根据权限来）抵现额
                if (MyApp.isOpenMEMBER_CREDIT && MyApp.isOpenEMBER_BALANCE) {
                    //储值余额 积分 可抵现
                    //这一部分是本地有效的信息提示
                    String localValidInfo = String.format("储值余额 %.2f 元 积分 %d", userAccount.getBalance() / 100.0, userAccount.getCredit());
                    //接下来的是可抵现部分
                    builder.append(localValidInfo).append(useMaxCreditMoneySfx);


                    // The assembled text goes to TextViewUtils.setTextSpecialForNumber with the
                    // colour #FF7700. That call fills the view in place of a plain setText.
                    TextViewUtils.setTextSpecialForNumber(builder.toString(), holder.tv_item_balance_credit, "#FF7700");
                } else if (MyApp.isOpenMEMBER_CREDIT) {
                    //积分 可抵现
                    //这一部分是本地有效的信息提示
                    String localValidInfo = String.format("积分 %d", userAccount.getCredit());
                    //接下来的是可抵现部分
                    builder.append(localValidInfo).append(useMaxCreditMoneySfx);

                    TextViewUtils.setTextSpecialForNumber(builder.toString(), holder.tv_item_balance_credit, "#FF7700");
                } else if (MyApp.isOpenEMBER_BALANCE) {
                    //储值余额
                    //这一部分是本地有效的信息提示
                    String localValidInfo = String.format("储值余额 %.2f 元", userAccount.getBalance() / 100.0);
                    // Balance only: the offset suffix appears only when points are enabled.
                    builder.append(localValidInfo);

                    TextViewUtils.setTextSpecialForNumber(builder.toString(), holder.tv_item_balance_credit, "#FF7700");
                } else {
                    //没有余额与积分
                    holder.tv_item_balance_credit.setVisibility(View.GONE);//可以不显示
                }

            }


        }
        return convertView;
    }

    /**
     * 获取会员卡有效状态
     *
     * @param userAccount
     * @return 返回0说明有效 返回1说明会员卡无效 其他说明未关注公众账号
     */
    private int getUserAccountEffectState(UserAccount userAccount) {
        // Delegates to UserAccountHelp. getView relies on 0 meaning usable and any other value
        // meaning unusable.
        return UserAccountHelp.getUserAccountEffectState(userAccount);
    }

    /**
     * 根据类型转换会员卡类型名称
     *
     * @param memberType
     * @return
     */
    private String convertMemberType(String memberType) {
        // "wx" maps to 微信 and "dp" to 点评. Every other code, including unknown ones, maps to 实体卡.
        switch (memberType) {

            case "wx":
                return "微信";
            case "dp":
                return "点评";
            default:
                return "实体卡";
        }
    }

    /**
     * 获取对应的资源ID
     *
     * @param memberType
     * @return
     */
    private int getIconResourceIdForCard(String memberType) {
        // Uses the same codes as convertMemberType so icon and label agree. Other codes get the
        // generic member icon.
        switch (memberType) {

            case "wx":
                return R.mipmap.ic_wx;
            case "dp":
                return R.mipmap.dianping;
            default:
                return R.mipmap.icon_member;
        }
    }

    /**
     * Holds the row's child views found once at inflation, so rebinding a recycled row only sets
     * values.
     */
    class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_item_title;
        public TextView tv_item_cardnumber;
        /**
         * 余额与积分
         */
        public TextView tv_item_balance_credit;
        public TextView tv_item_coupons;

        public ViewHolder(View convertView) {
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
            tv_item_cardnumber = (TextView) convertView.findViewById(R.id.tv_item_cardnumber);
            tv_item_balance_credit = (TextView) convertView.findViewById(R.id.tv_item_balance_credit);
            tv_item_coupons = (TextView) convertView.findViewById(R.id.tv_item_coupons);
        }
    }
}
