// Stand-in for the iFlytek speech SDK: SDK set-up with the app id (kept, never checked).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
