/*
 * Looks up a gas account's user and account details through the gasquerywebservice SOAP endpoint,
 * returning the reply or, on failure, the caught exception.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class GasQueryWebService {
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"gasquerywebservice?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.gasquerywebservice";
	/**
	 * Stays null until getInstance first runs.
	 */
	private static GasQueryWebService service;
	/**
	 * 
	 * @Title: getInstance
	 * @Description: 获取对象
	 * @return GasQueryWebService    返回类型
	 */
	public static GasQueryWebService getInstance(){
		if(service == null){
			service = new GasQueryWebService();
		}
		return service;
	}
	/**
	 * 查询用户信息和账户详情
	 */
	public Object queryGasUserInfoAndAccountInfo(String gasAccount){
		String methodName="queryGasUserInfoAndAccountInfo";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		// The account number is the only parameter, sent under the name gasAccount.
		map.put( "gasAccount", gasAccount);  //设置参数，参数名称和对象都需要提供
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName,map); 
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are returned as values, so callers must check for an Exception result.
			str=e;
		} 
		return str;
	}
}
