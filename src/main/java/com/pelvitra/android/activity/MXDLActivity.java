/*
 * Shows a menu of six image buttons that only a logged-in user may reach. onCreate looks for a
 * SystemUser in the Cache under the login key; if there is none it opens LoginActivity, shows a
 * toast and finishes. A single onClick serves all six buttons, matching the clicked view against
 * the stored fields and starting the activity tied to that button.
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

public class MXDLActivity extends Activity implements View.OnClickListener {
	private ImageButton ydFind, ysFind, buySD, serverGuide, stopSDNotice,
			myInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mxdlview);
		SystemUser systemUser = (SystemUser) Cache.getInstance().get(
				Cache.CACHE_USERLOGIN_KEY);
		Intent intent = new Intent();
		// finish() does not leave onCreate, so init() below still runs and wires the buttons.
		if (systemUser == null) {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, "用户尚未登录，请先登录！", 3000).show();
			finish();
		}

		this.init();
	}

	public void init() {
		ydFind = (ImageButton) this.findViewById(R.id.ydFind);
		ysFind = (ImageButton) this.findViewById(R.id.ysFind);
		buySD = (ImageButton) this.findViewById(R.id.buySD);
		serverGuide = (ImageButton) this.findViewById(R.id.serverGuide);
		stopSDNotice = (ImageButton) this.findViewById(R.id.stopSDNotice);
		myInfo = (ImageButton) this.findViewById(R.id.myInfo);

		buySD.setOnClickListener(this);
		ydFind.setOnClickListener(this);
		ysFind.setOnClickListener(this);
		serverGuide.setOnClickListener(this);
		stopSDNotice.setOnClickListener(this);
		myInfo.setOnClickListener(this);
	}

	/**
	 * Matching is by object identity with the fields set in init; clicks from any other view fall
	 * through and do nothing.
	 */
	public void onClick(View v) {
		if (v == buySD) {
			Intent intent = new Intent();
			intent.setClass(this, ConSerSDQViewActivity.class);
			startActivity(intent);
		} else if (v == ydFind) {
			Intent intent = new Intent();
			intent.setClass(this, MXDLfindPowrActivity.class);
			startActivity(intent);
		} else if (v == ysFind) {
			Intent intent = new Intent();
			intent.setClass(this, MXDLfindWatorActivity.class);
			startActivity(intent);
		} else if (v == serverGuide) {
			Intent intent = new Intent();
			intent.setClass(this, ServiceGiusActivity.class);
			startActivity(intent);
		} else if (v == stopSDNotice) {
			Intent intent = new Intent();
			intent.setClass(this, StopSDNoticeActivity.class);
			startActivity(intent);
		} else if (v == myInfo) {
			Intent intent = new Intent();
			intent.setClass(this, MXDLMyinfoActivity.class);
			startActivity(intent);
		}

	}
}
