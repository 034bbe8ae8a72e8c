/*
 * Parses a JSON object string into an AbcOrder through SetValue.bindInstance, returning the caught
 * exception instead of throwing, so callers must test the result with instanceof.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.AbcOrder;

import org.json.JSONObject;

public class JsonAbcOrderService {
	// json取出单条到对象
	public static Object convertAbcOrder(String json) {
		Object obj = new AbcOrder();
		Class<?> objClass = AbcOrder.class;
		try {
			JSONObject jsonObj = new JSONObject(json);
			obj = (AbcOrder) SetValue.bindInstance(objClass, jsonObj);

		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}
	
}
