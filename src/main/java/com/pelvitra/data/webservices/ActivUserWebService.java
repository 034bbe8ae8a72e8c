/*
 * Calls the addActivUser operation of the activ-user SOAP service through WSHelper, passing phone
 * number, value and name as named parameters. The reply object is returned on success and the
 * caught exception on failure, so callers must check its type.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class ActivUserWebService {
	/**
	 * Fixed at class initialization, so the configured host must be set before this class is first
	 * used.
	 */
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"activuserws?wsdl";
	private static final String NAMESPACE="http://smartlife.xinxin.activUser";
	private static ActivUserWebService service = null;
	public static ActivUserWebService getInstance(){
		if(service==null){
			service = new ActivUserWebService();
		}
		return service;
	}
	public Object addActivUser(String phoneNum,int activValue,String activName) {
		String methodName="addActivUser";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		map.put( "phoneNum", phoneNum);  //设置参数，参数名称和对象都需要提供
		map.put( "activValue", activValue);  //设置参数，参数名称和对象都需要提供
		map.put( "activName", activName);  //设置参数，参数名称和对象都需要提供
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName,map); 
		} catch (Exception e) {
			e.printStackTrace();
			str=e;
		} 
		return str;
	}
}
