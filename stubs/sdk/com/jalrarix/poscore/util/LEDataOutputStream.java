// Stand-in for the jalrarix POS core SDK: writes little-endian ints and serialized objects into a byte array.
package com.jalrarix.poscore.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

public class LEDataOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeInt(int v) {
        for (int i = 0; i < 4; i++) out.write(v >>> (8 * i));
    }

    public void writeObject(Object o) {
        byte[] bs = toBytes(o);
        writeInt(bs.length);
        out.write(bs, 0, bs.length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    static byte[] toBytes(Object o) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(o);
            oo.close();
            return bo.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException("not serializable: " + o, e);
        }
    }
}
