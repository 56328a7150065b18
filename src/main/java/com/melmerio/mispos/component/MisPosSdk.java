/*
 * Runs payment transactions between the app and an MPOS terminal over one of two paths. The first
 * is processPayTransaction through processTransaction and exchangeWithConnect, over a TransConnect
 * link. The second is processMisposPay through exchangeWithSdk and exchangeWithMpos, over a
 * PayServiceClient service. Both pack a request with MposMessage.makeSendData, check the reply's
 * length and XOR checksum, and parse it into MisposOut. When the shared settings report a tertiary
 * length of 0x30, the message in primaryBuffer goes to the bank host, or back to the caller with
 * the input parked in MisposConstants.misposInput until a case 19 call. Trace numbers, parameters
 * and the latest sign-capable result are kept as files under MisposConstants.workDir.
 */
package com.melmerio.mispos.component;

import android.os.Environment;

import com.melmerio.mispos.bean.MisPosParam;
import com.melmerio.mispos.bean.MisposIn;
import com.melmerio.mispos.bean.MisposOut;
import com.melmerio.mispos.comm.MisPosSocket;
import com.melmerio.mispos.comm.PayServiceClient;
import com.melmerio.mispos.comm.TransConnect;
import com.melmerio.mispos.constants.CommandCode;
import com.melmerio.mispos.constants.MessageDirection;
import com.melmerio.mispos.constants.MisposConstants;
import com.melmerio.mispos.constants.StatusCodes;
import com.melmerio.mispos.tools.ByteArrayUtils;
import com.melmerio.mispos.tools.ByteUtils2;
import com.melmerio.mispos.tools.DesCipher;
import com.melmerio.mispos.tools.FileStore;
import com.melmerio.mispos.tools.Log;
import com.melmerio.mispos.tools.PrefixedKeyParser;
import com.melmerio.mispos.tools.StringByteUtils;
import com.melmerio.service.PayRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Instances hold no fields; all cross-call state lives in static MisposConstants fields (settings
 * buffers, misposInput, misPosParam), so every instance and every concurrent call shares it.
 */
public class MisPosSdk {

    /**
     * Writes data to the file fileName inside directory name, creating the directory chain first.
     * Returns 0 on success and -1 when external storage is not mounted or any step throws.
     */
    public static int saveFile(String name,String fileName,byte[] data) {
        if(!isStorageMounted())return -1;
        try{
            File folder = new File(name);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }
            // The path is built by joining with "/", so name should not already end in a
            // separator.
            File file = new File(name + "/" + fileName);
            FileOutputStream out = null;
            out =new FileOutputStream(file);
            try{
                out.write(data);
            }finally{
                out.close();
            }
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }


    /**
     * Reads a whole file into memory through a 1024-byte chunk buffer. It returns null when
     * storage is not mounted, the file is absent, or a read fails, and otherwise the bytes read.
     */
    public static byte[] readFile(String name) {
        if(!isStorageMounted())return null;
        byte[] bufData = new byte[4096];
        byte[] buf = new byte[1024];
        File file;
        FileInputStream in = null;
        int len = 0;
        try{
            file = new File(name);
            if(!file.exists()){
                return null;
            }
            in =new FileInputStream(file);
            int readlen = 0;
            while((readlen=in.read(buf))!=-1){
                // Each chunk is appended at offset len, so after chunks of 1024 and 300 bytes len
                // is 1324 and the result is that many bytes.
                ByteArrayUtils.copyBytes2(bufData, len, buf, 0, readlen);
                len+=readlen;
            }
            in.close();
        }catch(Exception e){
            if(in!=null){
                try{ in.close(); }catch(Exception ignored){}
            }
            return null;
        }
        return ByteArrayUtils.sliceBytes(bufData,0,len);
    }

    /**
     * Both file helpers call this first, so with removable storage absent they fail early instead
     * of throwing.
     */
    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Copies the caller-supplied host message into the shared primaryBuffer and records its
     * length, ready for a RES-direction exchange. The length must be between 0 and both the
     * message array size and the buffer size, or IllegalArgumentException is thrown.
     */
    private static void loadFromHostMsg(MisposIn in) {
        byte[] msg = in.getFromHostMsg();
        if (msg == null || in.getFromHostMsgLen() < 0 || in.getFromHostMsgLen() > msg.length
                || in.getFromHostMsgLen() > MisposConstants.settings.primaryBuffer.length) {
            throw new IllegalArgumentException("主机报文长度有误");
        }
        ByteArrayUtils.copyBytes2(MisposConstants.settings.primaryBuffer, 0, msg, 0, in.getFromHostMsgLen());
        MisposConstants.settings.setPrimaryLength(in.getFromHostMsgLen());
    }

