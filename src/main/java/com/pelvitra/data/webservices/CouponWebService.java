/*
 * Queries the coupon SOAP service for districts, store categories, recommended coupons, a
 * merchant's coupons and one coupon's details. Every method calls WSHelper.getResponse with the
 * shared WSDL and namespace, and the last two add a single data parameter. Each returns the reply,
 * or the caught exception, so failures reach callers as values.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class CouponWebService {
	/**
	 * Evaluated once at class initialization from the configured host.
	 */
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"couponWebServices?wsdl";
	private static final String NAMESPACE="http://smartlife.xinxin.couponWebServices";
	private static CouponWebService service = null;
	public static CouponWebService getInstance(){
		if(service==null){
			service = new CouponWebService();
		}
		return service;
	}
	public Object getDistrict() {
		String methodName="getDistrict";  //指定webservice的命名空间和调用的方法名  
		Object str=null;
		try {
			// No parameters are sent, so the overload without a map is used.
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName); 
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is returned rather than thrown, so callers must test the result with
			// instanceof.
			str=e;
		} 
		return str;
	}
	/**
	 * @Title: getStoryOfCategory
	 * @return Object    返回类型
	 */
	public Object getStoryOfCategory(){
		String methodName="getStoryOfCategory";  //指定webservice的命名空间和调用的方法名  
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName); 
		} catch (Exception e) {
			e.printStackTrace();
			str=e;
		} 
		return str;
	}
	/**
	 * @Title: getCouponOfTop
	 * @Description: 第一次进入优惠劵查询所有推荐的优惠劵
	 * @return Object    返回类型
	 */
	public Object getCouponOfTop(){
		String methodName="getCouponOfTop";  //指定webservice的命名空间和调用的方法名  
		Object str=null;
		try {
			str = WSHelper.getResponse(WSDL,NAMESPACE,methodName); 
		} catch (Exception e) {
			e.printStackTrace();
			str=e;
		} 
		return str;
	}
	/**
	 * @Title: getCouponOfSecond
	 * @Description: 点击商家查询商家提供的所有优惠劵
	 * @param  data 查询参数
	 * @return Object    返回类型
	 */
	public Object getCouponOfSecond(String data){
		String methodName="getCouponOfSecond";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		// data is passed through as one string; any query fields inside it must already be encoded
		// by the caller.
		map.put( "data", data);  //设置参数，参数名称和对象都需要提供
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
	 * @Title: getCouponOfDetail
	 * @Description: 查询单张优惠劵的详情
	 * @param  data 查询参数
	 * @return Object    返回类型
	 */
	public Object getCouponOfDetail(String data){
		String methodName="getCouponOfDetail";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		// Sends the same single data parameter as getCouponOfSecond, to the detail operation.
		map.put( "data", data);  //设置参数，参数名称和对象都需要提供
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
