/*
 * Drives the order screens end to end against the test server. placeUnpaidOrder creates unpaid
 * electricity orders through the same web-service calls the bill screens use. The tests then open
 * the order list, an order's detail and the bank-card payment chain. The first test pays one order
 * by marking it paid on the server before tapping the bank page's finish button, then checks that
 * a refresh moves it from the unpaid section to the paid one. The second places six orders to test
 * the five-row limit and its "more" links, an order already paid before paying again, and a
 * refunded order.
 */
package com.pelvitra.android.activity;

import static com.pelvitra.android.activity.WaterElectricityTest.orderOnBankPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.LinearLayout;

import com.pelvitra.StandInTest;
import com.pelvitra.data.webservices.PaymentRequestWebService;
import com.pelvitra.data.webservices.RealTimePaymentWebService;
import com.pelvitra.standin.PaymentService;

public class OrdersTest extends StandInTest {

	/** An order for zhangsan's two unpaid electricity months, left unpaid, as the bill screens place it. */
	private static String placeUnpaidOrder() throws Exception {
		// The arrears query supplies the order number, under rpment.YOLZ, and the packedId that
		// the payment request has to send back; the result is parsed again from its string form
		// into a JSONObject.
		JSONObject query = new JSONObject(RealTimePaymentWebService.getSDArrears("3100012345", "P", "L", "").toString());
		String orderNo = query.getJSONObject("rpment").getString("YOLZ");
		// The amount 180.70 is the sum of the two month items, 97.12 + 83.58. No payment follows,
		// so the order stays unpaid on the server.
		new PaymentRequestWebService().sendPaymentRequest("180.70", "3100012345",
				"[{\"qty\":1,\"UnitPrice\":\"97.12\",\"yf\":\"202610\",\"sdbz\":\"P\"},{\"qty\":1,\"UnitPrice\":\"83.58\",\"yf\":\"202611\",\"sdbz\":\"P\"}]",
				query.getString("packedId"), "J", "1", orderNo);
		return orderNo;
	}

	@Test
	public void listOrdersOpenTheUnpaidOneAndContinuePayingIt() throws Exception {
		loginAs("zhangsan", "abc123");
		String unpaid = placeUnpaidOrder();
		// Starting from Main means the path home → SDQChooseActivity → tab host → order list is
		// the one a user taps.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		SDQChooseActivity choose = next(main, main.findViewById(R.id.gs_btn), SDQChooseActivity.class);
		SDQTabHostActivity home = next(choose, choose.findViewById(R.id.sdqdingdan), SDQTabHostActivity.class);
		OrderViewActivity orders = next(home, home.findViewById(R.id.sd_orderbtn), OrderViewActivity.class);
		// As the later assertions show, wei lists unpaid orders and yi paid ones: the new order
		// lands in wei, and after payment wei empties while yi grows to two.
		LinearLayout wei = orders.findViewById(R.id.weillyout), yi = orders.findViewById(R.id.yillyout);
		await(() -> wei.getChildCount() == 1);
		assertEquals(unpaid, text(wei.getChildAt(0), R.id.ordernumtxt));
		// The server already holds one paid order for this user before the test, so a fixed order
		// number is expected in the paid section.
		assertEquals("20261005100001", text(yi.getChildAt(0), R.id.ordernumtxt));
		wei.getChildAt(0).performClick();
		OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		LinearLayout items = detail.findViewById(R.id.orderItemView);
		// Two months give four item rows; row 0 carries the first month's payment type and row 2 a
		// cost type.
		await(() -> items.getChildCount() == 4);
		assertEquals("月付(202610)", text(items.getChildAt(0), R.id.paymentTypeTxt));
		assertEquals("电费", text(items.getChildAt(2), R.id.costTypeTxt));
		// The total is shown as 180.7, without the trailing zero the order was sent with.
		assertEquals("180.7", text(detail, R.id.orderMoenyTxt));
		detail.findViewById(R.id.sdqycbtn).performClick();
		ChoicePaymentMethodActivity methods = next(detail, ChoicePaymentMethodActivity.class);
		((LinearLayout) methods.findViewById(R.id.llyoutpayment)).getChildAt(0).performClick();
		ConSerSDQPaymentBankListActivity banks = next(methods, ConSerSDQPaymentBankListActivity.class);
		((LinearLayout) banks.findViewById(R.id.llyout)).getChildAt(0).performClick();
		LoadABCJXWebViewActivity page = next(banks, LoadABCJXWebViewActivity.class);
		Robolectric.buildActivity(LoadABCJXWebViewActivity.class, page.getIntent()).setup(); // opened again: the bank list is gone
		// The order number is read from the end of the URL the page's WebView loaded, so the bank
		// page must be for the order just opened.
		assertEquals(unpaid, orderOnBankPage(page));
		// The server is marked paid before the finish button is tapped, because the result screen
		// reports the server's state at that moment.
		server.get(PaymentService.class).markPaid(unpaid);
		page.findViewById(R.id.zhifuoverBtn).performClick();
		ConSerSDQPaymentResultsActivity result = next(page, ConSerSDQPaymentResultsActivity.class);
		assertEquals("订单状态：支付成功", text(result, R.id.orderStatusTxt));
		// The order list is still alive under the result screen, and its refresh button reloads
		// both sections.
		orders.findViewById(R.id.orderSxBtn).performClick();
		await(() -> wei.getChildCount() == 0 && yi.getChildCount() == 2);
	}

