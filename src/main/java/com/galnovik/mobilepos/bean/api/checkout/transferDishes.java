/*
 * Describes one bill line to move: its id, the count picked and a changed count. These are set
 * through one of three constructors or through the setters.
 */
package com.galnovik.mobilepos.bean.api.checkout;

public class transferDishes
{
    public String billdetailedid;
    public double count;  // 点击个数
    public double czcount;  // 改变个数

    /**
     * Leaves the id null and both counts at 0.0.
     */
    public transferDishes()
    {
    }

    /**
     * Leaves czcount at 0.0, so callers that need a changed count use the three-argument form or
     * setCzcount.
     */
    public transferDishes(String billdetailedid, double count)
    {
        this.billdetailedid = billdetailedid;
        this.count = count;
    }

    public transferDishes(String billdetailedid, double count, double czcount)
    {
        this.billdetailedid = billdetailedid;
        this.count = count;
        this.czcount = czcount;
    }

    public String getBilldetailedid()
    {
        return billdetailedid;
    }

    public void setBilldetailedid(String billdetailedid)
    {
        this.billdetailedid = billdetailedid;
    }

    public double getCount()
    {
        return count;
    }

    public void setCount(double count)
    {
        this.count = count;
    }

    public double getCzcount()
    {
        return czcount;
    }

    public void setCzcount(double czcount)
    {
        this.czcount = czcount;
    }
}
