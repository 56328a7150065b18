/*
 * Describes one user entry as in the sample: identity strings, several int status values and a
 * list of PrivilegesBean entries. The outer object and each privilege entry only store and return
 * values, and no lookup, ordering or filtering of privileges happens here. PrivilegesBean is a
 * static nested class, so entries can be built without an outer instance, unlike the inner classes
 * in ChargePreviewParam and ChargeTodayResult. Fields left out of incoming data keep Java
 * defaults: null for the strings and the list, 0 for the ints.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;

public class GetUserlistResult {


    /**
     * epcardno :
     * epenname : boss
     * epid : 1936
     * epmail :
     * epname : boss
     * epno : ep1936
     * epqq :
     * epsex : 1
     * eptel :
     * isdownload : 1
     * order : 1
     * snkey :
     * status : 1
     * userpwd :
     * userstate : 1
     * privileges : [{"isdownload":1,"isnoshortcutkey":0,"pvid":97,"pvlevel":1,"pvname":"仪表盘","pvno":"ep002","pvorder":0,"pvpid":0,"pvstate":1,"pvtype":1,"pvurl":"main/home"}]
     */

    private String epcardno;
    private String epenname;
    /**
     * epid is an int, and in the sample epno is text that contains the same digits, 1936; the
     * class does not keep the two in step.
     */
    private int epid;
    private String epmail;
    private String epname;
    private String epno;
    private String epqq;
    /**
     * epsex, isdownload, status and userstate are ints rather than booleans; the sample gives each
     * the value 1, and an unset field reads as 0.
     */
    private int epsex;
    private String eptel;
    private int isdownload;
    /**
     * order is a plain int field; nothing in this class sorts by it.
     */
    private int order;
    private String snkey;
    private int status;
    /**
     * userpwd is a plain String, stored and returned as given.
     */
    private String userpwd;
    private int userstate;
    /**
     * Null until setPrivileges runs; the getter hands back the stored list itself, so edits by
     * callers change this object's list.
     */
    private List<PrivilegesBean> privileges;

    public String getEpcardno() {
        return epcardno;
    }

    public void setEpcardno(String epcardno) {
        this.epcardno = epcardno;
    }

    public String getEpenname() {
        return epenname;
    }

    public void setEpenname(String epenname) {
        this.epenname = epenname;
    }

    public int getEpid() {
        return epid;
    }

    public void setEpid(int epid) {
        this.epid = epid;
    }

    public String getEpmail() {
        return epmail;
    }

    public void setEpmail(String epmail) {
        this.epmail = epmail;
    }

    public String getEpname() {
        return epname;
    }

    public void setEpname(String epname) {
        this.epname = epname;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getEpqq() {
        return epqq;
    }

    public void setEpqq(String epqq) {
        this.epqq = epqq;
    }

    public int getEpsex() {
        return epsex;
    }

    public void setEpsex(int epsex) {
        this.epsex = epsex;
    }

    public String getEptel() {
        return eptel;
    }

    public void setEptel(String eptel) {
        this.eptel = eptel;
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

    public String getSnkey() {
        return snkey;
    }

    public void setSnkey(String snkey) {
        this.snkey = snkey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public int getUserstate() {
        return userstate;
    }

    public void setUserstate(int userstate) {
        this.userstate = userstate;
    }

    public List<PrivilegesBean> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<PrivilegesBean> privileges) {
        this.privileges = privileges;
    }


    /**
     * Each entry repeats the keys of one element of the privileges array in the sample, plus pvdes
     * and pvcname, which the sample does not include.
     */
    public static class PrivilegesBean {
        /**
         * isdownload : 1
         * isnoshortcutkey : 0
         * pvid : 97
         * pvlevel : 1
         * pvname : 仪表盘
         * pvno : ep002
         * pvorder : 0
         * pvpid : 0
         * pvstate : 1
         * pvtype : 1
         * pvurl : main/home
         */

        private int isdownload;
        /**
         * isnoshortcutkey is an int flag, 0 in the sample, not a boolean.
         */
        private int isnoshortcutkey;
        /**
         * pvid and pvpid are separate ints; in the sample pvid is 97 and pvpid is 0, and this
         * class does not link entries by them.
         */
        private int pvid;
        private int pvlevel;
        private String pvname;
        private String pvno;
        /**
         * pvorder and pvlevel are only stored; any sorting or nesting by them happens outside this
         * class.
         */
        private int pvorder;
        private int pvpid;
        private int pvstate;
        private int pvtype;
        /**
         * pvurl keeps a path string such as the sample's main/home unchanged.
         */
        private String pvurl;
        private String pvdes;
        private String pvcname;

        public int getIsdownload() {
            return isdownload;
        }

        public void setIsdownload(int isdownload) {
            this.isdownload = isdownload;
        }

        public int getIsnoshortcutkey() {
            return isnoshortcutkey;
        }

        public void setIsnoshortcutkey(int isnoshortcutkey) {
            this.isnoshortcutkey = isnoshortcutkey;
        }

        public int getPvid() {
            return pvid;
        }

        public void setPvid(int pvid) {
            this.pvid = pvid;
        }

        public int getPvlevel() {
            return pvlevel;
        }

        public void setPvlevel(int pvlevel) {
            this.pvlevel = pvlevel;
        }

        public String getPvname() {
            return pvname;
        }

        public void setPvname(String pvname) {
            this.pvname = pvname;
        }

        public String getPvno() {
            return pvno;
        }

        public void setPvno(String pvno) {
            this.pvno = pvno;
        }

        public int getPvorder() {
            return pvorder;
        }

        public void setPvorder(int pvorder) {
            this.pvorder = pvorder;
        }

        public int getPvpid() {
            return pvpid;
        }

        public void setPvpid(int pvpid) {
            this.pvpid = pvpid;
        }

        public int getPvstate() {
            return pvstate;
        }

        public void setPvstate(int pvstate) {
            this.pvstate = pvstate;
        }

        public int getPvtype() {
            return pvtype;
        }

        public void setPvtype(int pvtype) {
            this.pvtype = pvtype;
        }

        public String getPvurl() {
            return pvurl;
        }

        public void setPvurl(String pvurl) {
            this.pvurl = pvurl;
        }

        public String getPvdes() {
            return pvdes;
        }

        public void setPvdes(String pvdes) {
            this.pvdes = pvdes;
        }

        public String getPvcname() {
            return pvcname;
        }

        public void setPvcname(String pvcname) {
            this.pvcname = pvcname;
        }
    }
}
