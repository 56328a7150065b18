/*
 * Callback that receives the code string produced by a successful scan.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

/**
 * 旺POS扫描监听接口
 */

public interface JalrarixOnScanSuccessListener {
	void onScanSuccess(String scanCode);
}
