/*
 * Plain data holder that pairs three string fields with a list of category entries, each entry
 * carrying ids, names, numbers, flags, a fractional quantity and lists of topping and remark
 * groups. Its accessors read and write fields with no checks. The only logic is the entry's clone,
 * which copies the entry and gives the copy its own lists of cloned topping and remark groups, so
 * editing those groups on a copy leaves the source entry untouched.
 */
package com.galnovik.mobilepos.bean.api.callmeal.order;

import com.galnovik.mobilepos.bean.api.topping.RemarkGroups;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike its nested entries, this outer holder does not implement Serializable.
 */
public class CategoryBean {
    private String code;
    private String msg;
    private String sign;
    private List<ListEntity> list;

    public  String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Implements Cloneable so that the Object.clone call in clone succeeds instead of throwing
     * CloneNotSupportedException.
     */
    public static class ListEntity implements Serializable,Cloneable{
        private int autooutlibrary;
        private int businesstype;
        private int fatherid;
        private String fathername;
        private String fatherno;
        private int isdownload;
        private int order;
        private int packflag;
        private int rcid;
        private String rcname;
        private String rcno;
        /**
         * Held as a double, so fractional quantities are kept as given.
         */
        private double cartrcquantity;
        public int categorytype;
        /**
         * Package-private like remarkgroups, so code in this package can reach both lists directly
         * as well as through the accessors.
         */
        List<ToppingGroups> toppinggroups;
        List<RemarkGroups> remarkgroups;

        /**
         * Public although it also has accessors, so it can be changed without going through
         * setHaveDishes.
         */
        public boolean haveDishes;

        public boolean isHaveDishes() {
            return haveDishes;
        }

        public void setHaveDishes(boolean haveDishes) {
            this.haveDishes = haveDishes;
        }

        public int getCategorytype() {
            return categorytype;
        }

        public void setCategorytype(int categorytype) {
            this.categorytype = categorytype;
        }

        public List<ToppingGroups> getToppinggroups() {
            return toppinggroups;
        }

        public void setToppinggroups(List<ToppingGroups> toppinggroups) {
            this.toppinggroups = toppinggroups;
        }

        public List<RemarkGroups> getRemarkgroups() {
            return remarkgroups;
        }

        public void setRemarkgroups(List<RemarkGroups> remarkgroups) {
            this.remarkgroups = remarkgroups;
        }

        public double getCartrcquantity() {
            return cartrcquantity;
        }

        public void setCartrcquantity(double cartrcquantity) {
            this.cartrcquantity = cartrcquantity;
        }

        public int getAutooutlibrary() {
            return autooutlibrary;
        }

        public void setAutooutlibrary(int autooutlibrary) {
            this.autooutlibrary = autooutlibrary;
        }

        public int getBusinesstype() {
            return businesstype;
        }

        public void setBusinesstype(int businesstype) {
            this.businesstype = businesstype;
        }

        public int getFatherid() {
            return fatherid;
        }

        public void setFatherid(int fatherid) {
            this.fatherid = fatherid;
        }

        public String getFathername() {
            return fathername;
        }

        public void setFathername(String fathername) {
            this.fathername = fathername;
        }

        public String getFatherno() {
            return fatherno;
        }

        public void setFatherno(String fatherno) {
            this.fatherno = fatherno;
        }

        public int getIsdownload() {
            return isdownload;
        }

        public void setIsdownload(int isdownload) {
            this.isdownload = isdownload;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getPackflag() {
            return packflag;
        }

        public void setPackflag(int packflag) {
            this.packflag = packflag;
        }

        public int getRcid() {
            return rcid;
        }

        public void setRcid(int rcid) {
            this.rcid = rcid;
        }

        public String getRcname() {
            return rcname;
        }

        public void setRcname(String rcname) {
            this.rcname = rcname;
        }

        public String getRcno() {
            return rcno;
        }

        public void setRcno(String rcno) {
            this.rcno = rcno;
        }

        @Override
        public Object clone() {
            // Stays null only if super.clone itself throws; the catch below then makes this method
            // return null.
            ListEntity categoryListBean = null;
            try {
                categoryListBean = (ListEntity) super.clone();
                // A null or empty list is not rebuilt, so the copy shares that same list object.
                // For example, a source with an empty toppinggroups list yields a copy whose
                // toppinggroups is that very list, and adding to one changes both.
                if(this.toppinggroups!=null&&this.toppinggroups.size()>0){
                    // A fresh list is needed because after super.clone the copy still points at
                    // the source's list, and adding clones to it would change the source.
                    categoryListBean.setToppinggroups(new ArrayList<ToppingGroups>());
                    for (ToppingGroups topping : this.toppinggroups){
                        // Relies on ToppingGroups.clone returning a ToppingGroups; any other type
                        // would fail the cast and land in the catch below.
                        categoryListBean.getToppinggroups().add((ToppingGroups) topping.clone());
                    }
                }

                // Same rule as for toppinggroups: only a non-empty list is replaced by a list of
                // cloned remark groups.
                if(this.remarkgroups!=null&&this.remarkgroups.size()>0){
                    categoryListBean.setRemarkgroups(new ArrayList<RemarkGroups>());
                    for (RemarkGroups remarkGroup : this.remarkgroups){
                        categoryListBean.getRemarkgroups().add((RemarkGroups) remarkGroup.clone());
                    }
                }

            }catch (Exception e){}
            // If an element clone throws part way, the copy assigned so far is returned, with its
            // lists only partly filled.
            return categoryListBean;
        }
    }
}
