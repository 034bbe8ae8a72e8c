/*
 * Calls the parameterless findRegarding operation through a lazily created shared instance. Only
 * IOException is caught and returned as the result; any runtime exception from WSHelper reaches
 * the caller.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.io.IOException;

public class RegradingWebService {
	
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "regWebService?wsdl";
	private static final String NAMESPASE = "http://smartlife.xinxin.reg";
	private static RegradingWebService service = null;
	
	public RegradingWebService(){
		
	}
	
	public static RegradingWebService getInstance(){
		if(service==null){
			service = new RegradingWebService();
		}
		return service;
	}
	
	public Object getRegrading(){
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPASE, "findRegarding");
		} catch (IOException e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

}
