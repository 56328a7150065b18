/*
 * Request body that mirrors the JSON sample in the class comment: shop, cashier and customer ids,
 * an amount, a charge type, reward settings and a list of coupon entries. Values are only stored
 * and returned, so the caller must keep to the amount unit and the allowed charge_type values.
 * Each coupon entry is an inner AwardCoupons object held in award_coupons.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;

public class ChargePreviewParam {

    /**
     * {
     * "shop_id":"168643",//存储该操作选择的店铺
     * "cashier_id":"4427364",
     * "cno":"SHH123456", //顾客编号
     * "money" :10, //充值金额，单位：分
     * "charge_type": 1,//充值类型，1:储值消费；2：亏损消费
     * "remark": "", //备注
     * "biz_id" :100005 // 调用id获取接口下发的业务id
     * "rule_id": //规则id
     * "reward_money": 0, //dIY储值金额
     * "is_diy": 0, //是否开启DIY
     * "recommenderecode": "", //推荐人手机
     * "award_coupons":[
     * {"deno":"100",
     * "title": "ddd",
     * "count": "1",
     * "type":1},
     * {"deno":"200",
     * "title": "ddd",
     * "count": "2",
     * "type":2},
     * {"deno":"300",
     * "title": "ddd",
     * "count": "3",
     * "type":3},
     * ]
     */

    private String shop_id;
    private String cashier_id;
    private String cno;
    /**
     * money and reward_money are ints, so amounts must already be whole numbers in the sample's
     * unit; setMoney(10) stores 10, and a fractional amount cannot be held.
     */
    private int money;
    private int charge_type;
    private String remark;
    /**
     * biz_id is a String here, although the sample shows the bare number 100005.
     */
    private String biz_id;
    private String rule_id;
    private int reward_money;
    /**
     * is_diy is an int flag rather than a boolean, matching the sample value 0.
     */
    private int is_diy;
    private String recommenderecode;
    /**
     * Null until setAward_coupons is called; the getter returns the same list reference that was
     * stored, so changes a caller makes to that list show up in this object.
     */
    private List<AwardCoupons> award_coupons;

    public List<AwardCoupons> getAward_coupons() {
        return award_coupons;
    }

    public void setAward_coupons(List<AwardCoupons> award_coupons) {
        this.award_coupons = award_coupons;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing instance, for example
     * param.new AwardCoupons(); each entry keeps deno and count as strings and type as an int, as
     * in the sample, where deno is "100" and count is "1".
     */
    public class AwardCoupons {
        private String deno;
        private String title;
        private String count;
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

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(int charge_type) {
        this.charge_type = charge_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getCashier_id() {
        return "-1";
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public int getReward_money() {
        return reward_money;
    }

    public void setReward_money(int reward_money) {
        this.reward_money = reward_money;
    }

    public int getIs_diy() {
        return is_diy;
    }

    public void setIs_diy(int is_diy) {
        this.is_diy = is_diy;
    }

    public String getRecommenderecode() {
        return recommenderecode;
    }

    public void setRecommenderecode(String recommenderecode) {
        this.recommenderecode = recommenderecode;
    }
}
