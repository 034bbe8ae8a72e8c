/*
 * Fetches all categories from the news SOAP service through WSHelper, returning the reply on
 * success or the IOException on failure.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.io.IOException;

/** 
 * @ClassName: CategoryWebService 
 */
public class CategoryWebService {
	/**
	 * Uses the same newsws endpoint and news namespace as NewsWebService.
	 */
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"newsws?wsdl";
	private static final String NAMESPASE="http://smartlife.xinxin.news";
	private static CategoryWebService service = null;
	public static CategoryWebService getInstans(){
		if(service == null){
			service = new CategoryWebService();
		}
		return service;
	}
	public Object getAllCatogory(){
		Object str;
		try {
			// This overload takes no parameter map, because the operation gets no arguments.
			str = WSHelper.getResponse(WSDL,NAMESPASE,"getAllCategory");
		} catch (IOException e) {
			e.printStackTrace();
			str = e;
		} 
		return str;
	}
	
}
