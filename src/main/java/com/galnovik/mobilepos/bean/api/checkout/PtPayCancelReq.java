/*
 * Carries the data for a payment-cancel request: which table and bill, which operator, the payment
 * items involved, a nested menu-by-table request object and an int device type. Every field is
 * package-private and reached through plain getter and setter pairs. Each setter stores the given
 * reference without copying or checking it, so a null or empty list passes through unchanged.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.print.PrintBill;

import java.io.Serializable;
import java.util.List;

public class PtPayCancelReq implements Serializable {
    String computerIp;

    String tableNo;
    String billId;
    String operatorNo;
    String operatorId;
    /**
     * Payment lines of the bill. The setter keeps the caller's list itself, so later changes to
     * that list show up in this request.
     */
    List<CheckOutBizContentPaymentListItem> paymentListReqs;

    PrintBill.getMenuByTableBizContent getMeanByTableReq;

    int deviceType;

    public String getComputerIp() {
        return computerIp;
    }

    public void setComputerIp(String computerIp) {
        this.computerIp = computerIp;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public List<CheckOutBizContentPaymentListItem> getPaymentListReqs() {
        return paymentListReqs;
    }

    public void setPaymentListReqs(List<CheckOutBizContentPaymentListItem> paymentListReqs) {
        this.paymentListReqs = paymentListReqs;
    }

    /**
     * The accessor names wrap the field name, so the bean property is getMeanByTableReq.
     */
    public PrintBill.getMenuByTableBizContent getGetMeanByTableReq() {
        return getMeanByTableReq;
    }

    public void setGetMeanByTableReq(PrintBill.getMenuByTableBizContent getMeanByTableReq) {
        this.getMeanByTableReq = getMeanByTableReq;
    }
}
