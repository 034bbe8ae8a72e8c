// Part of the backend stand-in: the portal quick links (portllinkws) and the small pages they point to.
package com.pelvitra.standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortlLinkService {

	private static final String PAGES = "/SmartLife/portal/";

	private final StandInServer server;
	private final JSONArray links;

	public PortlLinkService(StandInServer server) {
		this.server = server;
		try {
			links = StandInServer.seed("topics").getJSONArray("portlLinks");
		} catch (JSONException e) {
			throw new IllegalStateException("seed portlLinks", e);
		}
		server.page(PAGES, this::portalPage);
	}

	/** [{portlName, portlLink}], each link an absolute URL of a page under webHost. */
	public String getAllPortlLink(Map<String, String> p) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			reply.put(new JSONObject()
					.put("portlName", link.getString("portlName"))
					.put("portlLink", server.webHost() + PAGES + link.getString("key") + ".html"));
		}
		return reply.toString();
	}

	private byte[] portalPage(String path, Map<String, String> query) throws JSONException {
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			if (path.equals(PAGES + link.getString("key") + ".html")) {
				return StandInHtml.page(link.getString("portlName"), "<p style=\"padding:12px\">" + StandInHtml.esc(link.getString("text")) + "</p>");
			}
		}
		return null;
	}
}