    /**
     * Moves the fields parked by saveInput back onto in, then replaces the store with a fresh
     * MisposIn so a second restore yields empty values. fromHostMsg is not among the copied
     * fields, so the caller's host reply survives for loadFromHostMsg.
     */
    public static void restoreInput(MisposIn in){
        in.setTransType(MisposConstants.misposInput.getTransType());
        in.setFuncID(MisposConstants.misposInput.getFuncID());
        in.setTransAmount(MisposConstants.misposInput.getTransAmount());
        in.setTipAmount(MisposConstants.misposInput.getTipAmount());
        in.setTransDate(MisposConstants.misposInput.getTransDate());
        in.setMisTraceNo(MisposConstants.misposInput.getMisTraceNo());
        in.setCardNo(MisposConstants.misposInput.getCardNo());
        in.setExpDate(MisposConstants.misposInput.getExpDate());
        in.setTrack2(MisposConstants.misposInput.getTrack2());
        in.setTrack3(MisposConstants.misposInput.getTrack3());
        in.setReferNo(MisposConstants.misposInput.getReferNo());
        in.setAuthNo(MisposConstants.misposInput.getAuthNo());
        in.setTerminalId(MisposConstants.misposInput.getTerminalId());
        in.setInstallmentTimes(MisposConstants.misposInput.getInstallmentTimes());
        in.setPreInput(MisposConstants.misposInput.getPreInput());
        in.setAddDatas(MisposConstants.misposInput.getAddDatas());
        in.setPlatId(MisposConstants.misposInput.getPlatId());
        in.setOperId(MisposConstants.misposInput.getOperId());
        in.setSignBitmap(MisposConstants.misposInput.getSignBitmap());
        in.setBankFlag(MisposConstants.misposInput.getBankFlag());
        in.setRemark(MisposConstants.misposInput.getRemark());
        in.setContext(MisposConstants.misposInput.getContext());
        in.setIsSupportSign(MisposConstants.misposInput.getIsSupportSign());
        // Resetting here makes the parked input single-use: one forward cycle, one restore.
        MisposConstants.misposInput = new MisposIn();
    }

    /**
     * Parks the request fields in the static MisposConstants.misposInput when a terminal reply
     * must go to a host first. The follow-up call can then rebuild the same request via
     * restoreInput.
     */
    public static void saveInput(MisposIn in){
        MisposConstants.misposInput.setTransType(in.getTransType());
        MisposConstants.misposInput.setFuncID(in.getFuncID());
        MisposConstants.misposInput.setTransAmount(in.getTransAmount());
        MisposConstants.misposInput.setTipAmount(in.getTipAmount());
        MisposConstants.misposInput.setTransDate(in.getTransDate());
        MisposConstants.misposInput.setMisTraceNo(in.getMisTraceNo());
        MisposConstants.misposInput.setCardNo(in.getCardNo());
        MisposConstants.misposInput.setExpDate(in.getExpDate());
        MisposConstants.misposInput.setTrack2(in.getTrack2());
        MisposConstants.misposInput.setTrack3(in.getTrack3());
        MisposConstants.misposInput.setReferNo(in.getReferNo());
        MisposConstants.misposInput.setAuthNo(in.getAuthNo());
        MisposConstants.misposInput.setTerminalId(in.getTerminalId());
        MisposConstants.misposInput.setInstallmentTimes(in.getInstallmentTimes());
        MisposConstants.misposInput.setPreInput(in.getPreInput());
        MisposConstants.misposInput.setAddDatas(in.getAddDatas());
        MisposConstants.misposInput.setPlatId(in.getPlatId());
        MisposConstants.misposInput.setOperId(in.getOperId());
        MisposConstants.misposInput.setSignBitmap(in.getSignBitmap());
        MisposConstants.misposInput.setBankFlag(in.getBankFlag());
        MisposConstants.misposInput.setRemark(in.getRemark());
        MisposConstants.misposInput.setContext(in.getContext());
        MisposConstants.misposInput.setIsSupportSign(in.getIsSupportSign());
    }

