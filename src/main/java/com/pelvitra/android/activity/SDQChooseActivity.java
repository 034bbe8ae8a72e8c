/*
 * Menu screen that routes to three payment screens: MXDLActivity for water and electricity,
 * ConSerRQViewActivity for gas, and SDQTabHostActivity for orders. The back button closes it. All
 * four views share one listener that compares the clicked view with the fields.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * 水电气选择: 水电进入明细查询缴费, 燃气进入燃气缴费, 缴费订单进入水电气缴费与订单
 */
public class SDQChooseActivity extends Activity {
	private Button mxshuidian;// 水电
	private Button xxranqi;// 燃气
	private Button sdqdingdan;// 缴费订单
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdqchoose);

		mxshuidian = (Button) findViewById(R.id.mxshuidian);
		xxranqi = (Button) findViewById(R.id.xxranqi);
		sdqdingdan = (Button) findViewById(R.id.sdqdingdan);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		mxshuidian.setOnClickListener(onClickListener);
		xxranqi.setOnClickListener(onClickListener);
		sdqdingdan.setOnClickListener(onClickListener);
		backBtn.setOnClickListener(onClickListener);
	}

	/**
	 * As a field initialiser this listener exists before onCreate sets it on the buttons. No
	 * extras are passed to any of the screens it opens.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v == mxshuidian) {
				intent.setClass(SDQChooseActivity.this, MXDLActivity.class);
				startActivity(intent);
			} else if (v == xxranqi) {
				intent.setClass(SDQChooseActivity.this, ConSerRQViewActivity.class);
				startActivity(intent);
			} else if (v == sdqdingdan) {
				intent.setClass(SDQChooseActivity.this, SDQTabHostActivity.class);
				startActivity(intent);
			} else if (v == backBtn) {
				// Only the back button finishes this screen. The other screens open on top of it,
				// so backing out of them returns here.
				finish();
			}
		}
	};
}
