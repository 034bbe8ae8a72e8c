/*
 * Offers two array parsers with the same flow: one binds each element to
 * RealTimePaymentQueryAnswerArrearItem, the other to GasQueryResArrearsItem. Each returns an
 * ArrayList on success or the caught Exception on failure, so a single bad element loses the whole
 * list.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.GasQueryResArrearsItem;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonRealTimePaymentQueryAnswerArrearItemService {
	// json取出多条到list
		public static Object convertRealTimePaymentQueryAnswerArrearItemList(String json) {
			Object obj = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
			Class<?> objClass = RealTimePaymentQueryAnswerArrearItem.class;
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					((List<RealTimePaymentQueryAnswerArrearItem>) obj).add((RealTimePaymentQueryAnswerArrearItem) SetValue.bindInstance(
							objClass, jsonObj));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Because the exception replaces the list, a partly filled list never reaches the
				// caller.
				obj = e;
			}
			return obj;
		}
	
		/**
		 * Same loop as the method above but binds to GasQueryResArrearsItem; the caller picks
		 * which element type the JSON is bound to by choosing the method.
		 */
		public static Object convertRealTimePaymentQueryAnswerArrearItemListRQ(String json) {
			Object obj = new ArrayList<GasQueryResArrearsItem>();
			Class<?> objClass = GasQueryResArrearsItem.class;
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					((List<GasQueryResArrearsItem>) obj).add((GasQueryResArrearsItem) SetValue.bindInstance(
							objClass, jsonObj));
				}
			} catch (Exception e) {
				e.printStackTrace();
				obj = e;
			}
			return obj;
		}
}
