/*
 * Groups two ChargeTodayBean totals, one under shop_offline and one under shop_online, and each
 * total holds total_fee, fee and award_fee as ints.
 */
package com.galnovik.mobilepos.bean.api.member;

public class ChargeTodayResult {


    private ChargeTodayBean shop_offline;
    private ChargeTodayBean shop_online;

    public ChargeTodayBean getShop_offline() {
        return shop_offline;
    }

    public void setShop_offline(ChargeTodayBean shop_offline) {
        this.shop_offline = shop_offline;
    }

    public ChargeTodayBean getShop_online() {
        return shop_online;
    }

    public void setShop_online(ChargeTodayBean shop_online) {
        this.shop_online = shop_online;
    }

    /**
     * Non-static inner class, so building one directly needs an enclosing ChargeTodayResult, as in
     * result.new ChargeTodayBean(); its three ints default to 0.
     */
    public class ChargeTodayBean {
        private int total_fee;
        private int fee;
        private int award_fee;

        public int getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(int total_fee) {
            this.total_fee = total_fee;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getAward_fee() {
            return award_fee;
        }

        public void setAward_fee(int award_fee) {
            this.award_fee = award_fee;
        }
    }
}
