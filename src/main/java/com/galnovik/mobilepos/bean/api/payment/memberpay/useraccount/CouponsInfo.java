/*
 * Holds one coupon's data as a serializable bean of private fields with getters and setters:
 * identifiers, title, amounts, validity times, shop and product limits, mixing rules and a linked
 * ProductsInfo. Every getter hands back the stored field as it is, except getSale_money_list,
 * which first rewrites the stored map before returning it. No method validates or copies its
 * input, so arrays and maps passed to a setter or returned by a getter stay shared with the
 * caller. Nothing here relates one field to another.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CouponsInfo implements Serializable {
    private String coupon_id;
    private String remarks;
    private long template_id;
    private String[] coupon_ids;
    private String title;
    private int sale_money;
    private String deno;
    private int type;
    private boolean is_diy_deno;//是否允许自定义
    private Map<String, String> shop_ids;
    private long[] sids;
    private String effective_time;
    private String failure_time;
    private String[] limitations;
    private String id;

    /**
     * Maps each key to a whole-number amount; getSale_money_list rewrites negative entries inside
     * this same map whenever it is read.
     */
    private HashMap<String, Integer> sale_money_list;//现金券list

    /**
     * Boxed, so it reads null until setInEffect is called, besides true and false; callers that
     * unbox it must handle null first.
     */
    private Boolean inEffect;
    private String[] products;

    /**
     * A double while sale_money is an int, so comparing the two widens the int to double.
     */
    private double enable_amount;
    private int max_use;
    private boolean mix_use;

    private String toWshDemo;
    /**
     * A double, so fractional product counts fit; it reads 0.0 until set.
     */
    private double orderProductsCount;
    private ProductsInfo productsInfo;

    //自定义多彩优惠券
    private int[] limit_mix_coupon;//限制哪些优惠券不可以跟此劵一起用
    private String products_ext;//不可使用的菜品列表
    /**
     * Reads 0 until set, which is neither of the codes listed beside it.
     */
    private int limit_type;//3 全部不可用  2部分可以用

    //福利优惠券
    private int attribute; //411 只有生日优惠券
    private int discountRate; //标准打折率

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Works in place on the stored map: each call walks every entry and overwrites negatives, so
     * the map given to setSale_money_list is changed too, and a later call finds nothing left to
     * change. For example {a=-5, b=10} comes back as {a=0, b=10}. A null or empty map is returned
     * unchanged, and a null value inside the map throws NullPointerException when it is unboxed
     * for the comparison.
     */
    public HashMap<String, Integer> getSale_money_list() {
        // negative amounts are clamped to 0
        if (sale_money_list != null && !sale_money_list.isEmpty()) {
            for (Map.Entry<String, Integer> entry : sale_money_list.entrySet()) {
                if (entry.getValue() < 0) {
                    // Map.Entry.setValue changes a value without changing the HashMap's structure,
                    // so it is allowed during entrySet iteration and raises no
                    // ConcurrentModificationException.
                    entry.setValue(0);
                }
            }
        }
        return sale_money_list;
    }

    /**
     * Keeps a reference to the caller's map, so later reads through the getter modify that same
     * map.
     */
    public void setSale_money_list(HashMap<String, Integer> sale_money_list) {
        this.sale_money_list = sale_money_list;
    }

    public int getSale_money() {
        return sale_money;
    }

    public void setSale_money(int sale_money) {
        this.sale_money = sale_money;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this bean.
     */
    public String[] getCoupon_ids() {
        return coupon_ids;
    }

    public void setCoupon_ids(String[] coupon_ids) {
        this.coupon_ids = coupon_ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeno() {
        return deno;
    }

    public void setDeno(String deno) {
        this.deno = deno;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> getShop_ids() {
        return shop_ids;
    }

    public void setShop_ids(Map<String, String> shop_ids) {
        this.shop_ids = shop_ids;
    }

    public long[] getSids() {
        return sids;
    }

    public void setSids(long[] sids) {
        this.sids = sids;
    }

    public String getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(String effective_time) {
        this.effective_time = effective_time;
    }

    public String getFailure_time() {
        return failure_time;
    }

    public void setFailure_time(String failure_time) {
        this.failure_time = failure_time;
    }

    public String[] getLimitations() {
        return limitations;
    }

    public void setLimitations(String[] limitations) {
        this.limitations = limitations;
    }

    /**
     * Passes null through when the flag was never set.
     */
    public Boolean getInEffect() {
        return inEffect;
    }

    public void setInEffect(Boolean inEffect) {
        this.inEffect = inEffect;
    }

    public String[] getProducts() {
        return products;
    }

    public void setProducts(String[] products) {
        this.products = products;
    }

    public double getEnable_amount() {
        return enable_amount;
    }

    public void setEnable_amount(double enable_amount) {
        this.enable_amount = enable_amount;
    }

    public int getMax_use() {
        return max_use;
    }

    public void setMax_use(int max_use) {
        this.max_use = max_use;
    }

    public boolean isMix_use() {
        return mix_use;
    }

    public void setMix_use(boolean mix_use) {
        this.mix_use = mix_use;
    }

    public boolean is_diy_deno() {
        return is_diy_deno;
    }

    public void setIs_diy_deno(boolean is_diy_deno) {
        this.is_diy_deno = is_diy_deno;
    }

    public String getToWshDemo() {
        return toWshDemo;
    }

    public void setToWshDemo(String toWshDemo) {
        this.toWshDemo = toWshDemo;
    }

    public double getOrderProductsCount() {
        return orderProductsCount;
    }

    public void setOrderProductsCount(double orderProductsCount) {
        this.orderProductsCount = orderProductsCount;
    }

    public ProductsInfo getProductsInfo() {
        return productsInfo;
    }

    public void setProductsInfo(ProductsInfo productsInfo) {
        this.productsInfo = productsInfo;
    }

    public int[] getLimit_mix_coupon() {
        return limit_mix_coupon;
    }

    public void setLimit_mix_coupon(int[] limit_mix_coupon) {
        this.limit_mix_coupon = limit_mix_coupon;
    }

    public String getProducts_ext() {
        return products_ext;
    }

    public void setProducts_ext(String products_ext) {
        this.products_ext = products_ext;
    }

    public int getLimit_type() {
        return limit_type;
    }

    public void setLimit_type(int limit_type) {
        this.limit_type = limit_type;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public int getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(int discountRate) {
        this.discountRate = discountRate;
    }
}
