// Part of the backend stand-in: coupon districts, categories, lists and details (couponWebServices).
package com.pelvitra.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponService {

	/** Separator of the two values in the "data" parameter. */
	private static final String SEP = "^|*";

	private final StandInServer server;
	private final JSONArray districts;
	private final JSONArray categories;
	private final Map<Integer, JSONObject> merchants = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> stores = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> coupons = new LinkedHashMap<>();

	public CouponService(StandInServer server) {
		this.server = server;
		try {
			JSONObject seed = StandInServer.seed("coupons");
			districts = seed.getJSONArray("districts");
			categories = seed.getJSONArray("categories");
			index(seed.getJSONArray("merchants"), "merId", merchants);
			index(seed.getJSONArray("stores"), "storeId", stores);
			index(seed.getJSONArray("coupons"), "couponId", coupons);
		} catch (JSONException e) {
			throw new IllegalStateException("seed coupons", e);
		}
	}

	private static void index(JSONArray list, String key, Map<Integer, JSONObject> into) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			into.put(list.getJSONObject(i).getInt(key), list.getJSONObject(i));
		}
	}

	/** [[id, name], ...] */
	public String getDistrict(Map<String, String> p) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int i = 0; i < districts.length(); i++) {
			JSONObject d = districts.getJSONObject(i);
			reply.put(new JSONArray().put(d.getString("id")).put(d.getString("name")));
		}
		return reply.toString();
	}

	/** [[newTag, matchKey], ...]: the category id each category button (tagged matchKey) gets. */
	public String getStoryOfCategory(Map<String, String> p) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			reply.put(new JSONArray().put(c.getString("id")).put(c.getString("matchKey")));
		}
		return reply.toString();
	}

	/** The recommended coupons: [[storeId, merId, title, imageUrl, content], ...] */
	public String getCouponOfTop(Map<String, String> p) throws JSONException {
		JSONArray reply = new JSONArray();
		for (JSONObject c : coupons.values()) {
			if (c.optBoolean("top")) {
				JSONObject store = stores.get(c.getInt("storeId"));
				reply.put(new JSONArray().put(String.valueOf(store.getInt("storeId"))).put(String.valueOf(store.getInt("merId")))
						.put(c.getString("title")).put(thumbnail(c)).put(c.getString("description")));
			}
		}
		return reply.toString();
	}

	/**
	 * data = districtId + "^|*" + category (district "0" = all; category = id or button key):
	 * [[storeId, merId, title, content, districtName, imageUrl], ...]
	 */
	public String getCouponOfSecond(Map<String, String> p) throws JSONException {
		String[] data = split(p.get("data"));
		String district = data[0];
		String category = categoryId(data[1]);
		JSONArray reply = new JSONArray();
		for (JSONObject c : coupons.values()) {
			JSONObject store = stores.get(c.getInt("storeId"));
			JSONObject merchant = merchants.get(store.getInt("merId"));
			if ((district.equals("0") || district.equals(store.getString("districtId")))
					&& merchant.getString("categoryId").equals(category)) {
				reply.put(new JSONArray().put(String.valueOf(store.getInt("storeId"))).put(String.valueOf(merchant.getInt("merId")))
						.put(c.getString("title")).put(c.getString("description"))
						.put(districtName(store.getString("districtId"))).put(thumbnail(c)));
			}
		}
		return reply.toString();
	}

	/** data = merId + "^|*" + storeId: {"data": {CouponInfo}}; no return element when there is no such coupon. */
	public String getCouponOfDetail(Map<String, String> p) throws JSONException {
		String[] data = split(p.get("data"));
		for (JSONObject c : coupons.values()) {
			JSONObject store = stores.get(c.getInt("storeId"));
			if (String.valueOf(store.getInt("merId")).equals(data[0]) && String.valueOf(store.getInt("storeId")).equals(data[1])) {
				return new JSONObject().put("data", couponInfo(c.getInt("couponId"))).toString();
			}
		}
		return null;
	}

	/** The coupon with the CouponInfo entity's keys, or null. */
	public JSONObject couponInfo(int couponId) throws JSONException {
		JSONObject c = coupons.get(couponId);
		if (c == null) {
			return null;
		}
		JSONObject store = stores.get(c.getInt("storeId"));
		JSONObject merchant = merchants.get(store.getInt("merId"));
		return new JSONObject()
				.put("couponId", couponId)
				.put("title", c.getString("title"))
				.put("description", c.getString("description"))
				.put("thumbnailImage", thumbnail(c))
				.put("retailImage", server.webHost() + "/SmartLife/images/coupon/c" + couponId + ".jpg")
				.put("merName", merchant.getString("merName"))
				.put("storeName", store.getString("storeName"))
				.put("address", store.getString("address"))
				.put("phoneNumber", store.getString("phoneNumber"))
				.put("details", c.getString("details"));
	}

	/** Ids of the coupons of a category (id or button key) in a district ("0" = all). */
	public List<Integer> couponIds(String district, String category) throws JSONException {
		List<Integer> ids = new ArrayList<>();
		String id = categoryId(category);
		for (JSONObject c : coupons.values()) {
			JSONObject store = stores.get(c.getInt("storeId"));
			if ((district.equals("0") || district.equals(store.getString("districtId")))
					&& merchants.get(store.getInt("merId")).getString("categoryId").equals(id)) {
				ids.add(c.getInt("couponId"));
			}
		}
		return ids;
	}

	private String thumbnail(JSONObject c) throws JSONException {
		return server.webHost() + "/SmartLife/images/coupon/c" + c.getInt("couponId") + "s.jpg";
	}

	/** The category id for an id or a button key (the app sends the key if the buttons were never retagged). */
	private String categoryId(String category) throws JSONException {
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			if (c.getString("matchKey").equals(category)) {
				return c.getString("id");
			}
		}
		return category;
	}

	private String districtName(String id) throws JSONException {
		for (int i = 0; i < districts.length(); i++) {
			if (districts.getJSONObject(i).getString("id").equals(id)) {
				return districts.getJSONObject(i).getString("name");
			}
		}
		return "";
	}

	private static String[] split(String data) {
		int at = data == null ? -1 : data.indexOf(SEP);
		if (at < 0) {
			throw new IllegalArgumentException("data without " + SEP + ": " + data);
		}
		return new String[] { data.substring(0, at).trim(), data.substring(at + SEP.length()).trim() };
	}
}
