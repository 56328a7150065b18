// Stand-in for the jalrarix POS core SDK: reads what LEDataOutputStream wrote.
package com.jalrarix.poscore.util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class LEDataInputStream2 {
    private final byte[] data;
    private int pos;

    public LEDataInputStream2(byte[] data) {
        this.data = data;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v |= (data[pos++] & 0xff) << (8 * i);
        return v;
    }

    public Object readObject() {
        int len = readInt();
        Object o = fromBytes(data, pos, len);
        pos += len;
        return o;
    }

    static Object fromBytes(byte[] bs, int off, int len) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bs, off, len)).readObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad object data", e);
        }
    }
}
