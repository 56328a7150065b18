/*
 * Groups two strings and six ints for a request, each exposed through accessors. Two fields start
 * at non-zero defaults, which hold unless changed.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

public class MenuByTableParams {
    private String epno;
    private String tableno;
    private int type;
    private int memberpricetype;
    private int flag;
    /**
     * Starts at 1 and has only a getter, so every instance reports 1 through these accessors.
     */
    private int memberconsumeflag=1;
    private int packordermode;
    /**
     * Defaults to -1 rather than 0, so a value that was never set reads -1 and can be told apart
     * from a stored 0.
     */
    private int thirdDsId=-1;


    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberpricetype() {
        return memberpricetype;
    }

    public void setMemberpricetype(int memberpricetype) {
        this.memberpricetype = memberpricetype;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getMemberconsumeflag() {
        return memberconsumeflag;
    }


    // 是否打包
    public int getPackordermode() {
        return packordermode;
    }

    public void setPackordermode(int packordermode) {
        this.packordermode = packordermode;
    }

    public int getThirdDsId() {
        return thirdDsId;
    }

    public void setThirdDsId(int thirdDsId) {
        this.thirdDsId = thirdDsId;
    }
}
