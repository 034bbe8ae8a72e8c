/*
 * Tests the government-affairs screens: the paged public case list and its details, the search and
 * "my cases" tabs that require a login, rating one's own case once, and the monthly department
 * statistics with their pie chart. Expected counts are computed from the bills the server's
 * UserService holds, through cases and bill, rather than written in. As a result, the checks
 * follow whatever cases the server is given, including one bill a test adds itself. Rows are read
 * through each ListView's adapter, not from the views on screen. The statistics tabs are started
 * with tab from OnlineServicesTest.
 */
package com.pelvitra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.pelvitra.android.activity.OnlineServicesTest.tab;
import static org.robolectric.Shadows.shadowOf;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvitra.StandInTest;
import com.pelvitra.data.entity.SnBillInfo;
import com.pelvitra.standin.UserService;

public class GovernmentAffairsTest extends StandInTest {

	/** Main's 政务公开, then one of its two entries. */
	private static <T extends Activity> T fromMain(int entry, Class<T> type) {
		// Main's infoinquiry button has to start GovernmentAffairsActivity. The entry id must be
		// one of that screen's views, and tapping it must start an activity of the given type.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.infoinquiry_btn).performClick();
		GovernmentAffairsActivity gov = next(main, GovernmentAffairsActivity.class);
		gov.findViewById(entry).performClick();
		return next(gov, type);
	}

	private static int count(ListView list) {
		// A list with no adapter yet counts as empty, so await can poll before the first page
		// arrives without throwing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static SnBillInfo row(ListView list, int i) {
		// The cast requires the adapter's items to be SnBillInfo, which holds for both the public
		// list and list2.
		return (SnBillInfo) list.getAdapter().getItem(i);
	}

	private UserService.Bill bill(String billid) {
		return server.get(UserService.class).findBill(billid);
	}

	private long cases(Predicate<UserService.Bill> which) {
		// This counts every bill the server holds, across all pages, not only the ones a list has
		// loaded.
		return server.get(UserService.class).bills().stream().filter(which).count();
	}

	@Test
	public void publicCasesComeInPagesAndOpenTheirDetail() {
		AffairsQueryActivity query = fromMain(R.id.affairsQuery, AffairsQueryActivity.class);
		ListView list = query.findViewById(R.id.list);
		// The first page holds 20 rows.
		await(() -> count(list) == 20);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(row(list, 0).getBillid(), text(first, R.id.text_name));
		assertEquals(row(list, 0).getKeyword(), text(first, R.id.text_age));
		assertEquals(row(list, 0).getBillstateStr(), text(first, R.id.text_sex));

		// scrolled to the last row: the second page is appended
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible row 12 plus 8 visible rows equals 20, the total, so the last row is in
		// view. The idle state that follows is what asks for the next page.
		scroll.onScroll(list, 12, 8, 20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		long publicCases = cases(b -> b.isPublic);
		await(() -> count(list) == publicCases);
		// Every loaded row is public and no id repeats, so the two pages together hold each public
		// case exactly once.
		assertEquals(publicCases, IntStream.range(0, count(list)).mapToObj(i -> row(list, i).getBillid())
				.filter(id -> bill(id).isPublic).distinct().count());

		// Position 22 lies on the second page, since the first page holds positions 0 to 19. This
		// shows that appended rows open their own detail.
		list.performItemClick(null, 22, 22);
		SNBillInfoActivityPublic detail = next(query, SNBillInfoActivityPublic.class);
		assertEquals(row(list, 22).getBillid(), text(detail, R.id.billid));
		assertEquals(row(list, 22).getContent(), text(detail, R.id.content));
	}

	@Test
	public void aSecondStopAtTheBottomBeforeThePageCameAddsItOnce() {
		AffairsQueryActivity query = Robolectric.buildActivity(AffairsQueryActivity.class).setup().get();
		ListView list = query.findViewById(R.id.list);
		await(() -> count(list) == 20);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScroll(list, 12, 8, 20);
		// stopped twice at the bottom before the next page came; any second request answers within a second
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A fixed one-second wait is used instead of a condition, because the test checks that
		// nothing more arrives, and there is no condition to poll for that.
		long end = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > end);
		assertEquals(cases(b -> b.isPublic), count(list));
	}