	@Test
	public void moreThanFiveOrdersListRefundAndAnOrderPaidMeanwhile() throws Exception {
		loginAs("zhangsan", "abc123");
		String[] unpaid = new String[6];
		for (int i = 0; i < unpaid.length; i++) {
			unpaid[i] = placeUnpaidOrder();
		}
		// Opened directly, without the home-screen path, because only the list's behaviour matters
		// here.
		OrderViewActivity orders = Robolectric.buildActivity(OrderViewActivity.class).setup().get();
		LinearLayout wei = orders.findViewById(R.id.weillyout);
		// There are six unpaid orders but only five rows. With that overflow rlgda is visible,
		// while rlgdb stays hidden because there is just one paid order.
		await(() -> wei.getChildCount() == 5);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.rlgda).getVisibility());
		assertEquals(View.GONE, orders.findViewById(R.id.rlgdb).getVisibility());
		// yigengduotxt opens the full paid list (one row) and weigengduotxt the full unpaid list
		// (six rows). Each click starts a new OrderListViewActivity from the same orders screen.
		orders.findViewById(R.id.yigengduotxt).performClick();
		OrderListViewActivity paid = next(orders, OrderListViewActivity.class);
		assertEquals(1, ((LinearLayout) paid.findViewById(R.id.orderllyout)).getChildCount());
		orders.findViewById(R.id.weigengduotxt).performClick();
		OrderListViewActivity all = next(orders, OrderListViewActivity.class);
		assertEquals(6, ((LinearLayout) all.findViewById(R.id.orderllyout)).getChildCount());
		// unpaid[0] becomes paid on the server after the list was loaded. The newest order is
		// listed first, so row 5 holds unpaid[0] and row 0 holds unpaid[5], as payAgain's wait on
		// the order number confirms.
		server.get(PaymentService.class).markPaid(unpaid[0]);
		ConSerSDQPaymentBankListActivity banks = payAgain(all, 5, unpaid[0]);
		await(() -> "该订单已支付成功，无需继续支付".equals(ShadowToast.getTextOfLatestToast()));
		// After the toast no bank page is started, so the already paid order stops at the bank
		// list.
		assertEquals(null, shadowOf(banks).getNextStartedActivity());
		LoadABCJXWebViewActivity page = next(payAgain(all, 0, unpaid[5]), LoadABCJXWebViewActivity.class);
		// The order is marked refunded only after its bank page opened, so the result screen shows
		// the refunded state and its reason.
		server.get(PaymentService.class).markRefunded(unpaid[5]);
		page.findViewById(R.id.zhifuoverBtn).performClick();
		ConSerSDQPaymentResultsActivity result = next(page, ConSerSDQPaymentResultsActivity.class);
		assertEquals("订单状态：已退款", text(result, R.id.orderStatusTxt));
		assertEquals("退款原因：供电方入账失败！", text(result, R.id.ordershibaiyuanyin));
	}

	/** Opens the order in the list's row, continues to pay it by bank card and taps the bank. */
	private static ConSerSDQPaymentBankListActivity payAgain(OrderListViewActivity list, int row, String orderNo) {
		((LinearLayout) list.findViewById(R.id.orderllyout)).getChildAt(row).performClick();
		OrderDetailActivity detail = next(list, OrderDetailActivity.class);
		// The detail screen fills in asynchronously; waiting for the order number also proves that
		// the tapped row opened the expected order.
		await(() -> orderNo.equals(text(detail, R.id.orderNumTxt)));
		detail.findViewById(R.id.sdqycbtn).performClick();
		ChoicePaymentMethodActivity methods = next(detail, ChoicePaymentMethodActivity.class);
		((LinearLayout) methods.findViewById(R.id.llyoutpayment)).getChildAt(0).performClick();
		ConSerSDQPaymentBankListActivity banks = next(methods, ConSerSDQPaymentBankListActivity.class);
		((LinearLayout) banks.findViewById(R.id.llyout)).getChildAt(0).performClick();
		// Returns the bank list rather than the next screen, so the caller can check whether a
		// bank page was started at all.
		return banks;
	}
}
