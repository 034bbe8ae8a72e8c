// Part of the backend stand-in: "stopSDNoticeWebService", water/power outage notices and the service guide.
package com.pelvitra.standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** StopSDNoticeWebService: ns http://smartlife.xinxin.stopNotice. Seeded from data/notices.json. */
public class NoticeService {

	private final JSONObject notices = StandInServer.seed("notices");

	/** state "PW" = outage notices, "Guide" = service guide: [{"titile","createTime","content"}] (the app's spelling). */
	public String findAll(Map<String, String> p) {
		String state = Accounts.text(p, "state");
		JSONArray list = notices.optJSONArray(state);
		return list == null ? "[]" : list.toString();
	}
}
