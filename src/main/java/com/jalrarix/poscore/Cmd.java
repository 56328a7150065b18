/*
 * Holds one command or result as an integer type code plus an argument array, and moves it between
 * processes as bytes or through an Android Parcel. Both writers put the code first and then the
 * whole array as one object, and both readers take them back in that order. Exceptions are folded
 * into the same shape using IPosCallBack error codes, and getException turns such a command back
 * into an exception.
 */
package com.jalrarix.poscore;

import android.os.Parcel;

import com.jalrarix.poscore.e.PosTaskInfoException;
import com.jalrarix.poscore.e.PosTaskNotImplementedException;
import com.jalrarix.poscore.util.LEDataInputStream2;
import com.jalrarix.poscore.util.LEDataInputStreamParcel;
import com.jalrarix.poscore.util.LEDataOutputStream;
import com.jalrarix.poscore.util.LEDataOutputStreamParcel;

import java.io.IOException;

/**
 * 指令
 */
public class Cmd {

    public static final int CMD_SetCmdResult = 1001;//设置指令结果
    public static final int CMD_Continue = 1002;//继续执行指令
    public static final int CMD_GetEvent = 1000;//获取事件
    /**
     * Transaction task codes run from 1 to 19, with CMD_Task_Setting at 99 outside that run.
     */
    public static final int CMD_Task_Init = 1;//初始化
    public static final int CMD_Task_QianDao = 2;//签到
    public static final int CMD_Task_ChaXunYuE = 3;//查询余额
    public static final int CMD_Task_XiaoFei = 4;//消费
    public static final int CMD_Task_XiaoFeiCheXiao = 5;//消费撤销
    public static final int CMD_Task_TuiHuo = 6;//退货
    public static final int CMD_Task_YuShouQuan = 7;//预授权
    public static final int CMD_Task_YuShouQuanCheXiao = 8;//预授权撤销
    public static final int CMD_Task_YuShouQuanWanCheng = 9;//预授权完成
    public static final int CMD_Task_QianTui = 10;//签退
    public static final int CMD_Task_YuShouQuanWanChengCheXiao = 11;//预授权完成撤销
    public static final int CMD_Task_XiaoFei_WX_ZFB = 12;//微信支付宝消费
    public static final int CMD_Task_PiJieSuan = 13;//批结算
    public static final int CMD_Task_TuiHuo_WX_ZFB = 14;//微信支付宝退货
    public static final int CMD_Task_ChaXun_WX_ZFB = 15;//微信支付宝查询
    public static final int CMD_Task_ChaXunYuE_EC = 16;//查询电子现金余额
    public static final int CMD_Task_XiaoFei_EC = 17;//电子现金消费
    public static final int CMD_Task_XiaoFei_Offline = 18;
    public static final int CMD_Task_ChaXunYuE_Offline = 19;

    public static final int CMD_GetParam = 3001;
    public static final int CMD_SetParam = 3002;
    public static final int CMD_PrintEscPos = 3003;
    public static final int CMD_RePrint = 3004;
    public static final int CMD_ChongZheng = 3005;//本地冲正
    public static final int CMD_NeedChongZheng = 3006;//本地判断是否需要冲正
    public static final int CMD_SetTradingParams = 3007;//本地交易参数
    public static final int CMD_GetChanel = 3008;
    public static final int CMD_Search = 3050;

    public static final int CMD_PrintContinue = 3014;

    /**
     * Same value 2001 as CMD_SetAmount, so either name matches the same command.
     */
    @Deprecated
    public static final int CMD_C_SetAmount = 2001;//设置交易金额
    public static final int CMD_SetAmount = 2001;//设置交易金额

    public static final int CMD_Task_Setting = 99;//设置

