/*
 * Callback for a package row remark click, given the clicked view and row position.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.view.View;

public interface PackageItemRemarkButtonClickCallback {

    void onCallback(final View v, final int position);
}
