/*
 * Checks one promotion against the cart and builds its RuleExecutorResult. It first checks
 * channel, member grade and minimum spend, then date, weekday and time window, then high-grade
 * coupons. The first failing check returns a zero-discount result whose desc holds the text
 * collected in errors. When every check passes, trigger dish codes are expanded with their duid
 * suffixes, a trigger from TriggerFactory runs over the dishes, and its per-rule results are
 * merged into one. If anything was taken, one member coupon use is recorded, and discounted dishes
 * get their promo price as the new orgprice for later promotions.
 */
package com.galnovik.promotion;

import android.util.Log;

import com.google.gson.Gson;
import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.HighGradeCouponBean;
import com.galnovik.promotion.bean.MemberBean;
import com.galnovik.promotion.bean.PromotionBean;
import com.galnovik.promotion.bean.RuleExecutorResult;
import com.galnovik.promotion.bean.TimeLimitListItemBean;
import com.galnovik.promotion.bean.TriggerDataBean;
import com.galnovik.promotion.bean.TriggerDataDishesBean;
import com.galnovik.promotion.trigger.TriggerFactory;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.promotion.utils.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠（促销）类。
 *
 * 本类主要处理一些共用验证和一些封装处理。
 *
 * @param <T> 触发动作信息对应的数据封装对象。
 */
public class Promotion<T> {
    /**
     * Promotion configuration; caclTriggerDishes overwrites its trigger data codes in place.
     */
    private PromotionBean<T> promotionInfo;
    /**
     * Order channels; the promotion's own source must be one of them.
     */
    private List<Integer> source;
    /**
     * Member of the order, possibly null; coupon use counts on it are changed after a successful
     * run.
     */
    private MemberBean memberInfo;

    /**
     * Collects the message of the check that failed; getErrorMsg copies it into the result's desc.
     */
    private StringBuffer errors;

    private String tag = "pmt";

    /**
     * 构造方法。
     *
     * @param promotionInfo 活动信息封装对象。
     * @param memberInfo 活动相关用户信息。
     * @param source 发起优惠的的渠道。
     */
    public Promotion(PromotionBean<T> promotionInfo, MemberBean memberInfo, List<Integer> source) {
        this.promotionInfo = promotionInfo;
        this.memberInfo = memberInfo;
        this.source = source;
        this.errors = new StringBuffer();
    }

    /**
     * 计算购物车内（入参）商品的优惠信息。
     *
     * @param dishes 购物车商品信息。
     * @param totalPrice 购物车内所有菜品总金额。
     *
     * @return 优惠计算结果信息封装。
     */
    public RuleExecutorResult calc(List<DishesBean> dishes, double totalPrice) {
        // The dish total is recomputed from the dishes inside caclTriggerDishes.
        return caclTriggerDishes(dishes, totalPrice);
    }

