// Part of the backend stand-in: users, verification codes, 12345 cases and XMPP sign-up (ComplaintsWebService, "complaintsws").
package com.pelvitra.standin;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.net.SocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

	/** How the app joins several values into one parameter. */
	static final String SEP = "^&*";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** XMPP port and password of the app (util/openfire/XMPPThread). */
	static final int XMPP_PORT = 15222;
	static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	/** A user; json() gives exactly the keys of the app's SystemUser. */
	public static class User {
		public final int id;
		public String loginName, passWord, realName, phone, addressMs, signatureContent, imageurl;

		User(JSONObject o) {
			id = o.optInt("id");
			loginName = str(o, "loginName");
			passWord = str(o, "passWord");
			realName = str(o, "realName");
			phone = str(o, "phone");
			addressMs = str(o, "addressMs");
			signatureContent = str(o, "signatureContent");
			imageurl = str(o, "imageurl");
		}

		public JSONObject json() {
			JSONObject o = new JSONObject();
			try {
				o.put("id", id);
				o.put("loginName", loginName);
				o.put("passWord", passWord);
				o.put("realName", realName);
				o.put("phone", phone);
				o.put("addressMs", addressMs);
				o.put("signatureContent", signatureContent);
				o.put("imageurl", imageurl);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return o;
		}
	}

	/** A file sent with a case (addSnBillattached). */
	public record Attachment(String fileName, byte[] content) {
	}

	/** A 12345 case; info() gives exactly the keys of the app's SnBillInfo. */
	public static class Bill {
		public String billid, sourceName = "", departName = "", keyword = "", content = "", cbcontent = "";
		public LocalDateTime createTime;
		public int billstate;
		/** Owner and form data, not shown in SnBillInfo. */
		public String phone = "", custName = "", address = "", handleType = "";
		public boolean isPublic = true;
		public int userId;
		/** Satisfaction level 1-3, null while not rated. */
		public Integer rating;
		public final List<Attachment> attachments = new ArrayList<>();

		public JSONObject info() {
			JSONObject o = new JSONObject();
			try {
				o.put("billid", billid);
				o.put("sourceName", sourceName);
				o.put("departName", departName);
				o.put("keyword", keyword);
				o.put("content", content);
				o.put("createTime", createTime.format(TIME));
				o.put("cbcontent", cbcontent);
				o.put("billstate", billstate);
				o.put("billstateStr", stateText(billstate));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return o;
		}
	}

	private final Map<Integer, User> users = new LinkedHashMap<>();
	/** Last code issued per login name (getCode) and per phone (getCodeByPhoneNumb). */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> phoneCodes = new HashMap<>();
	private final List<Bill> bills = new ArrayList<>();
	private final Set<String> xmppAccounts = new LinkedHashSet<>();
	private final Random random = new SecureRandom();
	/** The user of the last successful login: whose own phone getCodeByPhoneNumb accepts. */
	private User current;

	public UserService(StandInServer server) {
		try {
			JSONArray list = StandInServer.seed("users").getJSONArray("users");
			for (int i = 0; i < list.length(); i++) {
				User u = new User(list.getJSONObject(i));
				users.put(u.id, u);
			}
			loadCases(StandInServer.seed("cases").getJSONArray("cases"), LocalDateTime.now());
		} catch (JSONException e) {
			throw new IllegalStateException("seed", e);
		}
	}

	/** Seed cases get dates in this or last month relative to now (monthsAgo, daysAgo kept inside that month). */
	private void loadCases(JSONArray list, LocalDateTime now) throws JSONException {
		LocalDate today = now.toLocalDate();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			int monthsAgo = o.optInt("monthsAgo");
			YearMonth month = YearMonth.from(today).minusMonths(monthsAgo);
			LocalDate ref = monthsAgo == 0 ? today : month.atEndOfMonth();
			int back = Math.min(o.optInt("daysAgo"), ref.getDayOfMonth() - 1);
			LocalDateTime time = ref.minusDays(back).atTime(LocalTime.parse(o.optString("time", "09:00:00")));
			Bill b = new Bill();
			b.createTime = time.isAfter(now) ? now.withNano(0) : time;
			b.billid = "SN" + b.createTime.format(DateTimeFormatter.BASIC_ISO_DATE) + o.getString("no");
			b.sourceName = str(o, "sourceName");
			b.departName = str(o, "departName");
			b.keyword = str(o, "keyword");
			b.content = str(o, "content");
			b.cbcontent = str(o, "cbcontent");
			b.billstate = o.optInt("billstate");
			b.phone = str(o, "phone");
			b.custName = str(o, "custName");
			b.address = str(o, "address");
			b.isPublic = o.optBoolean("isPublic", true);
			b.rating = o.has("rating") ? o.getInt("rating") : null;
			bills.add(b);
		}
	}

	// ---- users and codes

	/** data = loginName^&*password^&*smsText: "true"; the code is sent by SMS only, and checked by login and updateUserPwd. */
	public String getCode(Map<String, String> p) {
		String[] d = split(p.get("data"));
		User u = check(part(d, 0), part(d, 1));
		if (u == null) {
			return "false";
		}
		String code = newCode();
		codes.put(u.loginName, code);
		sms(u.phone, part(d, 2) + code);
		return "true";
	}

	/** data = loginName^&*password^&*code^&*deviceId: {"result":"ok","data":{user}} or {"result":"fail","msg":..}. */
	public String login(Map<String, String> p) throws JSONException {
		String[] d = split(p.get("data"));
		User u = check(part(d, 0), part(d, 1));
		if (u == null) {
			return fail("用户名或密码错误");
		}
		String code = codes.get(u.loginName);
		if (code == null || !code.equals(part(d, 2))) {
			return fail("验证码错误");
		}
		current = u;
		System.out.println("[complaintsws] login " + u.loginName + " on device " + part(d, 3));
		return new JSONObject().put("result", "ok").put("data", u.json()).toString();
	}

	/** data = phone^&*smsText: "phone" when another user has that number, else "true"; the code is checked by updateUserInfo. */
	public String getCodeByPhoneNumb(Map<String, String> p) {
		String[] d = split(p.get("data"));
		String phone = part(d, 0).trim();
		if (phone.isEmpty()) {
			return "false";
		}
		User owner = byPhone(phone);
		if (owner != null && owner != current) {
			return "phone";
		}
		String code = newCode();
		phoneCodes.put(phone, code);
		sms(phone, part(d, 1) + code);
		return "true";
	}

	/**
	 * jsonSource = user json (by id); keys left out keep their value. A new phone needs "oldCode" and "code", the codes
	 * getCodeByPhoneNumb sent to the old and the new number, else "code".
	 */
	public String updateUserInfo(Map<String, String> p) {
		JSONObject o;
		try {
			o = new JSONObject(p.get("jsonSource"));
		} catch (JSONException | NullPointerException e) {
			return "fail";
		}
		User u = users.get(o.optInt("id", -1));
		if (u == null) {
			return "fail";
		}
		String phone = o.optString("phone", u.phone);
		if (!phone.equals(u.phone) && !(o.optString("oldCode").equals(phoneCodes.get(u.phone))
				&& o.optString("code").equals(phoneCodes.get(phone)))) {
			return "code";
		}
		u.loginName = o.optString("loginName", u.loginName);
		u.passWord = o.optString("passWord", u.passWord);
		u.realName = o.optString("realName", u.realName);
		u.phone = phone;
		u.addressMs = o.optString("addressMs", u.addressMs);
		u.signatureContent = o.optString("signatureContent", u.signatureContent);
		u.imageurl = o.optString("imageurl", u.imageurl);
		return "success";
	}

	/** userId, newPwd, code (the code getCode last sent to that user): "success", "code" or "fail". */
	public String updateUserPwd(Map<String, String> p) {
		User u = users.get(toInt(p.get("userId"), -1));
		String pwd = p.get("newPwd");
		if (u == null || pwd == null || pwd.isEmpty()) {
			return "fail";
		}
		if (!String.valueOf(p.get("code")).equals(codes.get(u.loginName))) {
			return "code";
		}
		u.passWord = pwd;
		return "success";
	}

	/** Makes sure the XMPP account deviceId / XMPP_PASSWORD exists: "ok", or "error" when the XMPP server can't be used. */
	public String loginFire(Map<String, String> p) {
		String device = p.get("deviceId");
		if (device == null || device.trim().isEmpty()) {
			return "error";
		}
		String host = System.getProperty("standin.xmpp.host", "127.0.0.1");
		int port = Integer.getInteger("standin.xmpp.port", XMPP_PORT);
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		config.setSocketFactory(new TimeoutSocketFactory());
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			conn.getAccountManager().createAccount(device, XMPP_PASSWORD);
			System.out.println("[complaintsws] XMPP account " + device + " created");
		} catch (XMPPException e) {
			if (!conn.isConnected() || !isConflict(e)) {
				System.out.println("[complaintsws] loginFire " + device + ": " + e);
				return "error";
			}
		} finally {
			if (conn.isConnected()) {
				conn.disconnect();
			}
		}
		xmppAccounts.add(device);
		return "ok";
	}

	private static boolean isConflict(XMPPException e) {
		return e.getXMPPError() != null
				&& (e.getXMPPError().getCode() == 409 || "conflict".equals(e.getXMPPError().getCondition()));
	}

	/** Plain sockets with a connect timeout, so an unreachable host answers "error" soon. */
	private static class TimeoutSocketFactory extends SocketFactory {
		@Override
		public Socket createSocket() {
			return new Socket();
		}

		@Override
		public Socket createSocket(String host, int port) throws java.io.IOException {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 5000);
			return s;
		}

		@Override
		public Socket createSocket(String host, int port, java.net.InetAddress local, int localPort) throws java.io.IOException {
			return createSocket(host, port);
		}

		@Override
		public Socket createSocket(java.net.InetAddress host, int port) throws java.io.IOException {
			return createSocket(host.getHostAddress(), port);
		}

		@Override
		public Socket createSocket(java.net.InetAddress host, int port, java.net.InetAddress local, int localPort) throws java.io.IOException {
			return createSocket(host.getHostAddress(), port);
		}
	}

	// ---- cases

	/** data (filter on keyword/content/billid, may be empty), pageindex from 1, pagesize: {"data":[..]} of public cases. */
	public String getSNBillInfoPublic(Map<String, String> p) throws JSONException {
		String filter = p.get("data") == null ? "" : p.get("data").trim();
		int index = Math.max(1, toInt(p.get("pageindex"), 1));
		int size = Math.max(1, toInt(p.get("pagesize"), 20));
		List<Bill> found = new ArrayList<>();
		for (Bill b : newestFirst()) {
			if (b.isPublic && (filter.isEmpty() || b.keyword.contains(filter) || b.content.contains(filter)
					|| b.billid.contains(filter))) {
				found.add(b);
			}
		}
		int from = Math.min(found.size(), (index - 1) * size);
		return list(found.subList(from, Math.min(found.size(), from + size)));
	}

	/** phone: {"data":[..]} of that phone's cases, public or not. */
	public String getSNBillInfoByMe(Map<String, String> p) throws JSONException {
		String phone = p.get("phone") == null ? "" : p.get("phone").trim();
		List<Bill> found = new ArrayList<>();
		for (Bill b : newestFirst()) {
			if (!phone.isEmpty() && phone.equals(b.phone)) {
				found.add(b);
			}
		}
		return list(found);
	}

	/** data = billid: {"data":{case}}, or {"data":{"billid":""}}. */
	public String getSNBillInfoByCon(Map<String, String> p) throws JSONException {
		Bill b = findBill(p.get("data") == null ? null : p.get("data").trim());
		return new JSONObject().put("data", b != null ? b.info() : new JSONObject().put("billid", "")).toString();
	}

	/** data = billid^&*level; level 0 only asks whether the case was rated. */
	public String addSnBillSatisfied(Map<String, String> p) {
		String[] d = split(p.get("data"));
		Bill b = findBill(part(d, 0).trim());
		int level = toInt(part(d, 1).trim(), -1);
		if (b == null) {
			return "办件不存在";
		}
		if (level < 0 || level > 3) {
			return "评价等级有误";
		}
		if (b.rating != null) {
			return "意见已经提交过了";
		}
		if (level == 0) {
			return "未评价";
		}
		b.rating = level;
		return "评价成功";
	}

	/** JSON array of the departments with cases this month. */
	public String getAffairsDepartNameThis(Map<String, String> p) {
		return departs(YearMonth.now());
	}

	/** JSON array of the departments with cases last month. */
	public String getAffairsDepartNameLast(Map<String, String> p) {
		return departs(YearMonth.now().minusMonths(1));
	}

	/** departName: {"DEPARTNAME","SLCOUNT","BJCOUNT"} for this month. */
	public String getAffairsSituationThis(Map<String, String> p) throws JSONException {
		return situation(p.get("departName"), YearMonth.now());
	}

	/** departName: {"DEPARTNAME","SLCOUNT","BJCOUNT"} for last month. */
	public String getAffairsSituationLast(Map<String, String> p) throws JSONException {
		return situation(p.get("departName"), YearMonth.now().minusMonths(1));
	}

	private String departs(YearMonth month) {
		Set<String> names = new TreeSet<>();
		for (Bill b : bills) {
			if (YearMonth.from(b.createTime).equals(month) && !b.departName.isEmpty()) {
				names.add(b.departName);
			}
		}
		return new JSONArray(names).toString();
	}

	private String situation(String depart, YearMonth month) throws JSONException {
		String name = depart == null ? "" : depart.trim();
		int accepted = 0, finished = 0;
		for (Bill b : bills) {
			if (b.departName.equals(name) && YearMonth.from(b.createTime).equals(month)) {
				accepted++;
				if (b.billstate == 4) {
					finished++;
				}
			}
		}
		return new JSONObject().put("DEPARTNAME", name).put("SLCOUNT", accepted).put("BJCOUNT", finished).toString();
	}

	// ---- for the other services, the forgotten-password page and tests

	/** The code last issued to that user by getCode, or null. */
	public String lastCode(String loginName) {
		return codes.get(loginName);
	}

	/** The code last issued for that phone by getCodeByPhoneNumb, or null. */
	public String phoneCode(String phone) {
		return phoneCodes.get(phone);
	}

	/** The user with that login name, or null. */
	public User user(String loginName) {
		for (User u : users.values()) {
			if (u.loginName.equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	public User user(int id) {
		return users.get(id);
	}

	/** All cases, seed order then submissions (read only). */
	public List<Bill> bills() {
		return Collections.unmodifiableList(bills);
	}

	/** The case with that billid, or null. */
	public Bill findBill(String billid) {
		for (Bill b : bills) {
			if (b.billid.equals(billid)) {
				return b;
			}
		}
		return null;
	}

	public void addBill(Bill b) {
		bills.add(b);
	}

	public boolean removeBill(String billid) {
		return bills.removeIf(b -> b.billid.equals(billid));
	}

	/** Device ids whose XMPP account loginFire made sure of. */
	public Set<String> xmppAccounts() {
		return Collections.unmodifiableSet(xmppAccounts);
	}

	/** Sets a new password when the phone is that user's; the forgotten-password page. */
	public boolean resetPassword(String loginName, String phone, String newPwd) {
		User u = user(loginName == null ? "" : loginName.trim());
		if (u == null || phone == null || !u.phone.equals(phone.trim()) || newPwd == null || newPwd.isEmpty()) {
			return false;
		}
		u.passWord = newPwd;
		return true;
	}

	// ---- helpers

	private User check(String loginName, String password) {
		User u = user(loginName);
		return u != null && u.passWord.equals(password) ? u : null;
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private List<Bill> newestFirst() {
		List<Bill> sorted = new ArrayList<>(bills);
		sorted.sort(Comparator.comparing((Bill b) -> b.createTime).thenComparing(b -> b.billid).reversed());
		return sorted;
	}

	private static String list(List<Bill> found) throws JSONException {
		JSONArray a = new JSONArray();
		for (Bill b : found) {
			a.put(b.info());
		}
		return new JSONObject().put("data", a).toString();
	}

	private String newCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	private static void sms(String phone, String text) {
		System.out.println("[SMS to " + phone + "] " + text);
	}

	private static String fail(String msg) throws JSONException {
		return new JSONObject().put("result", "fail").put("msg", msg).toString();
	}

	static String stateText(int state) {
		return state == 0 ? "待处理" : state == 4 ? "办结" : state >= 1 && state <= 3 ? "处理中" : "";
	}

	static String[] split(String data) {
		return data == null ? new String[0] : data.split(Pattern.quote(SEP), -1);
	}

	static String part(String[] parts, int i) {
		return i < parts.length && parts[i] != null ? parts[i] : "";
	}

	static int toInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String str(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key, "");
	}
}
