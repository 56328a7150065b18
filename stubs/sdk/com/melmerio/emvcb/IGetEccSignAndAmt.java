// Stand-in for the melmerio EMV kernel SDK: callback the kernel calls through EmvCallBackImpl.
package com.melmerio.emvcb;

public interface IGetEccSignAndAmt {
    int onGetEccSignAndAmt(byte[] pucEccSigDate, byte[] pucEccAmt, byte[] pucTransInfo);
}
