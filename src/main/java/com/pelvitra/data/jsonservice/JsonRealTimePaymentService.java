/*
 * Provides two single-object parsers, one to RealTimePayment and one to GasQueryResponse, each
 * running SetValue.bindInstance on a JSONObject built from the string.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.GasQueryResponse;
import com.pelvitra.data.entity.RealTimePayment;

import org.json.JSONObject;

public class JsonRealTimePaymentService {
	//json解析实时缴费
	// json取出单条到对象
			public static Object convertRealTimePayment(String json) {
				Object obj = new RealTimePayment();
				Class<?> objClass = RealTimePayment.class;
				try {
					JSONObject jsonObj = new JSONObject(json);
					obj = (RealTimePayment) SetValue.bindInstance(objClass, jsonObj);

				} catch (Exception e) {
					e.printStackTrace();
					// Failures print a stack trace to standard error and hand back the Exception
					// as the return value, so every caller must check instanceof Exception before
					// casting.
					obj = e;
				}
				return obj;
			}
			
			// json取出单条到对象
			public static Object convertRealTimePaymentRQ(String json) {
				Object obj = new GasQueryResponse();
				Class<?> objClass = GasQueryResponse.class;
				try {
					JSONObject jsonObj = new JSONObject(json);
					obj = (GasQueryResponse) SetValue.bindInstance(objClass, jsonObj);

				} catch (Exception e) {
					e.printStackTrace();
					obj = e;
				}
				return obj;
			}
}
