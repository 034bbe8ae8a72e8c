/*
 * Hosts two tabs, the deals list from ConSerGroupTab and the movie page from
 * LoadQyouHuiHtmlWebViewActivity. The radio group at the bottom switches between them by tag. Only
 * the deals tab receives the extras this activity was started with.
 */
package com.pelvitra.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

/**
 * 抢优惠/看电影 两个页签, 由底部的RadioGroup切换
 */
public class GrabDealsTabHostActivity extends TabActivity {

	/**
	 * Each tag serves as the tab's spec tag, its indicator label and the value the radio buttons
	 * select by, so all three uses must match.
	 */
	public final String TAB_QYH = "qyh";
	public final String TAB_KDY = "kdy";
	TabHost tabHost;
	RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grabdealstabhost);

		// 抢优惠: 带上传入的 bundleType/title
		Intent intent1 = new Intent(this, ConSerGroupTab.class);
		Bundle extras = getIntent().getExtras();
		// Extras are copied only when present. The movie tab gets none, so it shows its default
		// title.
		if (extras != null) {
			intent1.putExtras(extras);
		}

		// 看电影(默认标题)
		Intent intent2 = new Intent(this, LoadQyouHuiHtmlWebViewActivity.class);

		tabHost = getTabHost();
		// The first tab added is the one shown when the screen opens.
		tabHost.addTab(tabHost.newTabSpec(TAB_QYH).setIndicator(TAB_QYH).setContent(intent1));
		tabHost.addTab(tabHost.newTabSpec(TAB_KDY).setIndicator(TAB_KDY).setContent(intent2));

		radioGroup = (RadioGroup) findViewById(R.id.dbradiogroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.dbqyhbtn:// 抢优惠
					tabHost.setCurrentTabByTag(TAB_QYH);
					break;
				case R.id.dbkdybtn:// 看电影
					tabHost.setCurrentTabByTag(TAB_KDY);
					break;
				// Any other checked id leaves the current tab unchanged.
				default:
					break;
				}
			}
		});
	}
}
