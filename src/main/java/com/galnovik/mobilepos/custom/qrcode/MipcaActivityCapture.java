package com.galnovik.mobilepos.custom.qrcode;

import com.galnovik.mobilepos.ui.activity.ZXingQrCodeScanActivity;

/** The member screens' scan screen: the same code-entry stand-in, returning extra "result". */
public class MipcaActivityCapture extends ZXingQrCodeScanActivity {
}
