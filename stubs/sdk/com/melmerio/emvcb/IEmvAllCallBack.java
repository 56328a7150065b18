// Stand-in for the melmerio EMV kernel SDK: every EMV kernel callback in one interface.
package com.melmerio.emvcb;

public interface IEmvAllCallBack extends IAccountTypeSelect, IAdviceProc, IAppConfirmBeforeSelect, ICardInQPSBinList,
        IDispCardNo, IGetAllAmt, IGetDateTime, IGetEccSignAndAmt, IGetHolderPwd, IGetIFDSerialNum, IGetUnknowTLV,
        IHandleAfterReadCardNo, IHandleBeforeGPO, IInputAmt, IIoCtrl, IReadAndHandleQPbocExData, IReferProc,
        ISpecifyQPSHandle, IUpdateQPbocExData, IVerifyCert, IVerifyPINOK, IWaitAppSelect {
}
