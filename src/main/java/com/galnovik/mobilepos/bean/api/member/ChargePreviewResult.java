/*
 * Describes a charge preview: card number, deal id, int money, gift and charge total, plus a list
 * of award coupons. Each coupon has a deno, a title, a count string and an int type.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;
import java.io.Serializable;

public class ChargePreviewResult implements Serializable {
    private String cno;
    private String deal_id;
    /**
     * money, gift and charge_total are separate ints. Nothing here checks that charge_total equals
     * money plus gift, e.g. 100 + 20 = 120.
     */
    private int money;
    private int gift;
    private int charge_total;
    private List<AwardCoupons> award_coupons;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public int getCharge_total() {
        return charge_total;
    }

    public void setCharge_total(int charge_total) {
        this.charge_total = charge_total;
    }

    public List<AwardCoupons> getAward_coupons() {
        return award_coupons;
    }

    public void setAward_coupons(List<AwardCoupons> award_coupons) {
        this.award_coupons = award_coupons;
    }

    /**
     * Static nested, so coupons can be built and deserialised without an outer instance.
     */
    public static class AwardCoupons implements Serializable {
        private String deno;
        private String title;
        /**
         * Count is a string while the outer amounts are ints, so it must be parsed before any sum.
         */
        private String count;
        /**
         * Raw int type; no values are defined here.
         */
        private int type;

        public String getDeno() {
            return deno;
        }

        public void setDeno(String deno) {
            this.deno = deno;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
