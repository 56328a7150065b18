package com.galnovik.mobilepos.utils;

import com.galnovik.mobilepos.bean.api.checkout.MobilePayBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * Mobile pay channel of the bill being settled. BillDetailFragment stores the bill's table-card
 * businesses before the cashier opens; a payment's channel comes from the business of its pmid.
 */
public class PayUtil {
    public enum ChannelTypeEnum {
        PZChannel, HEADQUARTERS, MEITUANChannel
    }

    private static List<MobilePayBusiness> payments = new ArrayList<>();

    public static void setPayment(List<MobilePayBusiness> mobilePayBusinesses) {
        payments = mobilePayBusinesses != null ? mobilePayBusinesses : new ArrayList<MobilePayBusiness>();
    }

    /**
     * @param pmid           支付方式
     * @param paymentGateway 支付网关：0 平台，1/2 总部，负数按账单台卡业务取
     */
    public static ChannelTypeEnum getChannelType(int pmid, int paymentGateway) {
        int gateway = paymentGateway;
        for (MobilePayBusiness business : payments) {
            if (business.getPmId() == pmid) {
                if (business.getPaymentChannel() == 2) {
                    return ChannelTypeEnum.MEITUANChannel;
                }
                if (gateway < 0) {
                    gateway = business.getPaymentGateway();
                }
                break;
            }
        }
        return gateway == 1 || gateway == 2 ? ChannelTypeEnum.HEADQUARTERS : ChannelTypeEnum.PZChannel;
    }
}
