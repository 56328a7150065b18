// Stand-in for the SUNMI pay SDK kernel: "connects" at once (posted to the main thread) and hands out stand-in device handles.
package sunmi.paylib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sunmi.pay.hardware.aidlv2.emv.EMVOptV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;

public class SunmiPayKernel {
    private static final SunmiPayKernel INSTANCE = new SunmiPayKernel();
    public EMVOptV2 mEMVOptV2;
    public BasicOptV2 mBasicOptV2;
    public PinPadOptV2 mPinPadOptV2;
    public ReadCardOptV2 mReadCardOptV2;
    public SecurityOptV2 mSecurityOptV2;

    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }

    public static SunmiPayKernel getInstance() {
        return INSTANCE;
    }

    public void initPaySDK(Context context, final ConnectCallback callback) {
        mEMVOptV2 = new EMVOptV2() { };
        mBasicOptV2 = new BasicOptV2() { };
        mPinPadOptV2 = new PinPadOptV2() { };
        mSecurityOptV2 = new SecurityOptV2() { };
        if (mReadCardOptV2 == null) mReadCardOptV2 = new FakeReadCardOptV2();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectPaySDK();
            }
        });
    }

    /** An explicit unbind: no onDisconnectPaySDK, as with a real service unbind. */
    public void destroyPaySDK() {
    }
}
