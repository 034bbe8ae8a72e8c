/*
 * Sends bill data to the appbill SOAP service: it submits a bill JSON, deletes a bill by id and
 * reports a bill status change. Each method packs its arguments into a named map for
 * WSHelper.getResponse and returns either the reply or the caught exception.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class AppBillWebService {
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"appbillws?wsdl";
	private static final String NAMESPACE="http://smartlife.xinxin.appbill";
	private static AppBillWebService service = null;
	/**
	 * Creates one shared instance lazily and returns it on every later call.
	 */
	public static AppBillWebService getInstance(){
		if(service==null){
			service = new AppBillWebService();
		}
		return service;
	}
	/**
	 * @Title: submitAppBill
	 * @Description: 提交订单webservice
	 * @param  result 订单json
	 * @return Object    返回类型
	 */
	public Object submitAppBill(String result){
		String methodName="submitAppBill";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		// The bill JSON is sent under the parameter name jsonSource, not result.
		map.put( "jsonSource", result);  //设置参数，参数名称和对象都需要提供
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName,map); 
		} catch (Exception e) {
			e.printStackTrace();
			str=e;
		} 
		return str;
	}
	/**
	 * @Title: delAppBill
	 * @Description: 删除订单webservice
	 * @param  billID 订单Id
	 * @return Object    返回类型
	 */
	public Object delAppBill(String billID){
		String methodName="delAppBill";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		// The id is sent as a string under the name billID.
		map.put( "billID", billID);  //设置参数，参数名称和对象都需要提供
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName,map); 
		} catch (Exception e) {
			e.printStackTrace();
			str=e;
		} 
		return str;
	}
	/**
	 * @Title: addSnBillattached
	 * @Description: 订单状态发生变化时接口
	 * @param  result 订单状态的json
	 * @return Object    成功时为null，失败时为异常
	 */
	public Object addSnBillattached(String result){
		String methodName="addSnBillattached";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		map.put( "jsonSource", result);  //设置参数，参数名称和对象都需要提供
		Object str=null;
		try {
			// The reply is not stored, so str stays null after a successful call and only a
			// failure sets it.
			WSHelper.getResponse(WSDL,NAMESPACE,methodName,map); 
		} catch (Exception e) {
			e.printStackTrace();
			str=e;
		} 
		return str;
	}
}
