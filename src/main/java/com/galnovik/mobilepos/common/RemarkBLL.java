/*
 * Works out which taste remarks apply to a dish from app-wide data held in MyApp, and handles
 * slash-separated remark strings. When MyApp.schemaOMP is 1, remark groups come from the global
 * topping groups: they are matched by the dish's tpid values, limited to non-material toppings,
 * and converted to RemarkGroups and Remarks. Otherwise they are cloned from the matching category
 * in MyApp.allCategoryList. canMustReamrk builds on haveRemark, and the string helpers detect or
 * strip the 等叫 entry or merge a dish remark with table and category remarks stored in the
 * database.
 */
package com.galnovik.mobilepos.common;

import android.util.Log;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DishesTp;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;
import com.galnovik.mobilepos.bean.api.topping.RemarkGroups;
import com.galnovik.mobilepos.bean.api.topping.Remarks;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemarkBLL {


    //是否有口味，@categoryId,dishesTps当前菜品口味
    //返回 null 代表没有口味

    /**
     *
     * @param categoryId  当前菜品类别ID
     * @param dishesTps  当前菜品口味
     * @return
     */
    public static List<RemarkGroups> haveRemark(int  categoryId,List<DishesTp> dishesTps){
        // Returns null, which means no remarks, when the category list is missing or empty, even
        // under the topping scheme that does not read that list.
        if(MyApp.allCategoryList==null||MyApp.allCategoryList.size()==0)
            return null;
        // With schemaOMP 1, categoryId is ignored and matching uses the dish's tpids. Any other
        // value returns a new list of cloned groups from the first category whose rcid equals
        // categoryId and that has at least one group.
        if(MyApp.schemaOMP==1){
            return    RemarkBLL.getRemarkGroupByTpid(dishesTps);
        }else {
            for(CategoryBean.ListEntity categoryBean:MyApp.allCategoryList){
                if(categoryId==categoryBean.getRcid()&&categoryBean.getRemarkgroups()!=null
                        &&categoryBean.getRemarkgroups().size()>0){
                    return cloneRemarkGroups(categoryBean.getRemarkgroups());
                }
            }
        }
        return null;
    }


    /**
     *  是否有必点口味, 通过haveRemark获得 List<RemarkGroups>
     * @return
     */
    public static boolean canMustReamrk(int categoryId,List<DishesTp> dishesTps){
        List<RemarkGroups> remarkGroups = haveRemark( categoryId, dishesTps);
        if(remarkGroups==null||remarkGroups.size()==0)
            return false;
        return canMustReamrk(remarkGroups);
    }


    /**
     * 是否有必选口味, 直接通过 List<RemarkGroups>
     * @param remarkGroups
     * @return
     */
    public static boolean canMustReamrk(List<RemarkGroups> remarkGroups){
        // True as soon as any group's selectflag differs from 2. A null or empty list gives false.
        if(remarkGroups==null||remarkGroups.size()<=0) return false;
        for (RemarkGroups remarkGroup : remarkGroups) {
            if (remarkGroup.getSelectflag() != 2){
                return true;
            }
        }
        return false;
    }

    /**
     * 通过tpid 获得当前组的所有口味
     * @param dishesTps
     * @return
     */
    public static List<RemarkGroups> getRemarkGroupByTpid(List<DishesTp> dishesTps){
        // 第一步 通过matchToppingGroup 匹配口味， 2 去掉 dishFind == 0 的 口味， 3按照类型转换为RemarkGroup
        List<ToppingGroups> matchToppingGroup = new ArrayList<>();
        // dishesTps must not be null. For each tpid, every topping group holding a non-material
        // topping with that tpid goes into matchToppingGroup once, keyed by groupid, and later
        // matches mark toppings on the entry already stored.
        for (DishesTp dishesTp : dishesTps) {
            int tpId = dishesTp.getTpid();
            for (ToppingGroups toppingGroup : MyApp.getToppinggroups()) {
                if(toppingGroup.getToppings()==null||toppingGroup.getToppings().size()<=0)
                    continue;
                for (ToppingBean toppingBean : toppingGroup.getToppings()) {
                    if(tpId==toppingBean.getTpid()&& MyApp.schemaOMP==1
                            &&toppingBean.getIsmaterial()==0){ // 0 过滤辅料
                        // 成功匹配上了 ，把口味组加入到 matchToppingGroup
                        ToppingGroups existToppingGroups = existToppingGroups(matchToppingGroup, toppingGroup);
                        if(existToppingGroups==null) { //不存在
                            // A group seen for the first time is cloned, and the clone is what
                            // gets stored. Toppings on it that match this dish's tpid get
                            // dishesFind 1 and the dish's toppingflag.
                            ToppingGroups cloneToppingGroups = (ToppingGroups) toppingGroup.clone();// 克隆口味
                            setToppingDisheFind(cloneToppingGroups.getToppings(), dishesTp);
                            matchToppingGroup.add(cloneToppingGroups);
                            }else{ // 已存在
                            setToppingDisheFind(existToppingGroups.getToppings(), dishesTp);
                        }
                    }
                }
            }
        }
        // 2 去掉 dishesFind ==0的口味，
        for (ToppingGroups allToppingGroup : matchToppingGroup) {
            // Walking backwards lets remove(i) drop unmatched toppings without shifting indexes
            // still to be visited. For example, dishesFind values [1,0,1] lose index 1 and keep
            // two toppings.
            for (int i=allToppingGroup.getToppings().size()-1;i>=0;i--) {
                if (allToppingGroup.getToppings().get(i).dishesFind == 0){
                    allToppingGroup.getToppings().remove(i);
                }
            }
        }
        // Groups left with no toppings are dropped. An empty result returns null, the same
        // no-remark value that haveRemark uses.
        for (int i=matchToppingGroup.size()-1;i>=0;i--) {
             if(matchToppingGroup.get(i).getToppings()==null
                     ||matchToppingGroup.get(i).getToppings().size()==0){
                 matchToppingGroup.remove(i);
             }
        }
        if(matchToppingGroup.size()==0)
            return null;
        //3 类型转换成 RemarkGroup 返回
        List<RemarkGroups> remarkGroups = toppingGroupToRemarkGroupList(matchToppingGroup);

        // The converted groups keep each group's selectflag, which canMustReamrk reads.
        return remarkGroups;
    }


    /**
     * 获得所有口味
     * @return
     */
    public static List<Remarks> getAllRemark(){
        // Collects non-material toppings across all groups in group order, keeping only the first
        // topping seen for each tpid. When schemaOMP is not 1, nothing passes and an empty list is
        // returned.
        List<ToppingBean> allToppingBeans = new ArrayList<>();// 取所有口味
        for (ToppingGroups toppingGroup : MyApp.getToppinggroups()) {
            if(toppingGroup.getToppings()==null||toppingGroup.getToppings().size()<=0){
                continue;
            }
            for (ToppingBean toppingBean : toppingGroup.getToppings()) {
                if(MyApp.schemaOMP==1
                        &&toppingBean.getIsmaterial()==0
                        &&!existTopping(allToppingBeans,toppingBean)){ // 0 过滤辅料
                    allToppingBeans.add(toppingBean);
                }
            }
        }
        return toppingBeanToRemarks(allToppingBeans);
    }


    /**
     * tpid 转 Remark
     * @param dishesTps
     * @return
     */
    public static List<Remarks> tpIdToRemark(List<DishesTp> dishesTps){
        List<ToppingBean> allToppingBeans = new ArrayList<>();// 取匹配的口味
        // A null or empty dish list yields an empty list, not null. Otherwise toppings are
        // collected in dish order, one per tpid, as flat Remarks without group information.
        if(dishesTps==null||dishesTps.size()<=0)
            return toppingBeanToRemarks(allToppingBeans);
        for (DishesTp dishesTp : dishesTps) {
            int tpId = dishesTp.getTpid();
            for (ToppingGroups toppingGroup : MyApp.getToppinggroups()) {
                if(toppingGroup.getToppings()==null||toppingGroup.getToppings().size()<=0)
                    continue;
                for (ToppingBean toppingBean : toppingGroup.getToppings()) {
                    if(tpId==(toppingBean.getTpid())
                            &&MyApp.schemaOMP==1
                            &&toppingBean.getIsmaterial()==0
                            &&!existTopping(allToppingBeans,toppingBean)){ // 0 过滤辅料
                        allToppingBeans.add(toppingBean);
                    }
                }
            }
        }
        return toppingBeanToRemarks(allToppingBeans);
    }

    /**
     * 一组ToppingGroups 转出一组 RemarkGroups, 类型转换
     * @param toppingGroups
     * @return
     */
    private static  List<RemarkGroups>  toppingGroupToRemarkGroupList( List<ToppingGroups> toppingGroups){
        List<RemarkGroups> list = new ArrayList<>();
        for (ToppingGroups toppingGroup : toppingGroups) {
            // Groups with a null topping list are skipped. The rest copy their display and
            // selection fields, and their toppings are mapped through toppingBeanToRemarks.
            if (toppingGroup.getToppings()==null)
                continue;
            RemarkGroups remarkGroups = new RemarkGroups();
            remarkGroups.setBackcolor(toppingGroup.getBackcolor());
            remarkGroups.setGroupid(toppingGroup.getGroupid());
            remarkGroups.setOrder(toppingGroup.getOrder());
            remarkGroups.setRemarks(toppingBeanToRemarks(toppingGroup.getToppings()));
            remarkGroups.setRemarktypename(toppingGroup.getRemarktypename());
            remarkGroups.setSelectcount(toppingGroup.getSelectcount());
            remarkGroups.setSelectflag(toppingGroup.getSelectflag());
            list.add(remarkGroups);
        }
        return list;
    }


    private static List<Remarks> toppingBeanToRemarks(List<ToppingBean> toppingBeans){
        List<Remarks> list = new ArrayList<>();
        if(toppingBeans!=null)
            for (ToppingBean toppingBean : toppingBeans) {
                Remarks remarks  = new Remarks();
                // The topping's tpname, tpid and tpno map onto the remark's dnname, dnid and dnno.
                // A null input list gives an empty list.
                remarks.setDnname(toppingBean.getTpname());
                remarks.setDnid(toppingBean.getTpid());
                remarks.setDnno(toppingBean.getTpno());
                remarks.setRemarkid(toppingBean.getRemarkid());
                list.add(remarks);
            }
        return  list;
    }


    public static List<RemarkGroups>  cloneRemarkGroups( List<RemarkGroups>  old){
        List<RemarkGroups>  newList = new ArrayList<>();
        // Null or empty input returns a new empty list, so this method never returns null.
        if(old==null || old.size()==0) return newList;

        for (RemarkGroups remarkGroups : old) {
            RemarkGroups cloneOne = (RemarkGroups) remarkGroups.clone();
            newList.add(cloneOne);
        }
        return newList;
    }

    /**
     * 移除等叫备注
     * @param str
     * @return
     */
    public static String replace_HOLD_ON(String str) {
        // Splits on /, drops every entry equal to 等叫 and rejoins the rest. For example, A/等叫/B
        // becomes A/B, 等叫 alone becomes an empty string, and null gives an empty string.
        if (str == null) {
            return "";
        }
        String[] split = str.split("/");
        StringBuffer buffer = new StringBuffer();
        for (String s : split) {
            if (!s.equals("等叫")) {
                buffer.append(s + "/");
            }
        }
        String s = buffer.toString();
        // Cuts off the slash that was added after the last kept entry.
        if (s.length() > 0) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * 台位已选备注+分类点单备注
     * @param sDishes_remark
     * @param realcategoryid
     * @return
     */
    public static String getTableRemarks(String sDishes_remark,int realcategoryid ){
        // Merges three remark sources in order, skipping repeats: the dish's own slash-separated
        // remark, then remarks stored for table MyApp.p_tableno, then remarks stored for that
        // table and realcategoryid. For example, dish A/B, table B/C and category C/D give
        // A/B/C/D.
        DbManager dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        List<String> lsremark = new ArrayList<>();
        if (!PzStringUtils.IsNullOrEmpty(sDishes_remark)) {
            String[] asremark = sDishes_remark.split("/");
            lsremark.addAll(Arrays.asList(asremark));
        }
        List<String> tablerem = dbManager.queryTableRemark(MyApp.p_tableno);
        for(String str:tablerem){
            // contains keeps each remark at its first position, so earlier sources decide the
            // order. Repeats inside the dish remark itself are not removed.
            if (!lsremark.contains(str)) {
                lsremark.add(str);
            }
        }
        tablerem = dbManager.queryDishesCategoryRemark(MyApp.p_tableno,
                realcategoryid);
        for (String str:tablerem){
            if (!lsremark.contains(str)) {
                lsremark.add(str);
            }
        }
        Log.d("remark-for-tb", AStringUtils.join(lsremark, "/")+"cateid:"+realcategoryid);
        return AStringUtils.join(lsremark, "/");
    }

    /**
     * 备注是否含有等叫
     * @param str
     * @return
     */
    public static boolean remarkHaveHOLD_ON(String str) {
        // Matches 等叫 only as a whole slash-separated entry, so A/等叫 is true but a longer entry
        // containing it is false.
        if (PzStringUtils.IsNullOrEmpty(str)) {
            return false;
        }

        String[] split = str.split("/");
        for (String s : split) {
            if (s.equals("等叫")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 移除等叫
     * @param str
     * @return
     */
    public static String removeHOLD_ON(String str) {
        // Gives the same result as replace_HOLD_ON, except that an empty input also returns an
        // empty string at once.
        if (PzStringUtils.IsNullOrEmpty(str)) {
            return "";
        }
        String[] split = str.split("/");
        StringBuffer buffer = new StringBuffer();
        for (String s : split) {
            if (!s.equals("等叫")) {
                buffer.append(s + "/");
            }
        }
        String s = buffer.toString();
        if (!PzStringUtils.IsNullOrEmpty(s)) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }


    /**
     * 查找 list 是否存在 toppingGroups
     * @param toppingGroupsList
     * @param toppingGroups
     * @return
     */
    public static ToppingGroups existToppingGroups(List<ToppingGroups> toppingGroupsList, ToppingGroups toppingGroups){
        // Matches by groupid and returns the element already in the list, so the caller updates
        // that instance instead of adding a second copy. Returns null when no element matches.
        for (ToppingGroups groups : toppingGroupsList) {
            if(toppingGroups.getGroupid()==groups.getGroupid()) return groups;
        }
        return null;
    }

    /**
     * 标记 ToppingGroups下与菜品口味匹配的口味
     * @param toppingBeans
     * @param dishesTp
     */
    public static void setToppingDisheFind(List<ToppingBean>  toppingBeans, DishesTp dishesTp){
        // Every topping with the dish's tpid gets dishesFind 1, which getRemarkGroupByTpid later
        // uses to keep it, and takes the dish's toppingflag.
        for (ToppingBean toppingBean : toppingBeans) {
            if (toppingBean.getTpid() ==  dishesTp.getTpid()) {
                toppingBean.dishesFind = 1;
                toppingBean.setToppingflag(dishesTp.getToppingflag());
            }
        }
    }


    /**
     * 判断口味是否存在
     * @param toppingBeans
     * @param toppingBean
     */
    public static boolean  existTopping(List<ToppingBean>  toppingBeans, ToppingBean toppingBean){
        // Compares by tpid only. getAllRemark and tpIdToRemark use it to keep one topping per
        // tpid.
        if(toppingBeans==null||toppingBeans.size()==0) return false;
        for (ToppingBean bean : toppingBeans) {
            if(toppingBean.getTpid() ==  bean.getTpid()) return true;
        }
        return false;
    }

}
