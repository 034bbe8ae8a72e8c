/*
 * Runs a four-tab screen in which every tab hosts ConSerHomeViewActivity and only the "handleType"
 * extra differs between tabs. A bottom radio group switches tabs by tag and slides a highlight
 * image under the checked button, keeping the image's current offset in startLeft. The back button
 * closes the screen. The user button opens the login screen or the account screen, depending on
 * whether a logged-in user is held in the shared Cache.
 */
package com.pelvitra.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.util.MoveBg;

public class ConSerTabHostActivity extends TabActivity {

	TabHost tabHost;
	RadioGroup radioGroup;
	/**
	 * X offset where the highlight image now sits. It is the start point of the next slide, so
	 * every move must store its end point here.
	 */
	int startLeft;
	ImageView img;
	RelativeLayout bottom_layout;
	private ImageButton backBtn, userBtn;
	TabHost.TabSpec tabSpec;
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case slides the highlight from startLeft to the button's index times the image
			// width. With an image 80 px wide, going from the first to the third button slides it
			// from 0 to 160, and startLeft becomes 160.
			switch (checkedId) {
			// 投诉建议
			case R.id.cssybtn:
				tabHost.setCurrentTabByTag("suggestions");
				MoveBg.moveFrontBg(img, startLeft, 0, 0, 0);
				startLeft = 0;
				break;
			// 上诉申辩
			case R.id.cszbbtn:
				tabHost.setCurrentTabByTag("appeal");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth(), 0, 0);
				startLeft = img.getWidth();
				break;
			// 我的曝光
			case R.id.cswdbtn:
				tabHost.setCurrentTabByTag("exposesue");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 2, 0, 0);
				startLeft = img.getWidth() * 2;
				break;
			// 我的咨询
			case R.id.csgdbtn:
				tabHost.setCurrentTabByTag("seekingsummary");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 3, 0, 0);
				startLeft = img.getWidth() * 3;
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conser_tabhost);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		userBtn = (ImageButton) findViewById(R.id.userBtn);
		backBtn.setOnClickListener(onClickListener);
		userBtn.setOnClickListener(onClickListener);
		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);

		// Each tab gets its own Intent so it can carry its own handleType. The tab tagged
		// "exposesue" (third) receives intent4 with "601004", and "seekingsummary" (fourth)
		// receives intent3 with "601003".
		Intent intent1 = new Intent(this, ConSerHomeViewActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putString("handleType", "601001");// 投诉建议
		intent1.putExtras(bundle1);

		Intent intent2 = new Intent(this, ConSerHomeViewActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putString("handleType", "601002");// 上诉申辩
		intent2.putExtras(bundle2);

		Intent intent4 = new Intent(this, ConSerHomeViewActivity.class);
		Bundle bundle4 = new Bundle();
		bundle4.putString("handleType", "601004");// 我的曝光
		intent4.putExtras(bundle4);

		Intent intent3 = new Intent(this, ConSerHomeViewActivity.class);
		Bundle bundle3 = new Bundle();
		bundle3.putString("handleType", "601003");// 我的咨询
		intent3.putExtras(bundle3);

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("suggestions")
				.setIndicator("Suggestions").setContent(intent1)); // 投诉建议
		tabHost.addTab(tabHost.newTabSpec("appeal").setIndicator("Appeal")
				.setContent(intent2)); // 上诉申辩
		tabHost.addTab(tabHost.newTabSpec("exposesue").setIndicator("Exposesue")
				.setContent(intent4)); // 我的曝光
		tabHost.addTab(tabHost.newTabSpec("seekingsummary")
				.setIndicator("SeekingSummary").setContent(intent3)); // 我的咨询

		// The listener matches on the buttons' ids, and the tags it passes must equal those given
		// to newTabSpec above, or setCurrentTabByTag finds no tab.
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);

		// The highlight is inserted as child 0, so the layout's other children are drawn over it
		// and the buttons stay visible above the sliding background.
		img = new ImageView(this);
		img.setImageResource(R.drawable.all_bottom_btn);
		bottom_layout.addView(img, 0);
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backBtn) {
				finish();
			} else if (v == userBtn) {
				// A null entry under the login key is taken to mean no user is signed in.
				SystemUser su = (SystemUser) Cache.getInstance().get(
						Cache.CACHE_USERLOGIN_KEY);
				Intent nextIntent = new Intent();
				if (su == null) {
					nextIntent.setClass(ConSerTabHostActivity.this,
							LoginActivity.class);
				} else {
					nextIntent.setClass(ConSerTabHostActivity.this,
							UserAccountActivity.class);
				}
				startActivity(nextIntent);
			}
		}
	};
}
