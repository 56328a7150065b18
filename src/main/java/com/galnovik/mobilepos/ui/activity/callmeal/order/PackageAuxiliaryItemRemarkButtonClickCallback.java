/*
 * Callback for a package side-dish remark click, given the adapter, its shared row list and the
 * row position.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;

import java.util.List;

public interface PackageAuxiliaryItemRemarkButtonClickCallback {

    void onCallback(PackageAuxiliaryDishesAdapter adapter, final List<PackageDetailItemBean> list, final int position);
}
