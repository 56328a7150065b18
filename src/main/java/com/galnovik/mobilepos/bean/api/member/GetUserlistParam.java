/*
 * Three public fields with no accessors: a pvno string and two ints, type and deleteFlag, which
 * default to 0.
 */
package com.galnovik.mobilepos.bean.api.member;

public class GetUserlistParam {
    public String pvno;
    public int type;
    public int deleteFlag;

}
