/*
 * Serializable request body forming a small tree: a cno string and a list of coupon id strings at
 * the top, then a list of Product entries, each of which may carry its own list of AttachList
 * entries. All counts and prices are strings, and every level is built and read only through plain
 * getters and setters.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.util.List;
import java.io.Serializable;

public class QiMaiRequestParam implements Serializable {
    private String cno;
    private List<String> coupon_ids;
    private List<Product> products;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public List<String> getCoupon_ids() {
        return coupon_ids;
    }

    public void setCoupon_ids(List<String> coupon_ids) {
        this.coupon_ids = coupon_ids;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * One product entry with its own attachList; an entry with no attachments may hold null or an
     * empty list.
     */
    public static class Product implements Serializable {
        private String num;
        /**
         * num and price are strings, so arithmetic needs a parse first, e.g. num "2" and price
         * "12.5" give 25.0 only after conversion.
         */
        private String price;
        private String trade_mark;
        private List<AttachList> attachList;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTrade_mark() {
            return trade_mark;
        }

        public void setTrade_mark(String trade_mark) {
            this.trade_mark = trade_mark;
        }

        public List<AttachList> getAttachList() {
            return attachList;
        }

        public void setAttachList(List<AttachList> attachList) {
            this.attachList = attachList;
        }
    }

    /**
     * One extra item attached to a product, with name, num and price kept as strings like the
     * product's own fields.
     */
    public static class AttachList implements Serializable {
        private String name;
        private String num;
        private String price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