    /**
     * Runs one transaction through the payment service: pack, exchange, check, parse, then
     * classify the response code. Negative pack results and transport codes are returned unchanged
     * after setting a response message. Parse failures return MSG_CODE_4 for RES and MSG_CODE_5
     * for REQ. Response code "00" returns 0, "0E" and MSG_CODE_7 return -2, and anything else
     * returns -1 with rspCode forced to MSG_CODE_16.
     */
    public int exchangeWithSdk(MisposIn in,MisposOut out,MessageDirection direction,int sendTimeout) {
        byte[] sendData = new byte[4096];
        byte[] recvData = new byte[4096];
        byte[] totLen = new byte[4];
        int ret = 0;
        // The type is left-padded with '0' to two characters, so transType "5" packs as CMD_05.
        String inst = "CMD_"+StringByteUtils.padLeft(in.getTransType(), '0', 2);
        int totlen = MposMessage.makeSendData(inst, sendData,direction,in, out);
        if(totlen<=0){
            // A packing result of MSG_CODE_1 is reported as bad signature data and MSG_CODE_4 as a
            // packing failure; any other non-positive value gets the same message as MSG_CODE_4.
            if(totlen == StatusCodes.MSG_CODE_4){
                out.setRspMessage("SDK组包失败");
                out.setRspCode(StatusCodes.MSG_CODE_16);
            }else if(totlen==StatusCodes.MSG_CODE_1){
                out.setRspMessage("电子签名数据有误");
                out.setRspCode(StatusCodes.MSG_CODE_14);
            }else{
                out.setRspMessage("SDK组包失败");
                out.setRspCode(StatusCodes.MSG_CODE_16);
            }
            return  totlen;
        }
        // Trims the 4096-byte work buffer to the packed length so only real message bytes are
        // hex-encoded by exchangeWithMpos.
        sendData = ByteArrayUtils.sliceBytes(sendData, 0, totlen);
        PayRecord record = new PayRecord();
        ret = exchangeWithMpos(in,sendData, totlen, recvData, totLen, sendTimeout,direction,record);
        Log.writeLog("ONEMposSendRecvPacket ret = " + ret);
        if(ret!= 0){
            if(ret==StatusCodes.MSG_CODE_4){
                out.setRspMessage("调用支付系统失败");
                out.setRspCode(StatusCodes.MSG_CODE_11);
            }else{
                out.setRspMessage("调用支付系统失败");
                out.setRspCode(StatusCodes.MSG_CODE_12);
            }
            return ret;
        }
        // totLen is the 4-byte length filled in by receiveResponse; it tells the parser how much
        // of recvData is valid.
        int rlen = ByteUtils2.bytesToInt(totLen);
        ret = MposMessage.parseResponseFields("CMD_" + in.getTransType(),recvData, rlen, out);
        if(ret != 0){
            if(direction==MessageDirection.RES){
                out.setRspMessage("解析报文失败");
                out.setRspCode(StatusCodes.MSG_CODE_11);
                return StatusCodes.MSG_CODE_4;
            }else{
                out.setRspMessage("解析报文失败");
                out.setRspCode(StatusCodes.MSG_CODE_12);
                return StatusCodes.MSG_CODE_5;
            }
        }
        out.setRemark(out.getRspMessage());
        out.setHintMsg(record.getMessage());
        // A record code of 1, filled in by the service during receiveResponse, marks the reply as
        // coming through a third-party app.
        if(record.getCode()==1){
            Log.writeLog("第三方APP通讯");
            // A tertiary length of 0x30 means the terminal's message in primaryBuffer must be
            // forwarded. The caller receives it in toHostMsg with commPath 0 and rspCode
            // MSG_CODE_17, and the input is parked for the later case 19 call.
            if(MisposConstants.settings.getTertiaryLength()==0x30){
                Log.writeLog("第三方APP通讯,需转发给后台，报文内容："+ByteUtils2.bytesToHex3(ByteArrayUtils.sliceBytes(MisposConstants.settings.
                        getPrimaryBuffer(),0,MisposConstants.settings.getPrimaryLength())));
                out.setToHostMsg(MisposConstants.settings.getPrimaryBuffer());
                out.setToHostMsgLen(MisposConstants.settings.getPrimaryLength());
                out.setCommPath(0);
                saveInput(in);
                out.setRspCode(StatusCodes.MSG_CODE_17);
                return 0;
            }else{
                Log.writeLog("第三方APP通讯,无需转发给后台");
            }
        }
        out.setCommPath(1);
        if ("00".equals(out.getRspCode())) {
            CommandCode code = CommandCode.fromName("CMD_" + in.getTransType());
            // Case 15 is the track-reading command; the card number is derived from the decoded
            // track 2 and track 3 data.
            if(CommandSwitchMap.ordinalMap[code.ordinal()]==15) {
                //处理获取二磁道和三磁道
                byte[] tarCardNo = new byte[22];
                byte[] bTrack2Data = new byte[0];
                byte[] bTrack3Data = new byte[0];
                // Blank or literal "null" track strings stay as empty arrays rather than being
                // hex-decoded.
                if (out.getTrack2() != null && !"".equals(out.getTrack2()) && !"null".equals(out.getTrack2()))
                    bTrack2Data = ByteUtils2.hexToBytesRaw(out.getTrack2());
                if (out.getTrack3() != null && !"".equals(out.getTrack3()) && !"null".equals(out.getTrack3()))
                    bTrack3Data = ByteUtils2.hexToBytesRaw(out.getTrack3());
                // The card number is overwritten only when extraction returns 0; the 22-byte
                // buffer is trimmed of padding before storing.
                if (PrefixedKeyParser.extractPrefixedData(tarCardNo, bTrack2Data, bTrack3Data) == 0) {
                    out.setCardNo(new String(tarCardNo).trim());
                }
            }
            return 0;
        } else {
            // "89" has no branch of its own and falls through to the generic failure: rspCode
            // becomes MSG_CODE_16 and -1 is returned.
            if ("89".equals(out.getRspCode())) {

            } else if ("0E".equals(out.getRspCode())) {
                out.setRspCode(StatusCodes.MSG_CODE_16);
                return -2;
            } else if (StatusCodes.MSG_CODE_7.equals(out.getRspCode())) {
                return -2;
            }
            out.setRspCode(StatusCodes.MSG_CODE_16);
            return -1;
        }
    }

