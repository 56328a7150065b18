// Stand-in for the melmerio EMV kernel SDK: callback the kernel calls through EmvCallBackImpl.
package com.melmerio.emvcb;

public interface IGetUnknowTLV {
    int onGetUnknowTLV(int nTag, byte[] lpBuf, int nLen);
}
