/*
 * Models one permission as a node in a tree: each Privilege holds its ids pvid and pvpid, names,
 * flags, and an optional childs list of further Privilege objects, so a whole set is walked
 * recursively. Being Serializable lets a tree of these serialize as a whole, since the child lists
 * hold the same type. Values are only stored and returned, and nothing here links pvpid to another
 * node's pvid.
 */
package com.galnovik.mobilepos.bean.api.login;

import java.io.Serializable;
import java.util.List;

/**
 * Description:权限
 */


public class Privilege implements Serializable {

    /**
     * pvid : 94
     * pvpid : 76
     * pvno : P077008
     * pvname : 申请提成
     * pvdes : 轻点右上角头像申请提成
     * pvcname : App首页
     * pvstate : 0
     * pvorder : 0
     * pvlevel : 2
     */

    private int pvid;
    private int pvpid;
    private String pvno;
    private String pvname;
    private String pvcname;
    private String pvdes;
    private int pvstate;
    private int pvorder;
    private int pvlevel;
    /**
     * Null for a leaf until set, so a recursive walk must treat null like an empty list or it
     * throws on the first leaf.
     */
    private List<Privilege> childs;
    /**
     * A fresh instance holds 0, which is none of the listed types.
     */
    private int pvtype;//权限类型，1为后台权限，2为精斗云（中餐），3为精斗云
    /**
     * Inverted sense: 1 means no shortcut key is needed, so the 0 of a fresh instance means one is
     * needed.
     */
    private int isnoshortcutkey;//是否需要快捷键，1不需要，0需要快捷键。默认0.
    private String pvurl;//根据类型，返回有权限的url。
    private int isdownload;//判断是否要下载，1-需要下载，0-不需要下载
    private String md5;

    public int getPvid() {
        return pvid;
    }

    public void setPvid(int pvid) {
        this.pvid = pvid;
    }

    public int getPvpid() {
        return pvpid;
    }

    public void setPvpid(int pvpid) {
        this.pvpid = pvpid;
    }

    public String getPvno() {
        return pvno;
    }

    public void setPvno(String pvno) {
        this.pvno = pvno;
    }

    public String getPvname() {
        return pvname;
    }

    public void setPvname(String pvname) {
        this.pvname = pvname;
    }

    public String getPvcname() {
        return pvcname;
    }

    public void setPvcname(String pvcname) {
        this.pvcname = pvcname;
    }

    public String getPvdes() {
        return pvdes;
    }

    public void setPvdes(String pvdes) {
        this.pvdes = pvdes;
    }

    public int getPvstate() {
        return pvstate;
    }

    public void setPvstate(int pvstate) {
        this.pvstate = pvstate;
    }

    public int getPvorder() {
        return pvorder;
    }

    public void setPvorder(int pvorder) {
        this.pvorder = pvorder;
    }

    public int getPvlevel() {
        return pvlevel;
    }

    public void setPvlevel(int pvlevel) {
        this.pvlevel = pvlevel;
    }

    public int getPvtype() {
        return pvtype;
    }

    public void setPvtype(int pvtype) {
        this.pvtype = pvtype;
    }

    public int getIsnoshortcutkey() {
        return isnoshortcutkey;
    }

    public void setIsnoshortcutkey(int isnoshortcutkey) {
        this.isnoshortcutkey = isnoshortcutkey;
    }

    public String getPvurl() {
        return pvurl;
    }

    public void setPvurl(String pvurl) {
        this.pvurl = pvurl;
    }

    public int getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(int isdownload) {
        this.isdownload = isdownload;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public List<Privilege> getChilds() {
        return childs;
    }

    public void setChilds(List<Privilege> childs) {
        this.childs = childs;
    }
}
