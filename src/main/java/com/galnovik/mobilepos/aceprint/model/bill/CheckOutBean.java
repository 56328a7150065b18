package com.galnovik.mobilepos.aceprint.model.bill;

import java.io.Serializable;

/**
 * The bill or watch slip sent to the printer service as JSON: order id, invoice flag, mode and
 * the bill content.
 */
public class CheckOutBean implements Serializable {
    private String oid;
    private boolean openInvoice;
    private String mode;
    private BillBeanBean billBean;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public boolean isOpenInvoice() {
        return openInvoice;
    }

    public void setOpenInvoice(boolean openInvoice) {
        this.openInvoice = openInvoice;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public BillBeanBean getBillBean() {
        return billBean;
    }

    public void setBillBean(BillBeanBean billBean) {
        this.billBean = billBean;
    }
}
