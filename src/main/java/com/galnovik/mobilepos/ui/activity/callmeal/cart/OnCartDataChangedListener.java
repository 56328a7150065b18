/*
 * A no-argument callback that listeners use to react when cart contents change.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.cart;

/**
 * 购物车更新监听
 */
public interface OnCartDataChangedListener {
    void onCartDataChanged();
}
