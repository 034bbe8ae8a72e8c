// Part of the backend stand-in: "gasQueryWebService" (capital Q), saved gas accounts and gas bill queries.
package com.pelvitra.standin;

import static com.pelvitra.standin.Accounts.intOf;
import static com.pelvitra.standin.Accounts.money;
import static com.pelvitra.standin.Accounts.object;
import static com.pelvitra.standin.Accounts.text;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelvitra.standin.Accounts.Account;
import com.pelvitra.standin.Accounts.Bill;
import com.pelvitra.standin.Accounts.Query;

/** RealTimePaymentWebServiceRQ: ns http://smartlife.xinxin.gasquerywebservice. */
public class GasService {

	private final Accounts accounts;

	public GasService(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The user's saved gas accounts (SDQGroup array, groupType "G"). */
	public String getAllGroup(Map<String, String> p) {
		return accounts.groupsJson(intOf(p.get("userId")), "G").toString();
	}

	/**
	 * {"bean":GasQueryResponse,"item":[GasQueryResArrearsItem]} as a new query (bean.id). status "Q" is a typed
	 * number: data = "userId|hint|number|relation|G", and the number is saved for the user.
	 */
	public String queryGasUserInfoAndAccountInfo(Map<String, String> p) {
		String number = text(p, "gasAccount");
		Account a = accounts.account("G", number);
		if (a == null) {
			return object("bean", bean(0, number, "", "", "", 0, 0, 0, "1012", "用户不存在，请核对燃气帐号"), "item", new JSONArray())
					.toString();
		}
		if ("Q".equals(text(p, "status"))) {
			String[] data = text(p, "data").split("\\|", -1);
			if (data.length >= 4 && intOf(data[0]) > 0) {
				accounts.bind(intOf(data[0]), a, data[3], "");
			}
		}
		Query q = accounts.query(a);
		JSONArray items = new JSONArray();
		for (int i = 0; i < q.months.size(); i++) {
			Bill b = q.months.get(i);
			items.put(object("id", accounts.nextGasItem(), "gasQueryResponseId", q.id, "ammeterCard", a.number,
					"arrearsNumber", q.numbers.get(i), "useGasMonth", b.month, "lastSwot", String.valueOf(b.lastSwot),
					"theSwot", String.valueOf(b.theSwot), "gasPrices1", a.price, "gasCosts1", money(b.amount),
					"tolerance1", String.valueOf(b.usage), "gasPrices2", "0", "gasCosts2", "0.00", "tolerance2", "0",
					"gasPrices3", "0", "gasCosts3", "0.00", "tolerance3", "0", "gasPrices4", "0", "gasCosts4", "0.00",
					"tolerance4", "0", "gasPrices5", "0", "gasCosts5", "0.00", "tolerance5", "0",
					"penaltyMoney", money(b.penalty), "otherFee1", money(b.wasteFee), "otherFee2", "0.00", "otherFee3", "0.00",
					"arrearsMoney", money(b.total()), "lastSurplus", "0.00", "theSurplus", "0.00",
					"roundingArrearsMoney", money(b.total()), "packetsStr", "", "createTime", q.time));
		}
		String des = q.due > 0 ? "查询成功" : "该用户当前无欠费" + (a.balance > 0 ? "，账户余额" + money(a.balance) + "元" : "");
		JSONObject bean = bean(q.id, a.number, a.name, a.address, a.phone, Math.max(0, q.due), a.balance, q.months.size(),
				q.due > 0 ? "1010" : "1013", des);
		return object("bean", bean, "item", items).toString();
	}

	/** GasQueryResponse; money in yuan text. */
	private static JSONObject bean(int id, String number, String name, String address, String phone, long total, long balance,
			int months, String code, String des) {
		return object("lastBalance", money(balance), "theBalance", money(balance), "totalPayment", money(total), "id", id,
				"qqrId", id, "trtCode", code, "packgesLen", 0, "userNum", number, "userName", name, "userAddress", address,
				"phoneNum", phone, "totalBalance", money(balance), "isStored", 1, "costCount", months, "arrearsDes", "",
				"packetsStr", "", "tradingTypeCode", code, "createTime", Accounts.stamp(), "tradingTypeCodeDes", des);
	}
}
