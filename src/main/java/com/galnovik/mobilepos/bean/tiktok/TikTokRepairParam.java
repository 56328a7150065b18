package com.galnovik.mobilepos.bean.tiktok;

/**
 * 抖音券补录的提交参数实体
 */
public class TikTokRepairParam {
    public String type;//国标 - 支付类型
    public String billNo;//业务单号
    public String billid;//单据id
    /**
     * The field is plain text, so any JSON must be serialised to a String before assignment.
     */
    public String payTypeInfo;//支付类型(json串)
    public String pmId;//付款方式id
    public String orderNo;//订单编号 加密码串
}
