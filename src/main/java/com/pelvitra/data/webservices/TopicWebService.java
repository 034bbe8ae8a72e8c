/*
 * Fetches all topics through one parameterless SOAP call on a lazily created shared instance. It
 * returns the response or, when any exception is thrown, the exception itself, so callers must
 * check the type before casting.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

public class TopicWebService {
	
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "topicws?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.topic";
	private static TopicWebService service = null;
	
	public TopicWebService(){
		
	}
	
	public static TopicWebService getInstance(){
		if(service == null){
			service = new TopicWebService();
			
		}
		return service;
	}
	
	/**
	 *	获得所有的主题
	 */
	public Object getAllTopic(){
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, "getAllTopic");
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}

}
