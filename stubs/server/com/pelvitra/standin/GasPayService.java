// Part of the backend stand-in: "gasPayWebService", bank payment of gas bills and the gas payment history.
package com.pelvitra.standin;

import static com.pelvitra.standin.Accounts.fen;
import static com.pelvitra.standin.Accounts.intOf;
import static com.pelvitra.standin.Accounts.money;
import static com.pelvitra.standin.Accounts.object;
import static com.pelvitra.standin.Accounts.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelvitra.standin.Accounts.Account;
import com.pelvitra.standin.Accounts.Bill;
import com.pelvitra.standin.Accounts.Group;
import com.pelvitra.standin.Accounts.Item;
import com.pelvitra.standin.Accounts.Order;
import com.pelvitra.standin.Accounts.Query;

/** PaymentRequestWebServiceRQ: ns http://smartlife.pelvitra.gaspay. Orders are paid only by markPaid. */
public class GasPayService {

	private final Accounts accounts;

	public GasPayService(Accounts accounts) {
		this.accounts = accounts;
	}

	/** Marks an order paid, as the bank would (see Accounts.markPaid). */
	public void markPaid(String orderNo) {
		accounts.markPaid(orderNo);
	}

	/** Creates the unpaid gas order for query gasQueryResId; its number is the query's first arrearsNumber. */
	public String sendPaymentRequest(Map<String, String> p) {
		Query q = accounts.query(p.get("gasQueryResId"));
		if (q == null || !"G".equals(q.account.type)) {
			return PaymentService.reply("9999", "查询记录不存在，请重新查询缴费信息");
		}
		if (!q.account.number.equals(text(p, "paymentNum"))) {
			return PaymentService.reply("9999", "燃气帐号与查询记录不符");
		}
		if (text(p, "userId").isEmpty()) {
			return PaymentService.reply("9999", "请先登录");
		}
		if (q.numbers.isEmpty()) {
			return PaymentService.reply("9999", "该用户当前无欠费");
		}
		String orderNo = q.numbers.get(0);
		long amount = fen(text(p, "OrderAmount"));
		String refusal = accounts.refusal(q, orderNo, amount, true);
		if (refusal != null) {
			return PaymentService.reply("9999", refusal);
		}
		List<Item> items = new ArrayList<>();
		for (Bill b : q.months) {
			items.add(new Item("G", b.month, b.total()));
		}
		Order o = accounts.place(orderNo, q, text(p, "userId"), amount, "ABC", items);
		return PaymentService.reply("0000", accounts.bankUrl(o));
	}

	/** {orderNo, paymentNum, orderStatusDes, orderState} of the order placed for the query, or no reply element. */
	public String getAbcGasOrder(Map<String, String> p) {
		Order o = accounts.orderForQuery(intOf(p.get("gasQueryResId")));
		if (o == null || !"G".equals(o.account.type)) {
			return null;
		}
		return object("orderNo", o.orderNo, "paymentNum", o.account.number, "orderStatusDes", o.statusDes, "orderState", o.status,
				"orderAmount", money(o.amount)).toString();
	}

	/** A gas order (S_Order keys plus orderState), or no reply element. */
	public String getSOrderByorderId(Map<String, String> p) {
		Order o = accounts.order(p.get("orderNum"));
		if (o == null || !"G".equals(o.account.type)) {
			return null;
		}
		return merge(accounts.orderJson(o), "orderState", o.status).toString();
	}

	/** Payment history per gas account: [{"bean":{userName,userNum,userAddress},"orderList":[{createTime,id,orderAmount,orderNo,paymentNum}]}]. */
	public String getOrderHistory(Map<String, String> p) {
		String userId = text(p, "userId");
		Map<Account, JSONArray> byAccount = new LinkedHashMap<>();
		for (Group g : accounts.groups(intOf(userId), "G")) {
			byAccount.put(g.account, new JSONArray());
		}
		for (Order o : accounts.ordersOf(userId, "G", true)) {
			byAccount.computeIfAbsent(o.account, a -> new JSONArray()).put(object("createTime",
					o.date.replace('/', '-') + " " + o.time, "id", String.valueOf(o.id), "orderAmount", money(o.amount),
					"orderNo", o.orderNo, "paymentNum", o.account.number));
		}
		JSONArray array = new JSONArray();
		for (Map.Entry<Account, JSONArray> e : byAccount.entrySet()) {
			Account a = e.getKey();
			array.put(object("bean", object("userName", a.name, "userNum", a.number, "userAddress", a.address),
					"orderList", e.getValue()));
		}
		return array.toString();
	}

	/** Same as getOrderHistory (the Java method name of the app's client). */
	public String getOrderGroupByUserId(Map<String, String> p) {
		return getOrderHistory(p);
	}

	private static JSONObject merge(JSONObject json, String key, Object value) {
		try {
			return json.put(key, value);
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
