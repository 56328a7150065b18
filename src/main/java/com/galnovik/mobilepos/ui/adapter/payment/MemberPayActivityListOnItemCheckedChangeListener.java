/*
 * Callback for toggling an activity's checkbox, passing the position, the new state and the
 * adapter.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

/**
 * 会员支付-选择优惠活动checkbox选择切换处理程序
 */

public interface MemberPayActivityListOnItemCheckedChangeListener {

    void onItemCheckedChange(int position, boolean isCheck, MemberPayActivityListAdapter adapter);
}
