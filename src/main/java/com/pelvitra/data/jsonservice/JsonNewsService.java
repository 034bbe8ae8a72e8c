/*
 * Turns a JSON array string into a List of News via SetValue.bindInstance, or returns the caught
 * Exception, so callers check the type before casting.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonNewsService {
	public static Object convertNewsList(String json){
		Object obj = new ArrayList<News>();
		Class<?> objClass =News.class;
		try {
			JSONArray jsonArray=new JSONArray(json);
			// "[]" yields an empty list; a non-array string fails in the JSONArray constructor
			// before the loop.
			for (int i=0;i<jsonArray.length();i++){
				JSONObject jsonObj=(JSONObject)jsonArray.get(i);
				((List<News>)obj).add((News) SetValue.bindInstance(objClass, jsonObj));				
			}			
		}catch (Exception e) {
			e.printStackTrace();
			obj=e;
		}
		
		return obj;
	}
}
