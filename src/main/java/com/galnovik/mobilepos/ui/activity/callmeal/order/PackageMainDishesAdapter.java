/*
 * Fills a package's dish list, one row per PackageDetailItemBean, from the
 * lv_package_main_dishes_item layout. Each row shows the item's name, quantity, merged remark,
 * toppings and practices. Its buttons report the row position to the two callback interfaces given
 * at construction. The owning dish entity supplies the remark and cart quantity that every row is
 * measured against, and editType switches rows between an editable and a read-only look. getView
 * also copies a lone practice into the bean's order practices, so drawing a row changes the item
 * it shows.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PackageMainDishesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PackageDetailItemBean> list;
	/**
	 * Parent dish of the package. Its remark is appended to every row's remark and its cart
	 * quantity divides each row's quantity, so it must be set before rows are drawn.
	 */
	DishesBean.ListEntity.DishesListEntity entity;

	private PackageItemRemarkButtonClickCallback remarkButtonClickCallback;
	private PackageItemToppingButtonClickCallback toppingButtonClickCallback;

	/**
	 * Modes 2 and 3 hide the remark and topping buttons; mode 3 also draws the quantity in bold
	 * orange.
	 */
	private int editType;
    private Context context;

	public PackageMainDishesAdapter(Context context, DishesBean.ListEntity.DishesListEntity entity, List<PackageDetailItemBean> list, int editType,
                                    PackageItemRemarkButtonClickCallback remarkButtonClickCallback, PackageItemToppingButtonClickCallback toppingButtonClickCallback) {
        this.entity = entity;
        this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.editType = editType;
		this.remarkButtonClickCallback = remarkButtonClickCallback;
		this.toppingButtonClickCallback = toppingButtonClickCallback;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return this.list != null ? this.list.size() : 0;
	}

	/**
	 * Replaces the data set and has the list view redraw every row.
	 */
	public void setList(List<PackageDetailItemBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return this.list != null ? this.list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; its looked-up views ride along
		// as the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_package_main_dishes_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the remark button is reset to visible and the topping button to
		// hidden before the rules below set them for this row.
		viewHolder.tv_item_remark_button.setVisibility(View.VISIBLE);
		viewHolder.tv_item_topping_button.setVisibility(View.GONE);
		PackageDetailItemBean packageItemBean = list.get(position);
		if (packageItemBean != null) {
			String dishesPractices = "";
			boolean isHaveDishePractice = false;
			// With exactly one practice there is nothing to choose. It is shown in brackets after
			// the name, copied into the order practices, and the separate practice line is
			// suppressed. For example, 'Rice', 'Large' and practice 'Spicy' give the title
			// Rice/Large(Spicy).
			if (packageItemBean.getDishesPractices() != null && packageItemBean.getDishesPractices().size() == 1) {
				dishesPractices = String.format("(%s)", packageItemBean.getDishesPractices().get(0).getPracticename());
				packageItemBean.setOrderPractices(packageItemBean.getDishesPractices());
				isHaveDishePractice = true;
			}
			viewHolder.tv_package_details_dishes_name.setText(String.format("%s/%s%s", packageItemBean.getDishesname(), packageItemBean.getDnname(), dishesPractices));
			if (packageItemBean.isIssplitdish()) {
				viewHolder.tv_package_details_dishes_count.setText("× 1");
			} else {
				// Shows the remaining quantity, count × cart quantity − split count. For example,
				// 2 × 3 − 1 shows × 5, and 0.5 × 3 − 0 shows × 1.5 because the pattern drops
				// trailing zeros.
				viewHolder.tv_package_details_dishes_count.setText("× " + new DecimalFormat("0.##").format(packageItemBean.getCount()
						* packageItemBean.getCartQuantity() - packageItemBean.getSplitcount()));
			}
			if (editType == 3){
				viewHolder.tv_package_details_dishes_count.setTextColor(Color.parseColor("#FF5500"));
				Paint tp = viewHolder.tv_package_details_dishes_count.getPaint();
				//设置粗体并抗锯齿
				tp.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
				tp.setAntiAlias(true);
				viewHolder.tv_item_remark_button.setVisibility(View.GONE);
			}
			else{
				if(editType == 2){
					viewHolder.tv_item_remark_button.setVisibility(View.GONE);
				}
			}

			// The item remark comes first and the dish remark follows after '/': item 'no ice' and
			// dish 'to go' give 备注:no ice/to go. Either one alone is shown by itself, and the
			// label hides when both are empty.
			String remarkStr = packageItemBean.getRemark();
			if (PzStringUtils.IsNullOrEmpty(remarkStr)) {
				remarkStr = entity.getRemark();
			} else {
				remarkStr = PzStringUtils.IsNullOrEmpty(entity.getRemark()) ? remarkStr : remarkStr + "/" + entity.getRemark();
			}
			if (!PzStringUtils.IsNullOrEmpty(remarkStr)) {
				viewHolder.tv_item_remarks.setVisibility(View.VISIBLE);
				viewHolder.tv_item_remarks.setText(String.format("备注:%s", remarkStr));
			} else {
				viewHolder.tv_item_remarks.setVisibility(View.GONE);
			}
			if (packageItemBean.getToppings() != null && packageItemBean.getToppings().size() > 0) {
				viewHolder.tv_item_topping.setVisibility(View.VISIBLE);
				viewHolder.tv_item_topping.setText(String.format("配料:%s",  ToppingBLL.getToppingPackStr(packageItemBean)));
			} else {
				viewHolder.tv_item_topping.setVisibility(View.GONE);
			}
			String str_zf = DishesUtil.getPracticeName(packageItemBean.getOrderPractices());
			// The practice line only appears when the practice is not already in the title.
			if (!PzStringUtils.isEmpty(str_zf) && isHaveDishePractice == false) {
				viewHolder.tv_item_zf.setText(String.format("做法:%s", str_zf));
				viewHolder.tv_item_zf.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_item_zf.setVisibility(View.GONE);
			}


			// Listeners are reattached on every bind, so a recycled view reports the position it
			// now shows.
			viewHolder.tv_item_remark_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (remarkButtonClickCallback != null) {
						remarkButtonClickCallback.onCallback(v, position);
					}
				}
			});
			viewHolder.tv_item_topping_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (toppingButtonClickCallback != null) {
						toppingButtonClickCallback.onToppingCallback(v, position);
					}
				}
			});

			// The topping button appears only when all of these hold. The item has a topping or
			// practices. The mode is neither 2 nor 3. The item's share of the dish is at least
			// one: count × cart quantity ÷ dish cart quantity, so 1 × 2 ÷ 2 = 1 passes and 0.5 × 2
			// ÷ 2 = 0.5 does not. There is a topping or more than one practice to choose from.
			if (ToppingBLL.haveTopping(packageItemBean) != null || (packageItemBean.getDishesPractices() != null && packageItemBean.getDishesPractices().size() != 0)) {
				if (editType != 3 && editType != 2) {

					if (!((packageItemBean.getCount()*packageItemBean.getCartQuantity())/entity.getCartQuantity() < 1.00)) {
						if(ToppingBLL.haveTopping(packageItemBean) != null || (packageItemBean.getDishesPractices() != null && packageItemBean.getDishesPractices().size()>1)){
							viewHolder.tv_item_topping_button.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			if (editType == 3) {
				viewHolder.tv_item_topping_button.setVisibility(View.GONE);
			}
			// This reads the remark button before the next step hides it. Hiding it first would
			// hide the topping button on every row.
			if(viewHolder.tv_item_remark_button.getVisibility() == View.GONE){
				viewHolder.tv_item_topping_button.setVisibility(View.GONE);
			}
			//备注按钮始终隐藏
			viewHolder.tv_item_remark_button.setVisibility(View.GONE);
				if(viewHolder.tv_item_topping_button.getVisibility() == View.GONE){
					Log.d("xx","1");
				}else {Log.d("xx","2");}
		}

		// Set outside the null check, so even a row with a null item reports split-dish taps.
		viewHolder.tv_item_split_dish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toppingButtonClickCallback != null) {
					toppingButtonClickCallback.onSplitDishCallBack(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		public TextView tv_package_details_dishes_name;
		public TextView tv_package_details_dishes_count;
		public TextView tv_item_remark_button;
		public TextView tv_item_remarks;
		public TextView tv_item_topping;
		public TextView tv_item_topping_button;
		public TextView tv_item_zf;

		public TextView tv_item_split_dish;

		public ViewHolder(View convertView) {
			tv_package_details_dishes_name = (TextView) convertView.findViewById(R.id.tv_package_details_dishes_name);
			tv_package_details_dishes_count = (TextView) convertView.findViewById(R.id.tv_package_details_dishes_count);
			tv_item_remark_button = (TextView) convertView.findViewById(R.id.tv_item_remark_button);
			tv_item_remarks = (TextView) convertView.findViewById(R.id.tv_item_remarks);
			tv_item_topping = (TextView) convertView.findViewById(R.id.tv_item_topping);
			tv_item_topping_button = (TextView) convertView.findViewById(R.id.tv_item_topping_button);
			tv_item_zf = (TextView) convertView.findViewById(R.id.tv_item_zf);

			tv_item_split_dish = (TextView) convertView.findViewById(R.id.tv_item_split_dish);
		}
	}


}
