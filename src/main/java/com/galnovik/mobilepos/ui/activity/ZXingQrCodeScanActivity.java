package com.galnovik.mobilepos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

/**
 * Scan screen. The camera is a device this build has no driver for, so this stand-in takes the
 * code typed in (or handed in by a scanner acting as a keyboard) and returns it as extra "result"
 * with RESULT_OK; back returns RESULT_CANCELED.
 */
public class ZXingQrCodeScanActivity extends BaseActivity {
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_scan);
        ((TextView) findViewById(R.id.tv_title)).setText("扫码");
        et_code = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showCenterToast("请输入或扫描条码");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
