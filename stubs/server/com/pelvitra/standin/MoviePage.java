// Part of the backend stand-in: the movies page (看电影) under webHost, /SmartLife/movie/index.html and detail.html?id=.
package com.pelvitra.standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviePage {

	private static final String PREFIX = "/SmartLife/movie/";

	/** [{id, name, kind, cinema, time, price}] */
	private final JSONArray movies;

	public MoviePage(StandInServer server) {
		try {
			movies = StandInServer.seed("coupons").getJSONArray("movies");
		} catch (JSONException e) {
			throw new IllegalStateException("seed movies", e);
		}
		server.page(PREFIX, this::serve);
	}

	/** How many films the page lists. */
	public int count() {
		return movies.length();
	}

	private byte[] serve(String path, Map<String, String> query) throws JSONException {
		String name = path.substring(PREFIX.length());
		if (name.isEmpty() || name.equals("index.html")) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < movies.length(); i++) {
				JSONObject m = movies.getJSONObject(i);
				body.append("<div class=\"item\"><a href=\"detail.html?id=").append(m.getInt("id")).append("\">")
						.append("<img src=\"/SmartLife/images/movie/m").append(m.getInt("id")).append(".jpg\"/>")
						.append("<b class=\"name\">").append(StandInHtml.esc(m.getString("name"))).append("</b></a>")
						.append("<br/>").append(StandInHtml.esc(m.getString("kind"))).append(" · ").append(StandInHtml.esc(m.getString("cinema")))
						.append("<br/>").append(StandInHtml.esc(m.getString("time"))).append(" · ").append(StandInHtml.esc(m.getString("price")))
						.append("</div>");
			}
			return StandInHtml.page("看电影", body.toString());
		}
		if (name.equals("detail.html")) {
			for (int i = 0; i < movies.length(); i++) {
				JSONObject m = movies.getJSONObject(i);
				if (String.valueOf(m.getInt("id")).equals(query.get("id"))) {
					return StandInHtml.page(m.getString("name"), "<div class=\"item\"><img src=\"/SmartLife/images/movie/m" + m.getInt("id") + ".jpg\"/>"
							+ "类型：" + StandInHtml.esc(m.getString("kind")) + "<br/>影院：" + StandInHtml.esc(m.getString("cinema"))
							+ "<br/>场次：" + StandInHtml.esc(m.getString("time")) + "<br/>票价：" + StandInHtml.esc(m.getString("price"))
							+ "</div><p><a href=\"index.html\">返回影片列表</a></p>");
				}
			}
		}
		return null;
	}
}