    /**
     * 验证是否满足活动基本规则，如：指定渠道，会员类型，订单金额等。
     *
     * @param payPrice 待支付金额总额。
     *
     * @return 验证通过则返回真，否则返回假。
     */
    protected boolean conformToBasic(double payPrice, List<DishesBean>  list) {
        // 验证渠道
        if (source == null || source.size() == 0) {
            // A missing or empty channel list fails every promotion.
            errors.append("参数错误，未传入渠道");
            return false;
        } else if (!source.contains(promotionInfo.getSource())) {
            errors.append("活动");
            errors.append(promotionInfo.getRule_name());
            errors.append("(");
            errors.append(promotionInfo.getPid());
            errors.append(")适用渠道(");
            errors.append(promotionInfo.getSource());
            errors.append(")与当前订单(");
            // Lists each order channel followed by "、", including after the last one.
            for (int i : source) {
                errors.append(i);
                errors.append("、");
            }
            errors.append(")不相符");
            return false;
        }

        // 验证会员类型
        if (promotionInfo.getMember() != null && promotionInfo.getMember().getMemberLimit() != null) {
            // A "nonmember" promotion rejects any order that carries member information.
            if (memberInfo != null && promotionInfo.getMember().getMemberLimit().equalsIgnoreCase("nonmember")) {
                errors.append("活动");
                errors.append(promotionInfo.getRule_name());
                errors.append("(");
                errors.append(promotionInfo.getPid());
                errors.append(")适用对象为非会员");
                return false;
            } else if (promotionInfo.getMember().getMemberLimit().equalsIgnoreCase("member")) {
                // 指定会员等级才允许享受优惠时
                boolean match = false;
                if (memberInfo != null && memberInfo.getGrade() != null && memberInfo.getGrade().length() > 0 && promotionInfo.getMember().getMemberList() != null) {
                    for (String gradeInfo : promotionInfo.getMember().getMemberList()) {
                        if (memberInfo.getGrade().equals(gradeInfo) || gradeInfo.equals("0")) {
                            match = true;
                            break;
                        }
                    }
                }
                if (!match) {
                    errors.append("会员等级与活动");
                    errors.append(promotionInfo.getRule_name());
                    errors.append("(");
                    errors.append(promotionInfo.getPid());
                    errors.append(")要求的等级不相符");
                    return false;
                }
            }
        }

        // 验证订单基础金额
        if (promotionInfo.getPrice_limit() != null && promotionInfo.getPrice_limit().getLimitPrice() > 0) {
            // The minimum-spend check runs only when limitPrice is positive, but it compares
            // against cartPrice converted by fenToYuan at scale 2.
            double mPayPrice = 0d;
            // "ALL" uses the whole cart amount; otherwise only dishes whose dishesno starts with a
            // listed prefix count.
            if (promotionInfo.getPrice_limit().getPriceDish().equalsIgnoreCase("ALL")) {
                // 全场的金额
                mPayPrice = payPrice;
            } else {
                // 指定品类的金额
                for (DishesBean dish : list) {
                    boolean match = false;
                    for (String dishType : promotionInfo.getPrice_limit().getLimitDishes()) {
                        // Prefix matching: with prefixes ["01"], dishes "0101" at 10×2 and "0201"
                        // at 5×1 give an eligible amount of 20.
                        if (dish.getDishesno().startsWith(dishType)) {
                            match = true;
                            break;
                        }
                    }
                    if (match) {
                        mPayPrice = ArithHelper.add(mPayPrice, ArithHelper.mul(dish.getOrgprice(), dish.getCount()));
                    }
                }
            }

            if (mPayPrice < ArithHelper.fenToYuan(promotionInfo.getPrice_limit().getCartPrice(), 2)) {
                errors.append("活动");
                errors.append(promotionInfo.getRule_name());
                errors.append("(");
                errors.append(promotionInfo.getPid());
                errors.append(")要求的金额不相符");
                return false;
            }
        }

        return true;
    }

    /**
     * 验证当前时间是否满足活动时间段的要求，
     * 包括：1是否在活动的开始时间、结束时间内；2是否在活动的星期限制内；时段限制。
     * @return true，时间满足要求；false，时间不满足要求。
     */
    protected boolean conformToTime() {
        // Both the promotion's start and end times and the time-of-day windows are parsed with
        // this full date-time pattern.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Produces today's date so a time-of-day window such as "11:00:00" can be joined into a
        // full timestamp.
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd"); // 用于组装完整的时间（包含时、分、秒）
        Date now = new Date();

        // 验证起止时间
        Date startTime = null;
        Date endTime = null;
        try {
            // An unparseable start or end time fails the promotion with the general time message.
            startTime = sf.parse(promotionInfo.getStart_time());
            endTime = sf.parse(promotionInfo.getEnd_time());
        } catch (ParseException e) {
            e.printStackTrace();
            errors.append("当前时间与活动时间不相符");
            return false;
        }
        // The start and end times are inclusive: a promotion is valid exactly at its start or end
        // instant.
        if (!now.before(startTime) && !now.after(endTime)) { // 当前时间在活动开始结束时间间
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            // Calendar numbers Sunday 1 to Saturday 7, so this yields Sunday 0 up to Saturday 6,
            // the encoding days_of_week is matched against.
            int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (week < 0) {
                week = 0;
            }
            // 验证星期
            boolean match = false;
            // A null or empty weekday list allows every day.
            if (promotionInfo.getDays_of_week() != null && promotionInfo.getDays_of_week().length > 0) {
                for (int dayOfWeek : promotionInfo.getDays_of_week()) {
                    if (week == dayOfWeek) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    errors.append("当前星期与活动时间不相符");
                    return false;
                }
            }

            // 验证时间段
            if (promotionInfo.getTime_limit() != null) {
                // "ALL" accepts any time of day and returns at once.
                if (promotionInfo.getTime_limit().getTimeLimit().equalsIgnoreCase("ALL")) {
                    return true;
                }
                match = false;
                TimeLimitListItemBean[] timeLimitArray = promotionInfo.getTime_limit().getTimeLimitList();
                for (TimeLimitListItemBean timeLimit : timeLimitArray) {
                    try {
                        Date t = new Date();
                        // Joins today's date with the window's start and end; with strict
                        // after/before, a request exactly at the start or end second does not
                        // match.
                        Date timeStart = sf.parse(String.format("%s %s", sf2.format(t), timeLimit.getStart()));
                        Date timeEnd = sf.parse(String.format("%s %s", sf2.format(t), timeLimit.getEnd()));
                        if (t.after(timeStart) && t.before(timeEnd)) {
                            match = true;
                            break;
                        }
                    } catch (ParseException e) {
                        // A window that fails to parse is skipped, and the remaining windows are
                        // still tried.
                        e.printStackTrace();
                    }
                }
                if (!match) {
                    errors.append("当前时分秒与活动时间不相符");
                    return false;
                }
            }
        } else {
            errors.append("当前时间与活动时间不相符");
            return false;
        }

        return true;
    }

