/*
 * Binds each object of a JSON array string to a PortlLink and collects them in order into a List;
 * any parse, cast or binding error makes the method return that Exception instead.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.PortlLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPortlLinkService {
	// json取出多条到list
	public static Object convertPortlLinkList(String json) {
		Object obj = new ArrayList<PortlLink>();
		Class<?> objClass = PortlLink.class;
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				((List<PortlLink>) obj).add((PortlLink) SetValue.bindInstance(
						objClass, jsonObj));
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	
}
