/*
 * Looks up a city by name through one SOAP call on a lazily created shared instance. It returns
 * the response, or the caught exception if the call fails, as an Object for the caller to inspect.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class RegionCityWebService {
	
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "regioncityws?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.regioncity";
	private static RegionCityWebService service = null;
	
	public RegionCityWebService(){
		
	}
	
	public static RegionCityWebService getInstance(){
		if(service == null){
			service = new RegionCityWebService();
		}
		return service;
	}
	
	/**
	 * 获取城市信息
	 * @param cityName
	 */
	public Object getRegionCity(String cityName){
		String methodName = "getRegionCity";
		Map<String, Object> param = new HashMap<String, Object>();
		// The key cityName must match the remote operation's parameter name exactly.
		param.put("cityName", cityName);
		
		Object o = null;
		try {
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodName, param);
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		return o;
	}
	
}
