// Stand-in for the torderel cashbox SDK AIDL: the cashbox manager service binder (the app calls nothing on it).
package com.torderel.cashbox.minisdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICashboxManager extends IInterface {
    abstract class Stub extends Binder implements ICashboxManager {
        static final String DESCRIPTOR = "com.torderel.cashbox.minisdk.ICashboxManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is a Stub; there is no remote proxy. */
        public static ICashboxManager asInterface(IBinder binder) {
            return binder == null ? null : (ICashboxManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
