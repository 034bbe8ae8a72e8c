/*
 * Walks the gas-payment screens under Robolectric the way a user taps through them, taking each
 * newly started screen from next before tapping on it. The first test pays an account's arrears by
 * bank. It reads the order number from the URL the bank web page loaded, marks that order paid on
 * the server, and then expects the result screen and the payment history to show it. The second
 * test covers the account query: the login redirect, the empty-account toast, the found and
 * not-found screens, the folding history rows, and the network-error toast once the server is
 * stopped.
 */
package com.pelvitra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitra.StandInTest;
import com.pelvitra.standin.GasPayService;

public class GasTest extends StandInTest {

	/** Every text shown under the view, in order. */
	static List<String> texts(View v) {
		// Depth-first walk in child-index order, so the texts come out in layout order. A
		// TextView, or any subclass such as a Button, adds its own text and is not searched
		// further. A view that is neither a TextView nor a ViewGroup adds nothing.
		List<String> list = new ArrayList<String>();
		if (v instanceof TextView) {
			list.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return list;
	}

	@Test
	public void payGasArrearsThroughTheBankPageAndFindItInHistory() throws Exception {
		loginAs("zhangsan", "abc123");
		SDQChooseActivity choose = Robolectric.buildActivity(SDQChooseActivity.class).setup().get();
		ConSerRQViewActivity view = next(choose, choose.findViewById(R.id.xxranqi), ConSerRQViewActivity.class);
		ViewGroup groups = (ViewGroup) view.findViewById(R.id.llyoutqi1);
		// The account rows are filled in after the screen is set up, so asserting at once could
		// see an empty group.
		await(() -> groups.getChildCount() > 0);
		assertTrue(texts(groups).contains("88010001"));
		// Tapping the first row opens the payment screen for that account.
		ConSerRQPaymentActivity pay = next(view, groups.getChildAt(0), ConSerRQPaymentActivity.class);
		assertEquals("王芳", text(pay, R.id.ydName));
		assertEquals("127.84", text(pay, R.id.dqqftxt));
		ViewGroup methods = (ViewGroup) pay.findViewById(R.id.llyoutpayment);
		// The fourth entry in the payment-method list must be hidden for this account.
		assertEquals(View.GONE, methods.getChildAt(3).getVisibility());
		// The second entry in the payment-method list is the bank route, which opens the list of
		// banks.
		ConSerSDQPaymentBankListActivity banks = next(pay, methods.getChildAt(1), ConSerSDQPaymentBankListActivity.class);
		ViewGroup bank = (ViewGroup) banks.findViewById(R.id.llyout);
		LoadABCWebViewActivity web = next(banks, bank.getChildAt(0), LoadABCWebViewActivity.class);
		// The order number travels only in the query string of the URL the web view was last asked
		// to load, so it is taken from there.
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		String orderNo = Uri.parse(url).getQueryParameter("orderNo");
		// By the time the web page is open, the payment screen and the bank list have both been
		// finished.
		assertTrue(pay.isFinishing() && banks.isFinishing());
		// The order is marked paid on the server before the done button is tapped, so the result
		// screen reads a paid status.
		server.get(GasPayService.class).markPaid(orderNo);
		ConSerRQPaymentResultsActivity result = next(web, web.findViewById(R.id.zhifuoverBtn), ConSerRQPaymentResultsActivity.class);
		assertEquals("订  单  号：" + orderNo, text(result, R.id.orderNoTxt));
		assertEquals("订单状态：支付成功", text(result, R.id.orderStatusTxt));
		// The query screen from the start of the walk is still alive; its second tab holds the
		// payment history.
		view.findViewById(R.id.btnqi2).performClick();
		ViewGroup history = (ViewGroup) view.findViewById(R.id.groupLY);
		// The history is loaded after the tap, so the test polls until the paid amount appears.
		await(() -> texts(history).contains("缴费金额:￥127.84"));
	}

	@Test
	public void queryRoutesByAccountAndHistoryCollapses() throws Exception {
		// No one is logged in here, so the query screen is expected to send the user to the login
		// screen instead.
		Robolectric.buildActivity(ConSerRQViewActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		loginAs("zhangsan", "abc123");
		ConSerRQViewActivity view = Robolectric.buildActivity(ConSerRQViewActivity.class).setup().get();
		View query = view.findViewById(R.id.btnqueryqi1);
		// The empty-account toast is read with no wait, so the check happens before any request is
		// made.
		query.performClick();
		assertEquals("燃气帐号不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) view.findViewById(R.id.editqi1)).setText("88010002");
		// The same query button opens the account-info screen once the account field holds a known
		// number.
		ConSerRQPaymentActivity info = next(view, query, ConSerRQPaymentActivity.class);
		assertEquals("帐户信息", text(info, R.id.biaoti));
		assertEquals("赵强", text(info, R.id.ydName));
		// When the account screen is reached by query, the section with id yincang stays hidden.
		assertEquals(View.GONE, info.findViewById(R.id.yincang).getVisibility());
		((TextView) view.findViewById(R.id.editqi1)).setText("99999999");
		// An unknown number opens the separate return-info screen rather than a toast; its message
		// begins with the text for "no such account".
		ReturnInfoRQActivity none = next(view, query, ReturnInfoRQActivity.class);
		assertTrue(text(none, R.id.reMsg).startsWith("查无此帐号"));
		view.findViewById(R.id.btnqi2).performClick();
		ViewGroup history = (ViewGroup) view.findViewById(R.id.groupLY);
		await(() -> texts(history).contains("[88010002]  赵强"));
		assertTrue(texts(history).contains("缴费金额:￥47.64"));
		// Each history row starts folded, with its payInfo part gone, and a tap on the row shows
		// that part.
		View first = history.getChildAt(0);
		View orders = first.findViewById(R.id.payInfo);
		assertEquals(View.GONE, orders.getVisibility());
		first.performClick();
		assertEquals(View.VISIBLE, orders.getVisibility());
		// Toasts are reset after the server stops, so the earlier empty-account toast cannot
		// satisfy the wait below. The account field still holds the unknown number, so this query
		// has to reach the network, which now fails.
		server.stop();
		ShadowToast.reset();
		query.performClick();
		await(() -> "网络异常，请稍后在试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