    /**
     * 验证优惠券的有效性，只验证券的使用是否超出，超出则算无效。
     *
     * 此处只验证，具体券的处理在各执行类中处理。
     *
     * @param payPrice 待支付金额总额
     *
     * @return 验证通过则返回真，否则返回假。
     */
    protected boolean conformToHighGradeCoupons(double payPrice) {
        // Runs as a pure check, so no coupon use count changes here.
        if (!this.checkUserAuthentication(true, payPrice)) {
            errors.append("无营销活动券可用");
            errors.append(promotionInfo.getRule_name());
            errors.append("(");
            errors.append(promotionInfo.getPid());
            errors.append(")");
            return false;
        }
        return true;
    }

    /**
     * 验证和更新用户会员券使用信息。
     *
     * @param isPureCheck 是否只做验证而不更新用户优惠券信息。
     *
     * @param payPrice 待支付金额总额。
     *
     * @return 验证通过，true；失败则，false。
     */
    private boolean checkUserAuthentication(boolean isPureCheck, double payPrice) {
        //验证用户等级
        boolean authenticationResult = true;
        // Only a "highGradeCoupon" limit with a non-empty coupon list needs coupons; every other
        // configuration passes.
        if (promotionInfo.getMember() == null ||
                promotionInfo.getMember().getMemberLimit() == null ||
                !promotionInfo.getMember().getMemberLimit().equalsIgnoreCase("highGradeCoupon") ||
                promotionInfo.getMember().getHighGradeCouponList() == null || promotionInfo.getMember().getHighGradeCouponList().size() <= 0) {
            authenticationResult = true;
        } else if (memberInfo == null || memberInfo.getCoupons() == null || memberInfo.getCoupons().size() <= 0) {
            authenticationResult = false;
        } else {
            authenticationResult = checkUserAuthentication(promotionInfo.getMember().getHighGradeCouponList(), memberInfo.getCoupons(), isPureCheck, payPrice);
        }
        return authenticationResult;
    }