	@Test
	public void backOnThePublicTabARowOpensItselfNotOneOfMine() throws Exception {
		// a second visit: the public rows are cached, so the tabs refresh without a dialog
		AffairsQueryActivity first = Robolectric.buildActivity(AffairsQueryActivity.class).setup().get();
		// The first visit loads and then leaves, so the second visit below starts with the public
		// rows already loaded once.
		await(() -> count(first.findViewById(R.id.list)) == 20);
		first.findViewById(R.id.btnBack).performClick();
		AffairsQueryActivity query = Robolectric.buildActivity(AffairsQueryActivity.class).setup().get();
		ListView list = query.findViewById(R.id.list);
		// The item-click listener being set is taken as the sign that this second screen is ready.
		await(() -> list.getOnItemClickListener() != null);
		loginAs("zhangsan", "abc123");
		// The login happens after the screen is open, so the "my cases" tab checks for a login
		// when it is tapped, not when the screen is created.
		query.findViewById(R.id.btnMe).performClick();
		await(() -> count(query.findViewById(R.id.list2)) > 0);

		// back on the public tab, its rows show while they refresh
		query.findViewById(R.id.btnPubic).performClick();
		// The row is read before the tap, so the detail is compared with the case that was
		// actually under position 3 while the tab refreshed.
		String tapped = row(list, 3).getBillid();
		list.performItemClick(null, 3, 3);
		assertEquals(tapped, text(next(query, SNBillInfoActivityPublic.class), R.id.billid));
	}

	@Test
	public void searchAndMyCasesNeedALoginAndSearchACondition() throws Exception {
		AffairsQueryActivity query = Robolectric.buildActivity(AffairsQueryActivity.class).setup().get();
		ListView list = query.findViewById(R.id.list);
		await(() -> count(list) == 20);
		query.findViewById(R.id.queryBtn).performClick();
		// With no login, both the search button and the "my cases" tab start the login screen
		// instead of querying.
		assertEquals(LoginActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		query.findViewById(R.id.btnMe).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());

		loginAs("lisi", "lisi2015");
		query.findViewById(R.id.queryBtn).performClick();
		// An empty search field gives a toast and sends no request.
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
		((EditText) query.findViewById(R.id.conContent)).setText("停水");
		query.findViewById(R.id.queryBtn).performClick();
		// The expected hits are the public cases whose keyword and content, taken together,
		// contain the search term.
		await(() -> count(list) == cases(b -> b.isPublic && (b.keyword + b.content).contains("停水")));
	}

