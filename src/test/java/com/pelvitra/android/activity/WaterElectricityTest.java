/*
 * Covers paying utility bills from the query screen: a water account paid at a bank and then
 * settled, prepaying an account in credit, the Alipay path, a payment-type screen without an
 * order, and the query's input rules. orderOnBankPage is shared with the order tests; it pulls the
 * order number from the URL the bank WebView loaded. Each payment is settled by marking the order
 * paid on the server before tapping the bank page's finish button. Results are checked on
 * ConSerSDQPaymentResultsActivity and in the server's balances, kept in fen with credit as a
 * negative due.
 */
package com.pelvitra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.pelvitra.StandInTest;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.standin.PaymentService;

public class WaterElectricityTest extends StandInTest {

	static String orderOnBankPage(Activity page) {
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// Returns everything after orderNo=, 8 being that key's length, so the order number must
		// be the URL's last parameter.
		return url.substring(url.indexOf("orderNo=") + 8);
	}

	@Test
	public void queryTwoUnpaidMonthsPayAtTheBankAndSeeThemPaid() throws Exception {
		loginAs("zhangsan", "abc123");
		SDQTabHostActivity home = Robolectric.buildActivity(SDQTabHostActivity.class).setup().get();
		home.findViewById(R.id.sd_Paymentbtn).performClick();
		ConSerSDQViewActivity query = next(home, ConSerSDQViewActivity.class);
		// btnshui switches the query to water before the number goes into editShui.
		query.findViewById(R.id.btnshui).performClick();
		((EditText) query.findViewById(R.id.editShui)).setText("2200056789");
		query.findViewById(R.id.btnqueryshui).performClick();
		ConSerSDQShuiPaymentActivity bill = next(query, ConSerSDQShuiPaymentActivity.class);
		LinearLayout months = bill.findViewById(R.id.llqf);
		// Two unpaid months give three rows, with the months in rows 1 and 2.
		assertEquals(3, months.getChildCount());
		assertEquals("202610", text(months.getChildAt(1), R.id.txttitle));
		assertEquals("202611", text(months.getChildAt(2), R.id.txttitle));
		assertEquals("111.15", text(bill, R.id.dqqftxt));
		((LinearLayout) bill.findViewById(R.id.llyoutpayment)).getChildAt(1).performClick();
		ConSerSDQPaymentBankListActivity banks = next(bill, ConSerSDQPaymentBankListActivity.class);
		((LinearLayout) banks.findViewById(R.id.llyout)).getChildAt(0).performClick();
		LoadABCWebViewActivity page = next(banks, LoadABCWebViewActivity.class);
		Robolectric.buildActivity(LoadABCWebViewActivity.class, page.getIntent()).setup(); // opened again: the screens it closes are gone
		String orderNo = orderOnBankPage(page);
		// Before it is marked paid, the order from the bank page has status "01" on the server.
		assertEquals("01", server.get(PaymentService.class).accounts().status(orderNo));
		server.get(PaymentService.class).markPaid(orderNo);
		page.findViewById(R.id.zhifuoverBtn).performClick();
		ConSerSDQPaymentResultsActivity result = next(page, ConSerSDQPaymentResultsActivity.class);
		assertEquals("订  单  号：" + orderNo, text(result, R.id.orderNoTxt));
		assertEquals("订单状态：支付成功", text(result, R.id.orderStatusTxt));
		// Querying the now settled water number again opens the prepay screen with a balance of
		// 0.0 instead of a bill.
		query.findViewById(R.id.btnqueryshui).performClick();
		ConSerSDQStoredActivity stored = next(query, ConSerSDQStoredActivity.class);
		assertEquals("0.0", text(stored, R.id.reMsg));
	}