    /**
     * 验证用户的高级优惠券是否满足要求。
     *
     * @param highGradeCouponIds 配置的高级优惠券ID
     * @param coupons 用户持有的优惠券信息。
     * @param isPureCheck 是否只做验证而不更新用户优惠券信息。
     * @param payPrice 待支付金额总额
     * @return 验证通过，true；失败则，false。
     */
    protected boolean checkUserAuthentication(List<HighGradeCouponBean> highGradeCouponIds,
                                              List<HighGradeCouponBean> coupons,
                                              boolean isPureCheck,
                                              double payPrice) {
        // A coupon passes if its template is configured and enabled for payPrice, it is itself
        // enabled, and it has unused ids. Example: 3 coupon ids with 2 used passes, and a non-pure
        // call raises the count to 3, so the next check fails.
        boolean authenticationResult = false;
        if (coupons != null && coupons.size() > 0) {
            // 所有要求的高级优惠券列表。
            Map<String, Integer> highGradeCoupons = new HashMap<String, Integer>();
            if (highGradeCouponIds != null && highGradeCouponIds.size() > 0) {
                for (HighGradeCouponBean o: highGradeCouponIds){
                    // An enable_amount of zero or less means no threshold; otherwise the amount
                    // paid must reach it.
                    if (o.getEnable_amount() <= 0.0d || o.getEnable_amount() <= payPrice){
                        // The map serves only as a set of eligible template ids; the stored value
                        // is never read.
                        highGradeCoupons.put(o.getTemplate_id(), 1);
                    }
                }
            }

            for (HighGradeCouponBean couponInfo : coupons) {
                if (couponInfo.getEnable_amount() <= 0.0d || couponInfo.getEnable_amount() <= payPrice) {
                    if (highGradeCoupons.containsKey(couponInfo.getTemplate_id())) {
                        if (couponInfo.getCoupon_ids().length > couponInfo.getUse_coupon_ids_count()) {
                            authenticationResult = true;
                            if (!isPureCheck) {
                                couponInfo.setUse_coupon_ids_count(couponInfo.getUse_coupon_ids_count() + 1);
                            }
                            // Stops at the first usable coupon, so a non-pure call records at most
                            // one use.
                            break;
                        }
                    }
                }
            }
        } else {
            authenticationResult = false;
        }
        return authenticationResult;
    }

    /**
     * 取得返回错误信息
     */
    private String getErrorMsg() {
        return errors.toString();
    }

