/*
 * Menu screen that opens the bill query screen or the binding screen, and closes when back is
 * pressed. onClick compares the clicked view against the three fields that intit sets, so intit
 * must run before setOnclik registers the listeners.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * 我的信息主界面
 *
 */
public class MXDLMyinfoActivity extends Activity implements OnClickListener {
	private ImageButton backBtn;
	private LinearLayout billFindLy;    //账单查询
	private LinearLayout userManaLy;    //用户管理
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_info_main);
		intit();
		setOnclik();
	}
	public void intit(){
		billFindLy = (LinearLayout) findViewById(R.id.billFindLy);
		userManaLy = (LinearLayout) findViewById(R.id.userManaLy);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
	}
	public void setOnclik(){
		billFindLy.setOnClickListener(this);
		userManaLy.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
	/**
	 * The other screens are started without finishing this one, so going back from them returns to
	 * this menu.
	 */
	public void onClick(View v) {
		if (v==billFindLy) {
			Intent intent = new Intent();
			intent.setClass(this, MXDLBillInfo.class);
			startActivity(intent);
		}
		if (v==userManaLy) {
			Intent intent = new Intent();
			intent.setClass(this, MXDLBundingActivity.class);
			startActivity(intent);
		}
		if (v==backBtn) {
			finish();
		}
	}
}
