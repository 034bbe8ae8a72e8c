/*
 * Sets up a tabbed screen with two tabs, each running its own activity: a news tab and a
 * portal-link tab. A RadioGroup switches between them by tab tag. A back button closes the screen.
 * A user button opens a login screen or an account screen, depending on whether a logged-in user
 * is held in Cache.
 */
package com.pelvitra.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.SystemUser;

public class GovernmentServicesTabHostActivity extends TabActivity{
	
	public TabHost tabHost;
	public RadioGroup group;
	/**
	 * Each tag string serves as both the tab's tag and its indicator label.
	 */
	public final String TAB_NEWS = "tab_news";
	public final String TAB_LINK = "tab_link";
	private ImageButton backBtn;//返回按钮
	private ImageButton userBtn;//人物按钮
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.governmentservices_tabhost);
		// Registers this activity with AppManager, which keeps the app's activities in a shared
		// container.
		AppManager.getAppManager().addActivity(this);//容器中加入activity
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		userBtn = (ImageButton) findViewById(R.id.userBtn);
		
		initTabHost();
		
		btnclick();
	}
	
	private void initTabHost(){
		group = (RadioGroup)findViewById(R.id.main_radio);
		tabHost = getTabHost();
		// Each tab's content is an Intent, so the TabActivity starts and embeds that activity
		// inside the tab.
		tabHost.addTab(tabHost.newTabSpec(TAB_NEWS).setIndicator(TAB_NEWS)
				.setContent(new Intent(this, GSHostNewsTabHostActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_LINK).setIndicator(TAB_LINK)
				.setContent(new Intent(this, PortalLinkActivity.class)));
		
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known radio button ids change the tab; any other id is ignored.
				switch (checkedId) {
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(TAB_NEWS);
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(TAB_LINK);
					break;
				default:
					break;
				}
			}
		});
        
	}
	
	/**按钮事件处理*/
	private void btnclick(){
		// 返回按钮
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GovernmentServicesTabHostActivity.this.finish(); 
			}
		});
		// 人物按钮
		userBtn.setOnClickListener(onClickListener);
	}
	
	/**按钮点击事件*/
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The user button is the only view that uses this listener, so this check matches
			// every click it receives.
			if (v == userBtn) {
				// A null entry under the login key means no one is logged in, which sends the user
				// to LoginActivity; otherwise they go to UserAccountActivity.
				SystemUser user = (SystemUser) Cache.getInstance().get(
						Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				// 未登录跳转登录界面
				if (user == null) {
					intent.setClass(GovernmentServicesTabHostActivity.this,
							LoginActivity.class);
					// 已经登录跳转
				} else {
					intent.setClass(GovernmentServicesTabHostActivity.this,
							UserAccountActivity.class);
				}
				startActivity(intent);
			} 
		}
	};
}
