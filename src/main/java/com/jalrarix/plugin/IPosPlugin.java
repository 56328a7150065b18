/*
 * Declares the operations a plugin exposes; plugin services implement it by extending APosPlugin,
 * and callers get a proxy from PosPluginFactory, so each call travels as a Cmd carrying the method
 * name and arguments. Many operations take a Card plus amounts as strings, and all of them except
 * init, the boolean checks and the parameter methods return a TradingItem. Both sides treat init
 * specially: the proxy replays it after a reconnect, and the service builds a fresh plugin
 * instance when it arrives.
 */
package com.jalrarix.plugin;

import com.jalrarix.pay.UnionPay.Card;
import com.jalrarix.pay.UnionPay.TradingItem;

import java.util.HashMap;

/***
 * 银联刷卡插件需要的接口
 */
public interface IPosPlugin {

    /***
     * 初始化插件。
     *
     * @param params 初始化参数
     * @return 初始化后返回的参数
     */
    HashMap<String, String> init(HashMap<String, String> params) throws Exception;

    boolean needQianDao() throws Exception;

    TradingItem qianDao(String weiLiBuModelFlag) throws Exception;

    boolean needChongZheng();

    TradingItem chongZheng() throws Exception;

    boolean delChongZhengFlag() throws Exception;

    /**
     * 消费
     *
     * @param amount 消费金额 单位分
     */
    TradingItem xiaoFei(Card card, String amount) throws Exception;

    /**
     * 消费撤销
     *
     * @param item 初始交易对象值
     */
    TradingItem xiaoFeiCheXiao(Card card, TradingItem item) throws Exception;

    TradingItem tuiHuo(Card card, TradingItem item, String amount_fen) throws Exception;

    TradingItem yuShouQuan(Card card, String amount_fen) throws Exception;

    TradingItem yuShouQuanCheXiao(Card card, TradingItem item) throws Exception;

    TradingItem yuShouQuanWanChengQingQiu(Card card, TradingItem item, String amount_fen) throws Exception;

    TradingItem yuShouQuanWanChengTongZhi(Card card, TradingItem item, String amount_fen) throws Exception;

    TradingItem yuShouQuanWanChengCheXiao(Card card, TradingItem item) throws Exception;

    TradingItem yuShouQuanWanChengCheXiao(Card card, String pan, String amount_y, String h_datatime, String ddf18, String ddf19, String ddf20,
                                          String zf_type) throws Exception;

    TradingItem piJieSuan(HashMap<String, String> initargs) throws Exception;

    TradingItem piShangSong(TradingItem item) throws Exception;

    TradingItem chaXunYuE(Card card) throws Exception;

    /**
     * 设置参数
     */
    void setParams(HashMap<String, String> params) throws Exception;

    /**
     * 获取参数
     */
    HashMap<String, String> getParams(String[] names) throws Exception;

    TradingItem xiaoFeiGetCode_WX_ZFB(String msg) throws Exception;

    TradingItem xiaoFeiByCode_WX_ZFB(String authCode, String amount) throws Exception;

    TradingItem jiaoYiChaXun_WX_ZFB(TradingItem item) throws Exception;

    TradingItem tuiHuo_WX_ZFB(TradingItem item) throws Exception;

}
