// Part of the backend stand-in: the icon file for a weather description (weatherIconws); icons are placeholders under /SmartLife/weatherIcon/.
package com.pelvitra.standin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherIconService {

	private final JSONObject icons;

	public WeatherIconService(StandInServer server) {
		try {
			icons = StandInServer.seed("weather").getJSONObject("icons");
		} catch (JSONException e) {
			throw new IllegalStateException("seed weather", e);
		}
	}

	/** The icon file name (e.g. "多云" -> "duoyun.png"; "小雨转多云" uses its first part), or "" when there is none. */
	public String getWeatherIcon(Map<String, String> p) throws JSONException {
		String name = p.get("wname") == null ? "" : p.get("wname").trim();
		if (!icons.has(name) && name.contains("转")) {
			name = name.substring(0, name.indexOf('转'));
		}
		return icons.optString(name, "");
	}
}
