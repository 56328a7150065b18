/*
 * Holds a blind shift-close report: the employee, the shift number, the open and close times, and
 * the shift lines. Setting the shift lines also rebuilds dkList from them. dkList therefore
 * reflects the last list given to setShiftList, unless setDkList is called afterwards.
 */
package com.galnovik.mobilepos.aceprint.model;

import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.List;

// 盲结
public class ThirdPrintBlindShiftModel {
	
    String epName;
    int shift;
    String epNo;
    String openTime;
    String closeTime;
    List<PrintShiftBean> shiftList;
    List<PrintShiftBean> dkList;


    public List<PrintShiftBean> getDkList() {
        return dkList;
    }

    public void setDkList(List<PrintShiftBean> dkList) {
        this.dkList = dkList;
    }

    public String getEpName() {
        return epName;
    }

    public void setEpName(String epName) {
        this.epName = epName;
    }

    public String getEpNo() {
        return epNo;
    }

    public void setEpNo(String epNo) {
        this.epNo = epNo;
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public List<PrintShiftBean> getShiftList() {
        return shiftList;
    }

    public void setShiftList(List<PrintShiftBean> shiftList) {
        this.shiftList = shiftList;

        // dkList is replaced on every call. It ends up empty rather than null when shiftList is
        // null or has no shortfall.
        dkList=new ArrayList<>();
        if (null != shiftList){
            for (PrintShiftBean d : shiftList){

                // 金额小于入账金额时 记入差额列表
                if (d.getItemMoney()-d.getPaperMoney()<0){
                    PrintShiftBean dd =new PrintShiftBean();
                    dd.setItemName(d.getItemName());
                    // Only the name and the result of ArithHelper.sub on item money and paper
                    // money are copied into the new entry. Count, paper money and the other fields
                    // stay at their defaults.
                    dd.setItemMoney(ArithHelper.sub(d.getItemMoney(),d.getPaperMoney()));
                    dkList.add(dd);
                }

            }
        }
    }
    
    
}
