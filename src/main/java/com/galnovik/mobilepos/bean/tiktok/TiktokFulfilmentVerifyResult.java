package com.galnovik.mobilepos.bean.tiktok;

/**
 * 抖音券核销(tiktokFulfilmentVerify)结果
 */
public class TiktokFulfilmentVerifyResult extends TiktokFulfilmentBaseResult<TiktokFulfilmentVerifyRes> {
}
