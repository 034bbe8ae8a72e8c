/*
 * Wraps four operations of the alipay SOAP service, each built the same way: a named parameter map
 * goes to WSHelper.getResponse with the shared WSDL and namespace, and the reply is returned, or
 * the caught exception if the call fails. getInstance creates a single instance on first use and
 * reuses it.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: AlipayPaymentRequestWebService 
 */
public class AlipayPaymentRequestWebService {
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"alipayws?wsdl";
	private static final String NAMESPACE="http://smartlife.xinxin.alipay";
	private static AlipayPaymentRequestWebService service = null;
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static AlipayPaymentRequestWebService getInstance(){
		if(service==null){
			service = new AlipayPaymentRequestWebService();
		}
		return service;
	}
	
	public Object addOrderAndProduct(String orders, String products) {
		// The remote operation name, addOrderAndProductNEW, differs from the Java method name.
		String methodName="addOrderAndProductNEW";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		map.put( "orders", orders);  //设置参数，参数名称和对象都需要提供
		map.put( "products", products);  //设置参数，参数名称和对象都需要提供
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName,map); 
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is returned rather than thrown, so callers can tell a failure apart
			// with instanceof.
			str=e;
		} 
		return str;
	}

	public Object chongZhang(String orderNo, String money) {
		String methodName="chongZhang";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		map.put( "orderNo", orderNo);  //设置参数，参数名称和对象都需要提供
		// money is sent as a string, so any number formatting is left to the caller.
		map.put( "money", money);  //设置参数，参数名称和对象都需要提供
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName,map); 
		} catch (Exception e) {
			e.printStackTrace();
			str=e;
		} 
		return str;
	}
	public Object XiaoZhang(String orderNo) {
		String methodName="XiaoZhang";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		map.put( "orderNo", orderNo);  //设置参数，参数名称和对象都需要提供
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
	 * 提交支付结果
	 * @Title: AddPayResult
	 * @param result 支付结果
	 * @return Object    返回类型
	 */
	public Object AddPayResult(String result){
		// The remote operation is AddResult, not the Java method name.
		String methodName="AddResult";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		map.put( "result", result);  //设置参数，参数名称和对象都需要提供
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
