/*
 * Turns JSON text from the server into order entities: one object into an S_Order, or an array
 * into a list of S_Order or RealTimePayment. Field binding is delegated to SetValue.bindInstance.
 * Each method returns the built value on success and the caught exception otherwise, so callers
 * must test the result with instanceof before casting.
 */
package com.pelvitra.data.jsonservice;

import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.S_Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSOrderService {
	
	/**
	 * 
	 * @Title: convertSOrder
	 * @Description: String json里面转换成SOrder
	 * @param jsonStr
	 * @return Object
	 */
	public static Object convertSOrder(String jsonStr){
		Object obj = new S_Order();
		try{
			Class<?> clazz = S_Order.class;
			JSONObject jso = new JSONObject(jsonStr);
			// Any parse or binding failure jumps to the catch, which replaces the result with the
			// exception.
			obj = (S_Order)SetValue.bindInstance(clazz, jso);
	    }catch(Exception e){
	    	e.printStackTrace();
	    	obj = e;
	    }
		return obj;
	}
	
	/**
	 * 
	 * @Title: convertSOrderList
	 * @Description: String json里面转换成SOrder
	 * @param jsonStr
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	public static Object convertSOrderList(String jsonStr){
		Object obj = new ArrayList<S_Order>();
		// list and obj are the same object, so items added below land in the value that is
		// returned; input "[]" yields an empty list.
		List<S_Order> list = (ArrayList<S_Order>)obj;
		try{
			JSONArray jsa = new JSONArray(jsonStr);
			for(int i=0;i<jsa.length();i++){
				Class<?> clazz = S_Order.class;
				// A non-object element throws ClassCastException and aborts the whole array.
				JSONObject jso = (JSONObject)jsa.get(i);
				S_Order sso = (S_Order)SetValue.bindInstance(clazz, jso);
				list.add(sso);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Orders already bound are dropped: the caller gets only the exception, never a
			// partial list.
			obj = e;
		}
		return obj;
	}
	
	
	/**
	 * 
	 * @Title: convertPamentList
	 * @Description: json转换成一个list集合
	 * @param jsonStr
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	public static Object convertPamentList(String jsonStr){
		Object obj = new ArrayList<RealTimePayment>();
		List<RealTimePayment> list = (ArrayList<RealTimePayment>)obj;
		try{
			JSONArray jsa = new JSONArray(jsonStr);
			for(int i=0;i<jsa.length();i++){
				Class<?> clazz = RealTimePayment.class;
				JSONObject jso = (JSONObject)jsa.get(i);
				RealTimePayment payment = (RealTimePayment)SetValue.bindInstance(clazz, jso);
				list.add(payment);
			}
		}catch(Exception e){
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}
}
