// Stand-in for the torderel cashbox SDK: what the cashbox prints on its slips.
package com.torderel.cashbox.minisdk.model;

public class PrintPreference {
    public int displayTordeRelSaleSlip;
    public String merchantName, operatorNo, orderTitle;

    public void setDisplayTordeRelSaleSlip(int value) {
        displayTordeRelSaleSlip = value;
    }

    public void setMerchantName(String value) {
        merchantName = value;
    }

    public void setOperatorNo(String value) {
        operatorNo = value;
    }

    public void setOrderTitle(String value) {
        orderTitle = value;
    }
}
