/*
 * Describes one table's dish-serving state: the table's name and member text, an overall
 * dishesStatus flag, and a list of DishStatusBean rows, one per bill detail. The outer class and
 * the nested row class both implement Serializable, so the whole object graph can go through Java
 * serialization as long as the list implementation does too. Every member is a plain field with a
 * pass-through accessor, and the list is null until set.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.io.Serializable;
import java.util.List;

public class DishStatusListBean implements Serializable {
    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Kept as a String, unlike the int member counts in the other beans of this package.
     */
    private String tableMember;


    public String getTableMember() {
        return tableMember;
    }

    public void setTableMember(String tableMember) {
        this.tableMember = tableMember;
    }

    public boolean isDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(boolean dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    /**
     * Primitive boolean, so it reads false until setDishesStatus(true) is called.
     */
    private boolean dishesStatus;
    private List<DishStatusBean> dishStatusList;

    public List<DishStatusBean> getDishStatusList() {
        return dishStatusList;
    }

    public void setDishStatusList(List<DishStatusBean> dishStatusList) {
        this.dishStatusList = dishStatusList;
    }

    /**
     * Static nested class, so rows are created without an outer instance and can be serialized on
     * their own.
     */
    public  static class DishStatusBean implements Serializable {

        private String billDetailId;
        private String dishName;
        /**
         * dishCount and dishCZCount are doubles, so fractional quantities such as 0.5 are kept;
         * compare them with a tolerance, since 0.1 * 3 equals 0.30000000000000004, not 0.3.
         */
        private double dishCount;
        /**
         * packageFlag and packageItemId are stored independently; nothing here keeps them
         * consistent.
         */
        private int packageFlag;
        private String packageItemId;
        private int dishStatus;
        private String dishTime;  // 上菜时间
        private int waitingTime;
        private double dishCZCount;

        public String getPracticename() {
            return practicename;
        }

        public void setPracticename(String practicename) {
            this.practicename = practicename;
        }

        private String practicename;


        public int getWaitingTime() {
            return waitingTime;
        }

        public void setWaitingTime(int waitingTime) {
            this.waitingTime = waitingTime;
        }

        public String getBillDetailId() {
            return billDetailId;
        }

        public void setBillDetailId(String billDetailId) {
            this.billDetailId = billDetailId;
        }

        public String getDishName() {
            return dishName;
        }

        public void setDishName(String dishName) {
            this.dishName = dishName;
        }

        public double getDishCount() {
            return dishCount;
        }

        public void setDishCount(double dishCount) {
            this.dishCount = dishCount;
        }

        public int getPackageFlag() {
            return packageFlag;
        }

        public void setPackageFlag(int packageFlag) {
            this.packageFlag = packageFlag;
        }

        public String getPackageItemId() {
            return packageItemId;
        }

        public void setPackageItemId(String packageItemId) {
            this.packageItemId = packageItemId;
        }

        public int getDishStatus() {
            return dishStatus;
        }

        public void setDishStatus(int dishStatus) {
            this.dishStatus = dishStatus;
        }

        public String getDishTime() {
            return dishTime;
        }

        public void setDishTime(String dishTime) {
            this.dishTime = dishTime;
        }

        public double getDishCZCount() {
            return dishCZCount;
        }

        public void setDishCZCount(double dishCZCount) {
            this.dishCZCount = dishCZCount;
        }
    }
}
