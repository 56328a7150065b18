package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;

import java.io.Serializable;

/**
 * 使用中台位返回的实体
 */
public class BillTableUsingResult extends UseTableParams implements Serializable {
}
