/*
 * Receives taps from a package's dish rows, identified by row position.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.view.View;

public interface PackageItemToppingButtonClickCallback {
    void onToppingCallback(View view, int position);

    void onSplitDishCallBack(int position);
}
