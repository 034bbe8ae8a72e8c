// Part of the backend stand-in: "gasquerywebservice" (all lower case), the gas company's account summary (GasPaymentActivity).
package com.pelvitra.standin;

import static com.pelvitra.standin.Accounts.money;
import static com.pelvitra.standin.Accounts.object;
import static com.pelvitra.standin.Accounts.text;

import java.util.Map;

import org.json.JSONArray;

import com.pelvitra.standin.Accounts.Account;
import com.pelvitra.standin.Accounts.Bill;

/** GasQueryWebService: ns http://smartlife.xinxin.gasquerywebservice. Reads only; makes no query record. */
public class GasInfoService {

	private final Accounts accounts;

	public GasInfoService(Accounts accounts) {
		this.accounts = accounts;
	}

	/** userInfoResponseStatus 210 ok / 212 no user; custResponseStatus 220 arrears / 222 no user / 223 nothing owed. */
	public String queryGasUserInfoAndAccountInfo(Map<String, String> p) {
		String number = text(p, "gasAccount");
		Account a = accounts.account("G", number);
		if (a == null) {
			return object("userInfoResponseStatus", "212", "custResponseStatus", "222", "userName", "", "userAddress", "",
					"userNumber", number, "gasAmountSum", "0.00", "gasWasteDisposalFeeSum", "0.00", "gasOverduePaymentSum", "0.00",
					"jsonCustArray", new JSONArray()).toString();
		}
		long amount = 0, waste = 0, penalty = 0;
		JSONArray months = new JSONArray();
		for (Bill b : a.unpaid()) {
			amount += b.amount;
			waste += b.wasteFee;
			penalty += b.penalty;
			months.put(object("gasDateTime", b.month.substring(0, 4) + "-" + b.month.substring(4) + "-20",
					"gasNumber", String.valueOf(b.usage), "gasAmount", money(b.amount), "gasWasteDisposalFee", money(b.wasteFee),
					"gasOverduePayment", money(b.penalty), "gasArrearage", money(b.total())));
		}
		return object("userInfoResponseStatus", "210", "custResponseStatus", months.length() > 0 ? "220" : "223",
				"userName", a.name, "userAddress", a.address, "userNumber", a.number, "gasAmountSum", money(amount),
				"gasWasteDisposalFeeSum", money(waste), "gasOverduePaymentSum", money(penalty), "jsonCustArray", months).toString();
	}
}
