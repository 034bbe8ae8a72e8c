// Part of the backend stand-in: cases submitted from the online-services form (AppBillWebService, "appbillws").
package com.pelvitra.standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBillService {

	/** The kinds of the online-services tabs (OnlineServicesTabHostActivity), by handleType. */
	static final Map<String, String> KINDS = Map.of(
			"601001", "投诉建议",
			"601002", "上诉申辩",
			"601003", "咨询",
			"601004", "曝光",
			"601006", "其他");

	private final StandInServer server;

	public AppBillService(StandInServer server) {
		this.server = server;
	}

	/** jsonSource = the form's case: stored as a new accepted case; {"result":"ok","billid":..}. */
	public String submitAppBill(Map<String, String> p) throws JSONException {
		JSONObject o;
		try {
			o = new JSONObject(p.get("jsonSource"));
		} catch (JSONException | NullPointerException e) {
			return new JSONObject().put("result", "fail").put("msg", "办件数据格式错误").toString();
		}
		UserService users = users();
		String kind = KINDS.getOrDefault(UserService.str(o, "handleType").trim(), "其他");
		UserService.Bill b = new UserService.Bill();
		b.createTime = LocalDateTime.now().withNano(0);
		b.billid = newBillid(users, b.createTime);
		b.sourceName = "APP";
		b.departName = "12345热线中心·" + kind;
		b.handleType = UserService.str(o, "handleType");
		b.keyword = UserService.str(o, "keyword").isEmpty() ? kind : UserService.str(o, "keyword");
		b.content = UserService.str(o, "content");
		b.custName = UserService.str(o, "custName");
		b.address = UserService.str(o, "address");
		b.userId = UserService.toInt(UserService.str(o, "userId"), 0);
		b.phone = UserService.str(o, "phone").trim();
		UserService.User owner = users.user(b.userId);
		if (b.phone.isEmpty() && owner != null) {
			b.phone = owner.phone;
		}
		b.isPublic = isTrue(o.opt("isPublic"));
		b.billstate = 0;
		users.addBill(b);
		System.out.println("[appbillws] case " + b.billid + " (" + kind + ", " + (b.isPublic ? "public" : "not public") + ") from " + b.phone);
		return new JSONObject().put("result", "ok").put("billid", b.billid).toString();
	}

	/** jsonSource = {"billid","fileName","fileContent" (base64, line breaks allowed)}: "ok", or "fail" for an unknown case or bad data. */
	public String addSnBillattached(Map<String, String> p) {
		try {
			JSONObject o = new JSONObject(p.get("jsonSource"));
			UserService.Bill b = users().findBill(UserService.str(o, "billid").trim());
			if (b == null) {
				return "fail";
			}
			byte[] content = Base64.getDecoder().decode(UserService.str(o, "fileContent").replaceAll("\\s", ""));
			b.attachments.add(new UserService.Attachment(UserService.str(o, "fileName"), content));
			System.out.println("[appbillws] " + b.billid + " attachment " + UserService.str(o, "fileName") + " (" + content.length + " bytes)");
			return "ok";
		} catch (JSONException | RuntimeException e) {
			return "fail";
		}
	}

	/** billID: removes the case; "ok", or "fail" when there is no such case. */
	public String delAppBill(Map<String, String> p) {
		String id = p.get("billID");
		return id != null && users().removeBill(id.trim()) ? "ok" : "fail";
	}

	// ---- for tests

	/** The attachments stored with that case (empty when there is no such case). */
	public List<UserService.Attachment> attachments(String billid) {
		UserService.Bill b = users().findBill(billid);
		return b == null ? List.of() : Collections.unmodifiableList(b.attachments);
	}

	/** The case with that billid, or null. */
	public UserService.Bill findCase(String billid) {
		return users().findBill(billid);
	}

	// ---- helpers

	private UserService users() {
		return server.get(UserService.class);
	}

	/** "SN" + yyyyMMdd + the next free 4-digit number of that day. */
	private static String newBillid(UserService users, LocalDateTime time) {
		String prefix = "SN" + time.format(DateTimeFormatter.BASIC_ISO_DATE);
		for (int n = 1;; n++) {
			String id = prefix + String.format("%04d", 5000 + n);
			if (users.findBill(id) == null) {
				return id;
			}
		}
	}

	private static boolean isTrue(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		String s = v == null ? "" : v.toString().trim();
		return s.equals("1") || s.equalsIgnoreCase("true");
	}
}
