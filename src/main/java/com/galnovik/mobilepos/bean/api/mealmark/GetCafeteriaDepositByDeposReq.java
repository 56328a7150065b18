/*
 * Identifies a deposit lookup by depositno together with an int status, which defaults to 0 if it
 * is never set.
 */
package com.galnovik.mobilepos.bean.api.mealmark;

public class GetCafeteriaDepositByDeposReq {
    String depositno;
    int status;

    public String getDepositno() {
        return depositno;
    }

    public void setDepositno(String depositno) {
        this.depositno = depositno;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
