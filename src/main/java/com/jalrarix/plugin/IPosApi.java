package com.jalrarix.plugin;

import java.util.HashMap;

/***
 * 通用的硬件设备方法集合接口类。
 ***/
public interface IPosApi {

    /**
     * 读卡。
     *
     * @param initArgs 初始化参数
     * @param cardtype 要读取的卡类型
     * @param timeout  超时
     * @return 键值对形式的读卡结果，见 {@link IPosApi#ExtraKey_Result}、{@link IPosApi#ExtraKey_ErrCode}、
     * {@link IPosApi#ExtraKey_CardNum}
     */
    HashMap<String, String> readCard(HashMap<String, String> initArgs, int cardtype, int timeout) throws Exception;

    boolean isHasWorkKey(int masterKeyType, int keyIndex) throws Exception;
    boolean isHasMasterKey() throws Exception;
    void writeMasterKey(int masterKeyType, byte[] keyBuff, int checkMode, byte[] checkBuff) throws Exception;
    void writeWorkKey(int masterKeyType, int workKeyType, int keyIndex, byte[] keyBuff, int checkMode, byte[] checkBuff)
            throws Exception;

    byte[] getMac(int keyType, byte[] applied_data, int mode) throws Exception;

    byte[] calcDES(int type, byte[] data, int direction) throws Exception;


    String ExtraKey_IsNeedShowInputCardNo = "is_need_show_input_card_no"; // 是否需要显示输入卡号
    String ExtraKey_CardNum = "cardNum";// 卡号
    String ExtraKey_Title = "title";

    String ExtraKey_Result = "result";// 结果
    String ExtraKey_ErrCode = "errCode";// 错误码
    String ExtraKey_TerminalNo = "terminal_no";// 终端号
    String ExtraKey_MerchantName = "merchant_name";// 商户名
    String ExtraKey_Reg = "reg";

    String ExtraKey_Tip = "tip";// 小费
    String ExtraKey_Amount_ = "amount";// 金额

    /**
     * 写主密钥check方式：不使用
     */
    int CheckMode_NONE = 0;
    /**
     * 写主密钥check方式：使用DES0方式
     */
    int CheckMode_DES0 = 1;
    /**
     * 写主密钥check方式：使用ODD/DES0方式
     */
    int CheckMode_ODD_DES0 = 2;
    /**
     * 写主密钥check方式：使用EVEN/DES0方式
     */
    int CheckMode_EVEN_DES0 = 3;

    /**
     * TLK key类型（主密钥）
     */
    int KEY_TYPE_TLK = 1;
    /**
     * TMk key类型（主密钥）
     */
    int KEY_TYPE_TMK = 2;
    /**
     * PIK（Pin Key，终端PIN密钥）key类型（工作密钥）
     */
    int KEY_TYPE_TPK = 3;
    /**
     * MAK(Mac Key，计算mac密钥) key类型（工作密钥）
     */
    int KEY_TYPE_TAK = 4;
    /**
     * TDk key类型（工作密钥）
     */
    int KEY_TYPE_TDK = 5;
    /**
     * TEK key类型（工作密钥）
     */
    int KEY_TYPE_TEK = 6;
    /**
     * TTK key类型（工作密钥）
     */
    int KEY_TYPE_TTK = 9;

    /**
     * TLK key类型（主密钥）
     */
    int PED_TLK = 1;
    /**
     * PedTmkType
     */
    int PED_TMK = 2;
    /**
     * PedTpkType
     */
    int PED_TPK = 3;
    /**
     * PedTakType
     */
    int PED_TAK = 4;
    /**
     * PedTdkType
     */
    int PED_TDK = 5;
    /**
     * PedTekType
     */
    int PED_TEK = 6;
    /**
     * PedTtkType
     */
    int PED_TTK = 9;

    /**
     * DES加密算法
     */
    int Algthflag_DES = 0x00000000;
    /**
     * AES128加密算法
     */
    int Algthflag_AES = 0x00000010;
    /**
     * SM4加密算法
     */
    int Algthflag_SM4 = 0x00000020;


    /**
     * des 解密（ECB模式）
     */
    int DES_ECB_DECRYPT = 0;
    /**
     * des 加密（ECB模式）
     */
    int DES_ECB_ENCRYPT = 1;

    /**
     * des 解密（CBC模式）
     */
    int DES_CBC_DECRYPT = 2;

    /**
     * des 加密（CBC模式）
     */
    int DES_CBC_ENCRYPT = 3;
}
