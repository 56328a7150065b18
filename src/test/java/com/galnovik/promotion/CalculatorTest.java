/*
 * Runs the promotion Calculator on hand-written promotion JSON. percentOff and promo build the
 * rule strings, and dish builds order lines. calc and calcOn wrap them in a CalculatorParam and
 * read the summary totals. Amounts in trigger and type data are in cents (1500 is 15.00, 500 is
 * 5.00), while dish prices are in whole currency and percentages are plain. Several tests chain
 * two rules to check what the first leaves for the second.
 */
package com.galnovik.promotion;

import static org.junit.Assert.assertEquals;

import com.galnovik.promotion.bean.CalculatorParam;
import com.galnovik.promotion.bean.DishesBean;
import com.galnovik.promotion.bean.MemberBean;
import com.galnovik.promotion.bean.PromotionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The OMP promotion engine behind the bill's promotion discount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalculatorTest {

    /** A whole-order promotion paying `percent` % of the price, optionally for some member grades. */
    private static String percentOff(int pid, int percent, String memberPart) {
        // The 2000 to 2099 window keeps the rule active whenever the test runs, and sort follows
        // pid. ruleData with num 1 and price p makes each item pay p percent.
        return "{\"pid\":" + pid + ",\"rule_name\":\"全单" + percent + "%\",\"source\":0,\"sort\":" + pid
                + ",\"start_time\":\"2000-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\""
                + ",\"trigger\":\"ignore\",\"trigger_mode\":1,\"type\":\"percentage_off\""
                + ",\"type_data\":{\"type\":\"per\",\"ruleData\":[{\"num\":\"1\",\"price\":\"" + percent + "\"}]}"
                + memberPart + "}";
    }

    /**
     * The dish name is the same as its number; the count is a double.
     */
    private static DishesBean dish(String no, double count, double price) {
        DishesBean d = new DishesBean();
        d.setDishesno(no);
        d.setDishesname(no);
        d.setCount(count);
        d.setOrgprice(price);
        return d;
    }

    /** A promotion of the given type, trigger and trigger mode; `rest` adds its trigger and type data. */
    private static String promo(int pid, String type, String trigger, int mode, String rest) {
        return "{\"pid\":" + pid + ",\"rule_name\":\"活动" + pid + "\",\"source\":0,\"sort\":" + pid
                + ",\"start_time\":\"2000-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\""
                + ",\"trigger\":\"" + trigger + "\",\"trigger_mode\":" + mode + ",\"type\":\"" + type + "\"" + rest + "}";
    }

    /**
     * Source list 0 and 2 includes source 0, the one every rule here uses.
     */
    private static PromotionResult calcOn(String promotions, DishesBean... dishes) {
        CalculatorParam p = new CalculatorParam();
        p.setPromotionInfo(promotions);
        p.setDishesList(new ArrayList<>(Arrays.asList(dishes)));
        p.setSourceList(Arrays.asList(0, 2));
        return new Calculator(p).calc();
    }

    /**
     * A fixed order of 2 A at 10 and 1 B at 30, totalling 50, with an optional member.
     */
    private static PromotionResult calc(String promotions, MemberBean member) {
        CalculatorParam p = new CalculatorParam();
        p.setPromotionInfo(promotions);
        p.setDishesList(new ArrayList<>(Arrays.asList(dish("A_1", 2, 10), dish("B_1", 1, 30))));
        p.setSourceList(Arrays.asList(0, 2));
        p.setMemberInfo(member);
        return new Calculator(p).calc();
    }

    @Test
    public void wholeOrderPercentageOffDiscountsTheBill() {
        // At 80% the order pays 40 of 50, a discount of 10.
        PromotionResult r = calc("[" + percentOff(1, 80, "") + "]", null);
        assertEquals(50.0, r.getSummary().getTotal_price(), 0.001);
        assertEquals(10.0, r.getSummary().getPromo_discount(), 0.001);
        assertEquals(40.0, r.getSummary().getPromo_price(), 0.001);
    }

    @Test
    public void memberGradePromotionSkipsOtherGradesAndNonMembers() {
        // Only grade 2 qualifies. No member and grade 1 get nothing, and grade 2 gets 50% of 50,
        // which is 25.
        String promo = "[" + percentOff(1, 50, ",\"member\":{\"memberLimit\":\"member\",\"memberList\":[\"2\"]}") + "]";
        assertEquals(0.0, calc(promo, null).getSummary().getPromo_discount(), 0.001);
        MemberBean grade1 = new MemberBean();
        grade1.setGrade("1");
        assertEquals(0.0, calc(promo, grade1).getSummary().getPromo_discount(), 0.001);
        MemberBean grade2 = new MemberBean();
        grade2.setGrade("2");
        assertEquals(25.0, calc(promo, grade2).getSummary().getPromo_discount(), 0.001);
    }

    @Test
    public void secondPromotionWorksOnThePriceLeftByTheFirst() {
        // rule_continue 1 lets the second rule still match; it starts from the 80% prices.
        String first = percentOff(1, 80, ",\"rule_continue\":1");
        String second = percentOff(2, 50, "");
        PromotionResult r = calc("[" + first + "," + second + "]", null);
        // The first rule takes 50 to 40 (10 off) and the second halves 40 (20 off), leaving 20.
        assertEquals(10.0 + 20.0, r.getSummary().getPromo_discount(), 0.001);
        assertEquals(20.0, r.getSummary().getPromo_price(), 0.001);
    }

    @Test
    public void tierReductionIsTakenOncePerRoundOverTwoDishes() {
        // 满2件减5元 filled by one A and one B takes 5 off the pair, not 5 off each dish.
        String tier = promo(1, "amount_discount", "ignore", 1,
                ",\"type_data\":{\"type\":\"discount_price\",\"ruleData\":[{\"num\":\"2\",\"price\":\"500\"}]}");
        PromotionResult r = calcOn("[" + tier + "]", dish("A_1", 1, 10), dish("B_1", 1, 10));
        // Two dishes at 10 fill one round of 2 items, so 500 cents (5.00) comes off once.
        assertEquals(5.0, r.getSummary().getPromo_discount(), 0.001);
    }

    @Test
    public void unitsSplitOffByATierStayTakenForTheNextPromotion() {
        // 满2件减1元 takes 2 of the 5 A; the next promotion pays 50% on the 3 left only.
        String tier = promo(1, "amount_discount", "ignore", 1,
                ",\"type_data\":{\"type\":\"discount_price\",\"ruleData\":[{\"num\":\"2\",\"price\":\"100\"}]}");
        PromotionResult r = calcOn("[" + tier + "," + percentOff(2, 50, "") + "]", dish("A_1", 5, 10));
        // The tier takes 2 A (20, 1 off); the remaining 3 A at 10 make 30, and 50% of that is 15
        // off, 16 in all.
        assertEquals(1.0 + 15.0, r.getSummary().getPromo_discount(), 0.001);
    }

    @Test
    public void failedGroupLeavesTheDishWholeForTheNextPromotion() {
        // 2 A with 1 B repeatedly fails for want of B; 50% on 5 A at once still finds the 5 A.
        for (String trigger : new String[]{"fix_dish_group", "any_dish_group"}) {
            String group = promo(1, "percentage_off", trigger, 3,
                    ",\"trigger_data\":[{\"data\":[\"A\"],\"conditions\":{\"type\":\"by_qty\",\"value\":\"2\"}},"
                    + "{\"data\":[\"B\"],\"conditions\":{\"type\":\"by_qty\",\"value\":\"1\"}}]"
                    + ",\"type_data\":{\"type\":\"per\",\"ruleData\":[{\"num\":\"1\",\"price\":\"80\"}]}");
            String five = promo(2, "percentage_off", "fix_dish", 1,
                    ",\"trigger_data\":[{\"data\":[\"A\"],\"conditions\":{\"type\":\"by_qty\",\"value\":\"5\"}}]"
                    + ",\"type_data\":{\"type\":\"per\",\"ruleData\":[{\"num\":\"1\",\"price\":\"50\"}]}");
            // If the failed group had split A, the second rule would not find 5 A together; 5 × 10
            // × 50% = 25.
            PromotionResult r = calcOn("[" + group + "," + five + "]", dish("A_1", 5, 10));
            assertEquals(trigger, 25.0, r.getSummary().getPromo_discount(), 0.001);
        }
    }

    @Test
    public void amountSplitLeavesTheUnitsTakenBeforeOnTheOriginal() {
        // 50% on 2 A takes 2 of the 12 (4 off) and leaves A at 2.00; 满15元 repeatedly then splits
        // 8 of the 10 left off, none of them taken before, and pays 50% on them (8 off).
        for (String trigger : new String[]{"fix_dish_group", "any_dish_group"}) {
            String two = promo(1, "percentage_off", "fix_dish", 1,
                    ",\"trigger_data\":[{\"data\":[\"A\"],\"conditions\":{\"type\":\"by_qty\",\"value\":\"2\"}}]"
                    + ",\"type_data\":{\"type\":\"per\",\"ruleData\":[{\"num\":\"1\",\"price\":\"50\"}]}");
            String amount = promo(2, "percentage_off", trigger, 3,
                    ",\"trigger_data\":[{\"data\":[\"A\"],\"conditions\":{\"type\":\"by_subtotal\",\"value\":\"1500\"}}]"
                    + ",\"type_data\":{\"type\":\"per\",\"ruleData\":[{\"num\":\"1\",\"price\":\"50\"}]}");
            // 2 × 4 × 50% = 4 off. At the 2.00 left, 7 A make 14, short of 15, while 8 make 16.
            // Only one round fits in the 10 untaken units, and each pays 1.00 less, which is 8
            // off.
            PromotionResult r = calcOn("[" + two + "," + amount + "]", dish("A_1", 12, 4));
            assertEquals(trigger, 4.0 + 8.0, r.getSummary().getPromo_discount(), 0.001);
        }
    }

    @Test
    public void amountConditionTakesEnoughItemsToReachIt() {
        // 满20元 on A at 9.99: two make only 19.98, so three are taken and each pays 5.00.
        String promo = promo(1, "percentage_off", "any_dish_group", 1,
                ",\"trigger_data\":[{\"data\":[\"A\"],\"conditions\":{\"type\":\"by_subtotal\",\"value\":\"2000\"}}]"
                + ",\"type_data\":{\"type\":\"per\",\"ruleData\":[{\"num\":\"1\",\"price\":\"50\"}]}");
        // Three at 9.99 make 29.97 and reach 20. Each discount comes out as 4.99, so each pays
        // 5.00, giving 14.97.
        PromotionResult r = calcOn("[" + promo + "]", dish("A_1", 3, 9.99));
        assertEquals(3 * 4.99, r.getSummary().getPromo_discount(), 0.001);
    }
}
