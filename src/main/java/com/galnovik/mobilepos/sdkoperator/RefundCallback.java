package com.galnovik.mobilepos.sdkoperator;

/**
 * 退款回调接口
 */
public interface RefundCallback {

    /**
     * 退款
     * @param success 是否成功
     * @param msg 返回消息
     * @param cancel 是否需要撤销,true:需要撤销false:不需要撤销
     * @param showMsg 是否需要弹框提示
     * @param outTradeNo 退款交易号
     * @param requestCode 请求码
     */
    void onRefund(boolean success, String msg, boolean cancel, boolean showMsg, String outTradeNo, int requestCode);
}
