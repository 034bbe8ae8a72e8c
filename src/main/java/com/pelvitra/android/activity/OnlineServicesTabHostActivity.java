/*
 * Hosts five tabs, each running OnlineServiceViewActivity with its own handleType extra, and
 * switches them from a bottom radio group rather than the tab indicators. Each radio id maps to a
 * tab tag. On a change the tab switches, and MoveBg slides the img highlight from its last offset,
 * kept in startLeft, to the chosen slot. userBtn opens LoginActivity or UserAccountActivity
 * depending on whether Cache holds a logged-in user, and backBtn finishes.
 */
package com.pelvitra.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.util.MoveBg;

public class OnlineServicesTabHostActivity extends TabActivity {
	
	private ImageButton backBtn, userBtn;
	
	TabHost.TabSpec tabSpec;
	
	RadioGroup radioGroup;
	
	TabHost tabHost;
	
	RelativeLayout bottom_layout;
	
	ImageView img;
	
	/**
	 * Left offset of the highlight after the last move. It starts at 0, the first slot, and each
	 * slot is taken to be one img width wide.
	 */
	int startLeft;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题不显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.onlineservicestabhost);
	    backBtn = (ImageButton) findViewById(R.id.backBtn);
	    
	    userBtn = (ImageButton) findViewById(R.id.userBtn);
	    userBtn.setOnClickListener(onClickListener);
	    
	    bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
        
	    Intent intent1 = new Intent(this, OnlineServiceViewActivity.class);
		Bundle mBundle1 = new Bundle(); 
        // Each tab's activity gets a different handleType; the third and fourth tabs get 601004
        // and 601003, which is not numeric order.
        mBundle1.putString("handleType", "601001"); 
        intent1.putExtras(mBundle1); 
	         
	    Intent intent2 = new Intent(this, OnlineServiceViewActivity.class);
		Bundle mBundle2 = new Bundle(); 
        mBundle2.putString("handleType", "601002"); 
        intent2.putExtras(mBundle2); 
	         
	    Intent intent3 = new Intent(this, OnlineServiceViewActivity.class);
		Bundle mBundle3 = new Bundle(); 
        mBundle3.putString("handleType", "601004"); 
        intent3.putExtras(mBundle3); 
	         
	    Intent intent4 = new Intent(this, OnlineServiceViewActivity.class);
		Bundle mBundle4 = new Bundle(); 
        mBundle4.putString("handleType", "601003"); 
        intent4.putExtras(mBundle4); 
	         
	    Intent intent5 = new Intent(this, OnlineServiceViewActivity.class);
		Bundle mBundle5 = new Bundle(); 
        mBundle5.putString("handleType", "601006"); 
        intent5.putExtras(mBundle5); 
	         
        tabHost = getTabHost();
	
	    // These tag strings must match the ones checkedChangeListener passes to
	    // setCurrentTabByTag.
	    tabHost.addTab(tabHost.newTabSpec("suggestions").setIndicator("Suggestions")
	    		.setContent(intent1));
		
	    tabHost.addTab(tabHost.newTabSpec("appeal").setIndicator("Appeal")
	    		.setContent(intent2));
		
	    tabHost.addTab(tabHost.newTabSpec("exposesue").setIndicator("Exposesue")
	    		.setContent(intent3));
		
	    tabHost.addTab(tabHost.newTabSpec("seekingsummary").setIndicator("SeekingSummary")
	    		.setContent(intent4));
	    
		
	    tabHost.addTab(tabHost.newTabSpec("other").setIndicator("Other")
	    		.setContent(intent5));
	    
	    radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
	    radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	    
		img = new ImageView(this);
		img.setImageResource(R.drawable.form_bottom_btn_bg);
		// Index 0 places the highlight first among the bottom layout's children, so it is drawn
		// beneath the others.
		bottom_layout.addView(img, 0);
	    
	    
	    backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	    
	}
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId) {
				case R.id.osyjjybtn:
					tabHost.setCurrentTabByTag("suggestions");
					// MoveBg gets the old offset and the target, then startLeft becomes the target
					// so the next move starts there. For example, with a 96-pixel img, going from
					// appeal to other moves it from 96 to 384.
					MoveBg.moveFrontBg(img, startLeft, 0, 0, 0);
					startLeft = 0;
					break;
				case R.id.osssbtn:
					tabHost.setCurrentTabByTag("appeal");
					MoveBg.moveFrontBg(img, startLeft, img.getWidth(), 0, 0);
					startLeft = img.getWidth();
					break;
				case R.id.osjfkgbtn:
					tabHost.setCurrentTabByTag("exposesue");
					MoveBg.moveFrontBg(img, startLeft, (img.getWidth() * 2), 0, 0);
					startLeft = img.getWidth() * 2;
					break;
				case R.id.osqjbtn:
					tabHost.setCurrentTabByTag("seekingsummary");
					MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 3, 0, 0);
					startLeft = img.getWidth() * 3;
					break;
				case R.id.osqtbtn:
					tabHost.setCurrentTabByTag("other");
					MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 4, 0, 0);
					startLeft = img.getWidth() * 4;
					break;
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v == userBtn) {
				//判断用户是否登录
				SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent ();
				if(systemUser == null) {
					intent.setClass(OnlineServicesTabHostActivity.this, LoginActivity.class);
				} else {
					intent.setClass(OnlineServicesTabHostActivity.this, UserAccountActivity.class);
				}
				
				startActivity(intent);
			} 
		}
	};
	
}
