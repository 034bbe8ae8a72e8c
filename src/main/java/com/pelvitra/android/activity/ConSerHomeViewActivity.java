/*
 * Shows a home grid of eight service buttons. Seven share one listener that matches the clicked
 * view by identity, and only cs_qyhbtn has a branch there: it opens GrabDealsTabHostActivity with
 * bundleType qyh and its title. The movie button has its own listener, which opens the web view
 * activity.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class ConSerHomeViewActivity extends Activity {
	
	private Button cs_qyhbtn;//抢优惠
	private Button cs_ybsbtn;
	private Button cs_jwmbtn;//精挽妹
	private Button cs_zkdbtn;//掌客点
	private Button cs_kdybtn;//看电影
	private Button cs_cwlbtn;//车未了
	private Button cs_wsjbtn;//我省寄
	private Button cs_qnwbtn;//亲你玩
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_homeview);
		
		cs_qyhbtn = (Button) findViewById(R.id.cs_qyhbtn);
		cs_ybsbtn = (Button) findViewById(R.id.cs_ybsbtn);
		cs_jwmbtn = (Button) findViewById(R.id.cs_jwmbtn);
		cs_zkdbtn = (Button) findViewById(R.id.cs_zkdbtn);
		cs_kdybtn = (Button) findViewById(R.id.cs_kdybtn);
		cs_cwlbtn = (Button) findViewById(R.id.cs_cwlbtn);
		cs_wsjbtn = (Button) findViewById(R.id.cs_wsjbtn);
		cs_qnwbtn = (Button) findViewById(R.id.cs_qnwbtn);
		
		cs_qyhbtn.setOnClickListener(onClickListener);
		cs_ybsbtn.setOnClickListener(onClickListener);
		cs_jwmbtn.setOnClickListener(onClickListener);
		cs_zkdbtn.setOnClickListener(onClickListener);
		cs_cwlbtn.setOnClickListener(onClickListener);
		cs_wsjbtn.setOnClickListener(onClickListener);
		cs_qnwbtn.setOnClickListener(onClickListener);
		
		
		// Unlike the tab host screen, this launch adds no bundleType or title, so the web view
		// activity gets an intent without extras.
		cs_kdybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConSerHomeViewActivity.this,LoadQyouHuiHtmlWebViewActivity.class);
				startActivity(intent);
			}
		});
		
	}
	/**
	 * This listener is created with the field, before onCreate runs, so it is ready when the seven
	 * buttons register it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==cs_qyhbtn){
				Intent intent = new Intent(ConSerHomeViewActivity.this,GrabDealsTabHostActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleType", "qyh");
				bundle.putString("title", "抢优惠");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

}
