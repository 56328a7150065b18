/*
 * Binds a table's ordered dishes to list rows. A row is drawn as a standalone dish, or as a
 * package sub-item when its package flag is 1 or 2. setListbean must supply the rows before the
 * adapter is shown. Tapping an edit icon passes the row position to the OnModifyListener. The
 * topping listener is handed to a new ToppingOrderAdapter built for each row that has toppings.
 * getView works out count, price, remark and status icons from each row's bean, and ReturnRealStr
 * trims the number text.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.view.ListViewForScrollView;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Rows to draw. This stays null until setListbean is called, and getCount and getView
	 * dereference it without a check.
	 */
	private List<MenuByTableBean.ListBean> listbean;
	private OnModifyListener listener;
	private MenuByTableBean data;
	/**
	 * Passed unchanged to each ToppingOrderAdapter created in getView, so a new listener only
	 * reaches rows bound after it is set.
	 */
	private ToppingOrderAdapter.OnToppingModifyListener toppingListener;

	public AllOrderAdapter(Context context) {
		this.context = context;
	}

	public void setData(MenuByTableBean data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		int ret = 0;
		if (listbean.size() > 0) {
			ret = listbean.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int i) {
		return listbean.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// Every view of the row is fetched through this holder, for both the standalone and the
		// package layout sections of item_allorder.
		ViewHolder holder = ViewHolder.get(viewGroup, view, R.layout.item_allorder, position);

		LinearLayout mDishesHead = holder.getView(R.id.ll_dishes_head);
		LinearLayout mDishesPackage = holder.getView(R.id.ll_dishes_package);
		holder.getView(R.id.v_line);
		View mV_line = holder.getView(R.id.v_line1);
		ImageView mDishesEdit = holder.getView(R.id.iv_dishes_edit);

		ImageView mDishesPackageEdit = holder.getView(R.id.iv_dishes_packageedit);

		// Rows whose device number is "0922" get a white head, a light divider and the
		// order_wait_edit icon; other rows swap the two colours and use order_already_edit. Both
		// branches set every property, so a recycled row drops its earlier styling.
		if(listbean.get(position).getDeviceno().equals("0922")){//新加菜设置颜色
			mDishesHead.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mV_line.setBackgroundColor(Color.parseColor("#EBEBF3"));
			mDishesEdit.setImageResource(R.drawable.order_wait_edit);

		}else{
			mDishesHead.setBackgroundColor(Color.parseColor("#EBEBF3"));
			mV_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mDishesEdit.setImageResource(R.drawable.order_already_edit);
		}


		// Any package flag other than 1 or 2 selects the standalone layout: the head section is
		// shown and the package section is hidden.
		if (listbean.get(position).getPackagezfflag() != 1 && listbean.get(position).getPackagezfflag() != 2) {
			mDishesHead.setVisibility(View.VISIBLE);
			mDishesPackage.setVisibility(View.GONE);
			mV_line.setVisibility(View.VISIBLE);

			TextView wait = holder.getView(R.id.icon_wait);

			TextView sale = holder.getView(R.id.icon_sale);
			// The sale icon appears only when dandiscountflag is exactly 1.
			if (listbean.get(position).getDandiscountflag() == 1) {
				sale.setVisibility(View.VISIBLE);
			} else {
				sale.setVisibility(View.GONE);
			}


			TextView gift = holder.getView(R.id.icon_gift);
			// Gift wins over the special-offer icon: when freeflag is 1, icon_te is hidden
			// whatever specialOffer holds.
			if (listbean.get(position).getFreeflag() == 1) {
				gift.setVisibility(View.VISIBLE);
				holder.getView(R.id.icon_te).setVisibility(View.GONE);
			} else {
				gift.setVisibility(View.GONE);
				TextView te = holder.getView(R.id.icon_te);
				if(listbean.get(position).getSpecialOffer()==1){
					te.setVisibility(View.VISIBLE);
				}else {
					te.setVisibility(View.GONE);
				}
			}

            TextView hui = holder.getView(R.id.icon_hui);
            // The hui icon shows only for buyagainflag 2.
            if (listbean.get(position).getBuyagainflag() == 2) {
                hui.setVisibility(View.VISIBLE);
            } else {
                hui.setVisibility(View.GONE);
            }

            TextView weight = holder.getView(R.id.icon_weight);
            // The weight icon marks a weighed dish that has no weighed amount yet, which means the
            // weighing flag is 1 and czcount is 0.
            if (listbean.get(position).getIsnoweighing() == 1 && listbean.get(position).getCzcount() == 0) {
                weight.setVisibility(View.VISIBLE);
            } else {
                weight.setVisibility(View.GONE);
            }

            String dishesName;
            // A non-empty TempName overrides the catalogue dish name.
            if (listbean.get(position).TempName.equals("")) {
                dishesName = listbean.get(position).getDishesname();
            } else {
                dishesName = listbean.get(position).TempName;
            }

            if (dishesName == null) {
                dishesName = "";
            }
            // Bracketed tags are removed in both ASCII and full-width parentheses. The same states
            // are shown by the icons set above, so the name text carries no tags.
            dishesName = dishesName.replace("(赠)", "").replace("(折)", "").replace("（赠）", "").replace("（折）", "").replace("(特)", "").replace("（特）", "");
            dishesName = dishesName.replace("(惠)", "").replace("（惠）", "");
            if (listbean.get(position).getDnname() == null || listbean.get(position).getDnname().equals("")) {
                holder.setText(R.id.tv_dishes_name, dishesName);
            } else {
                holder.setText(R.id.tv_dishes_name, dishesName);
            }

			TextView dishesPractice =  holder.getView(R.id.tv_dishes_practice);
            String practiceName = DishesUtil.getPracticeName(listbean.get(position).getOrderPractices());
            // The practice line appears only when DishesUtil returns a non-empty name, which is
            // then prefixed with "做法:".
            if (!practiceName.equals("")) {
                dishesPractice.setVisibility(View.VISIBLE);
                dishesPractice.setText("做法:" + practiceName);
            } else {
                dishesPractice.setVisibility(View.GONE);
            }

            if (listbean.get(position).getIsnoweighing() == 1) {
                // A czcount of exactly 0 means the dish is not yet weighed, so the ordered count is
                // shown.
                if (listbean.get(position).getCzcount() == 0) {
                    // The sign test truncates to int, so only counts of -1 or less count as
                    // negative here and lose the "x" prefix.
                    if ((int) listbean.get(position).getCount() < 0) {
                        holder.setText(R.id.tv_dishes_count, "" + ReturnRealStr(listbean.get(position).getCount()));
                    } else {
                        String strCount = ReturnRealStr(listbean.get(position).getCount());
                        // For "0922" rows not loaded automatically, the shown count is count ×
                        // doubleCount. For example, count 2 and doubleCount 1.5 give "x3".
                        if (listbean.get(position).getDeviceno().equals("0922")) {
                            if (!listbean.get(position).isIsautoloaddish()) {
                                strCount = ReturnRealStr(listbean.get(position).getCount() * listbean.get(position).getDoubleCount());//乘以分量
                            }
                        }

                        holder.setText(R.id.tv_dishes_count, "x" + strCount);

                    }
                    // Counts strictly between -1 and 0 slip past the int test above. For -0.5, the
                    // row first gets "x-0.5" and is then rewritten here to "-0.5".
                    if ((listbean.get(position).getCount() < 0) && (listbean.get(position).getCount() > -1)) {
                        holder.setText(R.id.tv_dishes_count, "" + ReturnRealStr(listbean.get(position).getCount()));
                    }
                } else {
                    // Once weighed, the row shows czcount in place of the ordered count. The "x"
                    // prefix is dropped only when count truncates below zero.
                    if ((int) listbean.get(position).getCount() < 0) {
                        holder.setText(R.id.tv_dishes_count, "" + ReturnRealStr(listbean.get(position).getCzcount()));
                    } else {
                        holder.setText(R.id.tv_dishes_count, "x" + ReturnRealStr(listbean.get(position).getCzcount()));
                    }
                }
            } else {
                // Same count rules as the weighed branch, without czcount: the doubleCount
                // multiplier for non-auto-loaded "0922" rows, then the int sign test, then the
                // rewrite for fractions between -1 and 0.
                String strCount = ReturnRealStr(listbean.get(position).getCount());
                MenuByTableBean.ListBean dishes = listbean.get(position);
                if (dishes.getDeviceno().equals("0922")) {
                    if (!dishes.isIsautoloaddish()) {
                        strCount = ReturnRealStr(dishes.getCount() * dishes.getDoubleCount());
                    }
                }

                if ((int) dishes.getCount() < 0) {
                    holder.setText(R.id.tv_dishes_count, "" + strCount);
                } else {
                    holder.setText(R.id.tv_dishes_count, "x" + strCount);
                }
                if ((dishes.getCount() < 0) && (dishes.getCount() > -1)) {
                    holder.setText(R.id.tv_dishes_count, "" + strCount);
                }
            }

            // The price from DishesUtil.getPrice is formatted with two fixed decimals, so 12.5
            // becomes "12.50".
            String str_dishes_money = new DecimalFormat("#0.00").format(DishesUtil.getPrice(listbean.get(position)));
            if (listbean.get(position).getIsnoweighing() == 1) {
                holder.setText(R.id.tv_dishes_money, "" + str_dishes_money);
            } else {
                holder.setText(R.id.tv_dishes_money, "" + str_dishes_money);
            }

            final ImageView bt_dishes_edit = holder.getView(R.id.iv_dishes_edit);
            // The listener is attached again on every bind and captures the final position, so a
            // recycled row reports the position it currently shows.
            bt_dishes_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.modify(v, position);
                    }
                }
            });

            // Rows whose count truncates below zero are drawn in red. Their edit button is made
            // INVISIBLE rather than GONE, which keeps its space in the layout.
            if ((int) listbean.get(position).getCount() < 0) {
                holder.setTextColor(R.id.tv_dishes_name, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_dishes_count, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_dishes_money, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_dishes_practice, Color.parseColor("#Ff0000"));
                bt_dishes_edit.setVisibility(View.INVISIBLE);
            } else {
                holder.setTextColor(R.id.tv_dishes_name, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_dishes_count, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_dishes_money, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_dishes_practice, Color.parseColor("#888888"));
                bt_dishes_edit.setVisibility(View.VISIBLE);
            }

            TextView tv_dishes_remark = holder.getView(R.id.tv_dishes_remark);
            String strRemark = listbean.get(position).getRemark();
            // Only "0922" rows pass the raw remark through RemarkBLL.getTableRemarks together with
            // the row's rcid.
            if (listbean.get(position).getDeviceno().equals("0922")) {
                //餐桌备注转换
                strRemark = RemarkBLL.getTableRemarks(strRemark, listbean.get(position).getRcid());

            }
            if (strRemark == null || strRemark.equals("")) {
                tv_dishes_remark.setVisibility(View.GONE);
            } else {
                // Full-width semicolons become "/" before display.
                strRemark = strRemark.replace("；", "/");
                tv_dishes_remark.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("备注:" + strRemark);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#Ff0000"));
                // The red span covers the whole "备注:" text only for negative rows. Other rows get
                // a plain string.
                if ((int) listbean.get(position).getCount() < 0) {
                    builder.setSpan(redSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_dishes_remark.setText(builder);
                } else {
                    tv_dishes_remark.setText("备注:" + strRemark);
                }
            }

            // The wait icon shows when detailstatus is 1. Otherwise it shows when the remark holds
            // the HOLD_ON marker, and then the marker is stripped from the text already set on the
            // view.
            if (listbean.get(position).getDetailstatus() == 1) {
				wait.setVisibility(View.VISIBLE);
            }else if(RemarkBLL.remarkHaveHOLD_ON(strRemark)){
                String currentRemark = RemarkBLL.removeHOLD_ON(tv_dishes_remark.getText().toString());
                tv_dishes_remark.setText(currentRemark);
				wait.setVisibility(View.VISIBLE);
			}else {
				wait.setVisibility(View.GONE);
            }

			//处理备注间距
			if (dishesPractice.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) dishesPractice.getLayoutParams(); //取控件当前的布局参数
				linearParams.setMargins(linearParams.leftMargin, -10, linearParams.rightMargin, linearParams.bottomMargin);
				dishesPractice.setLayoutParams(linearParams);
			} else if (tv_dishes_remark.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_dishes_remark.getLayoutParams(); //取控件当前的布局参数
				linearParams.setMargins(linearParams.leftMargin, -10, linearParams.rightMargin, linearParams.bottomMargin);
				tv_dishes_remark.setLayoutParams(linearParams);
			}

        } else {
            // Package-flag 1 or 2 rows hide the standalone head and divider and use the package
            // section instead, with the same "0922" colour and icon rule.
            mDishesHead.setVisibility(View.GONE);
            mDishesPackage.setVisibility(View.VISIBLE);
            mV_line.setVisibility(View.GONE);
            if (listbean.get(position).getDeviceno().equals("0922")) {
                mDishesPackage.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mDishesPackageEdit.setImageResource(R.drawable.order_wait_edit);

            } else {
                mDishesPackage.setBackgroundColor(Color.parseColor("#EBEBF3"));
                mDishesPackageEdit.setImageResource(R.drawable.order_already_edit);

            }
            TextView tv_item_remarks = holder.getView(R.id.tv_item_remarks);
            String itemRemark = listbean.get(position).getRemark();
            if (listbean.get(position).getDeviceno().equals("0922")) {
                String strFatherRemark = "";
                // Finds the first row whose uuid equals this row's fatherUUid and takes that
                // parent's remark. Rows with a null uuid are skipped.
                for (MenuByTableBean.ListBean tempMenu : listbean) {
                    if (tempMenu.uuid != null) {
                        if (tempMenu.uuid.equals(listbean.get(position).fatherUUid)) {
                            strFatherRemark = tempMenu.getRemark();
                            break;
                        }
                    }
                }
                // The parent remark fills an empty own remark, or is appended after "/", so "A"
                // and parent "B" give "A/B".
                if (itemRemark == null || itemRemark.equals("")) {
                    itemRemark = strFatherRemark;
                } else {
                    if (!PzStringUtils.IsNullOrEmpty(strFatherRemark)) {
                        itemRemark = itemRemark + "/" + strFatherRemark;
                    }
                }
            }

            // Unlike the standalone branch, the package remark is passed through
            // RemarkBLL.getTableRemarks for every row, not just "0922" rows.
            itemRemark = itemRemark == null ? null : itemRemark.replace("；", "/");
            String strTableRemark1 = RemarkBLL.getTableRemarks(itemRemark, listbean.get(position).getRcid());

            if (strTableRemark1 == null || strTableRemark1.equals("")) {
				tv_item_remarks.setVisibility(View.GONE);
			} else {
				tv_item_remarks.setVisibility(View.VISIBLE);
				SpannableStringBuilder builder1 = new SpannableStringBuilder();
                builder1.append("备注：" + strTableRemark1);
                ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.parseColor("#Ff0000"));
                // The red span is applied only when the count truncates below zero.
                if ((int) listbean.get(position).getCount() < 0) {
                    builder1.setSpan(redSpan1, 0, builder1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_item_remarks.setText(builder1);
                } else {
                    tv_item_remarks.setText("备注：" + strTableRemark1);
                }
            }

            TextView isWork = holder.getView(R.id.icon_p_wait);
            // Same wait rule as the standalone branch, applied to the package remark and the
            // icon_p_wait view.
            if (listbean.get(position).getDetailstatus() == 1) {
                isWork.setVisibility(View.VISIBLE);
            }else if(RemarkBLL.remarkHaveHOLD_ON(strTableRemark1)){
                String currentRemark = RemarkBLL.removeHOLD_ON(tv_item_remarks.getText().toString());
                tv_item_remarks.setText(currentRemark);
                isWork.setVisibility(View.VISIBLE);
            } else {
                isWork.setVisibility(View.GONE);
            }

			TextView isGift = holder.getView(R.id.detail_icon_gift);
			if (listbean.get(position).getFreeflag() == 1) {
				isGift.setVisibility(View.VISIBLE);
			} else {
				isGift.setVisibility(View.GONE);
			}

			if (listbean.get(position).getDnname() == null || listbean.get(position).getDnname().equals("")) {
				// The sub-item name is shown with a leading "-" and without the tag stripping used
				// for standalone names.
				holder.setText(R.id.tv_dishes_packagename, "-" + listbean.get(position).getDishesname());
			} else {
				holder.setText(R.id.tv_dishes_packagename, "-" + listbean.get(position).getDishesname());
			}

			TextView tv_item_remarks1 = holder.getView(R.id.tv_item_practice);
            String practiceName = DishesUtil.getPracticeName(listbean.get(position).getOrderPractices());
            if (!practiceName.equals("")) {
                tv_item_remarks1.setVisibility(View.VISIBLE);
                tv_item_remarks1.setText("做法:" + practiceName);
            } else {
                tv_item_remarks1.setVisibility(View.GONE);
            }

            MenuByTableBean.ListBean dishes = listbean.get(position);

            // Package counts always carry "x". Weighed rows use czcount once it is non-zero. Only
            // non-weighed, non-auto-loaded "0922" rows multiply by doubleCount: count 1 and
            // doubleCount 2 give "x2".
            if (dishes.getDeviceno().equals("0922")) {
                if (!dishes.isIsautoloaddish()) {
                    if (listbean.get(position).getIsnoweighing() == 1) {
                        if (listbean.get(position).getCzcount() == 0) {
                            holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCount()));
                        } else {
                            holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCzcount()));
                        }
                    } else {
                        holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCount() * dishes.getDoubleCount()));
                    }
                } else {
                    if (listbean.get(position).getIsnoweighing() == 1) {
                        if (listbean.get(position).getCzcount() == 0) {
                            holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCount()));
                        } else {
                            holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCzcount()));
                        }
                    } else {
                        holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCount()));
                    }
                }
            } else {
                if (listbean.get(position).getIsnoweighing() == 1) {
                    if (listbean.get(position).getCzcount() == 0) {
                        holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCount()));
                    } else {
                        holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCzcount()));
                    }
                } else {
                    holder.setText(R.id.tv_dishes_packagecount, "x" + ReturnRealStr(listbean.get(position).getCount()));
                }
            }

            TextView mPackageMoney = holder.getView(R.id.tv_dishes_packagemoney);
			// A positive add-on price shows with two decimals. For "0922" rows it is scaled by
			// count, so 3 × count 2 gives "6.00".
			if (listbean.get(position).getRpjiajiaamount() > 0) {
				mPackageMoney.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("#0.00");
                if (listbean.get(position).getDeviceno().equals("0922")) {
                    mPackageMoney.setText(df.format(listbean.get(position).getCount() * listbean.get(position).getRpjiajiaamount()));
                } else {
                    mPackageMoney.setText(df.format(listbean.get(position).getRpjiajiaamount()));
                }
			} else {
				// The money view stays VISIBLE with empty text for a zero price, which keeps its
				// layout slot. A negative price is shown as "-" plus its absolute value, so -1.5
				// gives "-1.50".
				mPackageMoney.setVisibility(View.VISIBLE);
				mPackageMoney.setText("");
				if (listbean.get(position).getRpjiajiaamount() < 0) {
					DecimalFormat df = new DecimalFormat("#0.00");
                    if (listbean.get(position).getDeviceno().equals("0922")) {
                        mPackageMoney.setText("-" + df.format(Math.abs(StringCommon.Double2(listbean.get(position).getCount() * listbean.get(position).getRpjiajiaamount()))));
                    } else {
                        mPackageMoney.setText("-" + df.format(Math.abs(listbean.get(position).getRpjiajiaamount())));
                    }
                }
            }

			// The package edit icon follows the same rule as the standalone one: red text and
			// INVISIBLE for negative counts, and a listener that reports the captured position.
			final ImageView mBtn_dishes_edit = mDishesPackageEdit;
			if ((int) listbean.get(position).getCount() < 0) {
				holder.setTextColor(R.id.tv_dishes_packagename, Color.parseColor("#Ff0000"));
				holder.setTextColor(R.id.tv_dishes_packagecount, Color.parseColor("#Ff0000"));
				holder.setTextColor(R.id.tv_item_practice, Color.parseColor("#Ff0000"));
				mBtn_dishes_edit.setVisibility(View.INVISIBLE);
			} else {
				holder.setTextColor(R.id.tv_dishes_packagename, Color.parseColor("#333333"));
				holder.setTextColor(R.id.tv_dishes_packagecount, Color.parseColor("#333333"));
				holder.setTextColor(R.id.tv_item_practice, Color.parseColor("#888888"));
				mBtn_dishes_edit.setVisibility(View.VISIBLE);
			}

			mBtn_dishes_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.modify(view, position);
					}
				}
			});

			//处理备注间距
			if (tv_item_remarks1.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_item_remarks1.getLayoutParams(); //取控件当前的布局参数
				linearParams.setMargins(linearParams.leftMargin, -10, linearParams.rightMargin, linearParams.bottomMargin);
				tv_item_remarks1.setLayoutParams(linearParams);
			} else if (tv_item_remarks.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_item_remarks.getLayoutParams(); //取控件当前的布局参数
				linearParams.setMargins(linearParams.leftMargin, -10, linearParams.rightMargin, linearParams.bottomMargin);
				tv_item_remarks.setLayoutParams(linearParams);
			}
		}

		// Both topping lists are hidden before the check, so a recycled row never keeps toppings
		// from the dish it showed before.
		holder.getView(R.id.lv_topping).setVisibility(View.GONE);
		holder.getView(R.id.lv_pack_topping).setVisibility(View.GONE);
		if (ToppingBLL.haveTopping(listbean.get(position))) {
			List<ToppingBean> mlistTopping = listbean.get(position).getToppings();
			int levelLose = 0;
            ListViewForScrollView lvToppingTemp;
            // Package rows put their toppings in lv_pack_topping with level 1, and standalone rows
            // use lv_topping with level 0.
            if (listbean.get(position).getPackagezfflag() == 1 || listbean.get(position).getPackagezfflag() == 2) {
                levelLose = 1;
                lvToppingTemp = holder.getView(R.id.lv_pack_topping);
            } else {
                levelLose = 0;
                lvToppingTemp = holder.getView(R.id.lv_topping);
            }
            lvToppingTemp.setVisibility(View.VISIBLE);

            // Each topping's receivable amount is overwritten on the shared bean on every bind,
            // using ToppingBLL.getToppingAmoundForMaxPrice with false.
            for (ToppingBean topping:mlistTopping) {
                topping.setTpreceivableamount(ToppingBLL.getToppingAmoundForMaxPrice(topping, false));
            }

			// A new ToppingOrderAdapter is built on every bind, and the current topping listener
			// is handed to it right after.
			ToppingOrderAdapter adapter = new ToppingOrderAdapter(context, levelLose, mlistTopping, listbean.get(position), position);
			lvToppingTemp.setAdapter(adapter);
			adapter.setToppingModifyListener(toppingListener);
			adapter.notifyDataSetChanged();
		}

		return holder.getConvertView();
	}

	/**
	 * Receives taps on either edit icon with the row's list position. It is called only when a
	 * listener has been set.
	 */
	public interface OnModifyListener {
		public void modify(View view, int position);
	}

	public void setModifyListener(OnModifyListener listener) {
		this.listener = listener;
	}

	public void setToppingModifyListener(ToppingOrderAdapter.OnToppingModifyListener listener) {
		this.toppingListener = listener;
	}

	/**
	 * Stores the list itself, so later changes to it appear after notifyDataSetChanged.
	 */
	public void setListbean(List<MenuByTableBean.ListBean> listbean) {
		this.listbean = listbean;
	}

	/**
	 * 返回实际值
	 */
	private String ReturnRealStr(double amount1) {
		// Double.toString gives at least one fraction digit, so 3.0 becomes "3.0" and is trimmed
		// below to "3".
		String amount = Double.toString(amount1);
		if (amount.endsWith(".00")) {
			amount = amount.substring(0, amount.length() - 3);
		}
		if (amount.length() >= 2) {
			// replace drops every ".0" substring. For example, "10.0" becomes "10".
			if (amount.substring(amount.length() - 2, amount.length()).equals(".0")) {
				amount = amount.replace(".0", "");
			}
		}
		//过长的小数保留两位
		if (amount.length() > 10) {
			// ret equals the fraction digit count plus 2. Only text longer than 10 characters with
			// more than 11 fraction digits is reformatted. For example, "0.30000000000000004"
			// gives ret 19 and becomes "0.30".
			int i = amount.indexOf(".");
			int ret = amount.length() - i + 1;
			if (ret > 13) {
				amount = String.format("%.2f", StringCommon.Double2(Double.parseDouble(amount)));
			}
		}
		return amount;
	}


}
