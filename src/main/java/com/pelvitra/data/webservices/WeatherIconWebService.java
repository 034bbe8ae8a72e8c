/*
 * Looks up a weather icon by weather name through one SOAP call on a lazily created shared
 * instance. It returns the response, the string NoWeather, or the caught exception.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class WeatherIconWebService {
	
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "weatherIconws?wsdl";
	private static final String NAMESPACE = "http://smartlife.xinxin.weatherIcon";
	private static WeatherIconWebService service = null;
	
	public WeatherIconWebService(){
	
		
	}
	
	public static WeatherIconWebService getInstance(){
		if(service == null){
			service = new WeatherIconWebService();
		}
		return service;
	}
	
	public Object getWeatherIcon(String wname){
		Object o = null;
		String methodName = "getWeatherIcon";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("wname", wname);
		try{
			o = WSHelper.getResponse(WSDL, NAMESPACE, methodName,param);
			// empty SOAP response means no icon for this weather
			if(o.toString().equals("anyType{}")){
				o = "NoWeather";
			}
		}catch(Exception e){
			e.printStackTrace();
			o = e;
		}
		return o;
		
	}
	

}
