/*
 * Fetches stop notices filtered by a state string through the findAll SOAP operation, using a
 * lazily created shared instance. It returns the response or, on any exception, the exception
 * itself.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class StopSDNoticeWebService {
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost()+"stopSDNoticeWebService?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.stopNotice";

	private static StopSDNoticeWebService service = null;
	
	public static StopSDNoticeWebService getInstance(){
		if(service == null){
			service = new StopSDNoticeWebService();
		}
		return service;
	}
	
	public Object findAll(String typeState){
		String methodname = "findAll";
		Map<String, Object> paramKeys = new HashMap<String, Object>();
		// The caller's typeState is sent under the key state, not under its Java name.
		paramKeys.put("state", typeState);

		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodname,paramKeys);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}
	
}
