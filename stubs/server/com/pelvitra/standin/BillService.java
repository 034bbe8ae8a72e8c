// Part of the backend stand-in: "realtimepaymentws", water (W) and electricity (P) accounts, groups and bill queries.
package com.pelvitra.standin;

import static com.pelvitra.standin.Accounts.intOf;
import static com.pelvitra.standin.Accounts.money;
import static com.pelvitra.standin.Accounts.object;
import static com.pelvitra.standin.Accounts.text;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelvitra.standin.Accounts.Account;
import com.pelvitra.standin.Accounts.Bill;
import com.pelvitra.standin.Accounts.Query;

/** RealTimePaymentWebService: ns http://smartlife.xinxin.realtimepayment. */
public class BillService {

	private final Accounts accounts;

	public BillService(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The user's saved W/P accounts (SDQGroup array). */
	public String getAllGroup(Map<String, String> p) {
		return accounts.groupsJson(intOf(p.get("userId")), "WP").toString();
	}

	/** Saves a payment number for the user: "OK", "false" if already saved, "ERROR" for an unknown number. */
	public String addGroupInfo(Map<String, String> p) {
		int userId = intOf(p.get("userId"));
		String type = text(p, "type");
		Account a = "W".equals(type) || "P".equals(type) ? accounts.account(type, text(p, "paymentNum")) : null;
		if (userId <= 0 || a == null) {
			return "ERROR";
		}
		return accounts.bind(userId, a, text(p, "groupName"), text(p, "companyName")) ? "OK" : "false";
	}

	/** Removes one of the user's groups; replies the groups left. */
	public String delsdqGroup(Map<String, String> p) {
		int userId = intOf(p.get("userId"));
		accounts.unbind(intOf(p.get("groupId")), userId);
		return accounts.groupsJson(userId, "WP").toString();
	}

	/**
	 * The account's arrears as a new query (packedId). status "Q" is a typed number: data =
	 * "userId JLJ010 company hint JLJ010 number JLJ010 relation JLJ010 type", and the number is saved for the user.
	 */
	public String getSDArrears(Map<String, String> p) {
		String number = text(p, "jfNum");
		String type = text(p, "sdbz");
		Account a = "W".equals(type) || "P".equals(type) ? accounts.account(type, number) : null;
		if (a == null) {
			return object("stats", "FAIL", "recode", "01", "remsg", "缴费号" + number + "不存在，请核对后重新输入", "packedId", "",
					"rpment", object("YJFH", number, "YCLM", "", "YQFI", "", "YQFM", "", "YOLZ", ""), "item", new JSONArray())
					.toString();
		}
		if ("Q".equals(text(p, "status"))) {
			String[] data = text(p, "data").split("JLJ010", -1);
			if (data.length >= 4 && intOf(data[0]) > 0) {
				accounts.bind(intOf(data[0]), a, data[3], "");
			}
		}
		Query q = accounts.query(a);
		String remsg = q.due > 0 ? "查询成功，当前欠费" + money(q.due) + "元"
				: q.due < 0 ? "当前无欠费，账户余额" + money(-q.due) + "元" : "当前无欠费";
		JSONArray items = new JSONArray();
		List<Bill> months = q.months;
		for (int i = 0; i < months.size(); i++) {
			Bill b = months.get(i);
			items.put(object("QFXXH", String.valueOf(i + 1), "QFXQFNR", a.fee(), "QHBM", "", "JLDH", "", "YSPZH", "",
					"DJ", a.price, "TBDL", String.valueOf(b.usage), "SYHH", "", "BYHH", "", "DBZCBH", "", "DBCCBH", "",
					"CBRQ", b.month + "25", "QFXQFJE", String.valueOf(b.total()), "CS", "1", "YF", b.month,
					"WYJ", String.valueOf(b.penalty), "BJ", String.valueOf(b.amount), "DL", String.valueOf(b.usage), "SDBZ", a.type));
		}
		return object("stats", "OK", "recode", "00", "remsg", remsg, "packedId", String.valueOf(q.id),
				"rpment", object("YJFH", a.number, "YCLM", a.name, "YQFI", a.address, "YQFM", String.valueOf(q.due), "YOLZ", q.serial),
				"item", items).toString();
	}

	/** Usage and arrears of an account (MXDLfindPowr/WatorActivity): info = ResponseEight, item = ResEightItem list. */
	public String queryMoney(Map<String, String> p) {
		String number = text(p, "paymentNum");
		String type = text(p, "sdbz");
		Account a = "W".equals(type) || "P".equals(type) ? accounts.account(type, number) : null;
		if (a == null) {
			return object("stats", "FAIL", "reCode", "01", "reMsg", "缴费号" + number + "不存在，请核对后重新输入",
					"info", new JSONObject(), "item", new JSONArray()).toString();
		}
		long due = a.due();
		long penalties = 0;
		JSONArray items = new JSONArray();
		List<Bill> unpaid = a.unpaid();
		for (int i = 0; i < unpaid.size(); i++) {
			Bill b = unpaid.get(i);
			penalties += b.penalty;
			items.put(object("qfxxh", String.valueOf(i + 1), "qfxqfnr", a.fee(), "khmc", a.name, "jldh", "", "yspzh", "",
					"dj", a.price, "tbdl", String.valueOf(b.usage), "syhm", "", "byhm", "", "dbzcbh", "", "dbcxbh", "",
					"cbrq", b.month + "25", "qfxqfje", String.valueOf(b.total()), "cs", "1", "yf", b.month,
					"wyj", String.valueOf(b.penalty), "bj", String.valueOf(b.amount), "dl", String.valueOf(b.usage), "sdbz", a.type));
		}
		Bill latest = a.latest();
		JSONObject info = object("ecdCode", "", "wdoDate", a.readUntil(), "clzWater", "", "o51Date", "", "occCode", "",
				"ocnCode", "", "olzWater", "", "jfhNum", a.number, "clmName", a.name, "qfiInfo", a.address, "qfmMoney", (int) due,
				"fmz", "", "smz", "", "tmz", "", "tmp", latest == null ? "0" : String.valueOf(latest.usage),
				"fkf", a.tiered ? "1" : "0", "pcf", "", "oan", String.valueOf(penalties), "sdbz", a.type);
		String msg = due > 0 ? "查询成功，当前欠费" + money(due) + "元" : "查询成功，当前无欠费";
		return object("stats", "OK", "reCode", "00", "reMsg", msg, "info", info, "item", items).toString();
	}
}
