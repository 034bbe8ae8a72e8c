/*
 * Fetches every portal quick link through one parameterless SOAP call on a lazily created shared
 * instance. On any exception the method returns the exception object instead of a response, so
 * callers must check its type.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

public class PortlLinkWebService {
	
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "portllinkws?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.portllink";
	private static PortlLinkWebService service = null;
	
	public PortlLinkWebService(){
		
		
	}
	
	public static PortlLinkWebService getInstance(){
		if(service == null){
			service = new PortlLinkWebService();
		}
		return service;
	}
	
	/**
	 * 获取所有门户快捷链接
	 */
	public Object getAllPortlLink(){
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, "getAllPortlLink");
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}
	
}
