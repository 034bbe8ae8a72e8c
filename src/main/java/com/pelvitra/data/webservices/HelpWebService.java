/*
 * Reads help content from the help SOAP service: everything grouped by type, the entries of one
 * type, or one entry by id. Each method calls a differently named remote operation and returns the
 * reply, or the IOException raised by WSHelper.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HelpWebService {
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"helpWebService?wsdl";
	private static final String NAMESPASE="http://smartlife.xinxin.help";
	private static HelpWebService service = null;
	/**
	 * Returns Object rather than HelpWebService, so callers must cast the result.
	 */
	public static Object getInstance(){
		if(service == null){
			service = new HelpWebService();
		}
		return service;
	}
	/**
	 * 
	 * @Title: getHelpTypeAndList
	 * @Description: 查询所有的数据
	 * @return Object    返回类型
	 */
	public Object getHelpTypeAndList(){
		Object str;
		try {
			// Uses the no-map overload because findAllTypeAndList gets no arguments.
			str = WSHelper.getResponse(WSDL,NAMESPASE,"findAllTypeAndList");
		} catch (IOException e) {
			e.printStackTrace();
			str = e;
		} 
		return str;
	}
	/**
	 * @Title: getHelpByType
	 * @Description: 根据类型查询数据
	 * @param  helpType  类型
	 * @return Object    返回类型
	 */
	public Object getHelpByType(String helpType){
		Object str;
		Map<String, Object> params = new HashMap<String, Object>();
		// The argument is sent under the parameter name type.
		params.put("type", helpType);
		try {
			str = WSHelper.getResponse(WSDL,NAMESPASE,"findHelpByType",params);
		} catch (IOException e) {
			e.printStackTrace();
			str = e;
		} 
		return str;
	}
	/**
	 * @Title: findByHelpId
	 * @Description:根据id查询
	 * @param id
	 * @return Object    返回类型
	 */
	public Object findByHelpId(int id){
		Object str;
		Map<String, Object> params = new HashMap<String, Object>();
		// id is autoboxed to Integer when it is put into the map.
		params.put("id", id);
		try {
			str = WSHelper.getResponse(WSDL,NAMESPASE,"findById",params);
		} catch (IOException e) {
			e.printStackTrace();
			str = e;
		} 
		return str;
	}
}
