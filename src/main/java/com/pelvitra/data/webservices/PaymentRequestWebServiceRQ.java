/*
 * Wraps four payment-service SOAP operations. Each method puts its arguments into a map keyed by
 * parameter name, passes that map with this service's WSDL address and namespace to
 * WSHelper.getResponse, and returns the reply as a plain Object. On failure, three of the methods
 * return the caught exception itself, so callers must test the result with instanceof before
 * casting. getOrderGroupByUserId only prints the trace and returns null instead.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequestWebServiceRQ {
	
	/**
	 * Built once when the class initializes, from the host ConfigManager holds at that moment. The
	 * config must therefore be loaded before this class is first touched, and later host changes
	 * are not seen.
	 */
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "gasPayWebService?wsdl";
	private static final String NAMESPACE = "http://smartlife.pelvitra.gaspay";
	private static PaymentRequestWebServiceRQ service = null;
	public PaymentRequestWebServiceRQ(){
		
	}
	
	
	
	/**
	 * Creates one shared instance on first call. sendPaymentRequest is static and needs no
	 * instance at all.
	 */
	public static PaymentRequestWebServiceRQ getInstance(){
		if(service == null){
			service = new PaymentRequestWebServiceRQ();
		}
		return service;
	}
	
	/**
	 * 推送付款请求
	 */
	public static Object sendPaymentRequest(String OrderAmount,String paymentNum,String gasQueryResId,String userId){
		String methodname = "sendPaymentRequest";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		// The keys must match the remote parameter names exactly, including the capital letter in
		// OrderAmount.
		paramKeys.put("OrderAmount", OrderAmount);
		paramKeys.put("paymentNum", paymentNum);
		paramKeys.put("gasQueryResId", gasQueryResId);
		paramKeys.put("userId", userId);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname,paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

	/**
	 * 获取订单
	 */
	public Object getAbcOrder(String packedId){

		String methodname = "getAbcGasOrder";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("gasQueryResId", packedId);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname,paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

	//通过订单id查询订单
	public Object getSOrderByorderId(String orderNum){
		String methodname = "getSOrderByorderId";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("orderNum", orderNum);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname,paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

	//获取历史记录
	public Object getOrderGroupByUserId(String userId){		

		String methodname = "getOrderHistory";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("userId", userId);
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname,paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
	
}
