package com.galnovik.mobilepos.print;

import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;

/**
 * Reports the outcome of a bill request. The checkout argument may be null when no bill came back.
 */
public interface OnBillPrintedCallback {
    /**
     * 打印回调
     *
     * @param res      结果代码
     * @param msg      结果消息
     * @param checkout 结帐结果数据
     */
    void onBillPrinted(int res, String msg, MenuByTableResult checkout);
}
