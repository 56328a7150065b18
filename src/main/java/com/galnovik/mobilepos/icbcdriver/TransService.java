/*
 * Uses the same process-wide bind pattern for the transaction service. bindTransService starts the
 * asynchronous bind, and the connection callbacks fill or clear the remote interface and the
 * public isTransServiceBind flag. getICBCTransService returns null until onServiceConnected runs.
 */
package com.galnovik.mobilepos.icbcdriver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.icbc.smartpos.transservice.aidl.ITransService;

/**
 * Binds the ICBC smart POS transaction service once per process; isTransServiceBind tells
 * ICBCPayManager whether a card trade can start.
 */
public class TransService {
    public static final String SERVICE_PACKAGE = "com.icbc.smartpos.transservice";
    public static final String SERVICE_ACTION = "com.icbc.smartpos.trans_service";
    public static boolean isTransServiceBind = false;
    private static TransService _transService;
    private Context _context;
    private ITransService _iTransService;

    private final ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            _iTransService = ITransService.Stub.asInterface(service);
            // asInterface yields null for a null binder, which keeps the flag false.
            isTransServiceBind = _iTransService != null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            _iTransService = null;
            isTransServiceBind = false;
        }
    };

    private TransService(Context context) {
        _context = context;
    }

    /** The context is kept by the first call; later calls may pass null. */
    public static synchronized TransService getInstance(Context context) {
        if (_transService == null) {
            _transService = new TransService(context);
        } else if (_transService._context == null) {
            // A stored null context is replaced by the next caller's.
            _transService._context = context;
        }
        return _transService;
    }

    public void bindTransService() {
        // Skips when already connected or when there is no context.
        if (_iTransService != null || _context == null) {
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // A false return means the bind failed; it is only logged, and the flag stays false.
        if (!_context.bindService(intent, _connection, Context.BIND_AUTO_CREATE)) {
            Log.e("TransService", "交易服务绑定失败");
        }
    }

    public ITransService getICBCTransService() {
        // Null while unbound.
        return _iTransService;
    }
}
