/*
 * Submits user feedback to the feedBack SOAP service through WSHelper and returns its reply, or
 * the caught exception if the call fails.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class FeedBackWebService {
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"feedBackws?wsdl";
	private static final String NAMESPACE="http://smartlife.xinxin.feedBack";
	private static FeedBackWebService service = null;
	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static FeedBackWebService getInstance(){
		if(service==null){
			service = new FeedBackWebService();
		}
		return service;
	}
	/**
	 * @Title: addFeedBack
	 * @Description: 提交反馈webservice
	 * @param  backInfo 反馈内容
	 * @param  contact 联系方式
	 * @param  address 地址
	 * @param  operators 运营商
	 * @return Object    返回类型 
	 */
	public Object addFeedBack(String backInfo,String contact,String address,String operators){
		String methodName="addFeedBack";  //指定webservice的命名空间和调用的方法名  
		// The keys in this map are the parameter names the remote operation receives, so renaming
		// a key changes the request.
		Map<String, Object> map = new HashMap<String, Object>();   
		map.put( "backInfo", backInfo);  //设置参数，参数名称和对象都需要提供
		map.put( "contact", contact);  //设置参数，参数名称和对象都需要提供
		// userId is always sent as an empty string; the caller cannot supply it.
		map.put( "userId", "");  //设置参数，参数名称和对象都需要提供
		map.put( "address", address);  //设置参数，参数名称和对象都需要提供
		map.put( "operators", operators);  //设置参数，参数名称和对象都需要提供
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