	@Test
	public void anAccountInCreditOpensPrepayAndPaysTheConfirmedAmount() throws Exception {
		loginAs("lisi", "lisi2015");
		ConSerSDQViewActivity query = Robolectric.buildActivity(ConSerSDQViewActivity.class).setup().get();
		LinearLayout groups = query.findViewById(R.id.llyoutdian);
		await(() -> groups.getChildCount() > 0);
		groups.getChildAt(0).performClick();
		ConSerSDQStoredActivity stored = next(query, ConSerSDQStoredActivity.class);
		assertEquals("25.5", text(stored, R.id.reMsg));
		((EditText) stored.findViewById(R.id.editycmoney)).setText(".");
		stored.findViewById(R.id.sdqycbtn).performClick();
		assertEquals("请选择或者输入预存金额！", toast());
		// A preset amount is confirmed, then the method screen is backed out of, which checks that
		// the flow can start again with moneyBbtn and 100元.
		stored.findViewById(R.id.moneyAbtn).performClick();
		stored.findViewById(R.id.sdqycbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOne).performClick();
		next(stored, ChoicePaymentMethodActivity.class).findViewById(R.id.backBtn).performClick();
		stored.findViewById(R.id.moneyBbtn).performClick();
		stored.findViewById(R.id.sdqycbtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(text(confirm, R.id.txtContent).contains("3100067890 的账号预存金额：100元"));
		confirm.findViewById(R.id.btnOne).performClick();
		ChoicePaymentMethodActivity methods = next(stored, ChoicePaymentMethodActivity.class);
		((LinearLayout) methods.findViewById(R.id.llyoutpayment)).getChildAt(1).performClick();
		ConSerSDQPaymentBankListActivity banks = next(methods, ConSerSDQPaymentBankListActivity.class);
		((LinearLayout) banks.findViewById(R.id.llyout)).getChildAt(0).performClick();
		LoadABCWebViewActivity page = next(banks, LoadABCWebViewActivity.class);
		// Reaching the bank page finishes both the prepay and the method screens.
		assertTrue(stored.isFinishing() && methods.isFinishing());
		server.get(PaymentService.class).markPaid(orderOnBankPage(page));
		page.findViewById(R.id.zhifuoverBtn).performClick();
		ConSerSDQPaymentResultsActivity result = next(page, ConSerSDQPaymentResultsActivity.class);
		assertEquals("订单状态：支付成功", text(result, R.id.orderStatusTxt));
		// The credit grows from 25.5 to 125.5, so the due is minus 12550 fen.
		assertEquals(Long.valueOf(-12550), server.get(PaymentService.class).accounts().due("P", "3100067890"));
	}

	@Test
	public void alipayAnswersUnpaidUnlessTheBillingServiceSaysPaid() throws Exception {
		loginAs("zhangsan", "abc123");
		ConSerSDQViewActivity query = Robolectric.buildActivity(ConSerSDQViewActivity.class).setup().get();
		LinearLayout groups = query.findViewById(R.id.llyoutdian);
		await(() -> groups.getChildCount() > 0);
		groups.getChildAt(0).performClick();
		ConSerSDQPaymentActivity bill = next(query, ConSerSDQPaymentActivity.class);
		((LinearLayout) bill.findViewById(R.id.llyoutpayment)).getChildAt(3).performClick();
		// Option 3 is Alipay, and the price shown is the full arrears.
		PayTreasureActivity alipay = next(bill, PayTreasureActivity.class);
		assertEquals("180.7元", text(alipay, R.id.product_price));
		alipay.findViewById(R.id.pay).performClick();
		// With PayTask answering unpaid, the screen toasts the failure and closes both itself and
		// the bill.
		await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(alipay.isFinishing() && bill.isFinishing());
		String orderNo = ((RealTimePayment) bill.getIntent().getSerializableExtra("rp")).getYOLZ();
		// The failed Alipay answer leaves the server's order at status "01".
		assertEquals("01", server.get(PaymentService.class).accounts().status(orderNo));
		// The answer is set statically, so the finally block resets it to keep later tests on
		// unpaid answers.
		PayTask.answerPaidForTest(true);
		try {
			PayTreasureActivity again = Robolectric.buildActivity(PayTreasureActivity.class, alipay.getIntent()).setup().get();
			again.findViewById(R.id.pay).performClick();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			PayTask.answerPaidForTest(false);
		}
	}

	@Test
	public void paymentTypeScreenWithoutAnOrderSendsNothing() {
		// OrderNum "1" is passed with no order behind it; neither payment button may open a
		// dialog.
		AbcPaymentTypeActivity types = Robolectric.buildActivity(AbcPaymentTypeActivity.class, new Intent().putExtra("OrderNum", "1")).setup().get();
		types.findViewById(R.id.mobilePayment).performClick();
		types.findViewById(R.id.kPayment).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void queryAndPaymentRulesAndErrors() throws Exception {
		ConSerSDQViewActivity query = Robolectric.buildActivity(ConSerSDQViewActivity.class).setup().get();
		((EditText) query.findViewById(R.id.editDian)).setText("3100012345");
		query.findViewById(R.id.btnquerydian).performClick();
		// Without a login the query asks for LoginActivity first.
		assertEquals(LoginActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		loginAs("zhangsan", "abc123");
		((EditText) query.findViewById(R.id.editDian)).setText("31000-12");
		query.findViewById(R.id.btnquerydian).performClick();
		assertEquals("缴费号只能位数字", ShadowToast.getTextOfLatestToast());
		((EditText) query.findViewById(R.id.editDian)).setText("3199999999");
		query.findViewById(R.id.btnquerydian).performClick();
		ReturnInfoActivity info = next(query, ReturnInfoActivity.class);
		assertEquals("缴费号3199999999不存在，请核对后重新输入", text(info, R.id.reMsg));
		((EditText) query.findViewById(R.id.editDian)).setText("3100012345");
		query.findViewById(R.id.btnquerydian).performClick();
		ConSerSDQPaymentActivity bill = next(query, ConSerSDQPaymentActivity.class);
		((EditText) bill.findViewById(R.id.jfje)).setText("180");
		((LinearLayout) bill.findViewById(R.id.llyoutpayment)).getChildAt(1).performClick();
		// 180 is below the 180.7 arrears, so payment is refused and no screen starts.
		assertEquals("缴费金额不能小于欠费金额", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(bill).getNextStartedActivity());
		// more than the arrears is paid to the fen (256.03 * 100 is 25602.999... as a double); the rest is credit
		((EditText) bill.findViewById(R.id.jfje)).setText("256.03");
		((LinearLayout) bill.findViewById(R.id.llyoutpayment)).getChildAt(1).performClick();
		ConSerSDQPaymentBankListActivity banks = next(bill, ConSerSDQPaymentBankListActivity.class);
		((LinearLayout) banks.findViewById(R.id.llyout)).getChildAt(0).performClick();
		server.get(PaymentService.class).markPaid(orderOnBankPage(next(banks, LoadABCWebViewActivity.class)));
		// The arrears are 18070 fen and the payment is 25603 fen, so the due becomes −7533, a
		// credit of 75.33.
		assertEquals(Long.valueOf(18070 - 25603), server.get(PaymentService.class).accounts().due("P", "3100012345"));
	}
}
