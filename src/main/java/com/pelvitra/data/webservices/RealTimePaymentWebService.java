/*
 * Client for the real-time payment service. Each method packs its arguments into a map keyed by
 * the remote parameter names, calls WSHelper.getResponse against the WSDL built from the
 * configured host, and returns the raw response or, on any exception, the exception itself.
 * getSDArrears is static and can be called without getInstance.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class RealTimePaymentWebService {
	/**
	 * Resolved once during class initialization, so ConfigManager must already hold a config, and
	 * a later host change is not picked up.
	 */
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost()
			+ "realtimepaymentws?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.realtimepayment";// 服务namespace

	private static RealTimePaymentWebService service = null;

	/**
	 * No constructor is declared, so the implicit public one still lets code create instances
	 * besides this lazily made shared one.
	 */
	public static RealTimePaymentWebService getInstance() {
		if (service == null) {
			service = new RealTimePaymentWebService();
		}
		return service;
	}

	/**
	 * 获取所有欠费信息
	 **/
	public static Object getSDArrears(String jfNum, String sdbz, String status,
			String data) {
		String methodname = "getSDArrears";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("jfNum", jfNum);
		paramKeys.put("sdbz", sdbz);
		paramKeys.put("status", status);
		paramKeys.put("data", data);

		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
			// A null response makes toString throw a NullPointerException, which the catch turns
			// into the returned value, so this method never returns null.
			System.out.println("XXOO" + o.toString());
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}
	
	public Object getAllGroup( int userId){
		String methodname = "getAllGroup";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		// userId goes into the map as a boxed Integer, not a String.
		paramKeys.put("userId", userId);

		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
			System.out.println("XXOO" + o.toString());
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}
	
	public Object addGroupInfo( int userId,String companyName,String paymentNum,String groupName,String type){
		String methodname = "addGroupInfo";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("userId", userId);
		paramKeys.put("companyName", companyName);
		paramKeys.put("paymentNum", paymentNum);
		paramKeys.put("groupName", groupName);
		paramKeys.put("type", type);
		

		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
			System.out.println("XXOO" + o.toString());
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}
	
	public Object delsdqGroup( int groupId,int userId){
		String methodname = "delsdqGroup";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("groupId", groupId);
		paramKeys.put("userId", userId);
		
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname, paramKeys);
			System.out.println("XXOO" + o.toString());
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}
	
	public Object querySDInfo( String paymentNum,String sdbz){
		// The Java name differs from the remote operation: this sends queryMoney. Unlike the other
		// methods here, it does not print the response.
		String methodname = "queryMoney";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		paramKeys.put("paymentNum", paymentNum);
		paramKeys.put("sdbz", sdbz);
		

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
