/*
 * Turns a hex card identifier typed by the user into a decimal card number: the button click sends
 * the text through getCardNo, which reverses its byte order with flipHexStr and parses the result
 * as base 16.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class IDConvertActivity extends AppCompatActivity {
    private EditText et_hex, et_card_no;
    private Button bt_convert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idconvert);
        et_hex = (EditText)findViewById(R.id.et_hex);
        et_card_no = (EditText)findViewById(R.id.et_card_no);
        bt_convert = (Button)findViewById(R.id.bt_convert);
        bt_convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input leaves the card number field unchanged.
                if (et_hex.getText().toString().length() > 0) {
                    et_card_no.setText(getCardNo(et_hex.getText().toString()));
                }
            }
        });
    }

    /**
     * Hex that fails to parse, including values beyond the long range, makes the method return an
     * empty string; otherwise the decimal text and 10 are passed to Common.addZeroForNumLeft.
     */
    private String getCardNo(String str){
        str = flipHexStr(str);

        try {
            Long l = Long.parseLong(str, 16);
            String s = String.valueOf(l);
            return Common.addZeroForNumLeft(s,10);

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Reverses each two-character pair, then the whole string, which reverses the byte order while
     * keeping each byte: "A1B2C3" becomes "1A2B3C", then "C3B2A1"; a trailing odd character is
     * dropped.
     */
    private String flipHexStr(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i <= str.length() - 2; i += 2) {
            StringBuilder n = new StringBuilder(str.substring(i, i + 2));
            stringBuilder.append(n.reverse());
        }
        return stringBuilder.reverse().toString();
    }

    /**
     * Emits two uppercase hex characters per byte, e.g. {0x1F, 0xA0} gives "1FA0".
     */
    private String ByteArrayToHexString(byte[] b) {
        String stmp = "";
        String[] HEXDIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        int n;

        for (n = 0; n < b.length; n++) {
            stmp += (HEXDIGITS[(b[n] & 0xFF) >> 4 & 0x0F]);
            stmp += (HEXDIGITS[b[n] & 0x0F]);
        }

        return stmp;
    }
    /**
     * Null gives null and empty gives an empty array; odd length ignores the last character, and
     * non-hex pairs throw NumberFormatException; "1FA0" gives {0x1F, -96}.
     */
    public static byte[] hexStrToByteArray(String str) {
        if (str == null) {
            return null;
        }

        int len = str.length();
        if (len == 0) {
            return new byte[0];
        }

        byte[] byteArray = new byte[str.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            String subStr = str.substring(2 * i, 2 * i + 2);
            byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
        }

        return byteArray;
    }
}
