/*
 * Shows a menu screen with three rows that each open a separate activity, for editing user
 * details, changing the password or changing the phone number, plus a back button that closes it.
 * In initBroad it registers a broadcast receiver for the action "abc", so another screen can close
 * this one by sending that action. finish is overridden to unregister that receiver before the
 * activity closes.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class UserManagerActivity extends Activity
{
	private LinearLayout updateUserInfo,updatePwd,changePhone;
	private ImageButton backBtn;
	/**
	 * Created and registered in initBroad and unregistered in finish, so finish relies on onCreate
	 * having set it.
	 */
	private MyBroadcastReceiver mb;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_manager);
		init();
		initBroad();
	}
	private void initBroad()
	{
		mb = new MyBroadcastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("abc");
		// 注册广播
		registerReceiver(mb, myIntentFilter);
	
	}
	private void init()
	{
		backBtn = (ImageButton) findViewById(R.id.userBtn);
		backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			   finish();
			}
		});
		updateUserInfo = (LinearLayout) findViewById(R.id.updateUserInfo);
		updatePwd = (LinearLayout) findViewById(R.id.updatePwd);
		changePhone = (LinearLayout) findViewById(R.id.changePhone);
		
		
		
		updateUserInfo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				 intent.setClass(UserManagerActivity.this, UpdateUserActivity.class);
				 startActivity(intent);
			}});
		updatePwd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				 intent.setClass(UserManagerActivity.this, UpdatePwdActivity.class);
				 startActivity(intent);
			}});
		changePhone.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				 intent.setClass(UserManagerActivity.this, ChangePhoneNumActivity.class);
				 startActivity(intent);
			}});
	}
	// 收到广播后关闭当前界面
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Goes through the overridden finish, which unregisters this receiver before the
			// activity closes.
			finish();
		}
	}
	@Override
	public void finish()
	{
		// Pairs with the registration in initBroad; both the back button and the broadcast close
		// the screen through this method.
		unregisterReceiver(mb);
		super.finish();
	}
}
