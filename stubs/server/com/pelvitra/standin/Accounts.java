// Part of the backend stand-in: water, electricity and gas accounts, saved account groups, bill queries and payment orders.
package com.pelvitra.standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state shared by the water/electricity (BillService, PaymentService), gas (GasService, GasInfoService,
 * GasPayService) and Alipay services. Money is kept in fen. Seeded from data/bills.json and data/gas.json.
 */
public class Accounts {

	static final String UNPAID = "01", PAID = "02", REFUNDED = "05";

	/** A utility account: type W water, P electricity, G gas. */
	static class Account {
		String number, type, name, address, company, phone = "", price;
		boolean tiered;
		/** Prepaid credit in fen. */
		long balance;
		final List<Bill> bills = new ArrayList<>();

		List<Bill> unpaid() {
			List<Bill> list = new ArrayList<>();
			for (Bill b : bills) {
				if (!b.paid) {
					list.add(b);
				}
			}
			return list;
		}

		/** What is owed after the credit: > 0 arrears, <= 0 nothing owed (negative = credit). */
		long due() {
			long owed = 0;
			for (Bill b : unpaid()) {
				owed += b.total();
			}
			return owed - balance;
		}

		Bill bill(String month) {
			for (Bill b : bills) {
				if (b.month.equals(month)) {
					return b;
				}
			}
			return null;
		}

		Bill latest() {
			return bills.isEmpty() ? null : bills.get(bills.size() - 1);
		}

		/** The last day of the latest billed month, "yyyy-MM-dd". */
		String readUntil() {
			Bill b = latest();
			return b == null ? "" : YearMonth.parse(b.month, DateTimeFormatter.ofPattern("yyyyMM")).atEndOfMonth().toString();
		}

		String fee() {
			return "W".equals(type) ? "水费" : "P".equals(type) ? "电费" : "燃气费";
		}
	}

	/** One month's bill; usage in kWh or m³. */
	static class Bill {
		String month;
		int usage, lastSwot, theSwot;
		long amount, penalty, wasteFee;
		boolean paid;

		long total() {
			return amount + penalty + wasteFee;
		}
	}

	/** An account saved by a user (SDQGroup). */
	static class Group {
		int id, userId;
		Account account;
		String name, company;
	}

	/** One bill query (packedId / gasQueryResId): the unpaid months and amount a payment refers to. */
	static class Query {
		int id;
		Account account;
		/** W/P: the serial YOLZ the app uses as order number. */
		String serial;
		long due;
		final List<Bill> months = new ArrayList<>();
		/** Gas: one arrears number per month; the first is the order number. */
		final List<String> numbers = new ArrayList<>();
		String time;
	}

	static class Order {
		int id, queryId;
		String orderNo, userId, platform, date, time, status, statusDes;
		Account account;
		long amount;
		final List<Item> items = new ArrayList<>();
	}

	/** An order line: product W/P/G, time = month or "预存". */
	static class Item {
		String product, time;
		long amount;

		Item(String product, String time, long amount) {
			this.product = product;
			this.time = time;
			this.amount = amount;
		}
	}

	private final StandInServer server;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<Group> groups = new ArrayList<>();
	private final Map<Integer, Query> queries = new HashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private int nextGroup = 1, nextQuery = 1001, nextOrder = 1, nextSerial = 100001, nextGasItem = 1;