    /**
     * Works on the caller's dish list and returns a result even when a check fails; in that case
     * the discount is 0 and desc holds the reason.
     */
    private RuleExecutorResult caclTriggerDishes(List<DishesBean> dishes, double totalPrice) {
        // Uses current orgprice values, which earlier promotions in the same Calculator run may
        // already have replaced with discounted prices.
        double totalDishesPrice = 0d;
        for (DishesBean dish : dishes) {
            totalDishesPrice = ArithHelper.add(totalDishesPrice, ArithHelper.mul(dish.getOrgprice(), dish.getCount()));
        }

        RuleExecutorResult promotionResult = new RuleExecutorResult();
        promotionResult.setPromo_type(0);
        promotionResult.setPromoDiscountPrice(0d);
        promotionResult.setPromoTotalPrice(totalDishesPrice);
        promotionResult.setPromoDishes(null);
        // Serialized before the trigger codes are rewritten, so promotionJson keeps the configured
        // codes while promotionBean, the same object, later holds the expanded ones.
        promotionResult.setPromotionJson(new Gson().toJson(promotionInfo));
        promotionResult.setPromotionBean(promotionInfo);

        // 验证基本规则
        if (!conformToBasic(totalDishesPrice, dishes)) {
            // Checks run in order basic, time, coupon, and the first failure ends the method;
            // later checks add nothing to errors.
            promotionResult.setDesc(getErrorMsg());
            return promotionResult;
        }

        // 验证时段
        if (!conformToTime()) {
            promotionResult.setDesc(getErrorMsg());
            return promotionResult;
        }

        // 验证高级优惠券
        if (!conformToHighGradeCoupons(totalDishesPrice)) {
            promotionResult.setDesc(getErrorMsg());
            return promotionResult;
        }

        if (promotionInfo.getTrigger_data() != null && promotionInfo.getTrigger_data().length > 0) {
            for (TriggerDataBean data : promotionInfo.getTrigger_data()) {
                // Only trigger entries that already have data and a dish list are rewritten.
                if (data.getData() != null && data.getData().length > 0 && data.getDishes() != null && data.getDishes().size() > 0) {
                    List<String> tempDish = new ArrayList<>();
                    for (TriggerDataDishesBean dish : data.getDishes()) {
                        if (dish != null && !Common.isNullOrEmpty(dish.getDishsno())) {
                            if (dish.getDuid() != null && dish.getDuid().length > 0) {
                                for (String duid : dish.getDuid()) {
                                    // Each duid gives a code like "A1_x"; dishsno "A1" with duids
                                    // ["x","y"] becomes "A1_x" and "A1_y".
                                    tempDish.add(String.format("%s_%s", dish.getDishsno(), duid));
                                }
                            } else {
                                tempDish.add(dish.getDishsno());
                            }
                        }
                    }
                    // If no dish yielded a code, the original data array is kept.
                    if (tempDish.size() > 0) {
                        data.setData(tempDish.toArray(new String[tempDish.size()]));
                    }
                }
            }
        }
        // 进行触发和执行动作处理
        List<RuleExecutorResult> exRoleExecutorResultList = TriggerFactory.genTrigger(promotionInfo, dishes).matchAndExecNew(dishes);

        // Logs the raw per-rule results before they are merged.
        Gson gson = new Gson();
        String json = gson.toJson(exRoleExecutorResultList);
        Log.d(tag, json);

        StringBuffer descBuffer = new StringBuffer();
        List<DishesBean> promoDishes = new ArrayList<>();
        int promoType = 0;
        double totalPrice2 = 0d;
        double promoDiscountPrice2 = 0d;
        double takenNum2 = 0d;
        // Sums totals, discounts and taken counts over all results and joins their descs with ";".
        // promo_type comes from the last result with a positive taken count, and plus and plus_num
        // from the last result in the list.
        for (RuleExecutorResult promotionResultTemp : exRoleExecutorResultList) {
            totalPrice2 = ArithHelper.add(totalPrice2, promotionResultTemp.getPromoTotalPrice());
            promoDiscountPrice2 = ArithHelper.add(promoDiscountPrice2, promotionResultTemp.getPromoDiscountPrice());
            if (promotionResultTemp.getTakenNum() > 0) {
                promoType = promotionResultTemp.getPromo_type();
            }
            takenNum2 += promotionResultTemp.getTakenNum();
            descBuffer.append(promotionResultTemp.getDesc()).append(";");
            if (promotionResultTemp.getPromoDishes() != null) {
                promoDishes.addAll(promotionResultTemp.getPromoDishes());
            }
            promotionResult.setPlus(promotionResultTemp.getPlus());
            promotionResult.setPlus_num(promotionResultTemp.getPlus_num());
        }
        promotionResult.setPromo_type(promoType);
        promotionResult.setPromoDiscountPrice(promoDiscountPrice2);
        promotionResult.setPromoTotalPrice(totalPrice2);
        promotionResult.setPromoDishes(promoDishes);
        promotionResult.setTakenNum(takenNum2);

        promotionResult.setDesc(descBuffer.toString());

        // 各执行类中不处理增值券，统一在此处处理
        promotionInfo.getType().equalsIgnoreCase("increase_buy");
        // Side effects happen only when some rule took effect: one coupon use is recorded and
        // discounted prices carry forward.
        if (promotionResult.getTakenNum() > 0) {
            // The non-pure call raises the use count of one matching coupon on the member object,
            // which the other promotions in the same Calculator run share.
            checkUserAuthentication(false, totalDishesPrice);

            if (promotionResult.getPromoDishes() != null && promotionResult.getPromoDishes().size() > 0) {
                // 处理商品原始金额，因为允许多次执行优惠活动，此处将已优惠商品的优惠后价格作为后续计算的原价，
                // 以避免多个优惠活动叠加计算时金额出错。
                for (DishesBean tempDish : dishes) {
                    // 此处只处理优惠价大于0的（大于0表示已使用过优惠活动后变化结果）
                    if (tempDish.getPromoPrice() > 0d) {
                        // 1、将本次计算前商品原价赋值为优惠活动后商品的价格，并因为商品原价被改变，所以让原价优惠为0元；
                        tempDish.setOrgprice(tempDish.getPromoPrice());
                        // A dish with promoPrice 8 and orgprice 10 ends with orgprice 8 and
                        // promoPrice 0, so the next promotion starts from 8 and counts it as
                        // undiscounted.
                        tempDish.setPromoDiscount(0d);
                        tempDish.setPromoPrice(0d);
                    }
                }
            }
        }

        // On success, desc holds the joined rule descriptions rather than error text.
        return promotionResult;
    }
}
