// Part of the backend stand-in: "alipayws", orders paid through Alipay (the Alipay SDK itself is outside).
package com.pelvitra.standin;

import static com.pelvitra.standin.Accounts.fen;
import static com.pelvitra.standin.Accounts.object;
import static com.pelvitra.standin.Accounts.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvitra.standin.Accounts.Bill;
import com.pelvitra.standin.Accounts.Item;
import com.pelvitra.standin.Accounts.Query;

/** AlipayPaymentRequestWebService: ns http://smartlife.xinxin.alipay. */
public class AlipayService {

	private final Accounts accounts;
	private final List<JSONObject> records = new ArrayList<>();

	public AlipayService(Accounts accounts) {
		this.accounts = accounts;
	}

	/** What the app reported, oldest first: {"op", and the op's parameters}. */
	public List<JSONObject> records() {
		return new ArrayList<>(records);
	}

	/**
	 * Stores the unpaid Alipay order. orders = S_Order JSON, products = S_Product JSON (id = packedId, businessType
	 * J/Y, productType W/P/G). "OK"; "PKERROR" for an unknown query; "ERROR" for anything else wrong.
	 */
	public String addOrderAndProductNEW(Map<String, String> p) {
		JSONObject order, product;
		try {
			order = new JSONObject(text(p, "orders"));
			product = new JSONObject(text(p, "products"));
		} catch (JSONException e) {
			return "ERROR";
		}
		Query q = accounts.query(product.optString("id"));
		if (q == null || !q.account.type.equals(product.optString("productType"))) {
			return "PKERROR";
		}
		if (!q.account.number.equals(order.optString("paymentNum").trim())) {
			return "ERROR";
		}
		boolean prepay = "Y".equals(product.optString("businessType"));
		String orderNo = order.optString("orderNo").trim();
		long amount = fen(order.optString("orderAmount"));
		if (accounts.refusal(q, orderNo, amount, !prepay) != null) {
			return "ERROR";
		}
		List<Item> items = new ArrayList<>();
		if (prepay) {
			items.add(new Item(q.account.type, "预存", amount));
		} else {
			for (Bill b : q.months) {
				items.add(new Item(q.account.type, b.month, b.total()));
			}
		}
		String user = order.optString("orderUser", product.optString("userId"));
		accounts.place(orderNo, q, user, amount, order.optString("orderPayPlatform", "PO5"), items);
		records.add(object("op", "addOrderAndProductNEW", "orderNo", orderNo, "amount", Accounts.money(amount)));
		return "OK";
	}

	/** 冲账: recorded. */
	public String chongZhang(Map<String, String> p) {
		records.add(object("op", "chongZhang", "orderNo", text(p, "orderNo"), "money", text(p, "money")));
		return "OK";
	}

	/** 销账: recorded. */
	public String XiaoZhang(Map<String, String> p) {
		records.add(object("op", "XiaoZhang", "orderNo", text(p, "orderNo")));
		return "OK";
	}

	/** The Alipay result string: recorded. */
	public String AddResult(Map<String, String> p) {
		records.add(object("op", "AddResult", "result", text(p, "result")));
		return "OK";
	}
}