	public Accounts(StandInServer server) {
		this.server = server;
		JSONObject bills = StandInServer.seed("bills");
		JSONObject gas = StandInServer.seed("gas");
		try {
			for (JSONObject j : objects(bills.getJSONArray("accounts"))) {
				Account a = account(j, j.getString("paymentNum"), j.getString("type"));
				a.name = j.getString("name");
				a.address = j.getString("address");
				a.tiered = j.optBoolean("tiered");
			}
			for (JSONObject j : objects(gas.getJSONArray("accounts"))) {
				Account a = account(j, j.getString("userNum"), "G");
				a.name = j.getString("userName");
				a.address = j.getString("userAddress");
				a.phone = j.optString("phoneNum");
			}
			for (JSONObject j : objects(bills.getJSONArray("groups"))) {
				bind(j.getInt("userId"), account(j.getString("type"), j.getString("paymentNum")), j.getString("groupName"), "");
			}
			for (JSONObject j : objects(gas.getJSONArray("groups"))) {
				bind(j.getInt("userId"), account("G", j.getString("paymentNum")), j.getString("groupName"), "");
			}
			List<JSONObject> seeded = objects(bills.getJSONArray("orders"));
			for (JSONObject j : objects(gas.getJSONArray("orders"))) {
				j.put("type", "G");
				seeded.add(j);
			}
			for (JSONObject j : seeded) {
				Order o = new Order();
				o.id = nextOrder++;
				o.orderNo = j.getString("orderNo");
				o.userId = j.getString("userId");
				o.account = account(j.getString("type"), j.getString("paymentNum"));
				o.platform = j.getString("platform");
				o.date = j.getString("date");
				o.time = j.getString("time");
				o.status = j.getString("status");
				o.statusDes = describe(o.status);
				for (JSONObject i : objects(j.getJSONArray("items"))) {
					o.items.add(new Item(o.account.type, i.getString("month"), i.getLong("amount")));
					o.amount += i.getLong("amount");
				}
				orders.put(o.orderNo, o);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bills/gas seed", e);
		}
	}

	private Account account(JSONObject j, String number, String type) throws JSONException {
		Account a = new Account();
		a.number = number;
		a.type = type;
		a.company = j.getString("company");
		a.price = j.getString("price");
		a.balance = j.optLong("balance");
		for (JSONObject b : objects(j.getJSONArray("bills"))) {
			Bill bill = new Bill();
			bill.month = b.getString("month");
			bill.lastSwot = b.optInt("lastSwot");
			bill.theSwot = b.optInt("theSwot");
			bill.usage = b.has("usage") ? b.getInt("usage") : bill.theSwot - bill.lastSwot;
			bill.amount = b.getLong("amount");
			bill.penalty = b.optLong("penalty");
			bill.wasteFee = b.optLong("wasteFee");
			bill.paid = b.getBoolean("paid");
			a.bills.add(bill);
		}
		accounts.put(type + ":" + number, a);
		return a;
	}

	// ---- accounts and groups

	Account account(String type, String number) {
		return accounts.get(type + ":" + (number == null ? "" : number.trim()));
	}

	/** The user's groups whose type is one of the letters in types ("WP" or "G"). */
	List<Group> groups(int userId, String types) {
		List<Group> list = new ArrayList<>();
		for (Group g : groups) {
			if (g.userId == userId && types.contains(g.account.type)) {
				list.add(g);
			}
		}
		return list;
	}

	/** SDQGroup list; gas groups have groupType "G". */
	JSONArray groupsJson(int userId, String types) {
		JSONArray array = new JSONArray();
		for (Group g : groups(userId, types)) {
			array.put(object("groupId", g.id, "userId", g.userId, "paymentNum", g.account.number, "companyName", g.company,
					"groupName", g.name, "groupType", g.account.type));
		}
		return array;
	}

	/** Saves the account for the user; false if the user already has it. */
	boolean bind(int userId, Account a, String name, String company) {
		for (Group g : groups) {
			if (g.userId == userId && g.account == a) {
				return false;
			}
		}
		Group g = new Group();
		g.id = nextGroup++;
		g.userId = userId;
		g.account = a;
		g.name = name == null || name.isBlank() ? "自己" : name.trim();
		g.company = company == null || company.isBlank() ? a.company : company.trim();
		groups.add(g);
		return true;
	}

	void unbind(int groupId, int userId) {
		groups.removeIf(g -> g.id == groupId && g.userId == userId);
	}

	// ---- queries

	/** A new query of the account's current unpaid months. */
	Query query(Account a) {
		Query q = new Query();
		q.id = nextQuery++;
		q.account = a;
		q.due = a.due();
		q.months.addAll(a.unpaid());
		q.time = stamp();
		if ("G".equals(a.type)) {
			for (int i = 0; i < q.months.size(); i++) {
				q.numbers.add(newNumber("RQ"));
			}
		} else {
			q.serial = newNumber("");
		}
		queries.put(q.id, q);
		return q;
	}

	Query query(String id) {
		return queries.get(intOf(id));
	}

	/** A fresh order number: prefix + yyyyMMdd + six digits. */
	private String newNumber(String prefix) {
		String day = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		String n;
		do {
			n = prefix + day + (nextSerial++);
		} while (orders.containsKey(n));
		return n;
	}

	int nextGasItem() {
		return nextGasItem++;
	}

	// ---- orders

	Order order(String orderNo) {
		return orderNo == null ? null : orders.get(orderNo.trim());
	}

	/** The latest order placed for a query. */
	Order orderForQuery(int queryId) {
		Order found = null;
		for (Order o : orders.values()) {
			if (queryId > 0 && o.queryId == queryId && (found == null || o.id > found.id)) {
				found = o;
			}
		}
		return found;
	}

	/** The user's orders on accounts of the given types, newest first; paidOnly keeps status 02. */
	List<Order> ordersOf(String userId, String types, boolean paidOnly) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.userId.equals(userId == null ? "" : userId.trim()) && types.contains(o.account.type)
					&& (!paidOnly || PAID.equals(o.status))) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingInt((Order o) -> o.id).reversed());
		return list;
	}

	/** Why an order can't be placed for the query, or null. arrears = paying the queried months. */
	String refusal(Query q, String orderNo, long amount, boolean arrears) {
		if (orderNo == null || orderNo.isBlank()) {
			return "订单号为空，请重新查询缴费信息";
		}
		Order old = order(orderNo);
		if (old != null && old.account != q.account) {
			return "订单号已被使用，请重新查询缴费信息";
		}
		if (old != null && !UNPAID.equals(old.status)) {
			return "该订单已" + old.statusDes + "，请重新查询缴费信息";
		}
		if (amount <= 0) {
			return "缴费金额有误";
		}
		if (arrears) {
			if (q.months.isEmpty()) {
				return "该户当前无欠费";
			}
			for (Bill b : q.months) {
				if (b.paid) {
					return "欠费信息已变化，请重新查询";
				}
			}
			if (amount < q.due) {
				return "缴费金额不能小于欠费金额";
			}
		}
		return null;
	}

	/** Creates the unpaid order, or renews an unpaid one with the same number. */
	Order place(String orderNo, Query q, String userId, long amount, String platform, List<Item> items) {
		Order o = order(orderNo);
		if (o == null) {
			o = new Order();
			o.id = nextOrder++;
			o.orderNo = orderNo.trim();
			orders.put(o.orderNo, o);
		}
		LocalDateTime now = LocalDateTime.now();
		o.queryId = q.id;
		o.account = q.account;
		o.userId = userId == null ? "" : userId.trim();
		o.amount = amount;
		o.platform = platform;
		o.date = now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		o.time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		o.status = UNPAID;
		o.statusDes = describe(UNPAID);
		o.items.clear();
		o.items.addAll(items);
		return o;
	}

	/** The bank's payment page for the order, under webHost. */
	String bankUrl(Order o) {
		return server.webHost() + "/SmartLife/bank/pay?orderNo=" + URLEncoder.encode(o.orderNo, StandardCharsets.UTF_8);
	}

	/**
	 * The bank reports the order paid (tests only): status 02 支付成功, the order's months are marked paid and
	 * whatever is left of the amount (prepay, overpay) becomes credit on the account.
	 */
	public void markPaid(String orderNo) {
		synchronized (server) {
			Order o = existing(orderNo);
			if (PAID.equals(o.status)) {
				return;
			}
			if (!UNPAID.equals(o.status)) {
				throw new IllegalStateException("order " + orderNo + " is " + o.statusDes);
			}
			o.status = PAID;
			o.statusDes = describe(PAID);
			long left = o.amount;
			for (Item i : o.items) {
				Bill b = o.account.bill(i.time);
				if (b != null && !b.paid) {
					b.paid = true;
					left -= b.total();
				}
			}
			o.account.balance += left;
		}
	}

	/** The bank took the money but the utility could not book it, so it was refunded (tests only): status 05; the account is unchanged. */
	public void markRefunded(String orderNo) {
		synchronized (server) {
			Order o = existing(orderNo);
			if (!UNPAID.equals(o.status)) {
				throw new IllegalStateException("order " + orderNo + " is " + o.statusDes);
			}
			o.status = REFUNDED;
			o.statusDes = describe(REFUNDED);
		}
	}

	/** The order's status code ("01", "02", "05"), or null if there is no such order. */
	public String status(String orderNo) {
		synchronized (server) {
			Order o = order(orderNo);
			return o == null ? null : o.status;
		}
	}

	/** What the account owes now in fen (negative = credit), or null if unknown; type W, P or G. */
	public Long due(String type, String number) {
		synchronized (server) {
			Account a = account(type, number);
			return a == null ? null : a.due();
		}
	}

	private Order existing(String orderNo) {
		Order o = order(orderNo);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderNo);
		}
		return o;
	}

	static String describe(String status) {
		return PAID.equals(status) ? "支付成功" : REFUNDED.equals(status) ? "已退款" : "待支付";
	}

	/** S_Order. */
	JSONObject orderJson(Order o) {
		return object("orderNo", o.orderNo, "orderUser", o.userId, "orderPayPlatform", o.platform, "orderAmount", yuan(o.amount),
				"orderDate", o.date, "orderTime", o.time, "orderDes", "G".equals(o.account.type) ? "燃气费" : "水电费",
				"orderStatus", o.status, "orderStatusDes", o.statusDes, "payAmount", yuan(o.amount), "paymentNum", o.account.number);
	}

	/** S_OrderItem list. */
	JSONArray itemsJson(Order o) {
		JSONArray array = new JSONArray();
		for (Item i : o.items) {
			array.put(object("productName", i.product, "itemTime", i.time, "amount", yuan(i.amount)));
		}
		return array;
	}

	/** The bank page: shows the order, changes nothing. */
	byte[] bankPage(String path, Map<String, String> query) {
		Order o = order(query.get("orderNo"));
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>网上银行支付</title></head><body><h3>网上银行支付</h3>");
		if (o == null) {
			html.append("<p>订单不存在：").append(html(query.get("orderNo"))).append("</p>");
		} else {
			html.append("<p>订单号：<span id=\"orderNo\">").append(html(o.orderNo)).append("</span></p>")
					.append("<p>缴费号：").append(html(o.account.number)).append("（").append(o.account.fee()).append("）</p>")
					.append("<p>支付金额：<span id=\"amount\">").append(money(o.amount)).append("</span> 元</p>")
					.append("<p>订单状态：").append(o.statusDes).append("</p>")
					.append("<p>请在银行完成支付后返回，点击“支付完成”查看订单状态。</p>");
		}
		return StandInServer.utf8(html.append("</body></html>").toString());
	}

	// ---- helpers

	/** A parameter, trimmed; "" when absent or nil. */
	static String text(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static int intOf(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Yuan text ("123.45") to fen; -1 if not a number. */
	static long fen(String yuan) {
		try {
			return Math.round(Double.parseDouble(yuan.trim()) * 100);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static double yuan(long fen) {
		return fen / 100.0;
	}

	/** Fen as yuan text with two decimals. */
	static String money(long fen) {
		return String.format("%.2f", fen / 100.0);
	}

	static String stamp() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** A JSON object from key/value pairs, in order. */
	static JSONObject object(Object... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				json.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
