// Part of the backend stand-in: "paymentRequestWebService", bank payment of water/electricity bills and the user's orders.
package com.pelvitra.standin;

import static com.pelvitra.standin.Accounts.fen;
import static com.pelvitra.standin.Accounts.intOf;
import static com.pelvitra.standin.Accounts.object;
import static com.pelvitra.standin.Accounts.text;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvitra.standin.Accounts.Account;
import com.pelvitra.standin.Accounts.Group;
import com.pelvitra.standin.Accounts.Item;
import com.pelvitra.standin.Accounts.Order;
import com.pelvitra.standin.Accounts.Query;

/** PaymentRequestWebService: ns http://smartlife.xinxin.paymentrequest. Orders are paid only by markPaid. */
public class PaymentService {

	private final Accounts accounts;

	public PaymentService(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The shared account and order state. */
	public Accounts accounts() {
		return accounts;
	}

	/** Marks a W/P/G order paid, as the bank would (see Accounts.markPaid). */
	public void markPaid(String orderNo) {
		accounts.markPaid(orderNo);
	}

	/** Marks an unpaid order refunded, status 05 (see Accounts.markRefunded). */
	public void markRefunded(String orderNo) {
		accounts.markRefunded(orderNo);
	}

	/**
	 * Creates the unpaid order OrderNo for query packedId. jftype "J" pays the queried arrears (amount at least
	 * the arrears), "Y" prepays. json = [{"qty":1,"UnitPrice":"96.64","yf":"202610"|"预存","sdbz":"P"}].
	 */
	public String sendPaymentRequest(Map<String, String> p) {
		Query q = accounts.query(p.get("packedId"));
		if (q == null || "G".equals(q.account.type)) {
			return reply("9999", "查询记录不存在，请重新查询缴费信息");
		}
		if (!q.account.number.equals(text(p, "paymentNum"))) {
			return reply("9999", "缴费号与查询记录不符");
		}
		String jftype = text(p, "jftype");
		if (!"J".equals(jftype) && !"Y".equals(jftype)) {
			return reply("9999", "缴费类型有误");
		}
		if (text(p, "userId").isEmpty()) {
			return reply("9999", "请先登录");
		}
		List<Item> items = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(text(p, "json"));
			for (int i = 0; i < json.length(); i++) {
				JSONObject j = json.getJSONObject(i);
				long price = fen(j.optString("UnitPrice"));
				if (price < 0) {
					return reply("9999", "订单明细有误");
				}
				items.add(new Item(q.account.type, j.optString("yf", "预存"), price * Math.max(1, j.optInt("qty", 1))));
			}
		} catch (JSONException e) {
			return reply("9999", "订单明细有误");
		}
		if (items.isEmpty()) {
			return reply("9999", "订单明细有误");
		}
		long amount = fen(text(p, "OrderAmount"));
		String refusal = accounts.refusal(q, text(p, "OrderNo"), amount, "J".equals(jftype));
		if (refusal != null) {
			return reply("9999", refusal);
		}
		Order o = accounts.place(text(p, "OrderNo"), q, text(p, "userId"), amount, "ABC", items);
		return reply("0000", accounts.bankUrl(o));
	}

	/** The bank page again for an unpaid order. */
	public String continuePayment(Map<String, String> p) {
		Order o = accounts.order(p.get("orderNum"));
		if (o == null) {
			return reply("9999", "订单不存在");
		}
		if (!Accounts.UNPAID.equals(o.status)) {
			return reply("9999", "该订单已" + o.statusDes + "，无需继续支付");
		}
		return reply("0000", accounts.bankUrl(o));
	}

	/** The order placed for query packedId (S_Order), or no reply element if none. */
	public String getAbcOrder(Map<String, String> p) {
		Order o = accounts.orderForQuery(intOf(p.get("packedId")));
		return o == null ? null : accounts.orderJson(o).toString();
	}

	/** The order (S_Order), or no reply element if unknown. */
	public String getSOrderByorderId(Map<String, String> p) {
		Order o = accounts.order(p.get("orderNum"));
		return o == null ? null : accounts.orderJson(o).toString();
	}

	/** The user's water/electricity orders, newest first. */
	public String getSOrderByUserId(Map<String, String> p) {
		JSONArray array = new JSONArray();
		for (Order o : accounts.ordersOf(text(p, "userId"), "WP", false)) {
			array.put(accounts.orderJson(o));
		}
		return array.toString();
	}

	/** The order's lines: [{productName, itemTime, amount}]. */
	public String getSOrderItemByOrderId(Map<String, String> p) {
		Order o = accounts.order(p.get("orderNo"));
		return o == null ? "[]" : accounts.itemsJson(o).toString();
	}

	/** Payment history: the user's paid W/P orders and a RealTimePayment per saved (or paid) account. */
	public String getOrderGroupByUserId(Map<String, String> p) {
		String userId = text(p, "userId");
		JSONArray orders = new JSONArray();
		Set<Account> shown = new LinkedHashSet<>();
		for (Group g : accounts.groups(intOf(userId), "WP")) {
			shown.add(g.account);
		}
		for (Order o : accounts.ordersOf(userId, "WP", true)) {
			orders.put(accounts.orderJson(o));
			shown.add(o.account);
		}
		JSONArray rements = new JSONArray();
		for (Account a : shown) {
			rements.put(object("YJFH", a.number, "YCLM", a.name, "YQFI", a.address, "YQFM", String.valueOf(a.due()), "YOLZ", ""));
		}
		return object("orders", orders, "rements", rements).toString();
	}

	static String reply(String state, String result) {
		return object("state", state, "result", result).toString();
	}
}