    /**
     * Sends one hex-encoded request through PayServiceClient and reads the reply into rdata, with
     * its length written into the 4-byte rlen. The service class is payServiceClass when platform
     * equals resultOk, and weixinPayServiceClass otherwise. Every failure returns MSG_CODE_4 for
     * RES and MSG_CODE_5 for REQ; 0 means the reply passed the checksum.
     */
    public int exchangeWithMpos(MisposIn in,byte[] senddata, int sendlen,  byte[] rdata,  byte[] rlen, int timeout,MessageDirection direction,PayRecord record) {
        int ret;
        PayServiceClient ksdc = new PayServiceClient(in.getContext());
        int rc = (MisposConstants.resultOk != in.getPlatform())?
                ksdc.connect(MisposConstants.weixinPayServiceClass):ksdc.connect(MisposConstants.payServiceClass);
        if (rc != 0) {
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        //发送请求
        rc = ksdc.sendRequest(ByteUtils2.bytesToHex(senddata),
                MisposConstants.maxRetries,direction);
        if (rc != 0) {
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        //接收响应
        ret = ksdc.receiveResponse(rdata, rlen,
                120,record);
        Log.writeLog("MisPosRecv ret = "+ret);
        int rLen = ByteUtils2.bytesToInt(rlen);
        if(ret!= 0) {
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        // A reply must hold at least two bytes and fit the buffer before the checksum indexing
        // below is attempted.
        if(rLen < 2 || rLen > rdata.length) {
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        //初步校验
        rLen = rLen -2;
        int calcLcc = 0;
        calcLcc = DesCipher.xorChecksum(ByteArrayUtils.sliceBytes(rdata,1,rLen), rLen);
        if(calcLcc!=(rdata[rLen + 1] & 0xFF)){
            Log.writeLog("校验位失败");
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        return 0;
    }

    /**
     * Loads communication parameters from ParamFile.txt in workDir into the static misPosParam on
     * first use. It returns 0 when they are already loaded or loaded now. It returns -1 with
     * rspCode MSG_CODE_8 when the file is absent or unreadable. Once cached, the file is not read
     * again while misPosParam stays non-null.
     */
    public int loadParams(MisposOut out) {
        if(null==MisposConstants.misPosParam){
            try{
                String value = FileStore.readTextFile(MisposConstants.workDir, "ParamFile.txt");
                if(value!=null){
                    MisposConstants.misPosParam = new MisPosParam();
                    MisposConstants.misPosParam.toBean(value);
                    return 0;
                }else{
                    out.setRspCode(StatusCodes.MSG_CODE_8);
                    out.setRspMessage("未设置通讯参数");
                    return -1;
                }
            }catch(Exception e){
                out.setRspCode(StatusCodes.MSG_CODE_8);
                out.setRspMessage("未设置通讯参数");
                return -1;
            }
        }else{
            return 0;
        }
    }

    /**
     * Same send/receive/validate sequence as exchangeWithMpos, but over an already-opened
     * TransConnect, and it logs the raw bytes both ways. send must return 0, recv must return 0
     * without throwing, and the reply length and XOR checksum must hold. Failures return
     * MSG_CODE_4 for RES and MSG_CODE_5 for REQ.
     */
    public int exchangeWithConnect(byte[] senddata, int sendlen,  byte[] rdata,  byte[] rlen, int timeout,MessageDirection direction,TransConnect connect) {
        int ret;
        int rLen = 0;
        Log.writeLog("APP->MPOS SEND:"+ByteUtils2.bytesToHex3(ByteArrayUtils.sliceBytes(senddata,0,sendlen)));
        //发送请求
        rLen = connect.send(senddata, sendlen);
        if (rLen!=0) {
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }else{
            Log.writeLog("APP->MPOS SEND SUCCESS");
        }
        //接收响应
        try {
            // Any Throwable from recv, not only Exception, is turned into the direction-specific
            // failure code.
            ret = connect.recv(rdata, rlen, timeout);
        }catch (Throwable e){
            e.printStackTrace();
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        rLen = ByteUtils2.bytesToInt(rlen);
        if(ret!= 0) {
            Log.writeLog("MPOS -> APP RECV FAILD");
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        if(rLen < 2 || rLen > rdata.length) {
            Log.writeLog("MPOS -> APP RECV FAILD");
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        Log.writeLog("MPOS -> APP RECV: "+ByteUtils2.bytesToHex3(ByteArrayUtils.sliceBytes(rdata,0,rLen)));
        //初步校验
        rLen = rLen -2;
        int calcLcc = 0;
        calcLcc = DesCipher.xorChecksum(ByteArrayUtils.sliceBytes(rdata,1,rLen), rLen);
        if(calcLcc!=(rdata[rLen + 1] & 0xFF)){
            Log.writeLog("校验位失败");
            if(direction==MessageDirection.RES)return StatusCodes.MSG_CODE_4;
            else return StatusCodes.MSG_CODE_5;
        }
        return 0;
    }

    /**
     * Sends primaryBuffer's content to the bank host over a MisPosSocket and copies the reply back
     * into the shared primaryBuffer for the RES exchange that follows. Connect and send failures
     * return MSG_CODE_3; bad reply length, a receive error or an oversize reply returns
     * MSG_CODE_2. Each failure writes a reason into in's remark, which transactWithBankHost
     * reports.
     */
    public int exchangeWithBankHost(byte[] senddata, int sendlen,  byte[] rdata,  byte[] rlen,MisposIn in) {
        MisPosSocket ms = new MisPosSocket();
        int ret = -1;
        String ip =  "203.0.113.10";
        // A blank or literal "null" server IP keeps the built-in default; otherwise the configured
        // value is used after trimming.
        if(MisposConstants.misPosParam.getServerIp()!=null&&!"".equals(MisposConstants.misPosParam.getServerIp())&&!"null".equals(MisposConstants.misPosParam.getServerIp()))
        {
            ip  = MisposConstants.misPosParam.getServerIp().trim();
        }
        int port = 20492;
        if(MisposConstants.misPosParam.getServerPort()!=null&&!"".equals(MisposConstants.misPosParam.getServerPort())&&!"null".equals(MisposConstants.misPosParam.getServerPort()))
        {
            // A non-numeric configured port makes Integer.parseInt throw, and the exception leaves
            // this method uncaught.
            port  = Integer.parseInt(MisposConstants.misPosParam.getServerPort().trim());
        }
        if (ms.connect(ip,port) != 0) {

            in.setRemark("连接银行主机失败");
            return StatusCodes.MSG_CODE_3;
        }
        ret = ms.send(senddata, sendlen, 1);
        Log.writeLog("APP->EXAMPLEBANK SEND:"+ByteUtils2.bytesToHex3(ByteArrayUtils.sliceBytes(senddata,0,sendlen)));
        if (ret != 0) {
            ms.close();
            in.setRemark("发送银行主机报文失败");
            return StatusCodes.MSG_CODE_3;
        }
        // The receive call gets a 60-second timeout. The length is checked before ret so the raw
        // reply can be logged; the log slice is capped at the buffer size.
        ret = ms.receive(rdata,rlen, 0,60);
        int tempLen = ByteUtils2.bytesToInt(rlen);
        if (tempLen < 0 || tempLen > rdata.length) {
            ms.close();
            in.setRemark("银行主机应答失败");
            return StatusCodes.MSG_CODE_2;
        }
        Log.writeLog("EXAMPLEBANK->APP RECV:"+ByteUtils2.bytesToHex3(ByteArrayUtils.sliceBytes(rdata,0,Math.min(tempLen+2, rdata.length))));
        ms.close();
        // The socket is already closed here, so the remaining failure exits need no close.
        if (ret != 0) {
            in.setRemark("银行主机应答失败");
            return StatusCodes.MSG_CODE_2;
        }
        if (tempLen > MisposConstants.settings.primaryBuffer.length) {
            in.setRemark("银行主机应答失败");
            return StatusCodes.MSG_CODE_2;
        }
        ByteArrayUtils.copyBytes2(MisposConstants.settings.primaryBuffer, 0, rdata, 0, tempLen);
        MisposConstants.settings.setPrimaryLength(tempLen);
        return 0;
    }

    /**
     * Returns the trace number stored by saveCurTraceNo. Read failures yield "", and whatever
     * readTextFile returns otherwise is passed through.
     */
    public String readCurTraceNo() {
        try {
            String trace = FileStore.readTextFile(MisposConstants.workDir, "CurTraceNo.txt");
            return trace;
        }catch (Exception e){

        }
        return "";
    }

    /**
     * Builds a sign code only for transaction types 04, 05, 12, 16 and 21, comparing transType
     * with each command name minus its "CMD_" prefix. It needs a reference number of at least 23
     * characters; otherwise, or on any exception, it returns null.
     */
    public String buildSignCode(MisposIn in,MisposOut out){
        try {
            if (in.getTransType().equals(CommandCode.CMD_05.toString().substring(4)) ||
                    in.getTransType().equals(CommandCode.CMD_04.toString().substring(4)) ||
                    in.getTransType().equals(CommandCode.CMD_12.toString().substring(4)) ||
                    in.getTransType().equals(CommandCode.CMD_16.toString().substring(4))||
                    in.getTransType().equals(CommandCode.CMD_21.toString().substring(4))
                    ) {

                // A transaction date of 8 or more characters contributes everything from index 4.
                // With an exactly 8-character date that is 4 characters; shorter or missing dates
                // fall back to "0000".
                String tDate = "0000";
                if (out.getTransDate() != null && !"".equals(out.getTransDate()) && out.getTransDate().length() >= 8)
                    tDate = out.getTransDate().substring(4);
                String refno23 = out.getReferNo23();
                if (refno23 != null && !"".equals(refno23) && refno23.length() >= 23) {
                    // A 23-character reference number contributes its last 12 characters. Together
                    // with a 4-character date part that gives 16 characters, and the first 8 are
                    // XOR-ed as hex with the remaining 8.
                    String temp = tDate + refno23.substring(11);
                    String signCode = DesCipher.xorHexStrings(temp.substring(0, 8), temp.substring(8));
                    return signCode;
                }
            }
        }catch (Exception e){
            Log.writeLog("TranProc_signCode:");
            Log.writeLog(e);
        }
        return null;
    }

    /**
     * Copies every listed result field from the second argument into the first, so argument order
     * decides which object is overwritten. Fields not listed here are left unchanged on newOut.
     */
    public void copyOutput(MisposOut newOut,MisposOut out){
        newOut.setTransType(out.getTransType());
        newOut.setCardNo(out.getCardNo());
        newOut.setShieldCardNo(out.getShieldCardNo());
        newOut.setAmount(out.getAmount());
        newOut.setTipAmount(out.getTipAmount());
        newOut.setTransTime(out.getTransTime());
        newOut.setTransDate(out.getTransDate());
        newOut.setExpDate(out.getExpDate());
        newOut.setTrack2(out.getTrack2());
        newOut.setTrack3(out.getTrack3());
        newOut.setReferNo(out.getReferNo());
        newOut.setAuthNo(out.getAuthNo());
        newOut.setRspCode(out.getRspCode());
        newOut.setTerminalId(out.getTerminalId());
        newOut.setMerchantId(out.getMerchantId());
        newOut.setYLMerchantId(out.getYLMerchantId());
        //分期支付次数
        newOut.setInstallmentTimes(out.getInstallmentTimes());
        newOut.setTCData(out.getTCData());
        newOut.setMerchantNameEng(out.getMerchantNameEng());
        newOut.setMerchantNameChs(out.getMerchantNameChs());
        //终端流水号
        newOut.setTerminalTraceNo(out.getTerminalTraceNo());
        //终端批次号
        newOut.setTerminalBatchNo(out.getTerminalBatchNo());

        newOut.setIcCardId(out.getIcCardId());
        newOut.setBankName(out.getBankName());
        newOut.setTransName(out.getTransName());
        newOut.setCardType(out.getCardType());
        newOut.setTotalInfo(out.getTotalInfo());
        newOut.setRspMessage(out.getRspMessage());
        newOut.setRemark(out.getRemark());
        newOut.setWTrace(out.getWTrace());
        //信息包以下字段参数
        newOut.setAIDDAT(out.getAIDDAT());//AID
        newOut.setAPPLBL(out.getAPPLBL());
        newOut.setAPPNAM(out.getAPPNAM());//应用选择名称
        newOut.setElecTotal(out.getElecTotal());//电子总计
        newOut.setMisTraceNo(out.getMisTraceNo());
        newOut.setSignCode(out.getSignCode());
        newOut.setReferNo23(out.getReferNo23());
        newOut.setToHostMsgLen(out.getToHostMsgLen());
        newOut.setToHostMsg(out.getToHostMsg());
        newOut.setCommPath(out.getCommPath());
    }

    /**
     * Overwrites CurTraceNo.txt with s (append flag false); write errors are swallowed, so a
     * failed save leaves the previous value for readCurTraceNo.
     */
    public void saveCurTraceNo(String s) {
        try {
            FileStore.writeTextFile(MisposConstants.workDir, "CurTraceNo.txt", s, false);
        }catch (Exception ex){

        }
    }

    /**
     * Runs one transaction over a TransConnect link. It connects with a 15-second argument, packs
     * and exchanges the request, parses the reply, then routes forwarding replies and classifies
     * the response code as exchangeWithSdk does. The connection is closed on every exit. When
     * forwarding goes to the bank host, it is closed before transactWithBankHost re-enters this
     * method with RES and opens a new one.
     */
    public int processTransaction(MisposIn in,MisposOut out,MessageDirection direction,int sendTimeout) {
        byte[] sendData = new byte[2048];
        byte[] recvData = new byte[2048];
        byte[] totLen = new byte[4];
        int ret = 0;
        TransConnect connect = new TransConnect(in.getContext());
        // Connection failure returns the connect result itself, with MSG_CODE_11 for RES or
        // MSG_CODE_12 for REQ as rspCode.
        int cRet = connect.connect(MisposConstants.misPosParam, 15);
        if(cRet!=0){
            if(direction==MessageDirection.RES){
                out.setRspMessage("与MPOS通讯失败");
                out.setRspCode(StatusCodes.MSG_CODE_11);
            }else{
                out.setRspMessage("与MPOS通讯失败");
                out.setRspCode(StatusCodes.MSG_CODE_12);
            }
            connect.close();
            return cRet;
        }
        Log.writeLog("与MPOS连接成功");
        String inst = "CMD_" + StringByteUtils.padLeft(in.getTransType(), '0', 2);
        int totlen = MposMessage.makeSendData(inst, sendData, direction, in, out);
        if (totlen <= 0) {
            if (totlen == StatusCodes.MSG_CODE_4) {
                out.setRspMessage("组APP->MPOS报文失败");
                out.setRspCode(StatusCodes.MSG_CODE_11);
            } else if (totlen == StatusCodes.MSG_CODE_1) {
                out.setRspMessage("电子签名数据有误");
                out.setRspCode(StatusCodes.MSG_CODE_14);
            } else {
                out.setRspMessage("组APP->MPOS报文失败");
                out.setRspCode(StatusCodes.MSG_CODE_12);
            }
            connect.close();
            return totlen;
        }
        ret = exchangeWithConnect(ByteArrayUtils.sliceBytes(sendData,0,totlen), totlen, recvData, totLen,sendTimeout,direction,connect);
        if (ret != 0) {
            if (ret == StatusCodes.MSG_CODE_4) {
                out.setRspMessage("与MPOS通讯失败");
                out.setRspCode(StatusCodes.MSG_CODE_11);
            } else {
                out.setRspMessage("与MPOS通讯失败");
                out.setRspCode(StatusCodes.MSG_CODE_12);
            }
            connect.close();
            return ret;
        }
        int rlen = ByteUtils2.bytesToInt(totLen);
        ret = MposMessage.parseResponseFields("CMD_" + in.getTransType(),recvData, rlen, out);
        if(ret!=0) {
            if (direction == MessageDirection.RES) {
                out.setRspMessage("解析报文失败");
                out.setRspCode(StatusCodes.MSG_CODE_11);
                connect.close();
                return StatusCodes.MSG_CODE_4;
            } else {
                out.setRspMessage("解析报文失败");
                out.setRspCode(StatusCodes.MSG_CODE_12);
                connect.close();
                return StatusCodes.MSG_CODE_5;
            }
        }
        out.setRemark(out.getRspMessage());
        // When commSelect is 1, a 0x30 tertiary length hands the message back to the caller
        // instead of contacting the bank host. The caller gets MSG_CODE_17 and commPath 0, and the
        // input is parked for the later case 19 call.
        if(MisposConstants.misPosParam.getCommSelect()==1){
            Log.writeLog("第三方APP通讯");
            if(MisposConstants.settings.getTertiaryLength()==0x30){
                Log.writeLog("第三方APP通讯,需转发给后台，报文内容："+ByteUtils2.bytesToHex3(ByteArrayUtils.sliceBytes(MisposConstants.settings.
                        getPrimaryBuffer(),0,MisposConstants.settings.getPrimaryLength())));
                out.setToHostMsg(MisposConstants.settings.getPrimaryBuffer());
                out.setToHostMsgLen(MisposConstants.settings.getPrimaryLength());
                out.setCommPath(0);
                saveInput(in);
                out.setRspCode(StatusCodes.MSG_CODE_17);
                connect.close();
                return 0;
            }else{
                Log.writeLog("第三方APP通讯,无需转发给后台");
            }
            out.setCommPath(1);
        } else {
            // Otherwise the same condition sends primaryBuffer to the bank host here. The bank
            // reply then goes back to the terminal as a RES exchange whose result becomes this
            // call's result.
            if (MisposConstants.settings.getTertiaryLength() == 0x30) {
                Log.writeLog("APP->EXAMPLEBANK ------------");
                connect.close();
                return transactWithBankHost(in, out);
            }
        }
        connect.close();
        if ("00".equals(out.getRspCode())) {
            CommandCode code = CommandCode.fromName("CMD_" + in.getTransType());
            switch (CommandSwitchMap.ordinalMap[code.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    //交易成功，保存交易信息
                    if(in.getIsSupportSign()==1){
                        FileStore.deleteFile(MisposConstants.workDir, MisposConstants.transLogName);
                        FileStore.writeObject(MisposConstants.workDir,MisposConstants.transLogName,out);
                    }
                    break;
                case 14:
                    MisposOut newOut = new MisposOut();
                    // Case 14 looks up a stored result by the request's reference number. When it
                    // is found, its fields replace those in out, including rspCode and rspMessage.
                    MisposOut tradeOut = (MisposOut) FileStore.findOutByReferNo(MisposConstants.workDir,MisposConstants.transLogName,in.getReferNo());
                    if(tradeOut!=null)copyOutput(out,tradeOut);
                    break;
                case 15:
                    //处理获取二磁道和三磁道
                    byte[] tarCardNo = new byte[22];
                    byte[] bTrack2Data = new byte[0];
                    byte[] bTrack3Data = new byte[0];
                    if(out.getTrack2()!=null && !"".equals(out.getTrack2()) && !"null".equals(out.getTrack2()))bTrack2Data = ByteUtils2.hexToBytesRaw(out.getTrack2());
                    if(out.getTrack3()!=null && !"".equals(out.getTrack3()) && !"null".equals(out.getTrack3()))bTrack3Data = ByteUtils2.hexToBytesRaw(out.getTrack3());
                    if (PrefixedKeyParser.extractPrefixedData(tarCardNo, bTrack2Data, bTrack3Data) == 0) {
                        out.setCardNo(new String(tarCardNo).trim());
                    }
                    break;
            }
            return 0;
        } else {
            if ("89".equals(out.getRspCode())) {

            } else if ("0E".equals(out.getRspCode())) {
                out.setRspCode(StatusCodes.MSG_CODE_16);
                return -2;
            } else if (StatusCodes.MSG_CODE_7.equals(out.getRspCode())) {
                return -2;
            }
            out.setRspCode(StatusCodes.MSG_CODE_16);
            return -1;
        }
    }

    /**
     * Allocates the next trace number from traceNo.txt and writes it back before returning it as
     * six zero-padded digits. A missing or blank file gives "000001", a stored 41 gives "000042",
     * and 999999 wraps to "000001". A non-numeric stored value makes parseInt throw.
     */
    public String nextTraceNo(){
        String traceNo = FileStore.readTextFile(MisposConstants.workDir,"traceNo.txt");
        int value = 0;
        if(traceNo!=null&&!"".equals(traceNo.trim())){
            value = Integer.parseInt(traceNo);
            if(value==999999)value=0;
        }
        value = value+1;
        FileStore.writeTextFile(MisposConstants.workDir,"traceNo.txt",""+value,false);
        return StringByteUtils.padLeft(value, '0', 6);
    }

    /**
     * Entry point for the TransConnect path. It loads parameters, assigns a trace number according
     * to the command's case group, then runs processTransaction with a 120-second send timeout and
     * reports only through out. Any exception is caught and turned into rspCode MSG_CODE_16 with
     * the exception message appended.
     */
    public void processPayTransaction(MisposIn in,MisposOut out) {
        try {
            MessageDirection direction = MessageDirection.REQ;
            if(loadParams(out)!=0)return;
            CommandCode code = CommandCode.fromName("CMD_" + in.getTransType());
            switch (CommandSwitchMap.ordinalMap[code.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 13:
                case 17:
                    // These cases and default allocate a trace number when none was supplied and
                    // record it as current, so a later case 12 request can reuse it.
                    if(in.getMisTraceNo()==null||"".equals(in.getMisTraceNo()))
                        in.setMisTraceNo(nextTraceNo());
                    saveCurTraceNo(in.getMisTraceNo());
                    break;
                case 11:
                case 16:
                case 18:
                case 14:
                    // These cases get a fresh trace number when none was supplied but do not
                    // replace the recorded current one.
                    if(in.getMisTraceNo()==null||"".equals(in.getMisTraceNo()))
                        in.setMisTraceNo(nextTraceNo());
                    break;
                case 12:
                    // Case 12 reuses the recorded current trace number instead of allocating a new
                    // one.
                    if(in.getMisTraceNo()==null||"".equals(in.getMisTraceNo()))
                        in.setMisTraceNo(readCurTraceNo());
                    break;
                case 19:
                    // Case 19 is the continuation after a host reply. It restores the parked
                    // request, loads fromHostMsg into primaryBuffer and switches the exchange to
                    // RES; restoreInput must run first because it replaces in's fields.
                    restoreInput(in);
                    loadFromHostMsg(in);
                    direction = MessageDirection.RES;
                    break;
                default:
                    if(in.getMisTraceNo()==null||"".equals(in.getMisTraceNo()))
                        in.setMisTraceNo(nextTraceNo());
                    saveCurTraceNo(in.getMisTraceNo());
                    break;
            }
            Log.writeLog("MisTraceNo:"+in.getMisTraceNo());
            out.setTransType(in.getTransType());
            out.setMisTraceNo(in.getMisTraceNo());
            // The numeric result is not inspected; callers read the outcome from out's rspCode and
            // rspMessage.
            processTransaction(in,out,direction,120);
            // bankName receives cardType without its first character, so "1ABC" gives "ABC"; a
            // single-character card type leaves bankName unchanged.
            if(out.getCardType()!=null&&out.getCardType().length()>1) {
                String firstChar = out.getCardType().substring(1, out.getCardType().length());
                out.setBankName(firstChar);
            }
            out.setSignCode(buildSignCode(in,out));
        }catch (Exception e){
            e.printStackTrace();
            android.util.Log.e("MISPOS SDK ERROR:",e.getMessage());
            out.setRspCode(StatusCodes.MSG_CODE_16);
            out.setRspMessage("交易失败:"+e.getMessage());
        }
    }

    /**
     * Entry point for the payment-service path. It assigns trace numbers like
     * processPayTransaction but never records them as current and does not load parameters. It
     * then calls exchangeWithSdk with a 60-second argument; exceptions become rspCode MSG_CODE_16
     * with a generic failure message.
     */
    public void processMisposPay(MisposIn in,MisposOut out){
        try {
            MessageDirection direction = MessageDirection.REQ;
            CommandCode code = CommandCode.fromName("CMD_"+in.getTransType());
            switch (CommandSwitchMap.ordinalMap[code.ordinal()]){
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18:
                    if(in.getMisTraceNo()==null||"".equals(in.getMisTraceNo()))
                        in.setMisTraceNo(nextTraceNo());
                    break;
                // Same continuation as in processPayTransaction: restore the parked request, load
                // the host reply into primaryBuffer, and exchange in the RES direction.
                case 19:
                    restoreInput(in);
                    loadFromHostMsg(in);
                    direction = MessageDirection.RES;
                    Log.writeLog("接收到第三方APP报文："+ByteUtils2.bytesToHex3(MisposConstants.settings.primaryBuffer));
                    break;
                default:
                    if(in.getMisTraceNo()==null||"".equals(in.getMisTraceNo()))
                        in.setMisTraceNo(nextTraceNo());
                    break;
            }
            Log.writeLog("MisTraceNo:"+in.getMisTraceNo());
            out.setTransType(in.getTransType());
            out.setMisTraceNo(in.getMisTraceNo());
            exchangeWithSdk(in,out,direction,60);
        }catch (Exception e){
            out.setRspCode(StatusCodes.MSG_CODE_16);
            out.setRspMessage("交易失败");
            Log.writeLog("TranProc_misposPay:");
            Log.writeLog(e);
        }
    }

    //向MPOS发送CMD_88报文，不等待应答
    public int sendKeepAlive(MisposIn in,MisposOut out) {
        byte[] sendData = new byte[1024] ;
        String misTraceNo = in.getMisTraceNo();
        in.setMisTraceNo(nextTraceNo());
        int totlen = MposMessage.makeSendData("CMD_88",sendData, MessageDirection.REQ,in, out);
        in.setMisTraceNo(misTraceNo);
        // A non-positive packing result is returned as is, before any connection is opened.
        if(totlen<=0){
            return totlen;
        }
        TransConnect connect = new TransConnect(in.getContext());
        // The connection is opened with a 10-second argument; only the send result decides
        // success, since no reply is read.
        int ret =  connect.connect(MisposConstants.misPosParam, 10);
        if(ret!=0){
            return StatusCodes.MSG_CODE_5;
        }
        ret = connect.send(sendData, totlen);
        if(ret!=0){
            connect.close();
            return StatusCodes.MSG_CODE_5;
        }
        connect.close();
        if(ret==0xFF)return -0xFF;
        if(ret!=0){
            return StatusCodes.MSG_CODE_5;
        }
        return 0;
    }

    /**
     * Forwards primaryBuffer's content to the bank host, then sends the bank's reply to the
     * terminal through processTransaction in the RES direction with a 60-second timeout.
     * primaryBuffer must already hold the terminal's message. exchangeWithBankHost overwrites it
     * with the bank reply before the RES exchange reads it.
     */
    public int transactWithBankHost(MisposIn in,MisposOut out) {
        byte[] sendData = new byte[2048];
        byte[] recvData = new byte[2048];
        byte[] totLen = new byte[4];
        int ret = 0;
        int sendLen = MisposConstants.settings.getPrimaryLength();
        // Only sendLen bytes are copied into the 2048-byte work buffer.
        ByteArrayUtils.copyPrefix(sendData, MisposConstants.settings.getPrimaryBuffer(), sendLen);
        ret = exchangeWithBankHost(sendData, sendLen, recvData, totLen, in);
        if (ret != 0) {
            // MSG_CODE_2 (no usable bank reply) reports MSG_CODE_9. Connect or send failures
            // report MSG_CODE_10 with the remark that exchangeWithBankHost wrote into in.
            if (ret == StatusCodes.MSG_CODE_2) {
                out.setRspMessage("银行主机应答失败");
                out.setRspCode(StatusCodes.MSG_CODE_9);
            } else {
                out.setRspMessage(in.getRemark());
                out.setRspCode(StatusCodes.MSG_CODE_10);
            }
            in.setRemark(out.getRspMessage());
            // After a bank-host failure the terminal is sent CMD_88 without waiting for a reply.
            // The keep-alive result is ignored, and the bank error code is what this method
            // returns.
            sendKeepAlive(in, out);
            return ret;
        }
        ret = this.processTransaction(in, out, MessageDirection.RES, 60);
        if (ret != 0) {
            return ret;
        }
        return 0;
    }
}
