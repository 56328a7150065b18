// Stand-in for the melmerio app SDK client: init always succeeds (no terminal service behind it).
package com.melmerio.appsdk.client;

import android.content.Context;

public class SdkApi {
    private static final SdkApi INSTANCE = new SdkApi();

    public static SdkApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ISdkStatue statue) {
        statue.sdkInitSuccessed();
    }
}
