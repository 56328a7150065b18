/*
 * Holds the outcome of a payment transaction as plain fields, filled through the getter and setter
 * pairs or by analysisResult. analysisResult reads three Android Bundles: a general result bundle,
 * a transaction bundle and an extra card-data bundle. Each field starts with a default (result 1,
 * amounts 0, strings empty, print data an empty list) and is replaced only when its key appears in
 * the matching bundle. Fields missing from the bundles keep their earlier values. Each recognized
 * value is logged as it is read, except the full card number and expiry date.
 */
package com.galnovik.mobilepos.icbcdriver;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class TransResult {

    /**
     * Tag shared by every Log call in analysisResult.
     */
    private final static String TAG="TransResult";

    /**
     * publicBundle插入数据
     */
	private long _result=1;
	private String _description="";
	private String _transTime="";
	private String _custName="";
	private String _custNo="";
	private String _termNo="";
	/**
	 * Starts at 0, but a TRANS_SEQUENCE entry holding a non-long value sets it to -1, the fallback
	 * passed to getLong.
	 */
	private long _transSequence=0;

    /**
     * transBundle插入数据
     */
	private String _payType = "";
	private long _amount = 0;
    private long _retAmount = 0;
    private long _feeAmount=0;
    /**
     * Starts as an empty list, so get_printData returns a non-null list until PRINT_DATA is parsed
     * or set_printData is called.
     */
    private ArrayList<String> _printData = new ArrayList<String>();
    private String _refNo="";
    private String _qrCodeOrder="";

    /**
     * exBundle
     */
    private long _inputMode=0;
    private String _pan="";
    private String _expDate="";
    private String _shildedPan="";

    private String _cardName="";
    private String _cardIssuer="";
    private String _cardOrg="";

	public TransResult(){
	    //初始化
    }

    /**
     * Returns a new instance on every call rather than a shared one, so results from separate
     * transactions do not mix.
     */
    public static TransResult getInstance(){
	    return new TransResult();
    }

    public void set_result(long _result) {
        this._result = _result;
    }

    public long get_result() {
        return this._result;
    }

    public void set_description(String _description) {
        this._description = _description;
    }

    public String get_description() {
        return this._description;
    }

    public void set_transTime(String _transTime) {
        this._transTime = _transTime;
    }

    public String get_transTime() {
        return this._transTime;
    }

    public void set_custName(String _custName) {
        this._custName = _custName;
    }

    public String get_custName() {
        return this._custName;
    }

    public void set_custNo(String _custNo) {
        this._custNo = _custNo;
    }

    public String get_custNo() {
        return this._custNo;
    }

    public void set_termNo(String _termNo) {
        this._termNo = _termNo;
    }

    public String get_termNo() {
        return this._termNo;
    }

    public void set_transSequence(long _transSequence) {
        this._transSequence = _transSequence;
    }

    public long get_transSequence() {
        return this._transSequence;
    }

    public void set_payType(String _payType) {
        this._payType = _payType;
    }

    public String get_payType() {
        return this._payType;
    }

    public void set_amount(long _amount) {
        this._amount = _amount;
    }

    public long get_amount() {
        return this._amount;
    }

    public void set_retAmount(long _retAmount) {
        this._retAmount = _retAmount;
    }

    public long get_retAmount() {
        return this._retAmount;
    }

    public void set_feeAmount(long _feeAmount) {
        this._feeAmount = _feeAmount;
    }

    public long get_feeAmount() {
        return this._feeAmount;
    }

    public void set_printData(ArrayList<String> _printData) {
        // Keeps the caller's list itself, so later changes to that list show through
        // get_printData.
        this._printData = _printData;
    }

    public ArrayList<String> get_printData() {
        // Returns the stored list itself, so a caller that modifies it changes this result.
        return this._printData;
    }

    public void set_refNo(String _refNo) {
        this._refNo = _refNo;
    }

    public String get_refNo() {
        return this._refNo;
    }

    public void set_qrCodeOrder(String _qrCodeOrder) {
        this._qrCodeOrder = _qrCodeOrder;
    }

    public String get_qrCodeOrder() {
        return this._qrCodeOrder;
    }

    public void set_inputMode(long _inputMode) {
        this._inputMode = _inputMode;
    }

    public long get_inputMode() {
        return this._inputMode;
    }

    public void set_pan(String _pan) {
        this._pan = _pan;
    }

    public String get_pan() {
        return this._pan;
    }

    public void set_expDate(String _expDate) {
        this._expDate = _expDate;
    }

    public String get_expDate() {
        return this._expDate;
    }

    public void set_shildedPan(String _shildedPan) {
        this._shildedPan = _shildedPan;
    }

    public String get_shildedPan() {
        return this._shildedPan;
    }

    public void set_cardName(String _cardName) {
        this._cardName = _cardName;
    }

    public String get_cardName() {
        return this._cardName;
    }

    public void set_cardIssuer(String _cardIssuer) {
        this._cardIssuer = _cardIssuer;
    }

    public String get_cardIssuer() {
        return this._cardIssuer;
    }

    public void set_cardOrg(String _cardOrg) {
        this._cardOrg = _cardOrg;
    }

    public String get_cardOrg() {
        return this._cardOrg;
    }

    /**
     * Each bundle is skipped when null; keys are matched exactly and case-sensitively, and unknown
     * keys are ignored. Calling this again on the same instance overwrites only the fields whose
     * keys appear in the new bundles.
     */
    public void analysisResult(Bundle publicBundle, Bundle transBundle, Bundle exBundle) {

        if (publicBundle != null) {
            Log.e(TAG,"解析基本结果数据");
            // Because each name comes from keySet, every getter below runs for a key known to
            // exist, so its fallback argument applies only when the stored value has a different
            // type.
            for (String key : publicBundle.keySet()) {
                if (key.equals("RESULT")) {
                    // If RESULT holds the long 0, _result becomes 0; if it holds a String, getLong
                    // falls back to 1.
                    _result = publicBundle.getLong("RESULT", 1);
                    Log.i(TAG, "交易结果:" + _result);
                } else if (key.equals("DESCRIPTION")) {
                    _description = publicBundle.getString("DESCRIPTION", "");
                    Log.i(TAG, "交易描述:" + _description);

                } else if (key.equals("TRANS_TIME")) {
                    _transTime = publicBundle.getString("TRANS_TIME", "");
                    Log.i(TAG, "交易时间:" + _transTime);

                } else if (key.equals("CUST_NAME")) {
                    _custName = publicBundle.getString("CUST_NAME", "");
                    Log.i(TAG, "商户名称:" + _custName);

                } else if (key.equals("CUST_NO")) {
                    _custNo = publicBundle.getString("CUST_NO", "");
                    Log.i(TAG, "商户号:" + _custNo);

                } else if (key.equals("TERM_NO")) {
                    _termNo = publicBundle.getString("TERM_NO", "");
                    Log.i(TAG, "终端号:" + _termNo);

                } else if (key.equals("TRANS_SEQUENCE")) {
                    _transSequence = publicBundle.getLong("TRANS_SEQUENCE", -1);
                    Log.i(TAG, "交易顺序号:" + _transSequence);
                }
            }
        }
        if (transBundle != null) {
            Log.e(TAG,"解析交易结果数据");
            for (String key : transBundle.keySet()) {
                if (key.equals("PAY_TYPE")) {
                    _payType = transBundle.getString("PAY_TYPE", "");
                    Log.i(TAG, "付款方式:" + _payType);

                } else if (key.equals("AMOUNT")) {
                    // Amounts are kept as raw long values with a fallback of 0; nothing here
                    // converts or scales them.
                    _amount = transBundle.getLong("AMOUNT", 0);
                    Log.i(TAG, "交易金额:" + _amount);

                } else if (key.equals("RET_AMT")) {
                    _retAmount = transBundle.getLong("RET_AMT", 0);
                    Log.i(TAG, "清算金额:" + _retAmount);

                } else if (key.equals("FEE_AMT")) {
                    _feeAmount = transBundle.getLong("FEE_AMT", 0);
                    Log.i(TAG, "小费金额:" + _feeAmount);

                } else if (key.equals("PRINT_DATA")) {
                    // No fallback is given here: if PRINT_DATA holds something other than a string
                    // list, getStringArrayList returns null and _printData becomes null.
                    _printData = transBundle.getStringArrayList("PRINT_DATA");
                    Log.i(TAG, "打印数据:" + _printData);

                } else if (key.equals("REF_NO")) {
                    _refNo = transBundle.getString("REF_NO", "");
                    Log.i(TAG, "检索参考号:" + _refNo);

                } else if (key.equals("QRCODE_ORDER")) {
                    _qrCodeOrder = transBundle.getString("QRCODE_ORDER", "");
                    Log.i(TAG, "二维码订单号:" + _qrCodeOrder);

                }
            }
        }
        // The extra bundle is read independently of the two above, so a null publicBundle or
        // transBundle does not stop card details from being parsed.
        if (exBundle != null) {
            Log.e(TAG, "解析交易附加数据");
            for (String key : exBundle.keySet()) {
                if (key.equals("INPUT_MODE")) {
                    // Stored as the raw long code; no mapping of its values is done here.
                    _inputMode = exBundle.getLong("INPUT_MODE", 0);
                    Log.i(TAG, "介质输入方式:" + _inputMode);
                } else if (key.equals("PAN")) {
                    _pan = exBundle.getString("PAN", "");
                    // 完整卡号不写入日志
                    Log.i(TAG, "银行卡号:***");

                } else if (key.equals("EXP_DATE")) {
                    _expDate = exBundle.getString("EXP_DATE", "");
                    // 卡有效期不写入日志
                    Log.i(TAG, "卡有效期:***");

                } else if (key.equals("SHILDED_PAN")) {
                    // Unlike PAN and EXP_DATE, the shielded number is written to the log in full.
                    _shildedPan = exBundle.getString("SHILDED_PAN", "");
                    Log.i(TAG, "屏蔽卡号:" + _shildedPan);

                } else if (key.equals("CARD_NAME"))
                {
                    _cardName = exBundle.getString("CARD_NAME", "");
                    Log.i(TAG, "卡种信息:" + _cardName);

                } else if (key.equals("CARD_ISSUER"))
                {
                    _cardIssuer = exBundle.getString("CARD_ISSUER", "");
                    Log.i(TAG, "发卡行名称:" + _cardIssuer);

                } else if (key.equals("CARD_ORG"))
                {
                    _cardOrg = exBundle.getString("CARD_ORG", "");
                    Log.i(TAG, "卡组织名称:" + _cardOrg);
                }
            }
        }
    }
}
