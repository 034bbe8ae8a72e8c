// Part of the backend stand-in: small helpers for the HTML pages it serves under webHost.
package com.pelvitra.standin;

import java.nio.charset.StandardCharsets;

class StandInHtml {

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A plain mobile page: the title as heading, then the body HTML. */
	static byte[] page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:0}h2{background:#2a7fd4;color:#fff;margin:0;padding:12px}"
				+ ".item{border-bottom:1px solid #ddd;padding:10px;overflow:hidden}.item img{float:left;margin-right:10px;width:96px}</style>"
				+ "</head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}
}
