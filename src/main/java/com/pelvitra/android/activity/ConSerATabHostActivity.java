/*
 * Shows a row of image buttons and sends every click through one shared listener, which finds the
 * clicked view by identity against the stored fields. Back finishes the screen. The user button
 * opens the login or account screen depending on the cached login, and the other three start
 * separate screens, two of them with a bundleType code and a title in the extras.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.SystemUser;

public class ConSerATabHostActivity extends Activity {
	private ImageButton backBtn;
	private ImageButton userBtn;
	private ImageButton cs_qyhabtn;
	private ImageButton cs_kdyabtn;
	private ImageButton cs_sdqbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conser_tabhosta);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		userBtn = (ImageButton) findViewById(R.id.userBtn);
		cs_qyhabtn = (ImageButton) findViewById(R.id.cs_qyhabtn);
		cs_kdyabtn = (ImageButton) findViewById(R.id.cs_kdyabtn);
		cs_sdqbtn = (ImageButton) findViewById(R.id.cs_sdqbtn);

		backBtn.setOnClickListener(onClickListener);
		userBtn.setOnClickListener(onClickListener);
		cs_qyhabtn.setOnClickListener(onClickListener);
		cs_kdyabtn.setOnClickListener(onClickListener);
		cs_sdqbtn.setOnClickListener(onClickListener);
	}

	/**
	 * This listener is created as a field initializer, so it exists before onCreate registers it.
	 * Its comparisons work only because onCreate assigns the button fields before any click can
	 * arrive.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == backBtn) {
				finish();
			} else if (v == userBtn) {
				// A null entry under the login key is treated as not logged in and leads to the
				// login screen; any non-null entry leads to the account screen.
				SystemUser systemUser = (SystemUser) Cache.getInstance().get(
						Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				if (systemUser == null) {
					intent.setClass(ConSerATabHostActivity.this,
							LoginActivity.class);
				} else {
					intent.setClass(ConSerATabHostActivity.this,
							UserAccountActivity.class);
				}
				startActivity(intent);
			} else if (v == cs_qyhabtn) {// 打开抢优惠界面
				Intent intent = new Intent(ConSerATabHostActivity.this,
						GrabDealsViewActivity.class);
				Bundle bundle = new Bundle();
				// The receiving screen gets bundleType qyh here, while the movie branch below
				// sends kdy to a different activity.
				bundle.putString("bundleType", "qyh");
				bundle.putString("title", "抢优惠");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (v == cs_kdyabtn) {// 打开看电影界面
				Intent intent = new Intent(ConSerATabHostActivity.this,
						LoadQyouHuiHtmlWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleType", "kdy");
				bundle.putString("title", "看电影");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (v == cs_sdqbtn) {// 打开政府服务界面
				Intent intent = new Intent(ConSerATabHostActivity.this,
						GovernmentServicesTabHostActivity.class);
				startActivity(intent);
			}

		}
	};
}
