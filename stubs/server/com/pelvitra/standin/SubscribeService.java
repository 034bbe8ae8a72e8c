// Part of the backend stand-in: sources users can subscribe to and their subscriptions (subscribeInfoWebService).
package com.pelvitra.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeService {

	/** A user's subscription to a source. */
	public record Subscription(int scribeId, int userId, int sourceId) {
	}

	private final JSONArray types;
	/** sourceId -> {sourceId, sourceName, typeName, imageUrl, subscribeNum (other subscribers), isPublic} */
	private final Map<Integer, JSONObject> sources = new LinkedHashMap<>();
	private final List<Subscription> subscriptions = new ArrayList<>();
	private int nextScribeId = 1;

	public SubscribeService(StandInServer server) {
		try {
			JSONObject seed = StandInServer.seed("sources");
			types = seed.getJSONArray("types");
			JSONArray list = seed.getJSONArray("sources");
			for (int i = 0; i < list.length(); i++) {
				sources.put(list.getJSONObject(i).getInt("sourceId"), list.getJSONObject(i));
			}
			JSONArray subs = seed.getJSONArray("subscriptions");
			for (int i = 0; i < subs.length(); i++) {
				JSONObject s = subs.getJSONObject(i);
				subscriptions.add(new Subscription(s.getInt("scribeId"), s.getInt("userId"), s.getInt("sourceId")));
				nextScribeId = Math.max(nextScribeId, s.getInt("scribeId") + 1);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("seed sources", e);
		}
	}

	/**
	 * The user's subscriptions whose name contains sourceName: {allType: [{typeName}],
	 * sourceList: [{scribeId, sourceId, sourceName, imageUrl}], listSourcePublic: [{sourceId, sourceName, imageUrl}]}
	 */
	public String findSourceByUserId(Map<String, String> p) throws JSONException {
		int user = Integer.parseInt(p.get("userId").trim());
		String name = text(p.get("sourceName"));
		JSONArray allType = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			allType.put(new JSONObject().put("typeName", types.getString(i)));
		}
		JSONArray mine = new JSONArray();
		for (Subscription s : subscriptions) {
			JSONObject source = sources.get(s.sourceId());
			if (s.userId() == user && source.getString("sourceName").contains(name)) {
				mine.put(new JSONObject().put("scribeId", String.valueOf(s.scribeId())).put("sourceId", String.valueOf(s.sourceId()))
						.put("sourceName", source.getString("sourceName")).put("imageUrl", source.getString("imageUrl")));
			}
		}
		JSONArray common = new JSONArray();
		for (JSONObject source : sources.values()) {
			if (source.optBoolean("isPublic") && source.getString("sourceName").contains(name)) {
				common.put(new JSONObject().put("sourceId", String.valueOf(source.getInt("sourceId")))
						.put("sourceName", source.getString("sourceName")).put("imageUrl", source.getString("imageUrl")));
			}
		}
		return new JSONObject().put("allType", allType).put("sourceList", mine).put("listSourcePublic", common).toString();
	}

	/**
	 * The sources of the type (all types when empty) the user has not subscribed to, whose name contains
	 * sourceName: [{sourceId, sourceName, imageUrl, subscribeNum}]
	 */
	public String findNotSourceByUserId(Map<String, String> p) throws JSONException {
		int user = Integer.parseInt(p.get("userId").trim());
		String type = text(p.get("sourceType"));
		String name = text(p.get("sourceName"));
		JSONArray reply = new JSONArray();
		for (JSONObject source : sources.values()) {
			int id = source.getInt("sourceId");
			if (!source.optBoolean("isPublic") && (type.isEmpty() || type.equals(source.getString("typeName")))
					&& source.getString("sourceName").contains(name) && find(user, id) == null) {
				reply.put(new JSONObject().put("sourceId", String.valueOf(id)).put("sourceName", source.getString("sourceName"))
						.put("imageUrl", source.getString("imageUrl")).put("subscribeNum", String.valueOf(subscribeNum(id))));
			}
		}
		return reply.toString();
	}

	/** Subscribes the user to the source: "success" (also when already subscribed), "fail" for an unknown or system source. */
	public String addScribeInfo(Map<String, String> p) {
		int user = Integer.parseInt(p.get("userId").trim());
		int id = Integer.parseInt(p.get("sourceId").trim());
		JSONObject source = sources.get(id);
		if (source == null || source.optBoolean("isPublic")) {
			return "fail";
		}
		if (find(user, id) == null) {
			subscriptions.add(new Subscription(nextScribeId++, user, id));
		}
		return "success";
	}

	/** Ends the subscription: "success", or "fail" when there is none with that id. */
	public String delScribeInfo(Map<String, String> p) {
		int id = Integer.parseInt(p.get("scribeId").trim());
		return subscriptions.removeIf(s -> s.scribeId() == id) ? "success" : "fail";
	}

	/** The subscriptions now held, in order. */
	public List<Subscription> subscriptions() {
		return new ArrayList<>(subscriptions);
	}

	/** Subscriber count shown: the seeded count plus the subscriptions held here. */
	public int subscribeNum(int sourceId) {
		int n = sources.get(sourceId).optInt("subscribeNum");
		for (Subscription s : subscriptions) {
			if (s.sourceId() == sourceId) {
				n++;
			}
		}
		return n;
	}

	private Subscription find(int user, int sourceId) {
		for (Subscription s : subscriptions) {
			if (s.userId() == user && s.sourceId() == sourceId) {
				return s;
			}
		}
		return null;
	}

	private static String text(String s) {
		return s == null ? "" : s.trim();
	}
}
