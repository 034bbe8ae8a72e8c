/*
 * Fetches one page of news for a category from the news SOAP service, returning the reply or the
 * caught exception.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class NewsWebService {
	/**
	 * Same endpoint as CategoryWebService, fixed when the class is initialized.
	 */
	private static final String WSDL=ConfigManager.getInstance().getConfig().getWsHost()+"newsws?wsdl";
	private static final String NAMESPACE="http://smartlife.xinxin.news";
	private static NewsWebService service = null;
	public static NewsWebService getInstance(){
		if(service==null){
			service = new NewsWebService();
		}
		return service;
	}
	/**
	 * 
	 * @Title: getAllNewsByPage
	 * @Description: 根据新闻类型分页查询该类型新闻
	 * @param  pageindex   页数
	 * @param  pagesize    显示条数
	 * @param  categoryid  类型
	 * @return Object    返回类型
	 */
	public Object getAllNewsByPage(int pageindex,int pagesize,int categoryid) {
		String methodName="getAllNewsByPage";  //指定webservice的命名空间和调用的方法名  
		Map<String, Object> map = new HashMap<String, Object>();   
		// The three ints are autoboxed and sent as named parameters with no range check here, so
		// pageindex 2 with pagesize 10 is passed on unchanged.
		map.put( "pageindex", pageindex);  //设置参数，参数名称和对象都需要提供
		map.put( "pagesize", pagesize);  //设置参数，参数名称和对象都需要提供
		map.put( "categoryid", categoryid);  //设置参数，参数名称和对象都需要提供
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
