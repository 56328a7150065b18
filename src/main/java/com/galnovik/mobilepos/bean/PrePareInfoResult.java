/*
 * Carries a result made of a text code and message, one PlatformResBean with payment-side fields,
 * and a list of ListBean entries holding order numbers, an amount and ticket fields. Both nested
 * types are static, so each can be built without an enclosing PrePareInfoResult, and the outer
 * object only holds references to them. Every method is a plain field read or write, except the
 * getBaid/setBaid pair, which shares a field with another pair.
 */
package com.galnovik.mobilepos.bean;

import java.util.List;

public class PrePareInfoResult {
    /**
     * code is a String, so comparing it to a status value needs equals rather than ==.
     */
    private String code;

    private String msg;

    private PlatformResBean platformRes;

    /**
     * Null until setList is called; the setter keeps the caller's list reference rather than a
     * copy.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PlatformResBean getPlatformRes() {
        return platformRes;
    }

    public void setPlatformRes(PlatformResBean platformRes) {
        this.platformRes = platformRes;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class PlatformResBean {

        /**
         * Read and written both through get/setPaymentBusinessUuId and through get/setBaid.
         */
        private String paymentBusinessUuId;

        private int paymentGateway;

        /**
         * realAmount is an int here while ListBean.amount is a double, so moving a value between
         * them needs a conversion.
         */
        private int realAmount;

        private String finalOrderNo;

        private String buyer;

        public String getPaymentBusinessUuId() {
            return paymentBusinessUuId;
        }

        public void setPaymentBusinessUuId(String paymentBusinessUuId) {
            this.paymentBusinessUuId = paymentBusinessUuId;
        }

        public int getPaymentGateway() {
            return paymentGateway;
        }

        public void setPaymentGateway(int paymentGateway) {
            this.paymentGateway = paymentGateway;
        }

        //paymentBusinessUuId
        public String getBaid() {
            return paymentBusinessUuId;
        }

        /**
         * Overwrites the same field as setPaymentBusinessUuId, so whichever setter runs last wins.
         * For example, setPaymentBusinessUuId("a") then setBaid("b") leaves both getters returning
         * "b".
         */
        public void setBaid(String baid) {
            this.paymentBusinessUuId = baid;
        }

        public int getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(int realAmount) {
            this.realAmount = realAmount;
        }

        public String getFinalOrderNo() {
            return finalOrderNo;
        }

        public void setFinalOrderNo(String finalOrderNo) {
            this.finalOrderNo = finalOrderNo;
        }

        public String getBuyer() {
            return buyer;
        }

        /**
         * The parameter is named payerId, but the value is stored in buyer and read back by
         * getBuyer.
         */
        public void setBuyer(String payerId) {
            this.buyer = payerId;
        }
    }

    /**
     * One list entry with channel, business and final order numbers, an ext1 text field, an
     * amount, a pmid and ticket-related fields.
     */
    public static class ListBean {

        private String channelOrderNo;

        private String ext1;

        private String bizOrderNo;

        private String finalOrderNo;

        /**
         * amount is the only double in ListBean; pmid, groupon_type, market_price, ticket_amount,
         * pay_amount and the three id fields are all ints.
         */
        private double amount;

        private int pmid;

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        /**
         * sku_id and title are Strings; like the other fields they start as null or 0 until set.
         */
        private String sku_id;
        private int groupon_type;

        public int getGroupon_type() {
            return groupon_type;
        }

        public void setGroupon_type(int groupon_type) {
            this.groupon_type = groupon_type;
        }

        private String title;
        private int     market_price;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMarket_price() {
            return market_price;
        }

        public void setMarket_price(int market_price) {
            this.market_price = market_price;
        }

        public int getTicket_amount() {
            return ticket_amount;
        }

        public void setTicket_amount(int ticket_amount) {
            this.ticket_amount = ticket_amount;
        }

        public int getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(int pay_amount) {
            this.pay_amount = pay_amount;
        }

        public int getCertificate_id() {
            return certificate_id;
        }

        public void setCertificate_id(int certificate_id) {
            this.certificate_id = certificate_id;
        }

        public int getEncrypted_code() {
            return encrypted_code;
        }

        public void setEncrypted_code(int encrypted_code) {
            this.encrypted_code = encrypted_code;
        }

        public int getVerify_id() {
            return verify_id;
        }

        public void setVerify_id(int verify_id) {
            this.verify_id = verify_id;
        }

        /**
         * These five int fields are declared after their accessors, and that position has no
         * effect on behaviour.
         */
        private int ticket_amount;
        private int pay_amount;
        private int certificate_id;
        /**
         * encrypted_code is declared as an int, so it holds whole numbers only and defaults to 0.
         */
        private int encrypted_code;
        private int verify_id;


        public String getChannelOrderNo() {
            return channelOrderNo;
        }

        public void setChannelOrderNo(String channelOrderNo) {
            this.channelOrderNo = channelOrderNo;
        }

        public String getExt1() {
            return ext1;
        }

        public void setExt1(String ext1) {
            this.ext1 = ext1;
        }

        public String getBizOrderNo() {
            return bizOrderNo;
        }

        public void setBizOrderNo(String bizOrderNo) {
            this.bizOrderNo = bizOrderNo;
        }

        public String getFinalOrderNo() {
            return finalOrderNo;
        }

        public void setFinalOrderNo(String finalOrderNo) {
            this.finalOrderNo = finalOrderNo;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getPmid() {
            return pmid;
        }

        public void setPmid(int pmid) {
            this.pmid = pmid;
        }
    }
}
