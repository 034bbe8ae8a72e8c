/*
 * Hosts two tabs, this month's bulletin and last month's, switched by a radio group and not by the
 * tab widget itself. A background image slides under the selected button, and startLeft keeps its
 * current x offset so the next slide starts from there. The back button finishes the activity, and
 * the check button opens either the login screen or the account screen, depending on whether a
 * user is cached.
 */
package com.pelvitra.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.util.MoveBg;

/**
 * 政务情况公告
 */
public class AffairsBulletinMainActivity extends TabActivity{
	ImageButton btnBack,loginBtn;
	TabHost tabHost;
	RelativeLayout bottom_layout;
	ImageView img;
	RadioGroup radioGroup;
	RadioButton thisMonthBtn;
	RadioButton lastMonthBtn;
	/**
	 * Current left offset of the sliding image: 0 under this month, the image width under last
	 * month.
	 */
	int startLeft;
	TabHost.TabSpec tabSpec;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.affairs_bulletin_main);
		// Registers this activity with the app-wide manager.
		AppManager.getAppManager().addActivity(this);
		
		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
		thisMonthBtn = (RadioButton) findViewById(R.id.thisMonth);
		lastMonthBtn = (RadioButton) findViewById(R.id.lastMonth);

		tabHost = getTabHost();
		// The tab tags "affairsBulletin" and "affairsBulletinLast" must match the strings passed
		// to setCurrentTabByTag in the radio listener.
		tabHost.addTab(tabHost.newTabSpec("affairsBulletin")
				.setIndicator("AffairsBulletin")
				.setContent(new Intent(this, AffairsBulletinActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("affairsBulletinLast")
				.setIndicator("affairsBulletinLast")
				.setContent(new Intent(this, AffairsBulletinLastActivity.class)));

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		img = new ImageView(this);
		img.setImageResource(R.drawable.zwfw_news_btnbg2);
		// Inserted at index 0, so the radio buttons are drawn over the image.
		bottom_layout.addView(img, 0);
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AffairsBulletinMainActivity.this.finish();
			}
		});
		
		loginBtn = (ImageButton) findViewById(R.id.checkBtn);
		loginBtn.setOnClickListener(onClickListener);
		
	}
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.thisMonth:
				tabHost.setCurrentTabByTag("affairsBulletin");
				MoveBg.moveFrontBg(img, startLeft, 0, 0, 0);
				thisMonthBtn.setBackgroundResource(R.drawable.bulletin_this_btnb);
				lastMonthBtn.setBackgroundResource(R.drawable.bulletin_last_btna);
				startLeft = 0;
				break;
			case R.id.lastMonth:
				tabHost.setCurrentTabByTag("affairsBulletinLast");
				// With an image 200 pixels wide, this slides from startLeft 0 to 200 and then
				// records 200, so switching back slides from 200 to 0.
				MoveBg.moveFrontBg(img, startLeft, img.getWidth(), 0, 0);
				lastMonthBtn.setBackgroundResource(R.drawable.bulletin_last_btnb);
				thisMonthBtn.setBackgroundResource(R.drawable.bulletin_this_btna);
				startLeft = img.getWidth();
				break;
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==loginBtn){
				// A null cache entry means no user is logged in, so the login screen is opened and
				// not the account screen.
				SystemUser loginUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				if(loginUser == null)
		    		intent.setClass(AffairsBulletinMainActivity.this, LoginActivity.class);
		    	else
		    		intent.setClass(AffairsBulletinMainActivity.this, UserAccountActivity.class);
				startActivity(intent);
			}
			
		}
	};
}
