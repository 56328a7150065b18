/*
 * Holds one process-wide connection to the device service, bound by action and package.
 * bindDeviceService starts the asynchronous bind. The connection callbacks then set or clear the
 * remote interface and the public isDeviceServiceBind flag. Until the connection arrives, or after
 * it drops, the printer and scanner getters return null.
 */
package com.galnovik.mobilepos.icbcdriver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.icbc.smartpos.deviceservice.aidl.IDeviceService;
import com.icbc.smartpos.deviceservice.aidl.IPrinter;
import com.icbc.smartpos.deviceservice.aidl.IScanner;

/**
 * Binds the ICBC smart POS device service once per process and hands out its printer and scanner
 * (null while unbound).
 */
public class DeviceService {
    public static final String SERVICE_PACKAGE = "com.icbc.smartpos.deviceservice";
    public static final String SERVICE_ACTION = "com.icbc.smartpos.device_service";
    public static boolean isDeviceServiceBind = false;
    private static DeviceService _deviceService;
    private Context _context;
    /**
     * Set only from the connection callbacks.
     */
    private IDeviceService _iDeviceService;

    private final ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            _iDeviceService = IDeviceService.Stub.asInterface(service);
            isDeviceServiceBind = _iDeviceService != null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            _iDeviceService = null;
            isDeviceServiceBind = false;
        }
    };

    private DeviceService(Context context) {
        _context = context;
    }

    /** The context is kept by the first call; later calls may pass null. */
    public static synchronized DeviceService getInstance(Context context) {
        if (_deviceService == null) {
            _deviceService = new DeviceService(context);
        } else if (_deviceService._context == null) {
            _deviceService._context = context;
        }
        return _deviceService;
    }

    public void bindDeviceService() {
        // Does nothing while connected or without a context.
        if (_iDeviceService != null || _context == null) {
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // bindService returns false when no matching service can be bound; the failure is only
        // logged.
        if (!_context.bindService(intent, _connection, Context.BIND_AUTO_CREATE)) {
            Log.e("DeviceService", "设备服务绑定失败");
        }
    }

    public IPrinter getIPrinter() {
        try {
            // A RemoteException, raised when the service process fails during the call, also gives
            // null.
            return _iDeviceService == null ? null : _iDeviceService.getPrinter();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public IScanner getIScanner() {
        try {
            return _iDeviceService == null ? null : _iDeviceService.getScanner(0);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
