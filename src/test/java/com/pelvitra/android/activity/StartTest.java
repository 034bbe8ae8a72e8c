/*
 * Checks the app's start. StartApp launches the splash (InitActivity) with a fixed device id; the
 * splash auto-logs in from the credentials saved in the verificationinfo preferences, caches
 * coupon data and hands over to Main. Other tests drive the home screen without a login: the
 * weather and date headers, the topic carousel, each entry button, the update dialog and the
 * two-step exit. The last two tests check that a destroyed Main releases its broadcast receiver,
 * and that DoingViewActivity exposes its android JavaScript interface only while it shows the
 * app's own pages.
 */
package com.pelvitra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Stack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvitra.StandInTest;
import com.pelvitra.StartApp;
import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.standin.CouponService;
import com.pelvitra.standin.UserService;

/** The start: the splash with auto-login (InitActivity) and the home screen (Main). */
public class StartTest extends StandInTest {

	private static SharedPreferences prefs(String name) {
		// Preferences are read from the Robolectric application, so a test can seed or inspect
		// what the screens store under that name.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The screen the last one asked for, started with its intent. */
	private static Activity next(Activity from) throws Exception {
		// getNextStartedActivity also removes the intent from the shadow's queue, so each call
		// moves exactly one screen forward.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The activity class is looked up by name from the intent's component, so the caller does
		// not need to know which screen comes next; the intent is passed on so its extras reach
		// the screen.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Launches the app and waits for the splash to open the home screen. */
	private static Activity start() throws Exception {
		// Set before launching, so the splash sees StartApp.DEVICE as the phone's device id.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(StartApp.DEVICE);
		InitActivity init = StartApp.launch();
		// An animation on the ball view shows the splash got as far as starting its animation.
		assertNotNull(init.findViewById(R.id.ball).getAnimation());
		Intent main = StartApp.next(init);
		// The splash finishes itself when it hands over, so Main is built from the intent it
		// produced.
		assertTrue(init.isFinishing());
		return Robolectric.buildActivity(Main.class, main).setup().get();
	}

	@Test
	public void aSavedLoginLogsInAtTheStartAndTheUserCentreShowsTheUser() throws Exception {
		// Asking the user service for a code makes it issue one for zhangsan, which lastCode then
		// reads back; the data joins login name, password and a label with ^&* between them.
		server.get(UserService.class).getCode(Map.of("data", "zhangsan^&*abc123^&*验证码:"));
		String code = server.get(UserService.class).lastCode("zhangsan");
		// These keys form the saved login that the splash reads; the verification value is the
		// code just issued.
		prefs("verificationinfo").edit().putString("loginname", "zhangsan").putString("password", "abc123")
				.putString("verification", code).putString("gettime", "2026-01-02").commit();
		Activity main = start();
		assertEquals(Main.class, main.getClass());
		assertTrue(ShadowToast.showedToast("自动登录成功"));
		assertEquals("zhangsan", ((SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY)).getLoginName());
		// the coupon screens read the districts and categories the splash cached
		await(() -> prefs("Coupon").contains("District") && prefs("Coupon").contains("StoryOfCategory"));
		// The cached strings must equal the coupon service's answers exactly, so the splash stores
		// the responses as they came.
		assertEquals(server.get(CouponService.class).getDistrict(null), prefs("Coupon").getString("District", null));
		assertEquals(server.get(CouponService.class).getStoryOfCategory(null), prefs("Coupon").getString("StoryOfCategory", null));

		main.findViewById(R.id.userBtn).performClick();
		Activity centre = next(main);
		assertEquals(UserAccountActivity.class, centre.getClass());
		assertEquals("张三", text(centre, R.id.username));
		assertEquals("13800000001", text(centre, R.id.phonetxt));
	}

	@Test
	public void whenTheBackendIsDownTheSplashSaysSoAndOpensTheHomeScreen() throws Exception {
		// There is a saved login, but the server is stopped before the start. The splash still
		// reaches Main, toasts the network failure and caches no user.
		prefs("verificationinfo").edit().putString("loginname", "zhangsan").putString("password", "abc123")
				.putString("verification", "123456").commit();
		server.stop();
		assertEquals(Main.class, start().getClass());
		assertTrue(ShadowToast.showedToast("网络连接失败"));
		assertNull(Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY));
	}

	/**
	 * Taps the button and checks only the class the tap asked to start. The intent is consumed, so
	 * each later call sees only its own.
	 */
	private static void opens(Activity from, int button, Class<? extends Activity> screen) {
		from.findViewById(button).performClick();
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startedWithoutALoginTheHomeScreenShowsWeatherAndCarouselOpensEachEntryAndAsksBeforeLeaving() throws Exception {
		// AppManager's stack is static: drop the screens of earlier tests (their app is gone)
		Field stack = AppManager.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		((Stack<?>) stack.get(null)).clear();
		Activity main = start(); // nothing saved
		assertNull(Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY));
		assertFalse(ShadowToast.showedToast("自动登录成功"));
		opens(main, R.id.userBtn, LoginActivity.class);
		ViewPager carousel = main.findViewById(R.id.vp);
		// Weather and carousel load asynchronously; the wait ends once the weather text carries a
		// degree sign and the pager has built more than one page.
		await(() -> text(main, R.id.txtweatherview).contains("℃") && carousel.getChildCount() > 1);
		// The date changes from day to day, so it is matched by pattern: month, day and a
		// one-character weekday. The assertion message shows the actual text on failure.
		assertTrue(text(main, R.id.txtriqi), text(main, R.id.txtriqi).matches("\\d+月\\d+日 星期."));
		assertEquals("遂宁", text(main, R.id.txtregionview));
		assertEquals("多云  13℃—21℃", text(main, R.id.txtweatherview));
		// the topics of the backend, in order; a promotion ("活动") opens its page, another topic its content
		assertEquals(4, carousel.getAdapter().getCount());
		// Page 0 is a plain topic whose HTML goes to LoadHtmlWebViewActivity as the htmldata
		// extra. Page 1 is a promotion whose page URL on the web host goes to DoingViewActivity,
		// with isLogin "true".
		carousel.getChildAt(0).performClick();
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(LoadHtmlWebViewActivity.class.getName(), topic.getComponent().getClassName());
		assertTrue(topic.getStringExtra("htmldata").startsWith("<h3>12345市民热线</h3>"));
		carousel.getChildAt(1).performClick();
		Intent promotion = shadowOf(main).getNextStartedActivity();
		assertEquals(DoingViewActivity.class.getName(), promotion.getComponent().getClassName());
		assertEquals(server.webHost() + "/SmartLife/activity/login.html", promotion.getStringExtra("htmldata"));
		assertEquals("true", promotion.getStringExtra("isLogin"));

		opens(main, R.id.infoinquiry_btn, GovernmentAffairsActivity.class);
		opens(main, R.id.onlineser_btn, OnlineServicesTabHostActivity.class);
		opens(main, R.id.conser_btn, ConSerATabHostActivity.class);
		opens(main, R.id.llweatherbtn, WeatherViewActivity.class);
		// gs_btn leads to SDQChooseActivity, whose own buttons are checked the same way; its back
		// button finishes it.
		main.findViewById(R.id.gs_btn).performClick();
		Activity choose = next(main);
		assertEquals(SDQChooseActivity.class, choose.getClass());
		opens(choose, R.id.mxshuidian, MXDLActivity.class);
		opens(choose, R.id.xxranqi, ConSerRQViewActivity.class);
		choose.findViewById(R.id.backBtn).performClick();
		assertTrue(choose.isFinishing());
		// the update check of the start offers the backend's newer version
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtTsTitle) != null);

