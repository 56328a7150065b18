/*
 * Declares the prepaid plugin operations, each returning a map, a Card, a TradingItem or a flag.
 * PosPluginPrepaidFactory obtains implementations through IpcProxy.as. Methods taking a Card work
 * on a Card such as readCard returns, while the _offline variants take a CardSource directly.
 * Every method except needChongZheng declares throws Exception.
 */
package com.jalrarix.prepaid;

import com.jalrarix.pay.UnionPay.Card;
import com.jalrarix.pay.UnionPay.TradingItem;

import java.util.HashMap;

public interface IPrepaidPlugin {
    void setParams(HashMap<String, String> params) throws Exception;

    HashMap<String, String> getParams(String[] names) throws Exception;

    HashMap<String, String> canShuXiaZai() throws Exception;

    HashMap<String, String> init(HashMap<String, String> params) throws Exception;

    Card readCard(CardSource cs) throws Exception;

    TradingItem xiaoFei(Card card, String amt) throws Exception;

    TradingItem xiaoFeiCheXiao(Card card, TradingItem xiaofei) throws Exception;

    TradingItem xiaoFei_offline(CardSource cs, String amt) throws Exception;

    TradingItem xiaoFeiShangSong_offline(TradingItem xiaofeiShangSong) throws Exception;

    TradingItem chaXunYuE(Card card) throws Exception;

    TradingItem chaXunYuE_offline(CardSource cs) throws Exception;

    boolean needChongZheng();

    TradingItem chongZheng() throws Exception;

    boolean delChongZhengFlag() throws Exception;

    boolean needQianDao() throws Exception;

    TradingItem qianDao(String flag) throws Exception;

    TradingItem piJieSuan(HashMap<String, String> tradingItemFlag) throws Exception;
}
