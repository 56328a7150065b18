package com.galnovik.mobilepos.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.common.Common;
import java.util.ArrayList;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunMiV1Print {

    static public final int TYPE_TOP = 1;
    static public final int TYPE_BACK = 2;
    static public final int TYPE_BOTH = 3;

    private static SunMiV1Print _printService;
    public IWoyouService woyouService;
    private boolean isdeviceServiceBind = false;

    /**
     * Shared by all print calls; results and errors are only logged under the tag "print", never
     * passed back to the caller.
     */
    static final ICallback callback = new ICallback() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
            Log.d("print", isSuccess + "");
        }

        @Override
        public void onReturnString(String value) throws RemoteException {
            Log.d("print", value);
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            Log.d("print", code + ":" + msg);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // woyouService is null until onServiceConnected and again after a disconnect, so
            // callers must check it before printing.
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            if (Common.isSunmiPrintDevice(Common.getDeviceType(_context))) {
                if (woyouService != null) {
                }
            }
        }
    };

    private ArrayList<MenuByTableMenuList> mergeList = new ArrayList<>();
    private Context _context;

    public SunMiV1Print(Context context) {
        if(context!=null) _context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    static public SunMiV1Print getInstance(Context context) {
        if (_printService == null) {
            _printService = new SunMiV1Print(context);
        }
        return _printService;
    }

    public void bindPrintService() {
        if (!isdeviceServiceBind) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            // Starting the service as well as binding keeps it running independently of this
            // connection.
            _context.startService(intent);
            _context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
            // The flag is set as soon as binding is requested, not on connect, so later calls
            // never rebind, even after the service disconnects.
            isdeviceServiceBind = true;
        }
    }

    public void jalraRixPrint(Context context, boolean isMerge, MenuByTableResult menuText, CheckOutBizContent checkOutBizContent, boolean isDep, boolean isDepKitchen, String price, String closeTime, BrandBean brandBean, String localOrder, int printTimes){
        // The context argument is not passed on.
        jalraRixPrint(isMerge,menuText,checkOutBizContent,isDep,isDepKitchen,price, closeTime,brandBean, localOrder,null,false,printTimes);
    }

    public void jalraRixPrint(Context context, boolean isMerge, MenuByTableResult menuText, String userId, BrandBean brandBean, String localOrder, int printTimes){
        jalraRixPrint(context,isMerge,menuText,null,false,false,"",userId,brandBean,localOrder,printTimes);
    }

}
