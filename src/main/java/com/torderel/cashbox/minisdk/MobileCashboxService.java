/*
 * Binds to a cashbox manager service in another package and hands the resulting CashboxManager to
 * callers through a callback. getInstance keeps a single shared instance.
 * getCashboxManager(callback) returns the cached manager at once, or else starts a bind. The inner
 * connection builds the manager in onServiceConnected, caches it and notifies the stored callback.
 * destory clears the cache and unbinds, and a disconnect also clears it so the next request binds
 * again.
 */
package com.torderel.cashbox.minisdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class MobileCashboxService implements ICashboxService {

    private static final String TAG = "MobileCashboxService";
    private static final long BIND_SERVICE_TIMEOUT = 2;
    private CashboxManager mCashboxManager;
    private Context mContext;
    private CashboxConnection mCashboxConnection;
    private Intent serviceIntent = new Intent();
    private static volatile MobileCashboxService sInstance;

    private MobileCashboxService(Context context) {
        serviceIntent.setComponent(new ComponentName("com.torderel.cashbox.sdk.plug", "com.torderel.cashbox.sdk.plug.app.MobileCashboxManagerService"));
        this.mContext = context;
        this.mCashboxConnection = new CashboxConnection();
    }

    /**
     * Double-checked locking on a volatile field builds the instance once; only the context from
     * the first call is kept, and later contexts are ignored.
     */
    public static MobileCashboxService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MobileCashboxService.class) {
                if (sInstance == null) {
                    sInstance = new MobileCashboxService(context);
                }
            }
        }
        return sInstance;
    }

    private void bindCashboxService(Context context, CashboxProxy.GetCashboxManagerCallback getModelListener) {
        Log.e(TAG, "start binder");
        // Only one pending callback is held; a second request made before the connection completes
        // replaces the first, which is then never called.
        mCashboxConnection.setGetCashboxManagerCallback(getModelListener);
        // Binds through the application context with BIND_AUTO_CREATE; if bindService returns
        // false, the failure callback runs at once and no connection callback will follow.
        final boolean bind = context.getApplicationContext().bindService(serviceIntent, mCashboxConnection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "bind = " + bind);
        if (!bind) {
            getModelListener.getCashoboxManagerFail();
        }
    }

    @Override
    public CashboxManager getCashboxManager() {
        // The synchronous form always throws; callers must use the callback overload.
        throw new RuntimeException("It does not support this method");
    }

    @Override
    public void getCashboxManager(CashboxProxy.GetCashboxManagerCallback callback) {
        if (mCashboxManager != null) {
            callback.getCashboxManagerSuccess(mCashboxManager);
        }else{
            bindCashboxService(mContext, callback);
        }
    }

    @Override
    public void destory() {
        try {
            this.mCashboxManager = null;
            mContext.getApplicationContext().unbindService(mCashboxConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CashboxConnection implements ServiceConnection {

        private CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback;

        protected void setGetCashboxManagerCallback(CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback) {
            this.getCashboxManagerCallback = getCashboxManagerCallback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "cashboxConnection connected");
            ICashboxManager atm = ICashboxManager.Stub.asInterface(service);
            // The new manager is cached in the outer instance, so later requests skip binding
            // until destory or a disconnect clears it.
            mCashboxManager = new CashboxManager(mContext, atm);
            if (getCashboxManagerCallback != null) {
                getCashboxManagerCallback.getCashboxManagerSuccess(mCashboxManager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.d(TAG, "connect failed");
            // Clearing the cache makes the next getCashboxManager call bind again instead of
            // returning a manager tied to the lost connection.
            mCashboxManager = null;
        }
    }
}
