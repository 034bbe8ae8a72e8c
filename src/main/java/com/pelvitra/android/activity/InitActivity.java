/*
 * Splash screen that loops a spinner animation and, one second after creation, tries an automatic
 * login with credentials saved in the "verificationinfo" preferences. The login runs through
 * ThreadHelper: run() calls the web service and result() reads the JSON reply, caching the
 * SystemUser when the result is "ok". Whatever the outcome, result() calls autoLogin, which posts
 * message 0 to handler1. handler1 starts the district and story-category downloads, whose results
 * go into the "Coupon" preferences, then opens Main and finishes this screen. handler3 offers the
 * same login path behind a mobile-data confirmation dialog.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.service.MobileService;
import com.pelvitra.data.webservices.ComplaintsWebService;
import com.pelvitra.data.webservices.CouponWebService;
import com.pelvitra.util.DialogUtil;
import com.pelvitra.util.DialogUtil.ClickListenerInterface;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页，自动登录后进入主界面
 */
public class InitActivity extends Activity {
	/**
	 * The Handler is created while the activity is constructed, so it is bound to the main
	 * thread's Looper; the result() callbacks below show Toasts and start activities through this
	 * helper.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(
			new Handler());
	/**
	 * Holds "verificationinfo" after onCreate, then is reassigned to the "Coupon" preferences in
	 * the download callbacks.
	 */
	private SharedPreferences sharedPreferences = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除系统自带的标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.init_view);
		// 配置管理对象初始化
		ConfigManager.getInstance().loader(getAssets());
		// 获取圆圈转圈动画的对象
		final Animation anima = AnimationUtils.loadAnimation(this,
				R.anim.progress_runner);
		// 获取动画控件
		final View v = this.findViewById(R.id.ball);
		// 开启动画
		v.startAnimation(anima);
		// Restarting the same animation from onAnimationEnd makes the spinner loop for as long as
		// this screen is visible.
		anima.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.startAnimation(anima);

			}
		});

		sharedPreferences = this.getSharedPreferences("verificationinfo", Context.MODE_PRIVATE);
		// The Timer runs its task on its own background thread, which is why the task cancels the
		// timer after its single run to end that thread.
		final Timer timer = new Timer();
		TimerTask tast = new TimerTask() {

			@Override
			public void run() {
				// Missing keys come back as null and are passed on as null; the login payload then
				// contains the text "null" in their place.
				SharedPreferences sharedPreferences = InitActivity.this
						.getSharedPreferences("verificationinfo", Context.MODE_PRIVATE);
				if (sharedPreferences != null) {
					InitActivity.this.autoLoginOne(sharedPreferences.getString(
							"loginname", null), sharedPreferences.getString(
							"password", null), sharedPreferences.getString(
							"verification", null), sharedPreferences.getString(
							"gettime", null));
				} else {
					InitActivity.this.autoLogin();
				}
				// 只执行一次, 结束计时器的线程
				timer.cancel();
			}
		};
		// A 1000 ms delay lets the splash layout and animation show before the login starts.
		timer.schedule(tast, 1000);

	}

	/**
	 * The extra thread only sends message 0; handler1 handles it on the main thread, where
	 * starting Main and finishing are done.
	 */
	private void autoLogin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 加载信息
				handler1.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Returns true only when an active network exists and its type is Wi-Fi; with no active
	 * network it returns false.
	 */
	private boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the SIM's line number in a long Toast; any exception is printed and replaced by the
	 * "查无此号" Toast.
	 */
	private void getaddress() {

		try {
			MobileService mService = new MobileService();

			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String stal = tm.getLine1Number();

			Toast.makeText(getApplicationContext(), tm.getLine1Number(),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "查无此号", Toast.LENGTH_LONG)
					.show();
		}
	}


	/**
	 * Asks before continuing on mobile data. "继续使用" runs the same login path as the startup timer,
	 * and "退出程序" dismisses the dialog and ends the whole process.
	 */
	Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			final DialogUtil dialog = new DialogUtil(InitActivity.this,
					"程序提示", "当前使用的是手机SIM卡流量，确认继续使用吗?", "继续使用", "退出程序");
			dialog.show();
			dialog.setClickListener(new ClickListenerInterface() {

				@Override
				public void doYes() {
					SharedPreferences sharedPreferences = InitActivity.this
							.getSharedPreferences("verificationinfo", Context.MODE_PRIVATE);
					if (sharedPreferences != null) {
						InitActivity.this.autoLoginOne(sharedPreferences
								.getString("loginname", null),
								sharedPreferences.getString("password", null),
								sharedPreferences.getString("verification",
										null), sharedPreferences.getString(
										"gettime", null));
					} else {
						InitActivity.this.autoLogin();
					}
					dialog.dismiss();
				}

				@Override
				public void doNo() {
					dialog.dismiss();
					System.exit(0);
				}

			});

		};
	};



	/**
	 * The message contents are ignored. The two downloads are only started here, then Main is
	 * opened and finish() removes the splash from the back stack.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			{
				InitActivity.this.getDistrict();
				InitActivity.this.getStoryOfCategory();
				Intent intent = new Intent();
				intent.setClass(InitActivity.this, Main.class);
				startActivity(intent);
				finish();
			}

		};
	};

	/**
	 * Stores the trimmed reply under "District" in the "Coupon" preferences. An IOException result
	 * shows a network Toast and a null result shows an error Toast, and in both cases nothing is
	 * written.
	 */
	private void getDistrict() {
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public void result(Object result) {
				if (result instanceof IOException) {
					Toast.makeText(InitActivity.this, "出现网络问题，请稍后再试",
							10).show();
					return;
				}
				if (result == null) {
					Toast.makeText(InitActivity.this, "程序出错，请联系管理员",
							10).show();
					return;
				}
				sharedPreferences = InitActivity.this.getSharedPreferences(
						"Coupon", Context.MODE_PRIVATE);
				sharedPreferences.edit()
						.putString("District", result.toString().trim())
						.commit();
			}

			public Object run() {
				CouponWebService coupon = new CouponWebService();
				return coupon.getDistrict();
			}

		});
	}

	/**
	 * Same flow as getDistrict, but the trimmed reply is stored under the "StoryOfCategory" key.
	 */
	private void getStoryOfCategory() {
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public void result(Object result) {
				if (result instanceof IOException) {
					Toast.makeText(InitActivity.this, "出现网络问题，请稍后再试",
							10).show();
					return;
				}
				if (result == null) {
					Toast.makeText(InitActivity.this, "程序出错，请联系管理员",
							10).show();
					return;
				}
				sharedPreferences = InitActivity.this.getSharedPreferences(
						"Coupon", Context.MODE_PRIVATE);
				sharedPreferences
						.edit()
						.putString("StoryOfCategory", result.toString().trim())
						.commit();
			}

			public Object run() {
				CouponWebService coupon = new CouponWebService();
				return coupon.getStoryOfCategory();
			}

		});
	}


	/**
	 * Any Exception result, which also covers IOException, shows a Toast. A reply is cached only
	 * when its "result" field equals "ok". A JSONException is swallowed, and control always
	 * reaches autoLogin, so Main opens whether the login worked or not.
	 */
	private void autoLoginOne(final String loginCode, final String password,
			final String verification, final String gettime) {
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public void result(Object obj) {
				if (obj instanceof Exception) {
					Toast.makeText(InitActivity.this, "网络连接失败",
							3).show();
				} else {
					if (obj != null) {
						try {
							JSONObject jsoObject = new JSONObject(
									obj.toString());
							String reuslt = jsoObject.getString("result");
							if (reuslt != null && "ok".equals(reuslt)) {
								// SetValue binds the "data" object onto a new SystemUser, which
								// Cache then keeps under CACHE_USERLOGIN_KEY for later screens.
								SystemUser systemUser = (SystemUser) SetValue
										.bindInstance(SystemUser.class,
												jsoObject.getJSONObject("data"));
								Cache.getInstance().add(
										Cache.CACHE_USERLOGIN_KEY, systemUser);
								Toast.makeText(InitActivity.this, "自动登录成功",
										5).show();

							}
						} catch (JSONException e) {
						}
					}
				}
				InitActivity.this.autoLogin();
			}

			public Object run() {
				TelephonyManager phone = (TelephonyManager) InitActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = phone.getDeviceId();
				// Example: loginname "a", password "b", no stored verification and device ID "d"
				// give "a^&*b^&*null^&*d".
				String data = loginCode + "^&*" + password + "^&*" + verification + "^&*" + deviceId;
				ComplaintsWebService webService = new ComplaintsWebService();
				return webService.login(data);
			}

		});
	}


	protected void onResume() {
		super.onResume();
	}

	/**
	 * Back ends the whole process, and returning true consumes every key, so no other key reaches
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		}

		return true;
	}
}
