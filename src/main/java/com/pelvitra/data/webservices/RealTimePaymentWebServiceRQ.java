/*
 * Client for the gas query service, shared through one lazily created instance. Both calls build a
 * parameter map, invoke WSHelper.getResponse with this service's WSDL and namespace, and return
 * the response or the caught exception.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class RealTimePaymentWebServiceRQ {

	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "gasQueryWebService?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.gasquerywebservice";

	private static RealTimePaymentWebServiceRQ service = null;
	
	public RealTimePaymentWebServiceRQ(){
		
	}
	
	
	public static RealTimePaymentWebServiceRQ getInstance(){
		if(service == null){
			service = new RealTimePaymentWebServiceRQ();
		}
		return service;
	}
	
	/**
	 * 获取燃气列表公用方法
	 * @param userId
	 */
	public Object getAllGroup1(int userId){
		// Sends the same getAllGroup operation name and userId key as
		// RealTimePaymentWebService.getAllGroup, but to this service's endpoint and namespace.
		String methodname = "getAllGroup";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("userId", userId);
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
	 * 查询欠费，从RQ上获取数据
	 * @param jfNum
	 * @param status
	 * @param data
	 */
	public static Object getSDArrears1(String jfNum,  String status,
			String data) {
		String methodname = "queryGasUserInfoAndAccountInfo";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		System.out.println("XXOO0");
		// The caller's jfNum goes out under the key gasAccount, so renaming the argument must
		// leave this key unchanged. The print above runs before any network call.
		paramKeys.put("gasAccount", jfNum);
		paramKeys.put("status", status);
		paramKeys.put("data", data);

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
