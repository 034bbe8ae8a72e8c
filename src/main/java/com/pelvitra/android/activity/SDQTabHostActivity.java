/*
 * Menu screen for water, electricity and gas services. onCreate binds six image buttons and
 * attaches one shared listener, which branches by comparing the clicked view with each field. The
 * user button opens login or the account page, depending on whether the Cache holds a logged-in
 * SystemUser. The payment and order buttons first call isLogin, which redirects to login itself
 * when needed, and the two gas buttons only show an under-construction toast.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.SystemUser;

/**
 * 用電、用水、用燃气
 */
public class SDQTabHostActivity extends Activity {
	private ImageButton backBtn;
	private ImageButton userBtn;
	private ImageButton sd_Paymentbtn;
	private ImageButton sd_orderbtn;
	private ImageButton gas_Paymentbtn;
	private ImageButton gas_orderbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdq_tabhost);

		// 获取按钮，添加事件
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		userBtn = (ImageButton) findViewById(R.id.userBtn);
		sd_Paymentbtn = (ImageButton) findViewById(R.id.sd_Paymentbtn);
		sd_orderbtn = (ImageButton) findViewById(R.id.sd_orderbtn);
		gas_Paymentbtn = (ImageButton) findViewById(R.id.gas_Paymentbtn);
		gas_orderbtn = (ImageButton) findViewById(R.id.gas_orderbtn);

		backBtn.setOnClickListener(onClickListener);
		userBtn.setOnClickListener(onClickListener);
		sd_Paymentbtn.setOnClickListener(onClickListener);
		sd_orderbtn.setOnClickListener(onClickListener);
		gas_Paymentbtn.setOnClickListener(onClickListener);
		gas_orderbtn.setOnClickListener(onClickListener);

	}

	/**
	 * Initialised as a field, so it already exists when onCreate registers it; the identity checks
	 * (==) work because each field holds the exact view that findViewById returned.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 返回事件处理
			if (v == backBtn) {
				SDQTabHostActivity.this.finish();
				// 用戶按鈕
			} else if (v == userBtn) {
				// Reads the same cache key as isLogin, but no toast is shown here; the target
				// simply switches between LoginActivity and UserAccountActivity.
				SystemUser user = (SystemUser) Cache.getInstance().get(
						Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				if (user == null) {
					intent.setClass(SDQTabHostActivity.this,
							LoginActivity.class);
				} else {
					intent.setClass(SDQTabHostActivity.this,
							UserAccountActivity.class);
				}
				startActivity(intent);
				// 水電氣繳費
			} else if (v == sd_Paymentbtn) {
				if (isLogin()) {
					Intent intent = new Intent(SDQTabHostActivity.this,
							ConSerSDQViewActivity.class);
					Bundle bundle = new Bundle();
					// The target screen receives bundleType "sdq" and a display title in its
					// extras.
					bundle.putString("bundleType", "sdq");
					bundle.putString("title", "水电气");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (v == sd_orderbtn) {
				if (isLogin()) {
					Intent intent = new Intent();
					intent.setClass(SDQTabHostActivity.this,
							OrderViewActivity.class);
					startActivity(intent);
				}
			} else if (v == gas_Paymentbtn) {
				Toast.makeText(SDQTabHostActivity.this, "此功能建设中，敬请期待！！！",
						10).show();
			} else if (v == gas_orderbtn) {
				Toast.makeText(SDQTabHostActivity.this, "此功能建设中，敬请期待！！！",
						10).show();
			}
		}
	};

	/**
	 * 判断用户是否已登录，未登录则跳转到登录页面
	 */
	private boolean isLogin() {
		// When no user is cached this method starts LoginActivity and shows the toast before
		// returning false, so callers only need to skip their own navigation on false.
		SystemUser user = (SystemUser) Cache.getInstance().get(
				Cache.CACHE_USERLOGIN_KEY);
		boolean isSucc = true;
		Intent intent = new Intent();
		if (user == null) {
			intent.setClass(SDQTabHostActivity.this, LoginActivity.class);
			startActivity(intent);
			isSucc = false;
			Toast.makeText(SDQTabHostActivity.this, "用户尚未登录，请先登录！", 3000)
					.show();
		}
		return isSucc;
	}

}
