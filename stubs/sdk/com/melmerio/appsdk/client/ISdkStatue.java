// Stand-in for the melmerio app SDK client: result of SdkApi.init.
package com.melmerio.appsdk.client;

public interface ISdkStatue {
    void sdkInitSuccessed();

    void sdkInitFailed();
}
