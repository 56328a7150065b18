/*
 * Holds a table's number with an int table status and an int meal mark flag. The ints read 0 until
 * they are set, so a zero may mean either a real status of 0 or no value at all.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class MealMarkTableStatusResult {
    String tableno;
    int tablestatus;
    int mealmarkflag;
    String opentime;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(int tablestatus) {
        this.tablestatus = tablestatus;
    }

    public int getMealmarkflag() {
        return mealmarkflag;
    }

    public void setMealmarkflag(int mealmarkflag) {
        this.mealmarkflag = mealmarkflag;
    }
}
