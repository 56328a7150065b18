/*
 * Turns a cart and a set of JSON promotion configurations into one discount summary. The
 * constructor copies the inputs from CalculatorParam and fixes the cart total. calc() then
 * collects automatic promotions and the manually chosen ones, sorts them by their "sort" value and
 * filters them by merchant, brand and shop. Each remaining promotion goes to getPromotion, which
 * deserializes it into a typed PromotionBean and runs a Promotion over the shared dish list. Each
 * Promotion run can overwrite prices in that shared list, so the sorted order decides which prices
 * each later promotion sees.
 */
package com.galnovik.promotion;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.galnovik.promotion.bean.CalculatorParam;
import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.MemberBean;
import com.galnovik.promotion.bean.OgnInfo;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.PromotionResult;
import com.galnovik.promotion.bean.PromotionResultSummaryBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.ruledata.IncreaseBuyRuleDataBean;
import com.galnovik.promotion.bean.ruledata.NumberRuleDataBean;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Calculator {

    /**
     * JSON array text of automatic promotions; null or empty means no automatic promotions are
     * parsed.
     */
    private String mPromotionInfo = "";
    private MemberBean mMemberInfo; //会员信息
    private List<DishesBean> mDishesList;
    /**
     * Channel ids of the order; Promotion rejects every promotion when this is null or empty.
     */
    private List<Integer> mSource;
    private OgnInfo mOgnInfo;
    /**
     * JSON array text of manually selectable promotions; an entry is applied only when its pid
     * appears in mSelectedPromotionIds.
     */
    private String mManualPromotionInfo;
    private List<String> mSelectedPromotionIds;
    /**
     * Base amount for every promotion and the ceiling on the total discount.
     */
    private double mTotalPrice = 0.0d;
    private Gson mGson;

    /**
     * 构造函数，执行初始化工作。
     *
     * @param param 计算引擎计算参数。
     */
    public Calculator(CalculatorParam param) {
        this.mPromotionInfo = param.getPromotionInfo();

        this.mMemberInfo = param.getMemberInfo();
        this.mDishesList = param.getDishesList();

        this.mSource = param.getSourceList();
        this.mOgnInfo = param.getOgnInfo();
        this.mManualPromotionInfo = param.getManualPromotionInfo();
        this.mSelectedPromotionIds = param.getSelectedPromotionIds();

        // A negative total means none was supplied, so it is summed from the dishes as orgprice
        // times count; e.g. dishes 12.5×2 and 8×1 give 33.0.
        if (param.getTotalPrice() < 0d) {
        // 计算购物车总金额，即：所有商品原价（折后）*菜品数量之和。
            for (DishesBean dish : mDishesList) {
                mTotalPrice = ArithHelper.add(mTotalPrice, ArithHelper.mul(dish.getOrgprice(), dish.getCount()));
            }
        } else {
            mTotalPrice = param.getTotalPrice();
        }

        this.mGson = new Gson();
    }

    /**
     * 诸如满减金额、满足折扣、满意赠品等活动优惠计算
     *
     * @return 计算结果对象。
     */
    public PromotionResult calc() {
        // 计算结果封装对象；
        PromotionResult promotionResult = new PromotionResult();
        // 计算金额结果封装；
        PromotionResultSummaryBean promoSumBean = new PromotionResultSummaryBean();
        // 设置基础金额，即购物车内商品的原价（折后）总金额；
        promoSumBean.setTotal_price(mTotalPrice);
        // 设置优惠后价格，默认等于购物车内商品的原价（折后）总金额；
        promoSumBean.setPromo_price(mTotalPrice);
        // 设置优惠折扣，默认为 0.0 元；
        promoSumBean.setPromo_discount(0.0d);

        // 所有优惠中详情封装；
        List<RuleExecutorResult> promoDetailBean = new ArrayList<>();

        // 自动全场活动
        List<JsonObject> autoPromotion = new ArrayList<>();

        JsonParser parser = new JsonParser();
        // A null or empty configuration skips parsing; a non-array top-level value also yields no
        // automatic promotions.
        if (mPromotionInfo != null && mPromotionInfo.length() > 0) {
            JsonElement pro = parser.parse(mPromotionInfo);
            if (pro.isJsonArray()) {
                // 第一阶段，解析出活动的配置信息
                JsonArray allPromos = pro.getAsJsonArray();
                for (JsonElement element : allPromos) {
                    // Non-object entries are ignored, and isAddToExecutionList screens out
                    // role-ranked promotions that were not selected.
                    if (element.isJsonObject() && isAddToExecutionList(element)) {
                        autoPromotion.add(element.getAsJsonObject());
                    }
                }
            }
        }

        // 添加手动选择的券
        if (mManualPromotionInfo != null && mManualPromotionInfo.length() > 0) {
            // With no selected ids, no manual promotion is parsed at all.
            if (mSelectedPromotionIds != null && mSelectedPromotionIds.size() > 0) {
                JsonElement pro = parser.parse(mManualPromotionInfo);
                if (pro.isJsonArray()) {
                    JsonArray allPromos = pro.getAsJsonArray();
                    for (JsonElement element : allPromos) {
                        if (element.isJsonObject()) {
                            Set<Map.Entry<String, JsonElement>> set = element.getAsJsonObject().entrySet();
                            for (Map.Entry<String, JsonElement> item : set) {
                                // The pid key is matched case-insensitively, and the break keeps
                                // one object from being added twice when it carries several
                                // pid-like keys.
                                if (item.getKey().equalsIgnoreCase("pid")) {
                                    if (mSelectedPromotionIds.contains(item.getValue().getAsString())) {
                                        autoPromotion.add(element.getAsJsonObject());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (autoPromotion.size() > 0) {
            // 优惠券根据优先级排序；
            Collections.sort(autoPromotion, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject t1, JsonObject t2) {
                    // Ascending order, so a lower sort value runs first and works on the dish
                    // prices before later promotions change them.
                    return t1.get("sort").getAsInt() - t2.get("sort").getAsInt();
                }
            });
            // 遍历所有优惠，并执行优惠
            for (JsonObject elem : autoPromotion) {
                // Each filter applies only when both the OgnInfo value and the promotion field are
                // present; a missing field on either side lets the promotion through.
                if (mOgnInfo != null) {
                    // 验证商户
                    if (mOgnInfo.getBusiness_id() != null && elem.has("business_id") && !elem.get("business_id").getAsString().equals(mOgnInfo.getBusiness_id())) {
                        Log.d("promo-o", "验证商户");
                        continue;
                    }
                    // 验证品牌
                    if (mOgnInfo.getBrand_id() != null && elem.has("brand_id") && !elem.get("brand_id").getAsString().equals(mOgnInfo.getBrand_id())) {
                        Log.d("promo-o", "验证品牌");
                        continue;
                    }
                    // 验证门店
                    if (mOgnInfo.getShop_id() != null && elem.has("shop_ids")) {
                        // The shop must appear in the shop_ids array; an empty array matches no
                        // shop and skips the promotion.
                        JsonArray shopIds = elem.get("shop_ids").getAsJsonArray();
                        boolean isMatch = false;
                        for (JsonElement shopId : shopIds) {
                            if (shopId.getAsString().equals(mOgnInfo.getShop_id())) {
                                isMatch = true;
                                break;
                            }
                        }
                        if (!isMatch) {
                            Log.d("promo-o", "验证门店");
                            continue;
                        }
                    }
                }
                // An exception while evaluating one promotion drops only that promotion and the
                // loop moves on; a null result, as for coupon_buy, adds nothing.
                try {
                    RuleExecutorResult resultBean = getPromotion(elem);
                    if (resultBean != null) {
                        promoDetailBean.add(resultBean);
                        promoSumBean.setPromo_discount(ArithHelper.add(promoSumBean.getPromo_discount(), resultBean.getPromoDiscountPrice()));
                    }
                } catch (Exception ex) {
                }
            }
        }
        // 经过所有优惠计算后的最终处理。
        if (promoSumBean.getPromo_discount() > mTotalPrice) {
            // 优惠折扣总金额超出订单总金额时，仅按总金额优惠，以避免优惠后订单总金额小于0的现象。
            promoSumBean.setPromo_discount(mTotalPrice);
        }
        // 重新计算优惠后总金额。
        promoSumBean.setPromo_price(ArithHelper.add(mTotalPrice, -promoSumBean.getPromo_discount()));

        // 封装活动计算结果。
        promotionResult.setPromotions(promoDetailBean);
        // By this point the summed discount is capped at the cart total; e.g. total 50 with
        // discounts 30 and 25 gives discount 50 and promo_price 0.
        promotionResult.setSummary(promoSumBean);

        Log.d("promo", mGson.toJson(promotionResult));

        return promotionResult;
    }

    /**
     * 获取对应活动的优惠。
     *
     * @param action 营销活动配置信息。
     */
    private RuleExecutorResult getPromotion(JsonObject action) {
        // A missing type stays empty and falls through to the NumberRuleDataBean branch.
        String type = "";
        if (action.has("type")) {
            type = action.get("type").getAsString();
        }
        Log.d("promo-type", type);
        // Returning null makes calc add neither a detail entry nor a discount.
        if (type.equals("coupon_buy")) { // 此类活动不参与计算
            return null;
        } else if (type.equals("increase_buy")) { // 阶梯满减
            PromotionBean<IncreaseBuyRuleDataBean> rule = mGson.fromJson(action, new TypeToken<PromotionBean<IncreaseBuyRuleDataBean>>(){}.getType());
            // Every promotion receives the same original mTotalPrice, not an amount already
            // reduced by earlier promotions.
            return new Promotion<IncreaseBuyRuleDataBean>(rule, mMemberInfo, mSource).calc(mDishesList, mTotalPrice);
        } else {
            PromotionBean<NumberRuleDataBean> rule = mGson.fromJson(action, new TypeToken<PromotionBean<NumberRuleDataBean>>(){}.getType());
            return new Promotion<NumberRuleDataBean>(rule, mMemberInfo, mSource).calc(mDishesList, mTotalPrice);
        }
    }

    /**
     * 判断此活动是否允许进入执行列表
     */
    private boolean isAddToExecutionList(JsonElement actionElement) {
        // Decides on role_rank and pid: with no role_rank the promotion is kept; rank 0 is kept; a
        // positive rank is kept only if its pid is among the selected ids (e.g. rank 2, pid "P9",
        // selected ["P9"] gives true); any other negative rank is dropped.
        boolean result = true;
        // Default pid used when the object has no pid key.
        String actionId = "0";
        int roleRank = -1;
        Set<Map.Entry<String, JsonElement>> propties = actionElement.getAsJsonObject().entrySet();
        for (Map.Entry<String, JsonElement> ele : propties) {
            if (ele.getKey().equalsIgnoreCase("pid")) {
                actionId = ele.getValue().getAsString();
            }
            if (ele.getKey().equalsIgnoreCase("role_rank")) {
                roleRank = ele.getValue().getAsInt();
                // Rank 0 ends the scan early, so a pid appearing after role_rank is not read; it
                // is not needed in that case.
                if (roleRank == 0) {
                    result = true;
                    break;
                }
            }
        }
        // A value of -1 counts as "no role_rank", because that is the initial value.
        if (roleRank != -1) {
            result = roleRank == 0;
            if (roleRank > 0) {
                if (mSelectedPromotionIds != null && mSelectedPromotionIds.size() > 0) {
                    result = mSelectedPromotionIds.contains(actionId);
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
}
