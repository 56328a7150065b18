/*
 * Builds a coupon request: public fields for card number, amount, shop id and product list, with
 * each product's values set through setters only.
 */
package com.galnovik.mobilepos.bean.api.member;

import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.QiMaiRequestParam;

import java.io.Serializable;
import java.util.List;

public class DealCouponCanuseParam implements Serializable {
    public String cno;
    /**
     * The amount is a string, like each product's num and price.
     */
    public String consume_amount;
    public String shop_id;
    public List<CheckCouponCanuseProductsModel> products;

    /**
     * Has setters but no getters, so the values can be read back only by field-based
     * serialisation.
     */
    public static class CheckCouponCanuseProductsModel implements Serializable {
        private String no;
        private String num;
        private String price;
        private String trade_mark;
        private List<QiMaiRequestParam.AttachList> attachList;

        public void setNo(String no) {
            this.no = no;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTrade_mark(String trade_mark) {
            this.trade_mark = trade_mark;
        }

        public void setAttachList(List<QiMaiRequestParam.AttachList> attachList) {
            this.attachList = attachList;
        }
    }
}
