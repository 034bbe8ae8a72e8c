// Part of the backend stand-in: help topics in groups and single help articles (helpWebService).
package com.pelvitra.standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpService {

	/** [{helpType, topics: [{id, theme, info, helpDate}]}] */
	private final JSONArray groups;

	public HelpService(StandInServer server) {
		try {
			groups = StandInServer.seed("help").getJSONArray("groups");
		} catch (JSONException e) {
			throw new IllegalStateException("seed help", e);
		}
	}

	/** [{helpType, helpList: [{id, theme}]}] */
	public String findAllTypeAndList(Map<String, String> p) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			JSONArray list = new JSONArray();
			JSONArray topics = group.getJSONArray("topics");
			for (int j = 0; j < topics.length(); j++) {
				list.put(new JSONObject().put("id", topics.getJSONObject(j).getInt("id"))
						.put("theme", topics.getJSONObject(j).getString("theme")));
			}
			reply.put(new JSONObject().put("helpType", group.getString("helpType")).put("helpList", list));
		}
		return reply.toString();
	}

	/** {theme, info, helpDate}; no return element for an unknown id. */
	public String findById(Map<String, String> p) throws JSONException {
		int id = Integer.parseInt(p.get("id").trim());
		for (int i = 0; i < groups.length(); i++) {
			JSONArray topics = groups.getJSONObject(i).getJSONArray("topics");
			for (int j = 0; j < topics.length(); j++) {
				JSONObject t = topics.getJSONObject(j);
				if (t.getInt("id") == id) {
					return new JSONObject().put("theme", t.getString("theme")).put("info", t.getString("info"))
							.put("helpDate", t.getString("helpDate")).toString();
				}
			}
		}
		return null;
	}

	/** The topics of one group: [{id, theme, info, helpDate}]; [] for an unknown type. */
	public String findHelpByType(Map<String, String> p) throws JSONException {
		String type = p.get("type") == null ? "" : p.get("type").trim();
		for (int i = 0; i < groups.length(); i++) {
			if (groups.getJSONObject(i).getString("helpType").equals(type)) {
				return groups.getJSONObject(i).getJSONArray("topics").toString();
			}
		}
		return "[]";
	}
}
