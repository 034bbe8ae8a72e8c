/*
 * Exercises the utility self-service portal (MXDLActivity) and its screens: binding and removing
 * account numbers, electricity and water usage, bill history, outage notices and the service
 * guide. The bind helper walks portal → 我的信息 → binding screen, fills in number, company and type,
 * and returns the toast that the submit shows. clickForToast clears earlier toasts first so that
 * only the toast from this click counts. BlankUsage replaces the realtimepaymentws service on the
 * server with one whose monthly usage values are empty, to check that the usage screens cope with
 * blank fields.
 */
package com.pelvitra.android.activity;

import static com.pelvitra.android.activity.GasTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import com.pelvitra.StandInTest;
import com.pelvitra.standin.Accounts;
import com.pelvitra.standin.BillService;
import com.pelvitra.standin.PaymentService;

public class UtilitySelfServiceTest extends StandInTest {

	MXDLActivity portal() {
		return Robolectric.buildActivity(MXDLActivity.class).setup().get();
	}

	static String clickForToast(View v) {
		// Without the reset, an older toast would end the wait at once and be returned instead.
		ShadowToast.reset();
		v.performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the binding screen from 我的信息 and binds the number as 电 (P) or 水 (W); returns the toast. */
	String bind(String number, int type) {
		MXDLActivity portal = portal();
		MXDLMyinfoActivity info = next(portal, portal.findViewById(R.id.myInfo), MXDLMyinfoActivity.class);
		MXDLBundingActivity b = next(info, info.findViewById(R.id.userManaLy), MXDLBundingActivity.class);
		((TextView) b.findViewById(R.id.editDian)).setText(number);
		((TextView) b.findViewById(R.id.editDianGs)).setText("遂宁公司");
		((Spinner) b.findViewById(R.id.spinnerType)).setSelection(type);
		// The binding screen closes after a submit whether the number is added or refused, as both
		// kinds of caller expect.
		String toast = clickForToast(b.findViewById(R.id.btnquerydian));
		assertTrue(b.isFinishing());
		return toast;
	}

	@Test
	public void bindTwoAccountsRemoveOneAndRefuseTheSameNumberTwice() throws Exception {
		// wangwu has no bound account, as the last test shows, so both binds add new numbers.
		loginAs("wangwu", "ww888888");
		assertEquals("添加成功", bind("3100012345", 0));
		assertEquals("添加成功", bind("2200056789", 1));
		MXDLBundingActivity b = Robolectric.buildActivity(MXDLBundingActivity.class).setup().get();
		ViewGroup list = (ViewGroup) b.findViewById(R.id.sn_groupLY);
		// Two bound numbers give four children in the group list and one leaves two, two children
		// per account.
		await(() -> list.getChildCount() == 4);
		assertEquals("分组删除成功", clickForToast(list.getChildAt(0).findViewById(R.id.btndel)));
		assertEquals(2, list.getChildCount());
		// Which account the first delete button removed is not assumed. The number still listed is
		// bound again with its matching type, 22… as water and any other as electricity, and must
		// be refused.
		String left = texts(list).contains("2200056789") ? "2200056789" : "3100012345";
		assertEquals("已经添加该缴费号", bind(left, left.startsWith("22") ? 1 : 0));
	}

	@Test
	public void electricityUsageOfTheBoundAccount() throws Exception {
		loginAs("zhangsan", "abc123");
		MXDLActivity portal = portal();
		MXDLfindPowrActivity p = next(portal, portal.findViewById(R.id.ydFind), MXDLfindPowrActivity.class);
		ViewGroup list = (ViewGroup) p.findViewById(R.id.llyoutdian);
		await(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		// findPT becomes visible once the usage result for the tapped account arrives.
		await(() -> p.findViewById(R.id.findPT).getVisibility() == View.VISIBLE);
		assertEquals("3100012345", text(p, R.id.paymentNumTxt));
		// progressDL shows the account's arrears, the same 180.7 that the bill screens show for
		// it.
		assertEquals("180.7", text(p, R.id.progressDL));
		assertTrue(texts(p.findViewById(R.id.contentLY)).contains("用电量:185"));
	}

	@Test
	public void waterUsageOfTheBoundAccount() throws Exception {
		loginAs("zhangsan", "abc123");
		MXDLActivity portal = portal();
		MXDLfindWatorActivity w = next(portal, portal.findViewById(R.id.ysFind), MXDLfindWatorActivity.class);
		ViewGroup list = (ViewGroup) w.findViewById(R.id.llyoutdian);
		await(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		await(() -> text(w, R.id.progressDL).length() > 0);
		assertEquals("2200056789", text(w, R.id.paymentNumTxt));
		// 111.15 is the water account's arrears, the same amount the water bill screen shows.
		assertEquals("111.15", text(w, R.id.progressDL));
		// then, in the same screen, an account that owes nothing: no arrears headline, no month rows left over
		w.findViewById(R.id.backBtn).performClick();
		((TextView) w.findViewById(R.id.editDian)).setText("2200067890");
		// Querying again in the same screen must replace the previous result: an account without
		// arrears leaves progressDLFirst empty and no month rows.
		w.findViewById(R.id.btnquerydian).performClick();
		await(() -> text(w, R.id.paymentNumTxt).equals("2200067890"));
		assertEquals("", text(w, R.id.progressDLFirst));
		assertEquals(0, ((ViewGroup) w.findViewById(R.id.contentLY)).getChildCount());
		// and back to the account in arrears: its amount is red again
		w.findViewById(R.id.backBtn).performClick();
		((TextView) w.findViewById(R.id.editDian)).setText("2200056789");
		w.findViewById(R.id.btnquerydian).performClick();
		await(() -> text(w, R.id.paymentNumTxt).equals("2200056789"));
		// Checked after the query without arrears, so whatever that query did to the color must
		// not remain.
		assertEquals(Color.RED, ((TextView) w.findViewById(R.id.progressDL)).getCurrentTextColor());
	}

	/** The bill service of a backend that leaves each month's usage blank. */
	public static class BlankUsage extends BillService {
		/**
		 * Takes the same accounts as the payment service, so only the usage values differ from the
		 * usual answers.
		 */
		public BlankUsage(Accounts accounts) {
			super(accounts);
		}

		@Override
		public String queryMoney(Map<String, String> p) {
			// Blanks each dl field whose value is all digits in the JSON text and leaves other
			// fields alone; for example "dl":"185" becomes "dl":"".
			return super.queryMoney(p).replaceAll("\"dl\":\"[0-9]+\"", "\"dl\":\"\"");
		}
	}

	@Test
	public void aMonthWithoutUsageLeavesTheUsageScreensOpen() throws Exception {
		loginAs("zhangsan", "abc123");
		// Registered under realtimepaymentws, so both usage screens below receive the blanked
		// answers.
		server.service("realtimepaymentws", new BlankUsage(server.get(PaymentService.class).accounts()));
		MXDLfindWatorActivity w = Robolectric.buildActivity(MXDLfindWatorActivity.class).setup().get();
		((TextView) w.findViewById(R.id.editDian)).setText("2200056789");
		w.findViewById(R.id.btnquerydian).performClick();
		await(() -> text(w, R.id.paymentNumTxt).equals("2200056789"));
		MXDLfindPowrActivity p = Robolectric.buildActivity(MXDLfindPowrActivity.class).setup().get();
		((TextView) p.findViewById(R.id.editDian)).setText("3100012345");
		p.findViewById(R.id.btnquerydian).performClick();
		await(() -> text(p, R.id.paymentNumTxt).equals("3100012345"));
		// Both screens still being open means neither closed itself over the blank usage.
		assertTrue(!w.isFinishing() && !p.isFinishing());
	}

	@Test
	public void billHistoryPerAccount() throws Exception {
		loginAs("zhangsan", "abc123");
		MXDLActivity portal = portal();
		MXDLMyinfoActivity info = next(portal, portal.findViewById(R.id.myInfo), MXDLMyinfoActivity.class);
		MXDLBillInfo bills = next(info, info.findViewById(R.id.billFindLy), MXDLBillInfo.class);
		ViewGroup groups = (ViewGroup) bills.findViewById(R.id.groupLY);
		await(() -> groups.getChildCount() > 0);
		// The collected list text is the assertion message, so a failure shows what was listed.
		assertTrue(texts(groups).toString(), texts(groups).contains("缴费金额:￥110.75"));
	}

	@Test
	public void outageNoticesAndOneNoticesText() throws Exception {
		loginAs("zhangsan", "abc123");
		SDQChooseActivity choose = Robolectric.buildActivity(SDQChooseActivity.class).setup().get();
		// Entered through SDQChooseActivity's mxshuidian button to check that it leads to the
		// portal.
		MXDLActivity portal = next(choose, choose.findViewById(R.id.mxshuidian), MXDLActivity.class);
		StopSDNoticeActivity n = next(portal, portal.findViewById(R.id.stopSDNotice), StopSDNoticeActivity.class);
		ViewGroup list = (ViewGroup) n.findViewById(R.id.stopNoticBtn);
		await(() -> list.getChildCount() > 0);
		assertEquals(3, list.getChildCount());
		// Row 1 is the second of three notices. Its detail screen, StopNoticItemActivity, is also
		// used by the service guide, with a different title.
		StopNoticItemActivity item = next(n, list.getChildAt(1), StopNoticItemActivity.class);
		assertEquals("停水/停电公告", text(item, R.id.titletxt));
		assertEquals("12月18日河东新区计划停电公告", text(item, R.id.itemTitle));
	}

	@Test
	public void serviceGuide() throws Exception {
		loginAs("zhangsan", "abc123");
		MXDLActivity portal = portal();
		ServiceGiusActivity g = next(portal, portal.findViewById(R.id.serverGuide), ServiceGiusActivity.class);
		ViewGroup list = (ViewGroup) g.findViewById(R.id.guideBtn);
		await(() -> list.getChildCount() > 0);
		StopNoticItemActivity item = next(g, list.getChildAt(0), StopNoticItemActivity.class);
		assertEquals("服务指南", text(item, R.id.titletxt));
		assertEquals("居民用电开户办理指南", text(item, R.id.itemTitle));
		// The portal's buySD button must open the payment query screen.
		next(portal, portal.findViewById(R.id.buySD), ConSerSDQViewActivity.class);
	}

	@Test
	public void usageScreensNeedABoundAccountAndShowTheTierOrTheMessage() throws Exception {
		Robolectric.buildActivity(MXDLBundingActivity.class).setup();
		// Without a login, the binding screen asks the application to start LoginActivity, so the
		// intent is read from the application's shadow.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		loginAs("wangwu", "ww888888");
		MXDLfindPowrActivity none = Robolectric.buildActivity(MXDLfindPowrActivity.class).setup().get();
		// With a login but no bound account, the electricity usage screen opens the binding screen
		// by itself once its account list arrives.
		await(() -> shadowOf(none).peekNextStartedActivity() != null);
		assertEquals(MXDLBundingActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		((TextView) none.findViewById(R.id.editDian)).setText("3100099999");
		// An unknown number opens a message screen instead of a result.
		ReturnInfoActivity msg = next(none, none.findViewById(R.id.btnquerydian), ReturnInfoActivity.class);
		assertEquals("缴费号3100099999不存在，请核对后重新输入", text(msg, R.id.reMsg));
		loginAs("lisi", "lisi2015");
		MXDLfindPowrActivity p = Robolectric.buildActivity(MXDLfindPowrActivity.class).setup().get();
		((TextView) p.findViewById(R.id.editDian)).setText("3100067890");
		p.findViewById(R.id.btnquerydian).performClick();
		// lisi's account is in credit, so the tier section findSC is shown, with the month's tier
		// usage and the 25.5 balance.
		await(() -> p.findViewById(R.id.findSC).getVisibility() == View.VISIBLE);
		assertEquals("当月阶梯累计用电量：198.0度", text(p, R.id.dl_now));
		assertEquals("25.5 元", text(p, R.id.s_money));
		int green = Color.parseColor("#459F2C");
		// With 198.0 units this month, dj_two1 is drawn in #459F2C while dj_three1 is not.
		assertEquals(green, ((TextView) p.findViewById(R.id.dj_two1)).getCurrentTextColor());
		assertTrue(green != ((TextView) p.findViewById(R.id.dj_three1)).getCurrentTextColor());
	}
}