	@Test
	public void myCasesFromTheUserCentreAreRatedOnce() throws Exception {
		loginAs("zhangsan", "abc123");
		UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
		account.findViewById(R.id.mybjbtn).performClick();
		AffairsQueryActivity query = next(account, AffairsQueryActivity.class);
		ListView mine = query.findViewById(R.id.list2);
		long own = cases(b -> b.phone.equals("13800000001"));
		await(() -> count(mine) == own);
		// Coming from the user centre shows the second title bar.
		assertEquals(View.VISIBLE, query.findViewById(R.id.layout_title_bar2).getVisibility());
		for (int i = 0; i < own; i++) {
			assertEquals("13800000001", bill(row(mine, i).getBillid()).phone);
		}

		mine.performItemClick(null, 0, 0);
		// peek leaves the intent in place so next can still take it. The same intent is kept to
		// open the detail a second time further down.
		Intent open = shadowOf(query).peekNextStartedActivity();
		SNBillInfoActivity detail = next(query, SNBillInfoActivity.class);
		// Rating only starts once the loading dialog has closed.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.level2).performClick();
		await(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second rating on the same case is refused with the "already submitted" toast, and the
		// stored rating stays at the first choice, 2.
		detail.findViewById(R.id.level3).performClick();
		await(() -> "意见已经提交过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Integer.valueOf(2), bill(row(mine, 0).getBillid()).rating);

		// opened again, the rating buttons are off
		SNBillInfoActivity again = Robolectric.buildActivity(SNBillInfoActivity.class, open).setup().get();
		// On reopening, the buttons are turned off once the detail has loaded, so the test waits
		// for that rather than checking at once.
		await(() -> !again.findViewById(R.id.level1).isEnabled());
		assertFalse(again.findViewById(R.id.level3).isEnabled());
	}

	@Test
	public void statisticsCountTheChosenDepartmentsCasesThisAndLastMonth() {
		// one more open water case last month: 4 of 6 finished there
		UserService.Bill open = new UserService.Bill();
		open.billid = "SNLAST9999";
		open.departName = "市水务局";
		// Day 1 of the previous month stays inside that month whatever today's date is. Its state
		// of 1 is not 4, so the case counts as unfinished.
		open.createTime = LocalDateTime.now().minusMonths(1).withDayOfMonth(1);
		open.billstate = 1;
		server.get(UserService.class).addBill(open);

		AffairsBulletinMainActivity bulletin = fromMain(R.id.affairsBulletinMain, AffairsBulletinMainActivity.class);
		// The current-month tab is checked first. The lastMonth button then switches to the
		// previous-month tab, which is started in the host the same way.
		showsWaterCases(tab(bulletin, AffairsBulletinActivity.class), YearMonth.now());
		bulletin.findViewById(R.id.lastMonth).performClick();
		showsWaterCases(tab(bulletin, AffairsBulletinLastActivity.class), YearMonth.now().minusMonths(1));
	}

	/** Picks 市水务局 in the screen's spinner: the counts, rates and pie slices are those of its cases that month. */
	private void showsWaterCases(Activity screen, YearMonth month) {
		Spinner departs = screen.findViewById(R.id.departName);
		LinearLayout chart = screen.findViewById(R.id.pieChart);
		// the first department's figures and chart come first
		await(() -> departs.getAdapter() != null && chart.getChildCount() == 1);
		int accepted = (int) cases(b -> b.departName.equals("市水务局") && YearMonth.from(b.createTime).equals(month));
		// "Finished" means billstate 4. Both counts are limited to the department and the calendar
		// month the case was created in.
		int finished = (int) cases(b -> b.departName.equals("市水务局") && YearMonth.from(b.createTime).equals(month) && b.billstate == 4);
		// getAsInt throws if the spinner has no entry with that name, which fails the test.
		departs.setSelection(IntStream.range(0, departs.getCount()).filter(i -> departs.getItemAtPosition(i).equals("市水务局")).findFirst().getAsInt());
		await(() -> text(screen, R.id.total).equals(accepted + "件"));
		DecimalFormat df = new DecimalFormat("#.##");
		// With "#.##", the figures get at most two decimals and no trailing zeros. For 4 finished
		// of 6, the finished share is 400/6 = 66.666…, shown as "66.67%", and the open share is
		// 200/6, shown as "33.33%".
		String finishPer = df.format(finished * 100.0 / accepted) + "%";
		String openPer = df.format((accepted - finished) * 100.0 / accepted) + "%";
		assertEquals(String.valueOf(finished), text(screen, R.id.finish));
		assertEquals(String.valueOf(accepted - finished), text(screen, R.id.unFinish));
		assertEquals(finishPer, text(screen, R.id.finishPer));
		assertEquals(openPer, text(screen, R.id.unFinishPer));

		// the pie: the open slice first, each labelled with its own share
		GraphicalView pie = (GraphicalView) chart.getChildAt(0);
		// The view is given a 400 by 400 size before drawing; the drawn arcs are then read from
		// the canvas.
		pie.layout(0, 0, 400, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		pie.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		assertEquals(2, drawn.getArcPaintHistoryCount());
		// Each slice's sweep is its share of 360 degrees; for 2 open of 6 that is 120. The 0.01
		// tolerance absorbs float rounding.
		assertEquals(360f * (accepted - finished) / accepted, drawn.getDrawnArc(0).sweepAngle, 0.01);
		assertEquals(openPer, drawn.getDrawnTextEvent(0).text);
		assertEquals(360f * finished / accepted, drawn.getDrawnArc(1).sweepAngle, 0.01);
		assertEquals(finishPer, drawn.getDrawnTextEvent(1).text);
	}
}
