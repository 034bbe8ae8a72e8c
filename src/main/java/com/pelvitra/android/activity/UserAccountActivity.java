/*
 * Personal center that shows the cached logged-in user and links to account settings, the user's
 * affairs, coupons and logout. onCreate sends the user to login when none is cached; otherwise
 * init wires the buttons and onResume redraws the user on each return, so edits made on other
 * screens appear. logout clears the cached user and the stored login preferences, broadcasts an
 * intent and closes the screen.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.util.ImageDownloader;

/**
 * 个人中心: 头像、姓名、签名、上次登录日期和手机号; 我的办件、我的优惠券、账户设置和退出登录。
 */
public class UserAccountActivity extends Activity {

	private ImageButton siteBtn;// 账户设置
	private ImageButton backBtn;// 返回
	private ImageView userimg;// 头像
	private TextView username;// 姓名
	private TextView SignatureContent;// 个性签名
	private TextView sclogindate;// 上次登录日期
	private TextView phonetxt;// 手机号
	private Button mybjbtn;// 我的办件
	private Button myyhjbtn;// 我的优惠券
	private Button exitbtn;// 退出登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usercenter);
		// 未登录跳转登录界面
		if (Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY) == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		init();
	}

	private void init() {
		siteBtn = (ImageButton) findViewById(R.id.siteBtn);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		userimg = (ImageView) findViewById(R.id.userimg);
		username = (TextView) findViewById(R.id.username);
		SignatureContent = (TextView) findViewById(R.id.SignatureContent);
		sclogindate = (TextView) findViewById(R.id.sclogindate);
		phonetxt = (TextView) findViewById(R.id.phonetxt);
		mybjbtn = (Button) findViewById(R.id.mybjbtn);
		myyhjbtn = (Button) findViewById(R.id.myyhjbtn);
		exitbtn = (Button) findViewById(R.id.exitbtn);

		siteBtn.setOnClickListener(onClickListener);
		backBtn.setOnClickListener(onClickListener);
		mybjbtn.setOnClickListener(onClickListener);
		myyhjbtn.setOnClickListener(onClickListener);
		exitbtn.setOnClickListener(onClickListener);
	}

	/**
	 * 每次回到本界面都重新读取缓存的用户, 这样修改资料后显示的是新值
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// username is null only when onCreate redirected to login and skipped init. The early
		// return keeps onResume from touching unset views.
		if (username == null) {
			return;
		}
		SystemUser user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		// If the cached user was removed while this screen was in the background, the screen
		// closes instead of showing old data.
		if (user == null) {
			finish();
			return;
		}
		showUser(user);
	}

	private void showUser(SystemUser user) {
		String name = user.getRealName();
		if (name == null || name.equals("")) {
			name = user.getLoginName();
		}
		username.setText(name);
		SignatureContent.setText(user.getSignatureContent());
		phonetxt.setText(user.getPhone());

		// 登录界面在登录成功时把获取验证码的日期存为 "gettime"
		SharedPreferences preferences = getSharedPreferences("verificationinfo", Context.MODE_PRIVATE);
		String gettime = preferences.getString("gettime", null);
		// Only the first ten characters are shown. A missing or shorter value leaves the field
		// empty instead of letting substring throw.
		if (gettime != null && gettime.length() >= 10) {
			sclogindate.setText(gettime.substring(0, 10));
		} else {
			sclogindate.setText("");
		}

		String imageurl = user.getImageurl();
		if (imageurl != null && !imageurl.equals("")) {
			// Server-relative paths starting with "/" get the configured web host prefixed; other
			// values are downloaded as given.
			if (imageurl.startsWith("/")) {
				imageurl = ConfigManager.getInstance().getConfig().getWebHost() + imageurl;
			}
			new ImageDownloader(this).download(imageurl, userimg);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v == backBtn) {
				finish();
			} else if (v == siteBtn) {// 账户设置
				intent.setClass(UserAccountActivity.this, UserManagerActivity.class);
				startActivity(intent);
			} else if (v == mybjbtn) {// 我的办件
				intent.setClass(UserAccountActivity.this, AffairsQueryActivity.class);
				// Sets a true "mine" extra on AffairsQueryActivity, which the query entry in
				// GovernmentAffairsActivity does not set.
				intent.putExtra("mine", true);
				startActivity(intent);
			} else if (v == myyhjbtn) {// 我的优惠券
				intent.setClass(UserAccountActivity.this, My_ConSer_ListViewActivity.class);
				startActivity(intent);
			} else if (v == exitbtn) {// 退出登录
				logout();
			}
		}
	};

	/**
	 * 退出登录: 清除缓存的用户和保存的登录信息(不再自动登录), 并通知账户设置等界面关闭
	 */
	private void logout() {
		// Removing the cache entry first means every later Cache check, including this screen's
		// onResume, finds no user.
		Cache.getInstance().remove(Cache.CACHE_USERLOGIN_KEY);
		SharedPreferences.Editor edit = getSharedPreferences("verificationinfo", Context.MODE_PRIVATE).edit();
		edit.clear();
		// commit writes the cleared preferences synchronously, so the stored login data is gone
		// before the broadcast and finish.
		edit.commit();
		// Only receivers registered for the exact action string "abc" are notified.
		sendBroadcast(new Intent("abc"));
		Toast.makeText(this, "已退出登录", 3000).show();
		finish();
	}
}
