/*
 * Client for the store service covering message pushes, weather lookups and coupon info, all on
 * one lazily created shared instance. Every method fills a map keyed by the remote parameter names
 * and calls WSHelper.getResponse with the configured WSDL and namespace. It returns the response
 * or the caught exception, so callers must check for an Exception before using the result.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class StoreWebService {
	/**
	 * Evaluated once when the class initializes, from the host ConfigManager holds at that moment.
	 */
	private static final String WSDL = ConfigManager.getInstance()
			.getConfig().getWsHost() + "storeWebServices?wsdl";
	// 服务namepace
	private static final String NAMESPACE = "http://smartlife.xinxin.storeWebServices";// 服务namespace

	private static StoreWebService service = null;

	public StoreWebService() {

	}

	public static StoreWebService getInstance() {
		if (service == null) {
			service = new StoreWebService();
		}
		return service;
	}

	/**
	 * 短信推送
	 **/
	public Object sendMeg(int couponId, String phoneNum, boolean isMms,
			String joresult) {
		String methodname = "sendMeg";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		// couponId and isMms go in as a boxed Integer and Boolean, while the other two values are
		// strings passed through unchanged.
		paramKeys.put("couponId", couponId);
		paramKeys.put("phoneNum", phoneNum);
		paramKeys.put("isMms", isMms);
		paramKeys.put("joresult", joresult);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

	/**
	 * 获取天气信息
	 **/
	public Object getWeatherInfo(String cityName) {
		String methodname = "getWeatherInfo";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("cityName", cityName);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

	/**
	 * 获取优惠券信息
	 **/
	public Object getConponInfo(String userID) {

		// The operation name getConponInfo and the key userID are sent exactly as spelled here,
		// case included, so they must stay in step with the service.
		String methodname = "getConponInfo";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("userID", userID);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

	/**
	 * 获取天气信息
	 **/
	public Object getWeatherInfoNew(String cityName) {
		// Builds the identical getWeatherInfo request, with the single cityName key, as
		// getWeatherInfo and getWeatherInfoNewTwo do.
		String methodname = "getWeatherInfo";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("cityName", cityName);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

	/**
	 * 获取天气信息
	 **/
	public Object getWeatherInfoNewTwo(String cityName) {
		String methodname = "getWeatherInfo";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("cityName", cityName);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}


}
