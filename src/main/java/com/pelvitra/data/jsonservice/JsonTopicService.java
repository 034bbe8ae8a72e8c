/*
 * Turns a JSON array string into a list of Topic entities bound by SetValue.bindInstance. It
 * returns the list on success or the caught exception on any failure, so callers must check the
 * type of the result before use.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTopicService {

	
	/**
	 * 
	 * @Title: convertTopicList
	 * @Description: String json里面转换成Topic
	 * @param jsonStr
	 * @return Object
	 */
	public static Object convertTopicList(String jsonStr){
		Object obj = new ArrayList<Topic>();
		@SuppressWarnings("unchecked")
		List<Topic> list = (ArrayList<Topic>)obj;
		try{
			JSONArray jsa = new JSONArray(jsonStr);
			for(int i=0;i<jsa.length();i++){
				Class<?> clazz = Topic.class;
				JSONObject jso = (JSONObject)jsa.get(i);
				Topic topic = (Topic)SetValue.bindInstance(clazz, jso);
				list.add(topic);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Replacing obj discards the topics bound before the failure.
			obj = e;
		}
		return obj;
	}
}
