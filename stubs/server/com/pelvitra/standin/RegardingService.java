// Part of the backend stand-in: the "about" text of the app (regWebService).
package com.pelvitra.standin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegardingService {

	private final JSONObject about;
	private final UpdateFiles update;

	public RegardingService(StandInServer server, UpdateFiles update) {
		this.update = update;
		try {
			about = StandInServer.seed("help").getJSONObject("about");
		} catch (JSONException e) {
			throw new IllegalStateException("seed about", e);
		}
	}

	/** {photo (path under webHost), titleInfo, visInfo (the latest version offered), contentInfo, desc1 (hotline), desc2, desc3} */
	public String findRegarding(Map<String, String> p) throws JSONException {
		return new JSONObject(about.toString()).put("visInfo", "最新版本 " + update.versionName()).toString();
	}
}
