// Part of the backend stand-in: the forgotten-password page under webHost (/SmartLife/forgetPwd.jsp).
package com.pelvitra.standin;

import java.util.Map;

class ForgetPwdPage implements StandInServer.Page {

	static final String PATH = "/SmartLife/forgetPwd.jsp";

	private final StandInServer server;

	ForgetPwdPage(StandInServer server) {
		this.server = server;
	}

	/** Without parameters: the form; with them: resets the password when the phone is that user's, and says so. */
	@Override
	public byte[] serve(String path, Map<String, String> query) {
		if (!path.equals(PATH)) {
			return null;
		}
		String name = value(query, "loginName"), phone = value(query, "phone"), pwd = value(query, "newPwd");
		String result = "";
		if (query.containsKey("loginName") || query.containsKey("phone") || query.containsKey("newPwd")) {
			if (name.isEmpty() || phone.isEmpty() || pwd.isEmpty()) {
				result = "登录名、手机号和新密码都不能为空";
			} else if (server.get(UserService.class).resetPassword(name, phone, pwd)) {
				result = "密码重置成功，请使用新密码登录";
				System.out.println("[forgetPwd] password of " + name + " reset");
			} else {
				result = "登录名与手机号不匹配，密码未修改";
			}
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>找回密码</title></head>"
				+ "<body style=\"font-family:sans-serif;padding:12px\"><h3>找回密码</h3>"
				+ (result.isEmpty() ? "" : "<p id=\"result\">" + StandInHtml.esc(result) + "</p>")
				+ "<form method=\"get\" action=\"" + PATH + "\">"
				+ "<p>登录名<br><input name=\"loginName\" value=\"" + StandInHtml.esc(name) + "\"></p>"
				+ "<p>手机号<br><input name=\"phone\" type=\"tel\" value=\"" + StandInHtml.esc(phone) + "\"></p>"
				+ "<p>新密码<br><input name=\"newPwd\" type=\"password\"></p>"
				+ "<p><input type=\"submit\" value=\"重置密码\"></p></form></body></html>";
		return StandInServer.utf8(html);
	}

	private static String value(Map<String, String> query, String key) {
		String v = query.get(key);
		return v == null ? "" : v.trim();
	}
}
