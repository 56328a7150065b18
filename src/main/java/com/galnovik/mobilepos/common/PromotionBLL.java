/*
 * Computes promotion discounts for a table's bill and writes the results into shared static state
 * on MyApp. execAndSetConsum splits the bill's rows into two groups. Rows covered by the selected
 * cards get a flat percentage discount in pzDiscount. The remaining rows go through calc, which
 * merges them into DishesBean rows and runs the Calculator against the rules text in
 * MyApp.promotionStr. calc stores its result in MyApp.LOCAL_PROMOTION_RESULT and
 * LOCAL_PROMOTION_DISCOUNT, so it must run before getLocalPromotionDesc or
 * buildPromotionInfoForOrder read them. Member coupon lists live in
 * MyApp.memberHighGradeCouponMap, keyed by member number; calc reads that map and
 * useHighGradeCouponList copies used coupon ids into a deal preview.
 */
package com.galnovik.mobilepos.common;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountDishes;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountDishesTopping;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountForPZ;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountInfo;
import com.galnovik.mobilepos.bean.api.checkout.PromotionInfo;
import com.galnovik.mobilepos.bean.api.checkout.PromotionSummaryInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.promotion.Calculator;
import com.galnovik.promotion.bean.CalculatorParam;
import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.HighGradeCouponBean;
import com.galnovik.promotion.bean.MemberBean;
import com.galnovik.promotion.bean.PromotionResult;
import com.galnovik.promotion.bean.PromotionResultSummaryBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.utils.ArithHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionBLL {
    /**
     * Callback for getPromotionStr: it receives the JSON text of the response's "list" array, an
     * empty string when the response cannot be parsed, or null when the request fails.
     */
    public interface IPromotionStrResult{
        void promotionStrResult(String promotionStr);
    }
    /**
     * Clears the cached rules text, the last result and its discount, and replaces the coupon map
     * with a new empty map rather than null, so later puts into it do not need a null check.
     */
    public static void resetPromotion(){
        MyApp.promotionStr = "";
        MyApp.LOCAL_PROMOTION_RESULT = null;
        MyApp.LOCAL_PROMOTION_DISCOUNT = 0d;
        MyApp.memberHighGradeCouponMap = new HashMap<>();
    }
    /**
     * Queues an asynchronous "getMarketingbaseinfo" request to MyApp.apiUrl, and the callback
     * fires later on the response or error listener, not before this method returns.
     */
    public static void getPromotionStr(final IPromotionStrResult iPromotionStrResult){
        ApiRequest request = new ApiRequest<>(null, "getMarketingbaseinfo",
                MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.d("getMarketingbaseinfo", s);
                // Starting from an empty string means a body that is not JSON or has no "list"
                // array still reaches the callback as "", which is distinct from the null passed
                // on a network error.
                String list = "";
                try {
                    JSONObject jb = new JSONObject(s);
                    list = jb.getJSONArray("list").toString();
                } catch (Exception e) {
                }
                if (iPromotionStrResult != null) {
                    iPromotionStrResult.promotionStrResult(list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
               if(iPromotionStrResult!=null){
                   iPromotionStrResult.promotionStrResult(null);
               }
            }
        });

        MyApp.getRequestQueue().add(request);
    }
    /**
     * Filters the bill rows, merges duplicates into DishesBean entries and runs the Calculator
     * with the rules text, the chosen promotion ids and optional member data, returning its
     * PromotionResult unchanged.
     */
    private static PromotionResult calc(String grade,double totalprice,List<MenuByTableMenuList> menuByTableMenuLists,List<String> selectedPromotionIds){

        String _tempPromotionStr = MyApp.promotionStr;//营销数据
        // With no rules text or no rows, a result is built by hand in which total and promo price
        // both equal totalprice and the discount is 0. Through the public calc, totalprice is -1,
        // so both prices come out as -1.
        if ((PzStringUtils.IsNullOrEmpty(_tempPromotionStr) && PzStringUtils.IsNullOrEmpty("")) || menuByTableMenuLists == null || menuByTableMenuLists.size() == 0 ) {
            PromotionResult _promotionResult = new PromotionResult();
            PromotionResultSummaryBean _promotionSummaryInfo = new PromotionResultSummaryBean();
            _promotionSummaryInfo.setTotal_price(totalprice);
            _promotionSummaryInfo.setPromo_price(totalprice);
            _promotionSummaryInfo.setPromo_discount(0d);
            _promotionResult.setSummary(_promotionSummaryInfo);
            return _promotionResult;
        }

        List<DishesBean> _dishesBeans = new ArrayList<>();
        for (MenuByTableMenuList _menuByTableMenuList : menuByTableMenuLists) {
            // Rows are skipped when they are gifts, already carry a single-item discount, have a
            // count of zero or less, are package sub-items, or were already discounted by
            // pzDiscount.
            if(_menuByTableMenuList.getFreeflag() == 1){//赠送不参与活动计算
                continue;
            }
            if(_menuByTableMenuList.getDandiscountflag() == 1){//单品折扣不参与活动计算
                continue;
            }
            if(_menuByTableMenuList.getCount() <= 0){
                continue;
            }
            if(_menuByTableMenuList.getPackagezfflag() != 0){
                continue;
            }
            // pzDiscount sets this flag on card-covered rows, so a row never receives both the
            // card discount and a promotion.
            if(_menuByTableMenuList.pzDiscountFlag==1){//已经享受套餐分摊优惠时
                continue;
            }
            double _itemCount = _menuByTableMenuList.getCount();
            if(_itemCount <= 0){
                continue;
            }


            // Rows with the same dish number and dnid collapse into one entry keyed
            // "dishesno_dnid". For example, rows A01/5 at price 10 with count 1 and price 12 with
            // count 2 become A01_5 with count 3 and orgprice 12.
            DishesBean _dishesBeanItem = null;
            for(DishesBean _bean : _dishesBeans){
                if(String.format("%s_%d",_menuByTableMenuList.getDishesno(),_menuByTableMenuList.getDnid()).equalsIgnoreCase(_bean.getDishesno())){
                    _dishesBeanItem = _bean;
                    break;
                }
            }

            if(_dishesBeanItem == null){
                 _dishesBeanItem = new DishesBean();
                _dishesBeanItem.setDishesno(String.format("%s_%s",_menuByTableMenuList.getDishesno(), _menuByTableMenuList.getDnid()));
                _dishesBeanItem.setDishesname(_menuByTableMenuList.getDishesname());
                _dishesBeanItem.setCount(_itemCount);
                _dishesBeanItem.setOrgprice(_menuByTableMenuList.getPrice());
                _dishesBeans.add(_dishesBeanItem);
            }else{
                // When merged rows differ in price, the highest price is kept as the original
                // price, while counts are summed with ArithHelper.add.
                if(_menuByTableMenuList.getPrice() > _dishesBeanItem.getOrgprice()){
                    _dishesBeanItem.setOrgprice(_menuByTableMenuList.getPrice());
                }
                _dishesBeanItem.setCount(ArithHelper.add(_dishesBeanItem.getCount(),_itemCount));
            }
        }

        CalculatorParam _param = new CalculatorParam();
        // The rules text is handed over unparsed; member info starts out null and is only filled
        // below.
        _param.setPromotionInfo(_tempPromotionStr);
        _param.setMemberInfo(null);
        _param.setDishesList(_dishesBeans);
        _param.setTotalPrice(totalprice);
        _param.setSelectedPromotionIds(selectedPromotionIds);
        //参与计算的来源类型
        List<Integer> _sourceList = new ArrayList<>();
        _sourceList.add(0);
        _sourceList.add(2);
        // Only source types 0 and 2 are placed in the list given to the Calculator.
        _param.setSourceList(_sourceList);
        _param.setOgnInfo(null);

        //有会员等级时，附加会员信息
        if(grade!=null&&grade.length()>0){
            MemberBean _memberBean = new MemberBean();
            _memberBean.setGrade(grade);
            _memberBean.setCoupons(getHighGradeCoupons());
            _param.setMemberInfo(_memberBean);
        }



        Common.log("promo","营销规则使用参数："+MyApp.getGson().toJson(_param));

        Calculator _calculator = new Calculator(_param);
        PromotionResult _result = _calculator.calc();
        Log.d("promo", MyApp.getGson().toJson(_result.getSummary()));
        Common.log("promo","营销规则使用："+MyApp.getGson().toJson(_result));
        return _result;
    }

    /**
     * Public entry point. It passes -1 as the total price and stores both the full result and its
     * summary discount in MyApp, replacing any earlier result.
     */
    public static void calc(String grade,List<MenuByTableMenuList> menuByTableMenuLists,List<String> selectedPromotionIds){
        MyApp.LOCAL_PROMOTION_RESULT = calc(grade,-1,menuByTableMenuLists,selectedPromotionIds);
        MyApp.LOCAL_PROMOTION_DISCOUNT = MyApp.LOCAL_PROMOTION_RESULT.getSummary().getPromo_discount();
    }

    /**
     * Joins, one per line, the descriptions of rules in the last stored result that gave a
     * positive discount. When there is no result, or no rule discounted anything, it returns the
     * fixed 未使用任何优惠 text.
     */
    public static String getLocalPromotionDesc(){
        if(MyApp.LOCAL_PROMOTION_RESULT!=null) {
            PromotionResult _promotionResult = MyApp.LOCAL_PROMOTION_RESULT;
            StringBuffer _desc_sb = new StringBuffer();
            if (_promotionResult.getPromotions() != null && _promotionResult.getPromotions().size() > 0) {
                for (RuleExecutorResult _ruleExecutorResult : _promotionResult.getPromotions()) {
                    // Rules that matched but gave a zero discount are left out of the description.
                    if (_ruleExecutorResult.getPromoDiscountPrice() > 0d) {
                        if (_desc_sb.length() > 0) {
                            _desc_sb.append("\n");
                        }
                        _desc_sb.append(_ruleExecutorResult.getDesc());
                    }
                }
            }


            if (_desc_sb.length() > 0) {
                return _desc_sb.toString();
            }
        }
        return "未使用任何优惠";

    }

    /**
     * Converts the stored PromotionResult into the order's PromotionDiscountInfo. When no result
     * is stored, the returned object has no summary or promotions set, which execAndSetConsum
     * checks for.
     */
    public static PromotionDiscountInfo buildPromotionInfoForOrder(){
        PromotionDiscountInfo _promotionDiscountInfo = new PromotionDiscountInfo();
        if(MyApp.LOCAL_PROMOTION_RESULT != null) {

            //转换
            List<PromotionInfo> _promotions = new ArrayList<>();
            if (MyApp.LOCAL_PROMOTION_RESULT.getPromotions() != null && MyApp.LOCAL_PROMOTION_RESULT.getPromotions().size() > 0) {
                for (RuleExecutorResult _ruleExecutorResult : MyApp.LOCAL_PROMOTION_RESULT.getPromotions()) {
                    PromotionInfo promotionInfo = new PromotionInfo();
                    try{
                        // pid and rule_name come from the rule's JSON, defaulting to 0 and "mode".
                        // A parse error leaves them unset and the rule is still added.
                        JSONObject _jObj = new JSONObject(_ruleExecutorResult.getPromotionJson());
                        promotionInfo.setPid(_jObj.optInt("pid",0));
                        promotionInfo.setRule_name(_jObj.optString("rule_name","mode"));

                    }catch(JSONException ex){
                        ex.printStackTrace();
                    }
                    try{
                        // operation_mode is 1 for a positive role rank and 0 otherwise. Any
                        // exception, such as a missing promotion bean, leaves it unset rather than
                        // aborting the conversion.
                        if(_ruleExecutorResult.getPromotionBean().getRole_rank()>0){
                            promotionInfo.setOperation_mode(1);
                        }else{
                            promotionInfo.setOperation_mode(0);
                        }
                    }catch(Exception ex1){

                    }
                    promotionInfo.setDesc(_ruleExecutorResult.getDesc());
                    promotionInfo.setPromoDiscountPrice(_ruleExecutorResult.getPromoDiscountPrice());
                    _promotions.add(promotionInfo);
                }
            }
            _promotionDiscountInfo.setPromotions(_promotions);


            PromotionResultSummaryBean _promotionResultSummaryBean = MyApp.LOCAL_PROMOTION_RESULT.getSummary();
            PromotionSummaryInfo _promotionSummaryInfo = new PromotionSummaryInfo();
            _promotionSummaryInfo.setPromo_discount(_promotionResultSummaryBean.getPromo_discount());
            // Negative amounts are clamped to 0, so the -1 totals from calc's early return reach
            // the order as 0.
            if (_promotionSummaryInfo.getPromo_discount() < 0) {
                _promotionSummaryInfo.setPromo_discount(0d);
            }
            _promotionSummaryInfo.setPromo_price(_promotionResultSummaryBean.getPromo_price());
            if (_promotionSummaryInfo.getPromo_price() < 0) {
                _promotionSummaryInfo.setPromo_price(0d);
            }
            _promotionSummaryInfo.setTotal_price(_promotionResultSummaryBean.getTotal_price());
            if (_promotionSummaryInfo.getTotal_price() < 0) {
                _promotionSummaryInfo.setTotal_price(0d);
            }
            _promotionDiscountInfo.setSummary( _promotionSummaryInfo);
        }
        return _promotionDiscountInfo;
    }




    /**
     * Flattens every member's coupon list into one list, or returns null when the map is empty.
     * The same bean objects stored in the map are added, so resetting the use count here resets it
     * in the map as well, and useHighGradeCouponList later reads the counts from those same
     * objects.
     */
    private static   List<HighGradeCouponBean> getHighGradeCoupons(){
        List<HighGradeCouponBean> _result = null;
        if(MyApp.memberHighGradeCouponMap!=null&&!MyApp.memberHighGradeCouponMap.isEmpty()){
            _result = new ArrayList<>();
            for (Map.Entry<String, List<HighGradeCouponBean>> entry : MyApp.memberHighGradeCouponMap.entrySet()) {
                List<HighGradeCouponBean> highGradeCouponBeanList = entry.getValue();


                for(HighGradeCouponBean _highGradeCouponBean : highGradeCouponBeanList){
                    _highGradeCouponBean.setUse_coupon_ids_count(0);
                    _result.add(_highGradeCouponBean);
                }

            }
        }
        return _result;
    }

    /**
     * 设置会员优惠券信息
     * @param userAccount
     */
    public static void setMemberHighGradeCouponList(UserAccount userAccount,String shop_id){
        // Keeps only coupons with attribute 1 whose shop_ids map has shop_id as a key, and stores
        // them under the member number, replacing any earlier list. A member with no matching
        // coupons still gets an entry holding an empty list.
        if(userAccount!= null){
            List<HighGradeCouponBean> _highGradeCoupons =  new ArrayList<>();//会员优惠券中，适用门店列表信息
            if(userAccount.getCoupons()!=null&&userAccount.getCoupons().size()>0){
                for (CouponsInfo couponsInfo : userAccount.getCoupons()) {
                    if(couponsInfo.getAttribute() != 1){
                        continue;
                    }
                    if(couponsInfo.getShop_ids()==null||couponsInfo.getShop_ids().isEmpty()){
                        continue;
                    }
                    if(!couponsInfo.getShop_ids().containsKey(shop_id)){
                        continue;
                    }
                    HighGradeCouponBean highGradeCouponBean = new HighGradeCouponBean();
                    highGradeCouponBean.setName(couponsInfo.getTitle());
                    highGradeCouponBean.setTemplate_id(couponsInfo.getTemplate_id() + "");
                    highGradeCouponBean.setCoupon_ids(couponsInfo.getCoupon_ids());
                    highGradeCouponBean.setAttribute(couponsInfo.getAttribute());
                    highGradeCouponBean.setEnable_amount(couponsInfo.getEnable_amount());
                    highGradeCouponBean.setUse_coupon_ids_count(0);
                    _highGradeCoupons.add(highGradeCouponBean);
                }

            }
            MyApp.memberHighGradeCouponMap.put(Common.getWshUno(userAccount),_highGradeCoupons);
        }
    }

    /**
     * 删除会员优惠券
     * @param userAccount
     */
    public static void removeMemberHighGradeCouponList(UserAccount userAccount){
        // Removes the member's coupon list by the same member number that
        // setMemberHighGradeCouponList uses as its key.
        if (userAccount != null) {
            removeMemberHighGradeCouponList(Common.getWshUno(userAccount));
        }
    }

    /**
     * Does nothing when the map is null or empty, or when the number has no entry.
     */
    public static void removeMemberHighGradeCouponList( String wsh_user_no){
        if(MyApp.memberHighGradeCouponMap!=null&&!MyApp.memberHighGradeCouponMap.isEmpty()){
            if(MyApp.memberHighGradeCouponMap.containsKey(wsh_user_no)){
                MyApp.memberHighGradeCouponMap.remove(wsh_user_no);
            }
        }
    }

    /**
     * Empties the shared map in place, so code holding a reference to it sees the change.
     */
    public static void removeAllMemberHighGradeCouponList(){
        if(MyApp.memberHighGradeCouponMap!=null&&!MyApp.memberHighGradeCouponMap.isEmpty()){
                MyApp.memberHighGradeCouponMap.clear();
        }
    }


    /**
     * Runs only when MyApp.schemaOMP is 1 and the map has an entry for the deal's cno. It keeps
     * the gift coupon ids already on the deal and appends, from each coupon bean, the first
     * use_coupon_ids_count of its coupon ids. For example, ["g1"] plus a bean with ids [a,b,c] and
     * a count of 2 gives [g1,a,b].
     */
    public static void useHighGradeCouponList(dealPreviewBizContent dealPreviewBizContent){
        if(MyApp.schemaOMP == 1
                && MyApp.memberHighGradeCouponMap!=null&&!MyApp.memberHighGradeCouponMap.isEmpty()
                && MyApp.memberHighGradeCouponMap.containsKey(dealPreviewBizContent.getCno())){

            List<String> list = new ArrayList<>();
            if(dealPreviewBizContent.getGift_coupons_ids().length>0){
                list.addAll(Arrays.asList(dealPreviewBizContent.getGift_coupons_ids()));
            }

            List<HighGradeCouponBean> highGradeCouponBeanList = MyApp.memberHighGradeCouponMap.get(dealPreviewBizContent.getCno());

            if(highGradeCouponBeanList != null&&highGradeCouponBeanList.size()>0){
                for (HighGradeCouponBean highGradeCouponBean : highGradeCouponBeanList) {
                    if(highGradeCouponBean.getUse_coupon_ids_count() > 0 ) {
                        for (int i = 0; i < highGradeCouponBean.getUse_coupon_ids_count(); i++) {
                            list.add(highGradeCouponBean.getCoupon_ids()[i]);
                        }
                    }
                }
            }
            // The deal's array is replaced only when at least one id was collected, so an empty
            // result leaves it untouched.
            if(list.size() > 0){

                dealPreviewBizContent.setGift_coupons_ids(list.toArray(new String[list.size()]));
            }
        }
    }




    /**
     *
     * @param menuByTableResult
     * @param openTableVipCardUids
     * @param displayName 折扣显示名称
     * @param discount  折扣百分比例：如 90= 9折；95 = 9.5折；100 = 无折 扣。 0 = 免单
     * @return
     */
    public static PromotionDiscountInfo execAndSetConsum(String grade,MenuByTableResult menuByTableResult,List<Integer> openTableVipCardUids, String displayName, double discount, List<String> selectedPromotionIds) {
        // Applies the card discount and the promotion discount to the bill, then recomputes its
        // change amount and total consumption in place, and returns the combined discount info.
        PromotionDiscountInfo _promotionInfo = new PromotionDiscountInfo();
        double totalconsume = menuByTableResult.getTotalconsume();
        double changeamount = menuByTableResult.getChangeamount();
        // The running aggregate starts from total consumption plus the existing change amount.
        // Both discounts are subtracted from it before the change amount is taken off again.
        double aggrAmount = com.galnovik.promotion.utils.ArithHelper.add(totalconsume,menuByTableResult.getChangeamount());
        List<MenuByTableMenuList> promoMenuList = new ArrayList<>();//营销方案参与计算
        boolean hasSeniorCardPzDiscount = false;//是否享受套餐分摊
        if(openTableVipCardUids!=null&&openTableVipCardUids.size()>0){
            List<MenuByTableMenuList> seniorCardPVIPList = new ArrayList<>();// 套餐分摊的结果数据
            for(MenuByTableMenuList menuByTableMenuListItem : menuByTableResult.getList()){
                // The flags are reset on every row at the start of each run, so markings from an
                // earlier run cannot keep rows out of this calculation.
                menuByTableMenuListItem.pzDiscountFlag = 0;
                menuByTableMenuListItem.isUse = false;
                boolean hasSelCard = false;
                for (Integer vipCardUid : openTableVipCardUids) {
                    // A row belongs to the card group when its rcid matches one of the uids and it
                    // is not a package sub-item. Every other row goes to the promotion list.
                    if (menuByTableMenuListItem.getRcid() != vipCardUid) {
                        continue;
                    }
                    if(menuByTableMenuListItem.getPackagezfflag() != 0){
                        continue;
                    }
                    hasSelCard = true;
                    menuByTableMenuListItem.isUse = true;
                    seniorCardPVIPList.add(menuByTableMenuListItem);
                    break;
                }
                if(!hasSelCard){
                    promoMenuList.add(menuByTableMenuListItem);//营销方案参与计算
                }
            }

            if(seniorCardPVIPList.size()>0){
                // The loop runs backward from the original last index, so sub-items appended
                // during the loop are never scanned themselves. Sub-items whose packageitemid
                // equals a package row's billdetailedid are added once, and isUse prevents
                // duplicates.
                for (int i = seniorCardPVIPList.size() - 1; i >= 0; i--) {
                    MenuByTableMenuList mb = seniorCardPVIPList.get(i);
                    if (mb.getPackageflag() == 1) {
                        for (MenuByTableMenuList mb2 : menuByTableResult.getList()) {
                            if (!PzStringUtils.IsNullOrEmpty((mb2.getPackageitemid())) && mb.getBilldetailedid().equals(mb2.getPackageitemid())) {
                                if (!mb2.isUse) {
                                    mb2.isUse = true;
                                    seniorCardPVIPList.add(mb2);
                                }
                            }
                        }
                    }
                }

                //执行套餐分摊
                PromotionDiscountForPZ notZheKouDish = pzDiscount(openTableVipCardUids, seniorCardPVIPList, displayName, discount);
                // A null result, for a discount of 100 or an empty card group, leaves
                // discount_obj_pz unset.
                _promotionInfo.setDiscount_obj_pz(notZheKouDish);
            }



        }else{
            // With no cards selected, the bill's own list is used as-is, and every row takes part
            // in the promotion calculation.
            promoMenuList = menuByTableResult.getList();
            for(MenuByTableMenuList menuByTableMenuListItem : promoMenuList){
                menuByTableMenuListItem.pzDiscountFlag = 0;
                menuByTableMenuListItem.isUse = false;
            }
        }


        boolean changeTotalAmount = false;
        // For example, a total consumption of 100 with a change amount of 0 and a card discount of
        // 3.75 leaves an aggregate of 96.25 and marks the totals for recomputation.
        if (_promotionInfo.getDiscount_obj_pz() != null && _promotionInfo.getDiscount_obj_pz().getDiscount_amount() > 0) {

            aggrAmount = com.galnovik.promotion.utils.ArithHelper.sub(aggrAmount, _promotionInfo.getDiscount_obj_pz().getDiscount_amount());
            changeTotalAmount = true;//套餐分摊后，抹零、合计金额，再设定
        }

        // Rows flagged by pzDiscount are already outside this list or are skipped by calc, so the
        // two discounts do not overlap.
        PromotionBLL.calc(grade,promoMenuList, selectedPromotionIds);
        PromotionDiscountInfo promotionInfo = PromotionBLL.buildPromotionInfoForOrder();



        if(promotionInfo != null && promotionInfo.getSummary()!=null){
            _promotionInfo.setSummary(promotionInfo.getSummary());
            _promotionInfo.setPromotions(promotionInfo.getPromotions());

            // A positive promotion discount sets dstype to 5, records the amount as the bill's
            // discount and lowers the aggregate again. Continuing the example, a discount of 10
            // gives 86.25.
            if(_promotionInfo.getSummary().getPromo_discount() > 0){//抵扣金额，补充到结账对象中
                menuByTableResult.setDstype(5);
                menuByTableResult.setDiscountamount(_promotionInfo.getSummary().getPromo_discount());
                aggrAmount = com.galnovik.promotion.utils.ArithHelper.sub(aggrAmount, _promotionInfo.getSummary().getPromo_discount());
                changeTotalAmount = true;

            }

        }

        // When either discount changed the aggregate, the change amount is recalculated from it
        // with getMoLingAmount instead of keeping the old value.
        if(changeTotalAmount){
            changeamount = com.galnovik.promotion.utils.ArithHelper.getMoLingAmount(aggrAmount);
            menuByTableResult.setChangeamount(changeamount);
        }

        // A non-zero change amount is subtracted, and the remainder becomes the bill's new total
        // consumption.
        if (changeamount != 0d) {
            menuByTableResult.setChangeamount(changeamount);
            aggrAmount = com.galnovik.promotion.utils.ArithHelper.sub(aggrAmount, menuByTableResult.getChangeamount());
        }
        menuByTableResult.setTotalconsume(aggrAmount);


        // A dstype of 3 is cleared only when the total was recomputed here. Otherwise it is kept.
        if(menuByTableResult.getDstype() == 3){//合计金额已重新设定时，清除折扣类型
            if(changeTotalAmount){
                menuByTableResult.setDstype(0);
            }
        }

        return _promotionInfo;
    }

    /**
     * 结账时，按已有套餐分摊信息重新计算营销优惠
     * @param menuByTableResult
     */
    public static void execAndSetConsum(String grade,MenuByTableResult menuByTableResult) {
        // Runs only when MyApp.schemaOMP is 1. It rebuilds the card uids, label and percentage
        // from the previous MyApp.promotionDiscountInfo. With no earlier card data, the uids stay
        // null and the discount stays 100, so no card discount is applied.
        if (MyApp.schemaOMP == 1) {

            List<Integer> selCardUids = null;
            String displayName = "";
            double discount = 100d;
            if (MyApp.promotionDiscountInfo!=null) {
                if(MyApp.promotionDiscountInfo.getDiscount_obj_pz()!=null){
                    displayName = MyApp.promotionDiscountInfo.getDiscount_obj_pz().getDiscount_label();
                    if(!PzStringUtils.IsNullOrEmpty(MyApp.promotionDiscountInfo.getDiscount_obj_pz().getPayment_uid())){
                        // Uids are stored comma-joined, and parts that are not numbers are
                        // dropped. For example, "3,x,7" becomes [3, 7].
                        String[] str = MyApp.promotionDiscountInfo.getDiscount_obj_pz().getPayment_uid().split(",");
                        selCardUids = new ArrayList<>();
                        for (String item : str) {
                            try {
                                int uid = Integer.parseInt(item);
                                selCardUids.add(uid);
                            } catch (NumberFormatException nfe) {
                            }
                        }
                    }
                    discount = MyApp.promotionDiscountInfo.getDiscount_obj_pz().getDiscount_count();
                }
            }


            // The new result replaces the stored discount info, so the next checkout pass starts
            // from these card settings.
            MyApp.promotionDiscountInfo = PromotionBLL.execAndSetConsum(grade,menuByTableResult, selCardUids, displayName, discount, MyApp.selectedPromotionIds);
        }

    }


    /**
     *
     * @param rcids 指定的套餐优惠类别
     * @param dishsAllInfo 参与分摊的菜品
     * @param displayName 折扣显示名称
     * @param discount 折扣百分比例：如 90= 9折；95 = 9.5折；100 = 无折 扣。 0 = 免单
     */
    private static PromotionDiscountForPZ pzDiscount(List<Integer> rcids, List<MenuByTableMenuList> dishsAllInfo,String displayName, double discount) {
        // A discount of 100 means no reduction, so no object is returned. The discount is a
        // percentage paid: 90 leaves 10 percent off, and 0 makes the item free.
        if (dishsAllInfo == null || dishsAllInfo.size() == 0 || discount == 100d) {
            return null;
        }
        List<PromotionDiscountDishes> normalDishesNewList = new ArrayList<>();
        //正常的菜品分摊后优惠的金额
        double normalDishwithDisAmt = 0d;

        //参与套餐下分摊的单菜信息
        for (MenuByTableMenuList mb : dishsAllInfo)
        {
            // Gifts, rows with a single-item discount and special offers of type 2 are skipped,
            // keep a flag of 0, and remain eligible for promotions.
            if(mb.getFreeflag() == 1){//赠送单菜不参与优惠
                continue;
            }

            if(mb.getDandiscountflag() == 1){//单品折扣不参与优惠
                continue;
            }

            if(mb.getSpecialOffer() == 2){//特价不参与折扣
                continue;
            }
            // The flag is set before the amount is computed, marking the row as card-discounted so
            // calc excludes it.
            mb.pzDiscountFlag = 1;
            //原价
            double fee = mb.getPrice();
            // Package sub-items are discounted on their add-on amount instead of the listed price.
            if(mb.getPackagezfflag() != 0){//套餐子项取加价金额
                fee = mb.getRpjiajiaamount();
            }



            double dishesNormalCount = mb.getCount();//数量

            // For weighed items, the weighed quantity replaces the count.
            if(mb.getIsnoweighing() == 1){
                dishesNormalCount = mb.getCzcount();
            }

            PromotionDiscountDishes dishes = new PromotionDiscountDishes();

            // For example, with a discount of 90, a price of 12.5 and a count of 3, the row total
            // 37.50 times 10 divided by 100 gives a discount amount of 3.75.
            double withDiscount = 100d - discount;//优惠百分比


            BigDecimal tempPrice1 = new BigDecimal(String.valueOf(fee));
            BigDecimal tempPrice2 = new BigDecimal(String.valueOf(dishesNormalCount));
            // The line total is rounded to two places before the percentage is applied, and the
            // discount is rounded again afterward, so each row adds an already-rounded amount to
            // the running total.
            BigDecimal tempPrice3 = tempPrice1.multiply(tempPrice2).setScale(2,BigDecimal.ROUND_HALF_UP);
            BigDecimal tempPrice4 = new BigDecimal(withDiscount);
            BigDecimal tempPrice = tempPrice3.multiply(tempPrice4).divide(new BigDecimal(100));


            dishes.setCount(dishesNormalCount);
            dishes.setDiscount_amount(tempPrice.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());


            normalDishwithDisAmt = ArithHelper.add(normalDishwithDisAmt, tempPrice.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());


            dishes.setMergebilldetailedids(mb.getMergebilldetailedids());

            //增加加价配料折扣信息
            if (mb.getToppings() != null && mb.getToppings().size() > 0) {
                List<PromotionDiscountDishesTopping> _promotionDiscountDishesToppingList = new ArrayList<>();
                for (ToppingBean toppingBean : mb.getToppings()) {
                    PromotionDiscountDishesTopping promotionDiscountDishesTopping = new PromotionDiscountDishesTopping();
                    // Toppings that are buy-again, buy-free, free or single-item discounted get no
                    // discount entry.
                    if(toppingBean.getIsbuyagainflag() == 1){
                        continue;
                    }
                    if(toppingBean.getIsbuyfreeflag() == 1){
                        continue;
                    }
                    if(toppingBean.getIsfree() == 1){
                        continue;
                    }

                    if(toppingBean.getDandiscountflag() == 1){//单品折扣不参与优惠
                        continue;
                    }


                    // Toppings follow the same two-step rounding. For example, a price of 2 with a
                    // count of 2 at a discount of 90 gives 4.00 times 10 divided by 100, which is
                    // 0.40.
                    BigDecimal _temtopFee1 = new BigDecimal(String.valueOf(toppingBean.getPricea()));
                    BigDecimal _temtopFee2 = new BigDecimal(String.valueOf(toppingBean.getCount()));
                    BigDecimal _temtopFee3 = _temtopFee1.multiply(_temtopFee2).setScale(2,BigDecimal.ROUND_HALF_UP);
                    BigDecimal _temtopFee4 = new BigDecimal(withDiscount);
                    BigDecimal _temtopFee5 = _temtopFee3.multiply(_temtopFee4).divide(new BigDecimal(100));


                    promotionDiscountDishesTopping.setCount(toppingBean.getCount());
                    promotionDiscountDishesTopping.setTpid(toppingBean.getTpid());
                    promotionDiscountDishesTopping.setDiscount_amount(_temtopFee5.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());

                    normalDishwithDisAmt = ArithHelper.add(normalDishwithDisAmt, _temtopFee5.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());

                    _promotionDiscountDishesToppingList.add(promotionDiscountDishesTopping);
                }
                dishes.setDish_tps(_promotionDiscountDishesToppingList);
            }
            normalDishesNewList.add(dishes);
        }

        //组装菜品分摊优惠信息
        PromotionDiscountForPZ zsdish = new PromotionDiscountForPZ();
        // The total is the sum of all rounded dish and topping amounts, and the dish list is
        // attached only when it is non-empty.
        zsdish.setDiscount_amount(normalDishwithDisAmt);
        zsdish.setDiscount_count(discount);
        zsdish.setDiscount_label(displayName);
        if (normalDishesNewList.size() > 0) {
            zsdish.setDish_list(normalDishesNewList);
        }
        StringBuffer rcidsVal = new StringBuffer();
        // The card uids are joined with commas and the trailing comma is removed. For example, [3,
        // 7] becomes "3,7", the format the second execAndSetConsum splits again.
        for (Integer cardRcid : rcids) {
            rcidsVal.append(cardRcid + ",");
        }
        if (!PzStringUtils.IsNullOrEmpty(rcidsVal.toString())) {
            zsdish.setPayment_uid(rcidsVal.toString().substring(0, rcidsVal.toString().length() - 1));
        } else {
            zsdish.setPayment_uid("");
        }
        return zsdish;
    }
}
