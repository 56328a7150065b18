// Stand-in for the melmerio EMV kernel SDK: the five callbacks a simple EMV flow needs.
package com.melmerio.emvcb;

public interface IEmvSimpleCallBack extends IDispCardNo, IInputAmt, IGetHolderPwd, IVerifyCert, IWaitAppSelect {
}
