/*
 * Holds one business-location record (ids, name, number, order and status) together with a list of
 * BusinessloccdmListBean links that each pair a blid with a cdid. The type is a plain data holder:
 * every accessor just reads or writes its field, and the list stays null until
 * setBusinessloccdmList is called.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import java.util.List;

public class BusinessBean {

    private int blid;
    private String blname;
    private String blno;
    private int ognid;
    private int order;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared after the first accessors but an ordinary instance field; null until set.
     */
    private List<BusinessloccdmListBean> businessloccdmList;

    public String getBlname() {
        return blname;
    }

    public void setBlname(String blname) {
        this.blname = blname;
    }

    public String getBlno() {
        return blno;
    }

    public void setBlno(String blno) {
        this.blno = blno;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    public int getOgnid() {
        return ognid;
    }

    public void setOgnid(int ognid) {
        this.ognid = ognid;
    }

    public List<BusinessloccdmListBean> getBusinessloccdmList() {
        return businessloccdmList;
    }

    public void setBusinessloccdmList(List<BusinessloccdmListBean> businessloccdmList) {
        this.businessloccdmList = businessloccdmList;
    }

    /**
     * Static, so elements can be created without a BusinessBean instance, unlike the inner classes
     * elsewhere in this package.
     */
    public static class BusinessloccdmListBean {

        private int blid;
        /**
         * blidname and cdidname are typed Object, so they hold whatever value is stored, and
         * callers must check its type before casting.
         */
        private Object blidname;
        private int cdid;
        private Object cdidname;

        public Object getBlidname() {
            return blidname;
        }

        public void setBlidname(Object blidname) {
            this.blidname = blidname;
        }

        public int getCdid() {
            return cdid;
        }

        public void setCdid(int cdid) {
            this.cdid = cdid;
        }

        public int getBlid() {
            return blid;
        }

        public void setBlid(int blid) {
            this.blid = blid;
        }

        public Object getCdidname() {
            return cdidname;
        }

        public void setCdidname(Object cdidname) {
            this.cdidname = cdidname;
        }
    }
}
