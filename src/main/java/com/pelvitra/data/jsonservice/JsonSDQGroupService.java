/*
 * Turns a JSON array string into a List of SDQGroup, one element per array entry in array order,
 * bound through SetValue.bindInstance; on any exception the Exception object is returned in place
 * of the list.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.SDQGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSDQGroupService {
	// json取出多条到list
	public static Object convertSDQGroupList(String json) {
		Object obj = new ArrayList<SDQGroup>();
		Class<?> objClass = SDQGroup.class;
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				((List<SDQGroup>) obj).add((SDQGroup) SetValue.bindInstance(
						objClass, jsonObj));
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

}
