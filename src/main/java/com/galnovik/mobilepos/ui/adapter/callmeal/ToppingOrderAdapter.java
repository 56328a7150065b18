/*
 * Binds the topping lines of one ordered dish, given as ToppingBean items plus the parent
 * MenuByTableBean.ListBean and that dish's index in the outer list. Each row shows flag icons, the
 * cleaned topping name, count and amount, with compact sizing when packflag is 1. The parent
 * dish's device number, auto-load flag and count change how counts, amounts, colours and the edit
 * icon appear. Clicks on the edit icon go to OnToppingModifyListener with both the parent index
 * and the topping index, so the owner can locate the exact topping.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class ToppingOrderAdapter extends BaseAdapter{
	private Context context;
	List<ToppingBean> list;
	int packflag;
	/**
	 * This is the parent dish; its fields are read on every row bind, so it must be non-null.
	 */
	MenuByTableBean.ListBean  item;
	int bigPosition;
	OnToppingModifyListener listener;

	public interface OnToppingModifyListener {
		void modify(View v, int bigposition, int position);
	}

	public void setToppingModifyListener(OnToppingModifyListener listener) {
		this.listener = listener;
	}

	public ToppingOrderAdapter(Context context, int packflag, List<ToppingBean> list, MenuByTableBean.ListBean item, int bigPosition) {
		this.context = context;
		this.list = list;
		this.packflag=packflag;
		this.item=item;
		this.bigPosition = bigPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(parent, convertView, R.layout.item_topping_order,
				position);
		// packflag 1 selects the compact layout: text size 14 instead of 16, and no left margin on
		// the name instead of 5 pixels.
		float textSize =16;
		if (packflag==1){
			textSize =14;
		}

		final ToppingBean model = list.get(position);

		/*
		 * 打折
		 */

		TextView tv_why = (TextView) holder.getView(R.id.icon_sale);
		tv_why.setTextSize(textSize);
		if(model.getDandiscountflag()==1){
			tv_why.setVisibility(View.VISIBLE);
		}
		else {
			tv_why.setVisibility(View.GONE);
		}

		tv_why=(TextView) holder.getView(R.id.icon_gift);
		tv_why.setTextSize(textSize);
		if (model.getIsfree() == 0) {
			tv_why.setVisibility(View.GONE);
		} else {
			tv_why.setVisibility(View.VISIBLE);
		}

		tv_why=(TextView) holder.getView(R.id.icon_hui);
		if (model.getIsbuyagainflag() == 1) {
			tv_why.setVisibility(View.VISIBLE);
		} else {
			tv_why.setVisibility(View.GONE);
		}

		String tpname = model.getTpname();
		if (tpname == null) {
			tpname = "";
		}
		// Eight fixed marker substrings, in ASCII and full-width parentheses, are removed before
		// the prefix is added. A null name yields just the prefix.
		holder.setText(R.id.tv_dishes_name, "配料:"+tpname.replace("(赠)", "").replace("(折)", "").replace("（赠）","").replace("（折）","").replace("(特)","").replace("（特）","").replace("(惠)", "").replace("（惠）", ""));
		((TextView) holder.getView(R.id.tv_dishes_name)).setTextSize(textSize);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		if (packflag==1){
			linearLayoutParams.setMargins(0, 0, 0, 0);
		}else {
			linearLayoutParams.setMargins(5, 0, 0, 0);
		}
		holder.getView(R.id.tv_dishes_name).setLayoutParams(linearLayoutParams);

		String countStr = PzStringUtils.ReturnRealStr(model.getCount());
		double tpreceivableamount = model.getTpreceivableamount();
		// For a parent dish that is not auto-loaded and has device number "0922", count and amount
		// scale by the parent's doubleCount. For example, count 2 and amount 4.00 with doubleCount
		// 3 pass 6 to ReturnRealStr and show 12.00.
		if (item.isIsautoloaddish() == false&&"0922".equals(item.getDeviceno())){//子菜使用外卖小计显示

			countStr = PzStringUtils.ReturnRealStr(model.getCount() * item.getDoubleCount());
			tpreceivableamount =tpreceivableamount * item.getDoubleCount();
		}
		holder.setText(R.id.tv_dishes_count, "x" + countStr);
		((TextView) holder.getView(R.id.tv_dishes_count)).setTextSize(textSize);



		DecimalFormat df = new DecimalFormat("#0.00");

		holder.setText(R.id.tv_dishes_money,df.format(tpreceivableamount));
		// A zero base price hides the amount with INVISIBLE rather than GONE, so the row keeps
		// that space.
		if(model.getPricea()==0){
			holder.getView(R.id.tv_dishes_money).setVisibility(View.INVISIBLE);
		}
		else{
			holder.getView(R.id.tv_dishes_money).setVisibility(View.VISIBLE);
		}
		((TextView) holder.getView(R.id.tv_dishes_money)).setTextSize(textSize);
		// The colour follows the parent dish's count, not the topping's: red when its int value is
		// negative, grey otherwise. The cast truncates toward zero, so -0.5 stays grey.
		if ((int) item.getCount() < 0) {
			holder.setTextColor(R.id.tv_dishes_name,
					Color.parseColor("#Ff0000"));
			holder.setTextColor(R.id.tv_dishes_count,
					Color.parseColor("#Ff0000"));
			holder.setTextColor(R.id.tv_dishes_money,
					Color.parseColor("#Ff0000"));
		} else {
			holder.setTextColor(R.id.tv_dishes_name,
					Color.parseColor("#888888"));
			holder.setTextColor(R.id.tv_dishes_count,
					Color.parseColor("#888888"));
			holder.setTextColor(R.id.tv_dishes_money,
					Color.parseColor("#888888"));
		}

		ImageView minus = (ImageView) holder.getView(R.id.iv_dishes_edit);
		// The edit icon is hidden, with its space kept, when the parent's device number is "0922"
		// or the topping count is negative.
		if ("0922".equals(item.getDeviceno()))
		{
			minus.setVisibility(View.INVISIBLE);
		} else if (model.getCount()< 0){
			minus.setVisibility(View.INVISIBLE);
		} else{
			minus.setVisibility(View.VISIBLE);
		}

		// The click reports the parent's index and this topping's position. With no listener set,
		// the click does nothing.
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.modify(v, bigPosition, position);
				}
			}
		});

		return holder.getConvertView();
	}
}
