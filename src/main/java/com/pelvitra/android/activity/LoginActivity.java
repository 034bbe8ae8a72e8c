/*
 * Runs a login screen that checks a login name and password, then an SMS verification code,
 * against a web service. The code button sends the name, password and SMS text as one "^&*"-joined
 * string through ThreadHelper; a reply starting with "true" starts a 60-second countdown that
 * locks the button. The login button sends the name, password, code and device id the same way; a
 * JSON result of "ok" is bound into a SystemUser and cached under the login key. The credentials
 * and the code date are then saved to the "verificationinfo" preferences and the screen closes. On
 * creation those saved values refill the fields, and the code is refilled only on the day it was
 * requested.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	// 实现对登陆页面界面的绘制
	private MyCount mc;
	private ImageButton btnBack;
	private TextView forgetButton;
	Button loginBtn;
	TextView loginCodeTV;
	TextView passwordTV;
	TextView verificationTV;
	Button verificationBtn;
	/**
	 * Holds the code-request date as yyyy-MM-dd. It is set when the code button is pressed with
	 * both fields filled, before the request succeeds, or loaded from "gettime" by resumeLoad, and
	 * it is saved back as "gettime" after a successful login.
	 */
	String timestr;
	/**
	 * new Handler() binds to the looper of the thread that builds the activity. dataHander is
	 * given run(), which makes the web call, and result(), which gets its return value or an
	 * Exception.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());

	String verification = "";
	String loginCode = "";
	String password = "";
	private SharedPreferences sharedPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// The timer runs for 60000 ms and ticks every 1000 ms, so the button counts down from
		// about 60 seconds; it starts only after a successful code request.
		mc = new MyCount(60000, 1000);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		forgetButton = (TextView) this.findViewById(R.id.forgetPassword);
		forgetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});
		// initViews must come first, because resumeLoad writes into the text views it finds and
		// setListenEvent needs loginBtn.
		initViews();
		resumeLoad();
		setListenEvent();
	}

	// 获得界面组件
	private void initViews() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginCodeTV = (TextView) this.findViewById(R.id.loginCode);
		passwordTV = (TextView) this.findViewById(R.id.password);
		verificationTV = (TextView) this.findViewById(R.id.verification);
		verificationBtn = (Button) findViewById(R.id.verificationBtn);
		verificationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				loginCode = loginCodeTV.getText().toString();
				password = passwordTV.getText().toString();
				// Both fields are needed because getCode sends them together, and any reply other
				// than "true" is shown as wrong credentials.
				if (!loginCode.equals("") && !password.equals("")) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					timestr = formatter.format(curDate);
					String sendMsg = "您正在进行12345智慧遂宁登录操作，短信验证码为:";
					getCode(loginCode, password, sendMsg);

				} else {
					Toast.makeText(LoginActivity.this, "登录名和密码不能为空！", 5).show();
				}
			}
		});

	}

	// 设置监听事件
	private void setListenEvent() {
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginCode = loginCodeTV.getText().toString();
				password = passwordTV.getText().toString();
				verification = verificationTV.getText().toString();
				if (loginCode.equals("") || password.equals("")
						|| verification.equals("")) {
					Toast.makeText(LoginActivity.this, "登录名、密码、验证码不能为空！",
							5).show();
				} else {
					// 验证码由服务器在登录时校验
					login(loginCode, password, verification);
				}
			}
		});
	}

	/**
	 * Back on key-down closes the screen; every key returns false and super is never called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}

	private void getCode(String loginCode, String password, String messagecontent) {
		final String l = loginCode;
		final String p = password;
		final String message = messagecontent;

		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog,
				" 正在获取验证码,请稍等...");
		dialog.setCanceledOnTouchOutside(false);

		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// 判断是否异常
				if (obj instanceof Exception) {
					Toast.makeText(LoginActivity.this, "网络连接失败", 3).show();
					return;
				}

				// 判断请求是否有数据
				if (obj == null) {
					Toast.makeText(LoginActivity.this, "获取验证码失败", 5).show();
					return;
				}
				try {

					// Only the part before the first '&' is checked: "true&…" or plain "true"
					// starts the countdown, and any other first part shows the wrong-credentials
					// message.
					String res[] = obj.toString().split("&");
					if (res[0].toString().equals("true")) {
						Toast.makeText(LoginActivity.this, "验证码获取成功，请留意查收短信", 5)
								.show();
						mc.start();

					} else {
						Toast.makeText(LoginActivity.this, "用户或密码错误", 5).show();
					}
				} catch (Exception e) {
					Toast.makeText(LoginActivity.this, "操作失败", 5).show();
				}
			}

			public Object run() {
				// For name "u1", password "p1" and message "m" this sends "u1^&*p1^&*m", so a
				// value containing "^&*" would add a field.
				String data = l + "^&*" + p + "^&*" + message;
				return new ComplaintsWebService().getCode(data);
			}
		});
	}

	/**
	 * 登录数据，并判断是否成功
	 */
	private void login(String loginCode, String password, String verification) {
		final String l = loginCode;
		final String p = password;
		final String v = verification;

		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, " 正在验证用户...");
		dialog.setCanceledOnTouchOutside(false);

		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// 判断是否异常
				if (obj instanceof Exception) {
					Toast.makeText(LoginActivity.this, "网络连接失败", 3).show();
					return;
				}

				// 判断请求是否有数据
				if (obj == null) {
					Toast.makeText(LoginActivity.this, "用户或密码错误", 5).show();
					return;
				}
				try {

					// The reply must be a JSON object. A missing "result" makes getString throw,
					// which leads to the "操作失败" toast, while "msg" is optional and falls back to a
					// default text.
					JSONObject jsoObject = new JSONObject(obj.toString());
					String reuslt = jsoObject.getString("result");
					if (reuslt != null && "ok".equals(reuslt)) {
						SystemUser systemUser = (SystemUser) SetValue
								.bindInstance(SystemUser.class,
										jsoObject.getJSONObject("data"));
						// MXDLActivity and MXDLBillInfo read this cache key to decide whether a
						// user is logged in.
						Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY,
								systemUser);
						Toast.makeText(LoginActivity.this, "登录成功", 5).show();
						SharedPreferences userDetails = LoginActivity.this
								.getSharedPreferences("verificationinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = userDetails.edit();
						// clear() drops any other keys first, so after commit the file holds only
						// these four values.
						edit.clear();
						edit.putString("loginname", l);
						edit.putString("password", p);
						edit.putString("verification", v);
						// This saves timestr, so if no code was requested in this session it
						// stores the date loaded by resumeLoad, which may be null.
						edit.putString("gettime", timestr);
						edit.commit();
						finish();
					} else {
						Toast.makeText(LoginActivity.this, jsoObject.optString("msg", "用户或密码错误"), 5).show();
					}
				} catch (JSONException e) {
					Toast.makeText(LoginActivity.this, "操作失败", 5).show();
				}
			}

			public Object run() {
				// The device id is read inside run() and sent as the fourth "^&*" field.
				TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = phone.getDeviceId();
				String data = l + "^&*" + p + "^&*" + v + "^&*" + deviceId;
				return new ComplaintsWebService().login(data);
			}
		});
	}

	/**
	 * Refills the name and password from the "verificationinfo" file. The saved code is restored
	 * only when "gettime" equals today's date; a different day or a missing key fails equals, so
	 * the code field stays as laid out.
	 */
	private void resumeLoad() {
		SharedPreferences preferences = getSharedPreferences("verificationinfo",
				Context.MODE_PRIVATE);
		// 获取当前设备的日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timeDay = formatter.format(curDate);
		if (preferences != null) {
			loginCodeTV.setText(preferences.getString("loginname", null));
			passwordTV.setText(preferences.getString("password", null));
			timestr = preferences.getString("gettime", null);
			if (timeDay.equals(timestr)) {
				verificationTV.setText(preferences.getString("verification",
						null));
			}
		}
		super.onResume();
	}

	/**
	 * Drives the code button's lockout: each tick disables it and shows the remaining seconds, and
	 * onFinish re-enables it with its normal text and background.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verificationBtn.setText("获取验证码");
			verificationBtn.setEnabled(true);
			verificationBtn
					.setBackgroundResource(R.drawable.verification_choose_btn_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; 59500 ms left shows "59秒后获取".
			verificationBtn.setText(millisUntilFinished / 1000 + "秒后获取");
			verificationBtn.setEnabled(false);
			verificationBtn.setBackgroundResource(R.drawable.moneybg);
		}
	}
}
