/*
 * Handles a user's subscriptions over SOAP: listing sources the user has or has not subscribed to,
 * adding a subscription by source id, and deleting one by subscription id. Each method builds a
 * map of named parameters, calls WSHelper.getResponse and returns its result. An IOException is
 * only printed, so failure yields null, and runtime exceptions reach the caller. The shared
 * instance comes from getInstant, not getInstance.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ScribelWebService {
	
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "subscribeInfoWebService?wsdl";
	private static final String NAMESPASE = "http://smartlife.xinxin.subscribe";
	private static ScribelWebService service = null;
	
	public ScribelWebService(){
		
	}
	
	public static ScribelWebService getInstant(){
		if(service == null){
			service = new ScribelWebService();
		}
		return service;
	}
	
	/**
	 * 获取所有订阅源类型
	 */
	public Object getAllSourceType(){
		Object o = null;
		try {
			o =  WSHelper.getResponse(WSDL, NAMESPASE, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * 查找用户未订阅的源
	 * @param userId
	 * @param sourceType
	 * @param sourceName
	 */
	public Object getNotSourceByUser(int userId,String sourceType,String sourceName){
		String methodName = "findNotSourceByUserId";
		Map<String,Object> params = new HashMap<String, Object>();
		// HashMap accepts null values, so a null sourceType or sourceName goes into the request
		// map unchanged. userId goes in as a boxed Integer.
		params.put("userId", userId);
		params.put("sourceType", sourceType);
		params.put("sourceName", sourceName);
		Object o = null;
		try {
			o =  WSHelper.getResponse(WSDL, NAMESPASE, methodName,params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public Object getSourceByUser(int userId,String sourceName){
		String methodName = "findSourceByUserId";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("sourceName", sourceName);
		Object o = null;
		try {
			o =  WSHelper.getResponse(WSDL, NAMESPASE, methodName,params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public Object addScrible(int userId,int sourceId){
		String methodName = "addScribeInfo";
		Map<String,Object> params = new HashMap<String, Object>();
		// Takes the numeric source id, unlike the lookups above, which filter by source name.
		params.put("userId", userId);
		params.put("sourceId", sourceId);
		Object o = null;
		try {
			o =  WSHelper.getResponse(WSDL, NAMESPASE, methodName,params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public Object delScrible(int scribleId){
		String methodName = "delScribeInfo";
		Map<String,Object> params = new HashMap<String, Object>();
		// The Java argument scribleId is sent under the key scribeId, so renaming the parameter
		// must leave this key as it is.
		params.put("scribeId", scribleId);
		Object o = null;
		try {
			o =  WSHelper.getResponse(WSDL, NAMESPASE, methodName,params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return o;
	}
}
