/*
 * String constants for trade states, each equal to its own name, plus one lookup that turns a
 * state code into a short Chinese display message. The lookup only reads the constants and keeps
 * no state.
 */
package com.galnovik.mobilepos.bean.api.payment.weixinpay;

public class WeixinTradeState {

    public static final String SUCCESS="SUCCESS";  //支付成功
    public static final String REFUND ="REFUND" ;  //转入退款
    public static final String NOTPAY="NOTPAY" ;  //未支付
    public static final String CLOSED="CLOSED" ;  //已关闭
    public static final String REVOKED="REVOKED" ;  //已撤销（刷卡支付）
    public static final String USERPAYING="USERPAYING" ;  // 用户支付中
    public static final String PAYERROR="PAYERROR" ;   // 支付失败(其他原因，如银行返回失败)

    /**
     * Matches code with String.equals semantics, so matching is case-sensitive. For example
     * "NOTPAY" returns "未支付", but "notpay" or any unlisted code falls through to the empty
     * default. A null code makes the string switch throw NullPointerException, so callers must
     * pass a non-null value.
     */
    public static String GetWinxinTradeStateMessage(String code){
        // Starts as the empty string, which becomes the result for any code no case matches.
        String msg="";
        switch (code){
            case SUCCESS:
                msg="支付成功";
                break;
            case REFUND:
                msg="转入退款";
                break;
            case NOTPAY:
                msg="未支付";
                break;
            case CLOSED:
                msg="已关闭";
                break;
            case REVOKED:
                msg="已撤销";
                break;
            case USERPAYING:
                msg="用户支付中";
                break;
            case PAYERROR:
                msg="支付失败";
                break;

                // Empty default leaves msg as "", so unknown states yield an empty message rather
                // than an exception.
                default:

        }
        return  msg;
    }
}
