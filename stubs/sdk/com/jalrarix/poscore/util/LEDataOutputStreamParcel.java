// Stand-in for the jalrarix POS core SDK: writes ints and serialized objects into a Parcel.
package com.jalrarix.poscore.util;

import android.os.Parcel;

public class LEDataOutputStreamParcel {
    private final Parcel parcel;

    public LEDataOutputStreamParcel(Parcel parcel) {
        this.parcel = parcel;
    }

    public void writeInt(int v) {
        parcel.writeInt(v);
    }

    public void writeObject(Object o) {
        parcel.writeByteArray(LEDataOutputStream.toBytes(o));
    }
}
