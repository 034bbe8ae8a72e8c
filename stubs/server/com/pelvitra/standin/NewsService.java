// Part of the backend stand-in: news by category and page, and the category list (newsws).
package com.pelvitra.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsService {

	private final StandInServer server;
	private final JSONArray categories;
	private final List<JSONObject> news = new ArrayList<>();

	public NewsService(StandInServer server) {
		this.server = server;
		try {
			JSONObject seed = StandInServer.seed("news");
			categories = seed.getJSONArray("categories");
			JSONArray list = seed.getJSONArray("news");
			for (int i = 0; i < list.length(); i++) {
				news.add(list.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("seed news", e);
		}
	}

	/** One page (pageindex from 1) of the category's news: [{title, content (HTML), picPathS (absolute URL)}]. */
	public String getAllNewsByPage(Map<String, String> p) throws JSONException {
		int category = Integer.parseInt(p.get("categoryid").trim());
		int index = Math.max(1, Integer.parseInt(p.get("pageindex").trim()));
		int size = Integer.parseInt(p.get("pagesize").trim());
		if (size <= 0) {
			throw new IllegalArgumentException("pagesize " + size);
		}
		List<JSONObject> inCategory = new ArrayList<>();
		for (JSONObject n : news) {
			if (n.getInt("categoryId") == category) {
				inCategory.add(n);
			}
		}
		JSONArray reply = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(inCategory.size(), index * size); i++) {
			JSONObject n = inCategory.get(i);
			String pic = n.optString("pic");
			String picUrl = pic.isEmpty() ? "" : server.webHost() + pic;
			reply.put(new JSONObject()
					.put("title", n.getString("title"))
					.put("content", "<h3>" + StandInHtml.esc(n.getString("title")) + "</h3>"
							+ (picUrl.isEmpty() ? "" : "<p><img src=\"" + picUrl + "\" width=\"100%\"/></p>")
							+ "<p>" + StandInHtml.esc(n.getString("text")) + "</p>")
					.put("picPathS", picUrl));
		}
		return reply.toString();
	}

	/** The categories: [{id, categoryName}] (CategoryWebService.getAllCatogory). */
	public String getAllCategory(Map<String, String> p) throws JSONException {
		return categories.toString();
	}

	/** How many news items the category holds. */
	public int count(int categoryId) {
		int n = 0;
		for (JSONObject item : news) {
			if (item.optInt("categoryId") == categoryId) {
				n++;
			}
		}
		return n;
	}
}
