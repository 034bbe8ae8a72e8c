/*
 * Robolectric tests that drive the weather screen and the promotion screen against the backend
 * held in the inherited server field, using the await, text, toast and loginAs helpers from
 * StandInTest. The weather tests wait for the asynchronous reply and then check the shown text.
 * They change the cached city in the "region" preferences and press refresh to fetch another city.
 * The promotion test builds its intent from the backend's topic list, as the app would. It checks
 * the redirect to login, the URL and JavaScript bridge of the web page, and that a claim is
 * accepted once and refused the second time.
 */
package com.pelvitra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.pelvitra.StandInTest;
import com.pelvitra.data.entity.Topic;
import com.pelvitra.data.jsonservice.JsonTopicService;
import com.pelvitra.data.webservices.TopicWebService;
import com.pelvitra.standin.ActivUserService;
import com.pelvitra.util.DialogUtil;

public class WeatherTest extends StandInTest {

	@Test
	public void weatherShowsTheDefaultCityAndRefreshesTheCachedOne() {
		// setup() runs the activity through create, start and resume, so the backend requests are
		// already under way when it returns.
		WeatherViewActivity w = Robolectric.buildActivity(WeatherViewActivity.class).setup().get();
		ImageView icon = w.findViewById(R.id.weacherIcon);
		// The drawable is taken before any reply arrives, so the wait below can tell by identity
		// when the backend icon has replaced it.
		Drawable placeholder = icon.getDrawable();
		await(() -> text(w, R.id.tqqwtxt).length() > 0);
		assertEquals("遂宁 多云  13℃—21℃", text(w, R.id.cityname) + " " + text(w, R.id.tqqwtxt));
		assertEquals("多云", text(w, R.id.tqmstxt));
		assertEquals("2级 东北风 65% 18℃ 08:00", text(w, R.id.cartxt) + " " + text(w, R.id.sstxt) + " " + text(w, R.id.ydtxt)
				+ " " + text(w, R.id.cytxt) + " " + text(w, R.id.sxsj));
		assertEquals("建议穿薄外套或牛仔裤等服装", text(w, R.id.zwxtxt));
		await(() -> icon.getDrawable() != placeholder); // the icon from the backend
		// The expected almanac comes from the lunar-calendar library for the current date rather
		// than fixed text, so these checks hold on any day.
		Solar solar = Solar.fromDate(new Date());
		Lunar lunar = solar.getLunar();
		// Solar gives month and day without leading zeros, so the screen must show for example
		// 3月5日, not 03月05日. startsWith allows more text after the date, and the message argument
		// prints the actual text on failure.
		assertTrue(text(w, R.id.sjtxt), text(w, R.id.sjtxt).startsWith(solar.getYear() + "年" + solar.getMonth() + "月" + solar.getDay() + "日"));
		assertEquals("农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(w, R.id.nltxt));
		assertEquals(String.join(" ", lunar.getDayYi()), text(w, R.id.yitxt));
		assertEquals(String.join(" ", lunar.getDayJi()), text(w, R.id.jitxt));

		// Main caches the city it showed; refreshing asks the backend for that city
		w.getSharedPreferences("region", 0).edit().putString("didian", "成都").commit();
		// The refresh reply is asynchronous, so the test waits for the new city name before
		// reading the other fields.
		w.findViewById(R.id.tqseachbtn).performClick();
		await(() -> text(w, R.id.cityname).equals("成都"));
		assertEquals("小雨  12℃—17℃", text(w, R.id.tqqwtxt));
		assertEquals("建议穿夹克衫，外出带伞", text(w, R.id.zwxtxt));
	}

	@Test
	public void weatherEdgesAndTheAlmanacOfAnotherDay() {
		// 宜/忌 cached on another day are recomputed for today
		Context any = RuntimeEnvironment.getApplication();
		any.getSharedPreferences("getyj", 0).edit().putString("date", "2000-01-01").putString("YI", "旧").putString("JI", "旧").commit();
		// no day description: the night one, with the range put in order; no icon for it
		any.getSharedPreferences("region", 0).edit().putString("didian", "重庆").commit();
		// The preferences are written before the activity is built, so it reads them when it
		// starts.
		WeatherViewActivity w = Robolectric.buildActivity(WeatherViewActivity.class).setup().get();
		assertEquals(String.join(" ", Solar.fromDate(new Date()).getLunar().getDayYi()), text(w, R.id.yitxt));
		// The startup load finishes before the refresh, so the city awaited next can only come
		// from the refresh.
		await(() -> text(w, R.id.tqqwtxt).length() > 0);
		w.findViewById(R.id.tqseachbtn).performClick();
		await(() -> text(w, R.id.cityname).equals("重庆"));
		assertEquals("霾  16℃—22℃", text(w, R.id.tqqwtxt));
		// A missing icon is reported only as a toast; the weather text above is still shown.
		assertEquals("暂无该天气图标", toast());

		// An unknown city brings the error toast, and the city name stays 重庆, so a failed lookup
		// leaves the last weather on screen.
		any.getSharedPreferences("region", 0).edit().putString("didian", "火星").commit();
		w.findViewById(R.id.tqseachbtn).performClick();
		await(() -> toast().startsWith("查找不到您输入的城市"));
		assertEquals("重庆", text(w, R.id.cityname));
	}

	/** The intent Main builds for a carousel topic of type "活动". */
	@SuppressWarnings("unchecked")
	private static Intent promotion() {
		// The same web service and JSON conversion that the app uses give the topics, and the
		// first one of type 活动 is used.
		for (Topic t : (List<Topic>) JsonTopicService.convertTopicList(TopicWebService.getInstance().getAllTopic().toString())) {
			if ("活动".equals(t.getTopType())) {
				return new Intent().setClassName("com.pelvitra.android.activity", DoingViewActivity.class.getName())
						.putExtra("htmldata", t.getTopContent()).putExtra("isLogin", t.getIsLogin());
			}
		}
		// Without a 活动 topic in the backend data, the test fails here with a clear message instead
		// of a null intent.
		throw new AssertionError("no 活动 topic");
	}

	@Test
	public void promotionSendsTheLoggedOutToLogInAndCarriesTheUsersPhone() throws Exception {
		// The user is not logged in yet, so the activity starts LoginActivity and finishes itself.
		DoingViewActivity out = Robolectric.buildActivity(DoingViewActivity.class, promotion()).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.isFinishing());

		// The login comes before the second activity is built, so that activity sees the user's
		// phone.
		loginAs("zhangsan", "abc123");
		Intent intent = promotion();
		DoingViewActivity doing = Robolectric.buildActivity(DoingViewActivity.class, intent).setup().get();
		WebView web = doing.findViewById(R.id.web);
		// The page URL is htmldata plus "?phoneNum=<phone>&phoneType=android", and 13800000001 is
		// the phone the backend holds for this user.
		assertEquals(intent.getStringExtra("htmldata") + "?phoneNum=13800000001&phoneType=android", shadowOf(web).getLastLoadedUrl());
		// The bridge object is registered under the name "android", and the test calls its methods
		// directly, as the page's script would.
		DoingViewActivity.BackActivity bridge = (DoingViewActivity.BackActivity) shadowOf(web).getJavascriptInterface("android");
		assertEquals("13800000001", bridge.getPhoneNum());
		bridge.visibile("领取成功");
		assertEquals("领取成功", toast());

		// the claim: 30M of data for that phone, once
		doing.findViewById(R.id.radioll).performClick();
		doing.findViewById(R.id.doingsumbitBtn).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof DialogUtil);
		// A single claim of 30 under 登陆有礼 is recorded for the phone.
		assertEquals(Map.of("登陆有礼", 30), server.get(ActivUserService.class).claims("13800000001"));
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(text(result.getWindow().getDecorView(), R.id.txtContent).startsWith("感谢您的参与"));
		doing.findViewById(R.id.doingsumbitBtn).performClick();
		// The second result must be a new dialog, not the first one still showing, before its text
		// is read.
		await(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog() instanceof DialogUtil);
		assertEquals("您已经参加过该活动！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtContent));
	}
}
