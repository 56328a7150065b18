/*
 * Serializable record with public fields that links an OldBillList model, bill and member
 * identifiers, paytime, table details and a list of payment lines.
 */
package com.galnovik.mobilepos.bean.api.scanpay;

import com.galnovik.mobilepos.bean.api.checkout.OldBillList;

import java.io.Serializable;
import java.util.List;

public class ScanPayOrderBean implements Serializable {

    public OldBillList model;

    public String billno;

    public String billid;

    public String memberno;

    public String paytime;

    public String tablename;

    public String tableno;

    public List<ScanPayOrderPaymentBean> payInfo;

}
