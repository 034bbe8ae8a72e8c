/*
 * Parses one JSON object (not an array) into a CouponInfo via SetValue.bindInstance; on any
 * failure it prints the stack trace and returns the Exception object as the result.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.CouponInfo;

import org.json.JSONObject;

public class JsonCouponInfoService {
	// json取出单条到对象
		public static Object convertCouponInfoList(String json) {
			Object obj = new CouponInfo();
			Class<?> objClass = CouponInfo.class;
			try {
				JSONObject jsonObj = new JSONObject(json);
				obj = (CouponInfo) SetValue.bindInstance(objClass, jsonObj);

			} catch (Exception e) {
				e.printStackTrace();
				obj = e;
			}
			return obj;
		}
}
