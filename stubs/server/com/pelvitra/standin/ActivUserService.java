// Part of the backend stand-in: claims of the "登陆有礼"-style activities (ActivUserWebService, "activuserws").
package com.pelvitra.standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivUserService {

	/** Claims: phone -> (activity name -> value: 5 话费 / 30 流量). */
	private final Map<String, Map<String, Integer>> claims = new LinkedHashMap<>();

	public ActivUserService(StandInServer server) {
	}

	/**
	 * phoneNum, activValue, activName: "OK" when stored, "YCJ" (已参加) when that phone already claimed that activity,
	 * "ERROR" for missing or bad values; the replies DoingViewActivity tells apart.
	 */
	public String addActivUser(Map<String, String> p) {
		String phone = p.get("phoneNum") == null ? "" : p.get("phoneNum").trim();
		String name = p.get("activName") == null ? "" : p.get("activName").trim();
		int value = UserService.toInt(p.get("activValue"), 0);
		if (phone.isEmpty() || name.isEmpty() || value <= 0) {
			return "ERROR";
		}
		Map<String, Integer> mine = claims.computeIfAbsent(phone, k -> new LinkedHashMap<>());
		if (mine.containsKey(name)) {
			return "YCJ";
		}
		mine.put(name, value);
		System.out.println("[activuserws] " + phone + " claims " + name + " (" + value + ")");
		return "OK";
	}

	// ---- for tests

	/** That phone's claims: activity name -> value (empty when none). */
	public Map<String, Integer> claims(String phone) {
		return Collections.unmodifiableMap(claims.getOrDefault(phone, Map.of()));
	}
}
