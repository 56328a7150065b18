/*
 * Finds conflicts between dish promotions and payment methods in two directions. One direction
 * finds which settled payment clashes with a promotion on a given dish. The other finds which
 * promotions already taken clash with a given payment platform id. Both return an empty list for
 * null or empty input and only read the lists they receive.
 */
package com.galnovik.mobilepos.common;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.AlreadyBeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.UnBeneFitEntity;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DishesPaymentMutexBLL {

    /**
     * 查找与菜品优惠互斥的已结算支付方式，返回支付名称、优惠名称、优惠类型
     * */
    public static  List<String> isMutex(int menuid, List<CheckOutBizContentPaymentListItem> checkedOutList,List<UnBeneFitEntity> unBeneFitEntityList) {
        if (checkedOutList == null || checkedOutList.size() == 0 || unBeneFitEntityList ==null || (unBeneFitEntityList != null&& unBeneFitEntityList.size() == 0)) {
            return new ArrayList<>();
        }
        List<String> mutexList = new ArrayList<>();
        UnBeneFitEntity unBeneFitEntity;
        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem;
        int pmid;
        // Stops at the first promotion for this dish whose platform id matches a settled payment,
        // so the result is either empty or exactly three strings: payment name, promotion name,
        // and promotion type as text.
        OUT:for (int j = 0; j < unBeneFitEntityList.size(); j++) {
            unBeneFitEntity = unBeneFitEntityList.get(j);
            if (unBeneFitEntity.getDishesid() != menuid) {
                continue;
            }
            pmid = unBeneFitEntity.getPmid();
            for (int i = 0; i < checkedOutList.size(); i++) {
                checkOutBizContentPaymentListItem = checkedOutList.get(i);//已经存在的结算
                if (checkOutBizContentPaymentListItem.getPmid() == pmid) {//与现在需要结算的数据同一个结算
                    mutexList.add(checkOutBizContentPaymentListItem.getPmname());
                    mutexList.add(unBeneFitEntity.getProgramname());//优惠名称
                    mutexList.add(""+unBeneFitEntity.getProgramtype());
                    break OUT;
                }
            }
        }
        return mutexList;
    }

    /**
     * 查找与指定支付方式互斥的已享优惠
     * */
    public static  List<AlreadyBeneFitBean> isMutex(int pmid, List<AlreadyBeneFitBean> alreadyBeneFitBeanList) {
        if (alreadyBeneFitBeanList == null|| alreadyBeneFitBeanList.size() == 0 ) {
            return new ArrayList<>();
        }
        List<AlreadyBeneFitBean> mutexList = new ArrayList<>();
        for (AlreadyBeneFitBean alreadyBeneFitBean:alreadyBeneFitBeanList
             ) {

            String mutualpmid = alreadyBeneFitBean.getMutualpmid();
            // mutualpmid is a comma-separated id list matched as exact strings, so "1,3,24"
            // matches pmid 3 but " 3" with a space would not; the inner break adds each bean at
            // most once.
            String[] split = mutualpmid.split(",");
            for (String s:split
                 ) {
                if(s.equals(pmid+"")){
                    mutexList.add(alreadyBeneFitBean);
                    break;
                }
            }

        }
        return mutexList;
    }
}
