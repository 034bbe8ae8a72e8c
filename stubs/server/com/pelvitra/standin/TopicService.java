// Part of the backend stand-in: the home carousel topics (topicws) and the promotion pages they open.
package com.pelvitra.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicService {

	private final StandInServer server;
	private final List<JSONObject> topics = new ArrayList<>();
	/** Promotion pages by file name (under /SmartLife/activity/): activName, text. */
	private final Map<String, JSONObject> activities = new HashMap<>();
	/** Claims made on the promotion pages, as "activName|phone". */
	private final Set<String> claims = new LinkedHashSet<>();

	public TopicService(StandInServer server) {
		this.server = server;
		try {
			JSONObject seed = StandInServer.seed("topics");
			JSONArray list = seed.getJSONArray("topics");
			for (int i = 0; i < list.length(); i++) {
				topics.add(list.getJSONObject(i));
			}
			JSONObject pages = seed.getJSONObject("activities");
			for (Iterator<String> names = pages.keys(); names.hasNext();) {
				String name = names.next();
				activities.put(name, pages.getJSONObject(name));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("seed topics", e);
		}
		server.page("/SmartLife/activity/", this::activityPage);
	}

	/** The enabled topics by topOrder, with the Topic entity's keys. */
	public String getAllTopic(Map<String, String> p) throws JSONException {
		List<JSONObject> shown = new ArrayList<>();
		for (JSONObject t : topics) {
			if (t.optInt("isDisabled") == 0) {
				shown.add(t);
			}
		}
		shown.sort(Comparator.comparingInt(t -> t.optInt("topOrder")));
		JSONArray reply = new JSONArray();
		for (JSONObject t : shown) {
			JSONObject topic = new JSONObject(t.toString());
			String content = t.getString("topContent");
			// a "活动" topic's content is the URL of its page; others carry HTML whose images need the host
			topic.put("topContent", "活动".equals(t.getString("topType")) ? server.webHost() + content
					: content.replace("${webHost}", server.webHost()));
			reply.put(topic);
		}
		return reply.toString();
	}

	/** Claims made on the promotion pages, each "activName|phone", in order. */
	public List<String> claims() {
		return new ArrayList<>(claims);
	}

	/** /SmartLife/activity/<page>.html (the promotion) and /SmartLife/activity/claim?activ=..&phoneNum=.. */
	private byte[] activityPage(String path, Map<String, String> query) throws JSONException {
		String name = path.substring("/SmartLife/activity/".length());
		if (name.equals("claim")) {
			return claim(query.get("activ"), query.get("phoneNum")).getBytes(StandardCharsets.UTF_8);
		}
		JSONObject activity = activities.get(name);
		if (activity == null) {
			return null;
		}
		String phone = query.getOrDefault("phoneNum", "");
		String activName = activity.getString("activName");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + StandInHtml.esc(activName) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:0;background:#fff4e6}h2{background:#e8541e;color:#fff;margin:0;padding:14px}"
				+ "p{padding:0 14px}button{display:block;margin:18px auto;padding:10px 40px;font-size:18px;background:#e8541e;color:#fff;border:0;border-radius:6px}"
				+ "</style></head><body>"
				+ "<h2>" + StandInHtml.esc(activName) + "</h2>"
				+ "<p>" + StandInHtml.esc(activity.getString("text")) + "</p>"
				+ "<p>您的手机号：<b id=\"phone\">" + StandInHtml.esc(phone.isEmpty() ? "未登录" : phone) + "</b></p>"
				+ "<button id=\"claim\" onclick=\"claim()\">立即领取</button>"
				+ "<button id=\"back\" onclick=\"if(window.android){android.back();}else{history.back();}\">返回首页</button>"
				+ "<script>\n"
				+ "var phone = " + jsString(phone) + ";\n"
				+ "if (window.android && android.getPhoneNum) { phone = android.getPhoneNum() || phone; }\n"
				+ "document.getElementById('phone').innerText = phone ? phone : '未登录';\n"
				+ "function tell(msg) { if (window.android) { android.visibile(msg); } else { alert(msg); } }\n"
				+ "function claim() {\n"
				+ "  if (!phone) { tell('请先登录后再领取'); return; }\n"
				+ "  var x = new XMLHttpRequest();\n"
				+ "  x.open('GET', 'claim?activ=' + encodeURIComponent(" + jsString(activName) + ") + '&phoneNum=' + encodeURIComponent(phone));\n"
				+ "  x.onload = function () { tell(x.responseText); };\n"
				+ "  x.onerror = function () { tell('网络异常，请稍后再试'); };\n"
				+ "  x.send();\n"
				+ "}\n"
				+ "</script></body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}

	private String claim(String activ, String phone) {
		if (activ == null || phone == null || !phone.matches("\\d{11}")) {
			return "领取失败：手机号不正确";
		}
		if (!claims.add(activ + "|" + phone)) {
			return "您已经参加过该活动！";
		}
		return "领取成功！流量或者话费将在次月赠送到您的账户，届时请留意提醒。";
	}

	private static String jsString(String s) {
		return JSONObject.quote(s);
	}
}
