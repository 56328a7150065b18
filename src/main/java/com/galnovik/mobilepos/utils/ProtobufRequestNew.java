/*
 * Volley request that posts or queries signed POS API parameters and decodes the reply as a
 * protobuf ShareTableResPb. createParamsMap() gathers the store number, omsid and license key and
 * turns the DishesParams into JSON. The overloaded createParamsMap assembles the parameter map and
 * adds a signature from createSign. For GET, getUrl appends the URL-encoded parameters to the base
 * URL; otherwise Volley reads them from getParams. Every call builds a new map with the current
 * timestamp, and the decoded message is passed to the success listener.
 */
package com.galnovik.mobilepos.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesParams;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.pzcatering.protobuf.ShareTableResp_Pb;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is made to perform a Protobuf Request using Volley framework
 */
public class ProtobufRequestNew extends Request<ShareTableResp_Pb.ShareTableResPb>
{
	private static final String PROTOCOL_CONTENT_TYPE = "application/x-protobuf";
	private static final int SOCKET_TIMEOUT = 30000;
	private static final Object sDecodeLock = new Object();

	/**
	 * Receives the decoded message on delivery.
	 */
	private Response.Listener<ShareTableResp_Pb.ShareTableResPb> mListener;
	/**
	 * Business payload. A null payload is sent as "{}".
	 */
	DishesParams tBizContent;
	String apiMethod;
	/**
	 * Duplicated here so that getUrl can decide whether parameters belong in the query string.
	 */
	int method;
	String url;

	/**
	 * Overwritten on each createParamsMap() call; set to empty strings when there is no license.
	 */
	String posNo;
	String omsid;
	String posPwd;

	/**
	 * 有请求的参数内容
	 * @param tBizContent
	 * @param apiMethod
	 * @param method
	 * @param url
	 * @param Listener
	 * @param errorListener
	 */
	public ProtobufRequestNew(DishesParams tBizContent, String apiMethod, int method, String url, Response.Listener<ShareTableResp_Pb.ShareTableResPb> Listener, Response.ErrorListener errorListener)
	{
		super(method, url, errorListener);
		this.tBizContent=tBizContent;
		this.apiMethod=apiMethod;
		this.method=method;
		this.url=url;
		mListener = Listener;
	}

	@Override
	protected Response<ShareTableResp_Pb.ShareTableResPb> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			// A body that fails to decode yields a ParseError, which Volley routes to the error
			// listener.
			ShareTableResp_Pb.ShareTableResPb result = ShareTableResp_Pb.ShareTableResPb.parseFrom(response.data);
			// Cache metadata is taken from the response headers.
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ShareTableResp_Pb.ShareTableResPb result)
	{
		mListener.onResponse(result);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String,String> params = createParamsMap();
		return params;
	}


	Map<String, String> createParamsMap(){
		//获取门店号和秘钥
		String bizContent;
		// Parsing MyApp.licenseString again per call means the latest stored license is used.
		LicenseCheck licenseCheck = new LicenseCheck(MyApp.licenseString);
		if(licenseCheck.getLicenseBean() != null){
			posNo = licenseCheck.getLicenseBean().getOgnno();
			if (MyApp.getSysConfig() != null) {
				omsid = String.valueOf(MyApp.getSysConfig().getOmsid());
			} else {
				// omsid is "0" when licensed but without system config, and empty when unlicensed.
				omsid = "0";
			}
			posPwd = licenseCheck.getLicenseBean().getLicense();
		}else{
			posNo = "";
			omsid = "";
			posPwd = "";
		}
		/**
		 * 整合参数
		 */
		if(tBizContent != null){
			// Using the runtime class keeps subclass fields in the JSON.
			bizContent = MyApp.getGsonExclusion().toJson(tBizContent, tBizContent.getClass());
		}else{
			bizContent = "{}";
		}

		Log.d("门店号--------------------", posNo);
		Log.d("bizContent", apiMethod + bizContent);
		return createParamsMap(apiMethod, posNo, omsid, posPwd, bizContent);
	}

	/**
	 * createSign sees only method, posNo, timeStamp, version and bizContent. Entries put after it,
	 * from sign through device, are sent but not signed.
	 */
	Map<String, String> createParamsMap(String method, String posNo, String omsid, String posPwd, String bizContent){
		String sn = Common.getSn(MyApp.getInstance().getBaseContext());
		Map<String, String> mParams = new HashMap<>();
		mParams.put("method", method);
		mParams.put("posNo", posNo);
		// Epoch seconds; the value changes at most once per second.
		mParams.put("timeStamp", String.valueOf(getUnixTimestamp()));
		mParams.put("version", "1.0");
		mParams.put("bizContent", bizContent);
		//生成签名后添加进map
		String sign = createSign(mParams, posPwd);
		mParams.put("sign",sign);
		mParams.put("localIP", sn);
		mParams.put("omsid", omsid);
		// Table number and bill id are sent only when a table number is present.
		if (!TextUtils.isEmpty(MyApp.tableNo)){
			mParams.put("tableNo", MyApp.tableNo);
			mParams.put("billId", MyApp.billid);
		}
		mParams.put("appVersion", Common.getVersionName());
		mParams.put("device", "mobilepos:" + sn);
		return mParams;
	}

	/**
	 * @return 获取时间戳
	 */
	long getUnixTimestamp(){
		return System.currentTimeMillis()/1000;
	}

	/**
	 *
	 * @param map  参数的名字map
	 * @return 签名
	 */

	String createSign(Map<String,String> map,String posPwd){
		// Entries are ordered by key with String.compareTo, concatenated as key=value&…, followed
		// by sn= and the lowercase MD5 of posPwd. The whole string is then hashed again with MD5
		// and lowercased. For the five signed keys the sequence is bizContent, method, posNo,
		// timeStamp, version, then sn. Values are not URL-encoded here.
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		//对所有传入参数按照字段名的 ASCII 码从小到大排序
		Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {

			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return o1.getKey().toString().compareTo(o2.getKey());
			}
		});
		StringBuffer sortedString = new StringBuffer();
		//构造签名键值对的格式
		for(int i=0;i<infoIds.size();i++){
			sortedString.append(infoIds.get(i).getKey()).append("=")
					.append(infoIds.get(i).getValue()).append("&");
		}
		// The hashed key is appended last, without a trailing separator.
		sortedString.append("sn=").append(CryptUtil.encryptToMD5(posPwd).toLowerCase());
		String string = sortedString.toString();
		if (string.endsWith("&")) {
			string = string.substring(0, string.lastIndexOf("&"));
		}
		//生成签名
		String sign = CryptUtil.encryptToMD5(string).toLowerCase();
		return sign;
	}


	/**
	 * 给URL拼接上参数后返回
	 */
	@Override
	public String getUrl() {
		// Parameters go into the URL only for GET. Each call recomputes timestamp and sign, so
		// repeated calls can return different URLs.
		if (method == Request.Method.GET) {
			StringBuilder url = new StringBuilder(this.url);
			int index = 1;
			// Pairs appear in HashMap iteration order, which need not match the sorted signing
			// order.
			for (Iterator<Map.Entry<String, String>> it = createParamsMap().entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, String> entry = it.next();
				try {
					// '?' starts the query for the first pair and '&' joins each later one.
					if (index == 1) {
						url.append("?" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8"));
					} else {
						url.append("&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8"));
					}
				} catch (Exception e) {
					// 编码失败时跳过该参数
				}
				it.remove();
				index++;
			}
			return url.toString();
		}
		return this.url;
	}


}
