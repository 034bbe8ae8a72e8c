/*
 * Parses S_OrderItem data from JSON in two forms: an array string into a List, and a single object
 * string into one instance.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.S_OrderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSOrderItemService {
	
	// json取出多条到list
	public static Object convertSOrderItemList(String json) {
		// Array form: returns the filled list, or the Exception if the string is not an array or
		// any element fails to bind.
		Object obj = new ArrayList<S_OrderItem>();
		Class<?> objClass = S_OrderItem.class;
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				((List<S_OrderItem>) obj).add((S_OrderItem) SetValue
						.bindInstance(objClass, jsonObj));
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}
	
	// json取出单条到对象
	public static Object convertSOrderItem(String json) {
		// Object form: passing an array string here fails in the JSONObject constructor and
		// returns that exception, so the two methods are not interchangeable.
		Object obj = new S_OrderItem();
		Class<?> objClass = S_OrderItem.class;
		try {
			JSONObject jsonObj = new JSONObject(json);
			obj = (S_OrderItem) SetValue.bindInstance(objClass, jsonObj);

		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

}
