// Stand-in for the jalrarix POS core SDK: reads what LEDataOutputStreamParcel wrote.
package com.jalrarix.poscore.util;

import android.os.Parcel;

import java.io.IOException;

public class LEDataInputStreamParcel {
    private final Parcel parcel;

    public LEDataInputStreamParcel(Parcel parcel) {
        this.parcel = parcel;
    }

    public int readInt() {
        return parcel.readInt();
    }

    public Object readObject() throws IOException {
        byte[] bs = parcel.createByteArray();
        if (bs == null) throw new IOException("no object in parcel");
        return LEDataInputStream2.fromBytes(bs, 0, bs.length);
    }
}