    public static final int CODE_Task = 100;
    /**
     * Derived chain: CODE_Function is 100 * 100 = 10000, then CODE_Init 10001, CODE_TaskFunction
     * 10002 and CODE_ApiFunction 10003.
     */
    public static final int CODE_Function = CODE_Task * 100;
    public static final int CODE_Init = CODE_Function + 1;
    public static final int CODE_TaskFunction = CODE_Init + 1;
    public static final int CODE_ApiFunction = CODE_TaskFunction + 1;


    public static final int FLAG = 0x12345678;
    public static final int FLAG2 = 0x12345679;

    /**
     * Holds a command code, or a negative IPosCallBack error code when built from an exception.
     */
    public int cmdType;
    public Object[] params;

    public Cmd(byte[] datas) {
        this.set(datas);
    }

    public Cmd() {
    }

    /**
     * Reads the int code and then one object that must be an Object[], matching the order
     * toByteArray writes; any other object makes the cast throw ClassCastException.
     */
    public void set(byte[] datas) {
        LEDataInputStream2 in = new LEDataInputStream2(datas);
        cmdType = in.readInt();
        params = (Object[]) in.readObject();

    }

    public Cmd(Parcel parcel) throws IOException {
        this.set(parcel);
    }

    public void set(Parcel parcel) throws IOException {
        LEDataInputStreamParcel in = new LEDataInputStreamParcel(parcel);
        cmdType = in.readInt();
        params = (Object[]) in.readObject();
    }

    /**
     * With no arguments after cmd, Java passes a zero-length array, so params is empty rather than
     * null.
     */
    public Cmd(int cmd, Object... params) {
        this.cmdType = cmd;
        this.params = params;
    }

    /**
     * Writes the code then the whole array as one object, the layout set(byte[]) expects back.
     */
    public byte[] toByteArray() {
        LEDataOutputStream out = new LEDataOutputStream();

        out.writeInt(cmdType);
        out.writeObject(params);


        return out.toByteArray();

    }

    public void toParcel(Parcel parcel) {
        LEDataOutputStreamParcel out = new LEDataOutputStreamParcel(parcel);

        out.writeInt(cmdType);
        out.writeObject(params);
    }

    /**
     * Prints the stack trace, then keeps a PosTaskException's own id and params; any other
     * exception becomes ERR_Info with a single message.
     */
    public Cmd(Exception e) {
        e.printStackTrace();
        if (e instanceof PosTaskException) {
            PosTaskException e1 = (PosTaskException) e;
            cmdType = e1.exceptionID;
            params = e1.params;
        } else {

            // Message fallback: the exception's own message, else its cause's message, else a
            // fixed text, so params[0] is never null here.
            String msg = e.getMessage();
            if (msg == null) {
                if (e.getCause() != null)
                    msg = e.getCause().getMessage();
                if (msg == null)
                    msg = "未知POS异常";
            }
            cmdType = IPosCallBack.ERR_Info;
            params = new Object[]{msg};
        }

    }

    /**
     * Returns params[0] as text, or the default when the array is empty or that element is null.
     */
    private String getFirstParamString(String defaultStr) {
        if (params.length > 0 && params[0] != null)
            return params[0].toString();
        return defaultStr;
    }

    private String getSecondParamString(String defaultStr) {
        if (params.length > 1 && params[1] != null)
            return params[1].toString();
        return defaultStr;
    }

    /**
     * Reverses Cmd(Exception): ERR_Info yields an info exception from the first two params, the
     * bridge and not-implemented codes get their own types, and every other code, positive ones
     * included, gives a PosTaskException carrying code and params.
     */
    public Exception getException() {
        Exception e = null;
        switch (cmdType) {
            case IPosCallBack.ERR_Info:

                e = new PosTaskInfoException(getFirstParamString(""), getSecondParamString(null));
                break;
            case IPosCallBack.ERR_BridgeERR:
                e = new PosCommException(getFirstParamString(""));
                break;
            case IPosCallBack.ERR_NotImpl:
                e = new PosTaskNotImplementedException(getFirstParamString(""));
                break;
            default:
                e = new PosTaskException(cmdType, params);
                break;

        }
        return e;
    }


}
