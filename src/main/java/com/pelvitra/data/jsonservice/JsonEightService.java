/*
 * Turns a JSON array string into a List of ResEightItem, binding each element with
 * SetValue.bindInstance; on failure it returns the Exception instead of a list.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.ResEightItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonEightService {
	//json取出多条到list
	public static Object resEightItemItemList(String json){
		Object obj = new ArrayList<ResEightItem>();
		Class<?> objClass =ResEightItem.class;
		try {
			JSONArray jsonArray=new JSONArray(json);
			for (int i=0;i<jsonArray.length();i++){
				// Each element must be a JSON object; otherwise the cast throws and the whole call
				// returns the exception, discarding items already bound.
				JSONObject jsonObj=(JSONObject)jsonArray.get(i);
				((List<ResEightItem>)obj).add((ResEightItem) SetValue.bindInstance(objClass, jsonObj));				
			}			
		}catch (Exception e) {
			e.printStackTrace();
			obj=e;
		}
		
		return obj;
	}	
}