		// the next start shows the weather saved by this one at once
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("多云  13℃—21℃", text(again, R.id.txtweatherview));

		// Back asks first: 取消 stays, 退出 leaves
		for (String answer : new String[] { "取消", "退出" }) {
			// A full Back press, down then up, is sent; each round must open the confirm dialog
			// without finishing main.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("确认退出程序吗?", ((TextView) ask.findViewById(R.id.txtContent)).getText().toString());
			assertFalse(main.isFinishing());
			// btnOne carries 退出 and btnTwo 取消; the label check catches the two buttons being
			// swapped.
			View button = ask.findViewById("退出".equals(answer) ? R.id.btnOne : R.id.btnTwo);
			assertEquals(answer, ((TextView) button).getText().toString());
			button.performClick();
			assertFalse(ask.isShowing());
		}
		// 退出 finishes more than main: the second Main built above is finishing too.
		assertTrue(main.isFinishing());
		assertTrue(again.isFinishing());
	}

	@Test
	public void theHomeScreenDestroyedWithoutFinishLetsGoOfItsReceiver() {
		// Walks Main through pause, stop and destroy without calling finish(); afterwards no
		// receiver registered on the application matches an intent with action abc.
		Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("abc")).isEmpty());
	}

	@Test
	public void onlyTheAppsOwnPagesReachTheAppFromThePromotionScreen() {
		// The app's own page is the login page under the web host, the same one the carousel
		// promotion opens.
		String page = server.webHost() + "/SmartLife/activity/login.html";
		Intent intent = new Intent().putExtra("htmldata", page).putExtra("isLogin", "false");
		WebView web = Robolectric.buildActivity(DoingViewActivity.class, intent).setup().get().findViewById(R.id.web);
		// Loaded with the app's page, the WebView carries the android JavaScript interface.
		assertNotNull(shadowOf(web).getJavascriptInterface("android"));
		// a link on the page to another site, then one back to the app's page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/news.html");
		// The interface follows each URL: leaving for another site removes it, and returning to
		// the app's page adds it back.
		assertNull(shadowOf(web).getJavascriptInterface("android"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		assertNotNull(shadowOf(web).getJavascriptInterface("android"));
		// a topic whose page is on another site
		intent.putExtra("htmldata", "https://www.example.com/news.html");
		web = Robolectric.buildActivity(DoingViewActivity.class, intent).setup().get().findViewById(R.id.web);
		// Started directly on another site, the WebView gets no interface at all.
		assertNull(shadowOf(web).getJavascriptInterface("android"));
	}
}
