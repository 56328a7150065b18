/*
 * Request holder with two public fields and no accessors, assigned directly.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

public class CleanTableParams {
    public String epno;//员工编号
    public String tableno;//台号
}
