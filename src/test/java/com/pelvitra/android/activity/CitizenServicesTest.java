package com.pelvitra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.pelvitra.StandInTest;
import com.pelvitra.standin.CouponService;
import com.pelvitra.standin.StoreService;

@Config(shadows = { CitizenServicesTest.Embedded.class, CitizenServicesTest.Group.class, CitizenServicesTest.Tabs.class,
		CitizenServicesTest.Host.class, CitizenServicesTest.Spec.class })
public class CitizenServicesTest extends StandInTest {

	// Robolectric's shadows never start a tab's activity and give an embedded one no parent: these
	// let TabHost, TabActivity and ActivityGroup run as on a device
	@Implements(Activity.class)
	public static class Embedded extends ShadowActivity {
		/**
		 * Robolectric injects the activity this shadow stands for.
		 */
		@RealObject Activity real;

		@Implementation
		protected Activity getParent() {
			// Returns the platform's private mParent field as set, so an activity started inside a
			// group or tab host sees its host as parent.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class) public static class Group extends Embedded {}
	@Implements(TabActivity.class) public static class Tabs extends Group {}
	// Empty shadows for TabHost and TabSpec take the place of Robolectric's defaults for these
	// classes, so the platform's own code for them runs.
	@Implements(TabHost.class) public static class Host extends ShadowViewGroup {}
	@Implements(TabHost.TabSpec.class) public static class Spec {}

	@Before
	public void embeddedActivitiesCanStart() {
		// with this flag on, launching an embedded activity asks what Robolectric's package manager can't answer
		if (Flags.sandboxActivitySdkBasedContext()) {
			// Copies the current flag values into a fake so that only this one flag changes. The
			// fake is then swapped into Flags' static field by reflection.
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		}
	}

	// Like AccountTest.follow, but returns the controller, so a test can drive later lifecycle
	// steps such as pause and resume.
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Main's 市民服务 screen, one of its buttons pressed */
	private static <T extends Activity> T citizenServices(int button, Class<T> opens) {
		ConSerATabHostActivity home = Robolectric.buildActivity(ConSerATabHostActivity.class).setup().get();
		home.findViewById(button).performClick();
		return start(home, opens).get();
	}

	@Test
	public void couponOfACategoryAndDistrictIsSentToMyPhoneAndTheStoreCalled() throws Exception {
		CouponService coupons = server.get(CouponService.class);
		GrabDealsViewActivity deals = citizenServices(R.id.cs_qyhabtn, GrabDealsViewActivity.class);
		LinearLayout top = deals.findViewById(R.id.llyout);
		// The top deals are filled in the background; more than two rows must exist before the
		// first one is read.
		await(() -> top.getChildCount() > 2);
		assertEquals("欢唱3小时仅需68元", text(top.getChildAt(0), R.id.gvtitle));
		View food = deals.findViewById(R.id.cs_qyh_mscybtn);
		// The category buttons get their ids as tags from a fetch. Clicking before the food
		// button's tag holds 14 would not open the category queried below.
		await(() -> "14".equals(food.getTag().toString()));
		food.performClick();

		ConSer_Gd_CymsActivity list = start(deals, ConSer_Gd_CymsActivity.class).get();
		LinearLayout rows = list.findViewById(R.id.cymsllyout);
		int inCategory = coupons.couponIds("0", "14").size();
		// The list holds one child beyond the coupons, hence the + 1.
		await(() -> rows.getChildCount() == inCategory + 1);
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // else the shadow reports the choice too
		try {
			((Spinner) list.findViewById(R.id.sparea)).setSelection(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next layout reports it
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		// The test expects spinner position 1 to select district id "1", reloading the list for
		// that district.
		List<Integer> inArea = coupons.couponIds("1", "14");
		await(() -> rows.getChildCount() == inArea.size() + 1);
		JSONObject tapped = coupons.couponInfo(inArea.get(1));
		assertEquals(tapped.getString("title"), text(rows.getChildAt(1), R.id.gvtitle));
		rows.getChildAt(1).performClick();

		ActivityController<GrabOfferDerailsActivity> screen = start(list, GrabOfferDerailsActivity.class);
		GrabOfferDerailsActivity detail = screen.get();
		await(() -> text(detail, R.id.businessName).length() > 0);
		// The business name shows the merchant, then the store name in parentheses.
		assertEquals(tapped.getString("merName") + "(" + tapped.getString("storeName") + ")", text(detail, R.id.businessName));
		assertEquals(tapped.getString("details"), text(detail, R.id.smscontent));

		// The button switches the send mode. With nobody logged in yet, the send below opens the
		// login screen instead of sending.
		detail.findViewById(R.id.freemmsbtn).performClick();
		detail.findViewById(R.id.sendBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		loginAs("zhangsan", "abc123");
		screen.pause().resume(); // back from logging in: the screen shows SMS again, and SMS is what is sent
		detail.findViewById(R.id.sendBtn).performClick();
		await(() -> toast().equals("信息发送成功，请留意!"));
		detail.findViewById(R.id.freemmsbtn).performClick();
		detail.findViewById(R.id.sendBtn).performClick();
		StoreService store = server.get(StoreService.class);
		await(() -> store.sent().size() == 2);
		// Each expected entry is the coupon id, user id, phone and mms flag, separated by spaces.
		String to = inArea.get(1) + " 1 13800000001 ";
		assertEquals(List.of(to + false, to + true), store.sent().stream().map(m -> m.couponId() + " " + m.userId() + " " + m.phoneNum() + " " + m.mms()).toList());

		detail.findViewById(R.id.getPhone).performClick();
		// Confirms the call in the dialog that the phone button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOne).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial URI is the store's phone number with each dash replaced by a space.
		assertEquals("tel:" + tapped.getString("phoneNumber").replace("-", " "), call.getDataString());
	}

	@Test
	public void couponScreensUseWhatTheSplashCachedAndReportANetworkFailure() throws Exception {
		// InitActivity caches the category ids and the districts
		RuntimeEnvironment.getApplication().getSharedPreferences("Coupon", 0).edit()
				.putString("StoryOfCategory", server.get(CouponService.class).getStoryOfCategory(null))
				.putString("District", "[[\"2\",\"安居区\"]]").commit();
		server.stop();
		GrabDealsViewActivity deals = Robolectric.buildActivity(GrabDealsViewActivity.class).setup().get();
		await(() -> toast().equals("出现网络问题，请稍后再试"));
		View beauty = deals.findViewById(R.id.cs_qyh_lrbtn);
		// Tag 15 comes from the cached category list, since the backend is unreachable.
		assertEquals("15", beauty.getTag().toString());
		beauty.performClick();
		ConSer_Gd_CymsActivity list = start(deals, ConSer_Gd_CymsActivity.class).get();
		Spinner area = list.findViewById(R.id.sparea);
		// Two entries: one ahead of the cached district, then that district at position 1.
		assertEquals(2, area.getCount());
		assertEquals("安居区", area.getItemAtPosition(1));
	}

	@Test
	public void moviesPageOfTheBackend() throws Exception {
		LoadQyouHuiHtmlWebViewActivity movies = citizenServices(R.id.cs_kdyabtn, LoadQyouHuiHtmlWebViewActivity.class);
		assertEquals("看电影", text(movies, R.id.titletxt));
		String url = shadowOf((WebView) movies.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page is fetched directly because WebView content is not rendered. Splitting into
		// more than three parts means at least three detail links, since n links give n+1 parts.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("星际穿越") && page.split("detail\\.html\\?id=").length > 3);
	}

	private static HotNewsMainActivity shown(GSHostNewsTabHostActivity news) {
		// The news tab host keeps each page as an embedded activity. The current one is the tab
		// being shown.
		return (HotNewsMainActivity) news.getLocalActivityManager().getCurrentActivity();
	}

	private static String firstTitle(HotNewsMainActivity page) {
		LinearLayout list = page.findViewById(R.id.newlistview);
		// Rows arrive from a worker, so the test waits before reading the first title.
		await(() -> list.getChildCount() > 0);
		return text(list.getChildAt(0), R.id.Videotitle);
	}

	@Test
	public void newsOfEachCategoryWithMoreAndAnArticle() {
		GovernmentServicesTabHostActivity gov = citizenServices(R.id.cs_sdqbtn, GovernmentServicesTabHostActivity.class);
		GSHostNewsTabHostActivity news = (GSHostNewsTabHostActivity) gov.getLocalActivityManager().getCurrentActivity();
		HotNewsMainActivity page = shown(news);
		assertEquals("遂宁市召开城市管理工作会议", firstTitle(page));
		LinearLayout list = page.findViewById(R.id.newlistview);
		// The first load gives 10 list rows, and the carousel also has 10 pages.
		assertEquals(10, list.getChildCount());
		assertEquals(10, ((ViewPager) page.findViewById(R.id.vp)).getAdapter().getCount());
		View more = page.findViewById(R.id.nextButton);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// More adds the remaining two items, 10 + 2 = 12, and then hides because nothing is left.
		await(() -> list.getChildCount() == 12);
		assertEquals(View.GONE, more.getVisibility());
		String title = text(list.getChildAt(11), R.id.Videotitle);
		list.getChildAt(11).performClick();
		LoadHtmlWebViewActivity article = start(page, LoadHtmlWebViewActivity.class).get();
		// The article screen passes its HTML through loadDataWithBaseURL, and that HTML must
		// contain the clicked title.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains(title));

		news.findViewById(R.id.tab3).performClick();
		assertEquals("春季档电影票房创新高", firstTitle(shown(news)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the highlight slides to the tab and hides
		news.findViewById(R.id.tab2).performClick();
		// and shows again to slide to the next tab
		assertEquals(View.VISIBLE, news.findViewById(R.id.main_linearlayout).findViewWithTag("move").getVisibility());
		assertEquals("国务院常务会议部署进一步优化营商环境", firstTitle(shown(news)));
		news.findViewById(R.id.tab1).performClick();
		assertEquals("遂宁市召开城市管理工作会议", firstTitle(shown(news)));
	}

	@Test
	public void portalLinkOpensInTheBrowser() {
		GovernmentServicesTabHostActivity gov = citizenServices(R.id.cs_sdqbtn, GovernmentServicesTabHostActivity.class);
		gov.findViewById(R.id.radio_button1).performClick();
		PortalLinkActivity portal = (PortalLinkActivity) gov.getLocalActivityManager().getCurrentActivity();
		ListView links = portal.findViewById(R.id.poryallistview);
		// The adapter is set only after the links are fetched.
		await(() -> links.getAdapter() != null);
		assertEquals(4, links.getAdapter().getCount());
		View second = links.getAdapter().getView(1, null, links);
		assertEquals("遂宁市政务服务中心", text(second, R.id.portlName));
		// Passing the row view, position 1 and id 1 runs the list's item-click listener as a tap
		// would.
		links.performItemClick(second, 1, 1);
		Intent open = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The browser intent's URI is exactly the link text shown in the row.
		assertEquals(text(second, R.id.portlLink), open.getDataString());
	}
}
