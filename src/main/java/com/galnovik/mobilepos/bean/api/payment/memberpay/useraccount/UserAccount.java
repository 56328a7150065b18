/*
 * Serializable bean holding identity strings, several int amounts and counters, three boolean
 * flags, a list of CouponsInfo and a nested GroupCompanyInfo. Every field is set and read only
 * through plain accessors with no checks or derived values, so primitive fields read as 0 or false
 * and object fields as null until filled.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.util.List;
import java.io.Serializable;

public class UserAccount implements Serializable {
    private String cno;
    private String acno;
    private String qcno;
    private String type;
    private String name;
    private String phone;
    /**
     * gender and birthday are strings here, unlike the int gender in UserEditParam and
     * UserOpenCardParam, so moving values between these classes needs a conversion.
     */
    private String gender;
    private String birthday;
    /**
     * grade and gradeName are separate strings; nothing here keeps them consistent.
     */
    private String grade;
    private String gradeName;
    /**
     * balance and credit are primitive ints, so fractional values cannot be held and an absent
     * value reads as 0.
     */
    private int balance;
    private int credit;
    /**
     * int, while max_shop_use_saving just below is a String; comparing the two needs a parse
     * first.
     */
    private int max_use_saving;
    private String max_shop_use_saving;
    private int use_max_credit_money;
    /**
     * Both consumption counters are primitive ints and read as 0 when absent, so a missing field
     * and a real 0 look the same.
     */
    private int user_consume_amount;
    private int user_consume_num;
    private String last_consume_shop_name;
    /**
     * inEffect and follow use get-prefixed accessors while charge_return_credit uses is; all three
     * are primitive booleans defaulting to false.
     */
    private boolean inEffect;
    private boolean follow;
    private boolean charge_return_credit;
    /**
     * Null when never set; holds the list reference as given, so later edits to that list show
     * through getCoupons.
     */
    private List<CouponsInfo> coupons;
    /**
     * Nested GroupCompanyInfo, null until set.
     */
    private GroupCompanyInfo group_company;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getQcno() {
        return qcno;
    }

    public void setQcno(String qcno) {
        this.qcno = qcno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getMax_use_saving() {
        return max_use_saving;
    }

    public void setMax_use_saving(int max_use_saving) {
        this.max_use_saving = max_use_saving;
    }

    public String getMax_shop_use_saving() {
        return max_shop_use_saving;
    }

    public void setMax_shop_use_saving(String max_shop_use_saving) {
        this.max_shop_use_saving = max_shop_use_saving;
    }

    public int getUse_max_credit_money() {
        return use_max_credit_money;
    }

    public void setUse_max_credit_money(int use_max_credit_money) {
        this.use_max_credit_money = use_max_credit_money;
    }

    public int getUser_consume_amount() {
        return user_consume_amount;
    }

    public void setUser_consume_amount(int user_consume_amount) {
        this.user_consume_amount = user_consume_amount;
    }

    public int getUser_consume_num() {
        return user_consume_num;
    }

    public void setUser_consume_num(int user_consume_num) {
        this.user_consume_num = user_consume_num;
    }

    public String getLast_consume_shop_name() {
        return last_consume_shop_name;
    }

    public void setLast_consume_shop_name(String last_consume_shop_name) {
        this.last_consume_shop_name = last_consume_shop_name;
    }

    public boolean getInEffect() {
        return inEffect;
    }

    public void setInEffect(boolean inEffect) {
        this.inEffect = inEffect;
    }

    public boolean getFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isCharge_return_credit() {
        return charge_return_credit;
    }

    public void setCharge_return_credit(boolean charge_return_credit) {
        this.charge_return_credit = charge_return_credit;
    }

    public List<CouponsInfo> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsInfo> coupons) {
        this.coupons = coupons;
    }

    public GroupCompanyInfo getGroup_company() {
        return group_company;
    }

    public void setGroup_company(GroupCompanyInfo group_company) {
        this.group_company = group_company;
    }
}
