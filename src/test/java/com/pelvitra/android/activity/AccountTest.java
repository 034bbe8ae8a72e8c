package com.pelvitra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvitra.StandInTest;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.StoreWebService;
import com.pelvitra.standin.UserService;

public class AccountTest extends StandInTest {

	/**
	 * Sets the text straight on the view, as if typed. The cast requires that the id names a
	 * TextView or a subclass such as EditText.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks and runs the main looper until the worker's toast (any new one) shows. */
	static String clickForToast(Activity a, int id) {
		// Clearing the recorded toasts first means the wait below only ends on a toast shown after
		// this click, not on one left from an earlier step.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// The click's work runs on a worker, so the toast can appear only after several looper
		// turns. await keeps checking until it does.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen: get code, type the code the stand-in sent, log in. */
	LoginActivity loginThroughScreen(String name, String password) {
		// setup() runs the screen through create, start, resume and visible, so its click
		// listeners are in place before typing and clicking.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.loginCode, name);
		type(login, R.id.password, password);
		// Expects the code-sent toast. The login name and password are already checked at this
		// step, as the refusals test shows with a wrong password.
		assertEquals("验证码获取成功，请留意查收短信", clickForToast(login, R.id.verificationBtn));
		type(login, R.id.verification, server.get(UserService.class).lastCode(name));
		assertEquals("登录成功", clickForToast(login, R.id.loginBtn));
		return login;
	}

	/** Follows the screen's last navigation and starts the screen it opened. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so a second follow for the same
		// click gets null and fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the class name before building gives a clear failure when a click opens some
		// other screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the started intent hands its extras to the new screen, as a real start
		// would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String get(String url) throws Exception {
		// Plain blocking HTTP GET from the test thread. The body is decoded as UTF-8 whatever
		// charset the response declares.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String enc(String s) throws Exception {
		// Form encoding (spaces become '+'), for values placed in query strings built by hand.
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void logInWithTheSmsCodeCachesAndSavesTheUser() {
		LoginActivity login = loginThroughScreen("zhangsan", "abc123");
		assertTrue(login.isFinishing());
		assertFalse(((TextView) login.findViewById(R.id.verificationBtn)).isEnabled());
		SystemUser user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		assertEquals("13800000001", user.getPhone());
		// Mode 0 is private mode. The next login screen reads these saved fields to fill itself
		// in.
		SharedPreferences saved = login.getSharedPreferences("verificationinfo", 0);
		assertEquals("abc123", saved.getString("password", null));
		// the next login screen comes back filled from the saved login
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", text(next, R.id.loginCode));
		assertEquals(saved.getString("verification", null), text(next, R.id.verification));
	}

	@Test
	public void forgottenPasswordPageResetsThePasswordForTheNextLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetPassword).performClick();
		ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		// Robolectric does not render WebView content, so the test takes the URL the reset screen
		// loaded and fetches the form itself.
		String page = shadowOf((WebView) forget.findViewById(R.id.webview)).getLastLoadedUrl();
		String form = get(page);
		assertTrue(form, form.contains("name=\"loginName\"") && form.contains("name=\"phone\"") && form.contains("name=\"newPwd\""));
		// Submits the form as a GET with its three field names. The login name and phone belong to
		// the second test account.
		String reply = get(page + "?loginName=lisi&phone=13900000002&newPwd=" + enc("newpass9"));
		assertTrue(reply, reply.contains("密码重置成功"));
		loginThroughScreen("lisi", "newpass9");
		assertEquals("李四", ((SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY)).getRealName());
	}

	@Test
	public void userCentreShowsTheUserAndCouponsAndLogsOut() throws Exception {
		loginThroughScreen("zhangsan", "abc123");
		SystemUser me = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		assertEquals("succeed", new StoreWebService().sendMeg(1002, me.getPhone(), false,
				"{\"userId\":" + me.getId() + "}").toString());
		UserAccountActivity centre = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
		assertEquals("张三", text(centre, R.id.username));
		assertEquals("热爱遂宁，热爱生活", text(centre, R.id.SignatureContent));
		assertEquals("13800000001", text(centre, R.id.phonetxt));
		// The last-login date is expected to be today in yyyy-MM-dd. A run that crosses midnight
		// between the login and this line would fail.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(centre, R.id.sclogindate));

		centre.findViewById(R.id.myyhjbtn).performClick();
		My_ConSer_ListViewActivity coupons = follow(centre, My_ConSer_ListViewActivity.class);
		ViewGroup list = (ViewGroup) coupons.findViewById(R.id.cymsllyout);
		// Coupon rows are added after a background fetch, so the test waits for the first row
		// before reading it.
		await(() -> list.getChildCount() > 0);
		assertEquals("中包欢唱8折", ((TextView) list.getChildAt(0).findViewById(R.id.gvtitle)).getText().toString());
		list.getChildAt(0).performClick();
		MyGrabOfferDerails detail = follow(coupons, MyGrabOfferDerails.class);
		assertEquals("凭短信享中包房费8折，酒水除外。", text(detail, R.id.smscontent));

		centre.findViewById(R.id.siteBtn).performClick();
		UserManagerActivity settings = follow(centre, UserManagerActivity.class);
		// Logout is pressed on the user centre while settings is also open. The final assertion
		// shows that both screens end up finishing.
		centre.findViewById(R.id.exitbtn).performClick();
		// Runs everything the logout click queued on the main looper before the cache and
		// preferences are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY));
		assertNull(centre.getSharedPreferences("verificationinfo", 0).getString("loginname", null));
		assertTrue(centre.isFinishing() && settings.isFinishing());
	}

	/** The account settings screen, as the user centre's settings button opens it. */
	UserManagerActivity settings() throws Exception {
		// Logs in without the login screen, so the user centre finds a cached user when it is
		// built.
		loginAs("zhangsan", "abc123");
		UserAccountActivity centre = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
		centre.findViewById(R.id.siteBtn).performClick();
		return follow(centre, UserManagerActivity.class);
	}

	@Test
	public void profileEditIsSeenByTheNextLogin() throws Exception {
		UserManagerActivity settings = settings();
		settings.findViewById(R.id.updateUserInfo).performClick();
		UpdateUserActivity edit = follow(settings, UpdateUserActivity.class);
		// The edit screen is filled from the cached user. The address is left as is, and the final
		// assertion checks that it survives the save.
		assertEquals("遂宁市船山区滨江北路12号", text(edit, R.id.addressET));
		type(edit, R.id.realName, "张三丰");
		type(edit, R.id.signatureET, "新签名");
		assertEquals("修改成功", clickForToast(edit, R.id.updateUserBtn));
		SystemUser next = loginAs("zhangsan", "abc123");
		assertEquals("张三丰", next.getRealName());
		assertEquals("新签名", next.getSignatureContent());
		assertEquals("遂宁市船山区滨江北路12号", next.getAddressMs());
	}

	@Test
	public void passwordChangeWithACodeIsSeenByTheNextLogin() throws Exception {
		UserManagerActivity settings = settings();
		settings.findViewById(R.id.updatePwd).performClick();
		UpdatePwdActivity pwd = follow(settings, UpdatePwdActivity.class);
		type(pwd, R.id.oldPwd, "abc123");
		type(pwd, R.id.newPwd, "secret77");
		type(pwd, R.id.newPwd2, "secret77");
		// Before requesting the code, this button checks that the two new passwords match and that
		// the old one is right.
		assertEquals("验证码获取成功，请留意查收短信", clickForToast(pwd, R.id.pwdverificationBtn));
		type(pwd, R.id.verification, server.get(UserService.class).lastCode("zhangsan"));
		assertEquals("修改成功", clickForToast(pwd, R.id.updateUserBtn));
		// a later profile edit sends the cached user, password included
		settings.findViewById(R.id.updateUserInfo).performClick();
		// If the cached user still held the old password, this save would send it back, and the
		// login with the new password below would fail.
		assertEquals("修改成功", clickForToast(follow(settings, UpdateUserActivity.class), R.id.updateUserBtn));
		loginThroughScreen("zhangsan", "secret77");
	}

	@Test
	public void boundPhoneChangeWithCodesIsSeenByTheNextLogin() throws Exception {
		UserManagerActivity settings = settings();
		settings.findViewById(R.id.changePhone).performClick();
		ChangePhoneNumActivity change = follow(settings, ChangePhoneNumActivity.class);
		UserService users = server.get(UserService.class);
		assertEquals("验证码获取成功，请留意查收短信", clickForToast(change, R.id.getCodeBtn));
		type(change, R.id.writeCode, users.phoneCode("13800000001"));
		change.findViewById(R.id.updatePhoneBtn).performClick();
		// Passing the check on the old number reveals the field for the new one.
		assertTrue(change.findViewById(R.id.newPhoneOut).isShown());
		type(change, R.id.newPhone, "13600000006");
		// Second step: the same button now sends a code to the new number.
		assertEquals("验证码获取成功，请留意查收短信", clickForToast(change, R.id.getCodeBtn));
		type(change, R.id.writeCode, users.phoneCode("13600000006"));
		assertEquals("修改成功", clickForToast(change, R.id.updatePhoneBtn));
		// A fresh login returns the new number, so the backend saved it.
		assertEquals("13600000006", loginAs("zhangsan", "abc123").getPhone());
	}

	@Test
	public void phoneEditedAfterTheCodeWasSentCachesTheNumberTheBackendSaved() throws Exception {
		loginAs("zhangsan", "abc123");
		UserService users = server.get(UserService.class);
		ChangePhoneNumActivity change = Robolectric.buildActivity(ChangePhoneNumActivity.class).setup().get();
		clickForToast(change, R.id.getCodeBtn);
		type(change, R.id.writeCode, users.phoneCode("13800000001"));
		change.findViewById(R.id.updatePhoneBtn).performClick();
		type(change, R.id.newPhone, "13600000006");
		clickForToast(change, R.id.getCodeBtn);
		// The field is changed after the code was sent. The backend saves the number the code went
		// to (the first one typed), and the cached user must match that number, not the field.
		type(change, R.id.newPhone, "13600000007");
		type(change, R.id.writeCode, users.phoneCode("13600000006"));
		assertEquals("修改成功", clickForToast(change, R.id.updatePhoneBtn));
		assertEquals("13600000006", users.user("zhangsan").phone);
		assertEquals("13600000006", ((SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY)).getPhone());
	}

	@Test
	public void verificationFormSendsACodeAndTheBackendChecksIt() throws Exception {
		loginAs("zhangsan", "abc123"); // nothing saved on the device
		VerificationForm form = Robolectric.buildActivity(VerificationForm.class).setup().get();
		type(form, R.id.verificationCode, "1234");
		// A code typed before any was sent is refused with the wrong-code toast.
		assertEquals("验证码错误，请重新输入", clickForToast(form, R.id.submitMsg));
		assertEquals("获取成功，请查收短信", clickForToast(form, R.id.sendMsg));
		type(form, R.id.verificationCode, server.get(UserService.class).lastCode("zhangsan"));
		form.findViewById(R.id.submitMsg).performClick();
		// On success the form finishes only after its worker replies, so the test waits rather
		// than checking at once.
		await(form::isFinishing);
		// Result code 20 with isVerification set to Y is what the form hands back to its caller on
		// success.
		assertEquals(20, shadowOf(form).getResultCode());
		assertEquals("Y", shadowOf(form).getResultIntent().getStringExtra("isVerification"));
	}

	@Test
	public void wrongPasswordsCodesAndNumbersAreRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.loginCode, "zhangsan");
		type(login, R.id.password, "wrong1");
		// A wrong password is refused when the code is requested, before any code is sent.
		assertEquals("用户或密码错误", clickForToast(login, R.id.verificationBtn));
		type(login, R.id.password, "abc123");
		clickForToast(login, R.id.verificationBtn);
		// Appending a digit makes the code wrong, while the code itself stays the newest one sent.
		type(login, R.id.verification, server.get(UserService.class).lastCode("zhangsan") + "0");
		assertEquals("验证码错误", clickForToast(login, R.id.loginBtn));
		assertNull(Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY));
		String page = ConfigManager.getInstance().getConfig().getWebHost() + "/SmartLife/forgetPwd.jsp";
		// The reset page refuses a login name paired with another account's phone, answering with
		// the mismatch message.
		assertTrue(get(page + "?loginName=zhangsan&phone=13900000002&newPwd=x1").contains("不匹配"));

		loginAs("zhangsan", "abc123");
		UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		type(pwd, R.id.oldPwd, "abc12");
		type(pwd, R.id.newPwd, "secret77");
		type(pwd, R.id.newPwd2, "secret78");
		// Both the old password and the confirmation are wrong here, yet the mismatch toast comes
		// first. The two new passwords are compared before the old one is checked.
		assertEquals("两次密码不一致", clickForToast(pwd, R.id.pwdverificationBtn));
		type(pwd, R.id.newPwd2, "secret77");
		assertEquals("旧密码错误", clickForToast(pwd, R.id.pwdverificationBtn));

		ChangePhoneNumActivity change = Robolectric.buildActivity(ChangePhoneNumActivity.class).setup().get();
		clickForToast(change, R.id.getCodeBtn);
		type(change, R.id.writeCode, server.get(UserService.class).phoneCode("13800000001"));
		change.findViewById(R.id.updatePhoneBtn).performClick();
		type(change, R.id.newPhone, "13900000002");
		// A number already bound to another account is refused when its code is requested.
		assertEquals("该手机号已被注册", clickForToast(change, R.id.getCodeBtn));
		type(change, R.id.writeCode, "12345");
		assertEquals("验证码错误", clickForToast(change, R.id.updatePhoneBtn));
	}
}
