// Part of the backend stand-in: coupons sent to a user's phone, the user's coupon list, and weather (storeWebServices).
package com.pelvitra.standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreService {

	/** A coupon sent by SMS/MMS to a user's phone (the message itself is only recorded). */
	public record Sent(String userId, int couponId, String phoneNum, boolean mms, String orderTime) {
	}

	private final StandInServer server;
	private final JSONObject cities;
	private final List<Sent> sent = new ArrayList<>();

	public StoreService(StandInServer server) {
		this.server = server;
		try {
			cities = StandInServer.seed("weather").getJSONObject("cities");
		} catch (JSONException e) {
			throw new IllegalStateException("seed weather", e);
		}
	}

	/**
	 * Records the coupon as sent to the user named in joresult (the coupon detail plus userId, orderTime):
	 * "succeed", or "fail" for an unknown coupon, no user or no phone number.
	 */
	public String sendMeg(Map<String, String> p) throws JSONException {
		int couponId = Integer.parseInt(p.get("couponId").trim());
		String phone = p.get("phoneNum");
		JSONObject order;
		try {
			order = new JSONObject(p.get("joresult"));
		} catch (JSONException | NullPointerException e) {
			return "fail";
		}
		if (server.get(CouponService.class).couponInfo(couponId) == null || !order.has("userId")
				|| phone == null || phone.trim().isEmpty()) {
			return "fail";
		}
		sent.add(new Sent(order.get("userId").toString(), couponId, phone.trim(), "true".equals(p.get("isMms")),
				order.optString("orderTime")));
		return "succeed";
	}

	/** The coupons sent to the user, each once, in the order first sent: [{CouponInfo}, ...] */
	public String getConponInfo(Map<String, String> p) throws JSONException {
		String user = p.get("userID") == null ? "" : p.get("userID").trim();
		CouponService coupons = server.get(CouponService.class);
		JSONArray reply = new JSONArray();
		for (int id : couponIds(user)) {
			reply.put(coupons.couponInfo(id));
		}
		return reply.toString();
	}

	/**
	 * The city's weather: {city, temperature, temperatureLow, temperatureHigh, dayWeatherDescription,
	 * nightWeatherDescription, windStrength, windDirection, humidity, updateTime, lifeIndex {...}};
	 * no return element for an unknown city (the app shows "查找不到您输入的城市").
	 * StoreWebService's getWeatherInfo, getWeatherInfoNew and getWeatherInfoNewTwo all call this operation.
	 */
	public String getWeatherInfo(Map<String, String> p) throws JSONException {
		String city = p.get("cityName") == null ? "" : p.get("cityName").trim();
		if (!cities.has(city) && city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		if (!cities.has(city)) {
			return null;
		}
		return new JSONObject(cities.getJSONObject(city).toString()).put("city", city).toString();
	}

	/** Every coupon sent, in order. */
	public List<Sent> sent() {
		return new ArrayList<>(sent);
	}

	/** Ids of the coupons sent to the user, each once. */
	public List<Integer> couponIds(String userId) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (Sent s : sent) {
			if (s.userId().equals(userId)) {
				ids.add(s.couponId());
			}
		}
		return new ArrayList<>(ids);
	}
}
