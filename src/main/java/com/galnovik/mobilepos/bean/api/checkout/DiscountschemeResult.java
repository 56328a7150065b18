/*
 * Serializable holder for one checkout discount scheme: its ids, the dishes it covers and their
 * discount, the activity it belongs to, a set of int flags, the coupon picked for it and whether
 * it is selected. Most fields are private and sit behind plain getters and setters that store any
 * value, null included, unchanged. Some fields are public. reservebalance, isSelect and
 * memberpricetype have no accessors, so code reaches them only through the field.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

import java.io.Serializable;
import java.util.List;

public class DiscountschemeResult implements Serializable {

    private String mutualpmid;
    private String expandid;
    private String expandtempletid;
    /**
     * The setter keeps the caller's list itself, not a copy, so later edits to that list show up
     * here; null stays null.
     */
    private List<String> expanddishs;
    private double expanddiscount;
    /**
     * usebenefitflag, usememberflag and usediscounttypeflag are public and also have accessors, so
     * a direct write and a setter call change the same value; an unset flag reads 0.
     */
    public int usebenefitflag;
    public int usememberflag;
    public int usediscounttypeflag;
    /**
     * Has no getter or setter, so it is read and written only as a public field and stays 0.0
     * until assigned.
     */
    public double reservebalance;
    private String activityName;
    private int activityId;
    private int activityType;
    private int activityGrade;
    /**
     * The five flags from dnFlag to cpqFlag are plain ints with no range check; any int is kept,
     * and each reads 0 on an object that was never filled.
     */
    private int dnFlag;
    private int djqFlag;
    private int zdydjqFlag;
    private int tgqFlag;
    private int cpqFlag;
    /**
     * Kept by reference, so the getter returns the same CouponsInfo object that was set, or null
     * when none was.
     */
    private CouponsInfo useCoupons;

    /*
    选中与否
     */
    public boolean isSelect=false;


    /**
     * Public with no accessor and set to 0, so a scheme nobody touches keeps 0 here.
     */
    public int memberpricetype=0;

    public String getMutualpmid() {
        return mutualpmid;
    }

    public void setMutualpmid(String mutualpmid) {
        this.mutualpmid = mutualpmid;
    }

    public String getExpandid() {
        return expandid;
    }

    public void setExpandid(String expandid) {
        this.expandid = expandid;
    }

    public String getExpandtempletid() {
        return expandtempletid;
    }

    public void setExpandtempletid(String expandtempletid) {
        this.expandtempletid = expandtempletid;
    }

    public List<String> getExpanddishs() {
        return expanddishs;
    }

    public void setExpanddishs(List<String> expanddishs) {
        this.expanddishs = expanddishs;
    }

    public double getExpanddiscount() {
        return expanddiscount;
    }

    public void setExpanddiscount(double expanddiscount) {
        this.expanddiscount = expanddiscount;
    }

    public int getUsebenefitflag() {
        return usebenefitflag;
    }

    public void setUsebenefitflag(int usebenefitflag) {
        this.usebenefitflag = usebenefitflag;
    }

    public int getUsememberflag() {
        return usememberflag;
    }

    public void setUsememberflag(int usememberflag) {
        this.usememberflag = usememberflag;
    }

    public int getUsediscounttypeflag() {
        return usediscounttypeflag;
    }

    public void setUsediscounttypeflag(int usediscounttypeflag) {
        this.usediscounttypeflag = usediscounttypeflag;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityGrade() {
        return activityGrade;
    }

    public void setActivityGrade(int activityGrade) {
        this.activityGrade = activityGrade;
    }

    public int getDnFlag() {
        return dnFlag;
    }

    public void setDnFlag(int dnFlag) {
        this.dnFlag = dnFlag;
    }

    public int getDjqFlag() {
        return djqFlag;
    }

    public void setDjqFlag(int djqFlag) {
        this.djqFlag = djqFlag;
    }

    public int getZdydjqFlag() {
        return zdydjqFlag;
    }

    public void setZdydjqFlag(int zdydjqFlag) {
        this.zdydjqFlag = zdydjqFlag;
    }

    public int getTgqFlag() {
        return tgqFlag;
    }

    public void setTgqFlag(int tgqFlag) {
        this.tgqFlag = tgqFlag;
    }

    public int getCpqFlag() {
        return cpqFlag;
    }

    public void setCpqFlag(int cpqFlag) {
        this.cpqFlag = cpqFlag;
    }

    public CouponsInfo getUseCoupons() {
        return useCoupons;
    }

    public void setUseCoupons(CouponsInfo useCoupons) {
        this.useCoupons = useCoupons;
    }
}
