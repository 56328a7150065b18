/*
 * Serializable holder for two caller-set strings, a brand number and a search keyword; nothing
 * here checks them, so an empty or unset keyword passes through unchanged.
 */
package com.galnovik.mobilepos.bean.api.gateway.credit;

import java.io.Serializable;

public class QueryCustomerInfoBizContent  implements Serializable{

    /**
     * ognno	String	Y	品牌编号
     keyword	String	Y	查询关键字：微信昵称/手机号/会员卡号
     */


    private String ognno;
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOgnno() {
        return ognno;
    }

    public void setOgnno(String ognno) {
        this.ognno = ognno;
    }

}
