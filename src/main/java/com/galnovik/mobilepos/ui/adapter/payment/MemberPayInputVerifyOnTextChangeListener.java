/*
 * Callback that reports the new verify text entered for the row at a given position.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

/**
 * 会员支付-输入验证文本改变处理接口
 */

public interface MemberPayInputVerifyOnTextChangeListener {

    void onTextChange(String value, int position);
}
