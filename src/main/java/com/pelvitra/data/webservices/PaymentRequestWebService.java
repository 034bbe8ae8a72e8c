/*
 * Client for the payment and order web service, built the same way as the other service wrappers:
 * each public method fills a map with parameter names and values and sends it through one
 * WSHelper.call path using a fixed WSDL and namespace. The WSDL host is taken from ConfigManager
 * once, when the class initializes. Replies are returned untyped.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 水电费(类型 W/P)银行支付与订单查询服务。
 */
public class PaymentRequestWebService {
	/**
	 * Plain concatenation, so the configured host must end with a slash, e.g. ".../ws/" gives
	 * ".../ws/paymentRequestWebService?wsdl".
	 */
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "paymentRequestWebService?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.paymentrequest";

	/** 推送付款请求, 生成待支付订单, 返回银行支付页地址 */
	public Object sendPaymentRequest(String OrderAmount, String paymentNum, String json, String packedId,
			String jftype, String userId, String OrderNo) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Map keys are the exact operation parameter names, including the capitalized OrderAmount
		// and OrderNo; the key spelling is what gets sent, not the Java parameter names. Amounts
		// go as strings, in whatever format the caller supplies.
		map.put("OrderAmount", OrderAmount);
		map.put("paymentNum", paymentNum);
		map.put("json", json);
		map.put("packedId", packedId);
		map.put("jftype", jftype);
		map.put("userId", userId);
		map.put("OrderNo", OrderNo);
		return call("sendPaymentRequest", map);
	}

	/** 继续支付未支付的订单 */
	public Object continuePayment(String orderNum) {
		return call("continuePayment", "orderNum", orderNum);
	}

	/** 按查询号获取订单 */
	public Object getAbcOrder(String packedId) {
		return call("getAbcOrder", "packedId", packedId);
	}

	/** 通过订单号查询订单 */
	public Object getSOrderByorderId(String orderNum) {
		return call("getSOrderByorderId", "orderNum", orderNum);
	}

	/** 用户的全部订单 */
	public Object getSOrderByUserId(String userId) {
		return call("getSOrderByUserId", "userId", userId);
	}

	/** 订单明细 */
	public Object getSOrderItemByOrderId(String orderNo) {
		return call("getSOrderItemByOrderId", "orderNo", orderNo);
	}

	/** 用户按缴费号分组的订单 */
	public Object getOrderGroupByUserId(String userId) {
		return call("getOrderGroupByUserId", "userId", userId);
	}

	/**
	 * Builds a one-entry map so single-parameter operations reuse the map-based path.
	 */
	private Object call(String methodName, String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return call(methodName, map);
	}

	/**
	 * Every operation ends here; results and exceptions pass straight through.
	 */
	private Object call(String methodName, Map<String, Object> map) {
		return WSHelper.call(WSDL, NAMESPACE, methodName, map);
	}
}
