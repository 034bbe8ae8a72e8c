/*
 * Menu screen with two entries: one opens AffairsQueryActivity and the other
 * AffairsBulletinMainActivity, while a back button closes the screen. One shared listener is set
 * on all three views in onCreate and tells them apart by comparing the clicked view with the
 * stored fields.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

/**
 * 政务公开: 事务查询和统计公告两个入口
 */
public class GovernmentAffairsActivity extends Activity {
	private View affairsQuery;// 事务查询
	private View affairsBulletinMain;// 统计公告
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.government_affairs_main);

		affairsQuery = findViewById(R.id.affairsQuery);
		affairsBulletinMain = findViewById(R.id.affairsBulletinMain);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		affairsQuery.setOnClickListener(onClickListener);
		affairsBulletinMain.setOnClickListener(onClickListener);
		backBtn.setOnClickListener(onClickListener);
	}

	/**
	 * As a field initialiser this listener already exists when onCreate attaches it. The identity
	 * checks work because the fields hold the same view objects it was set on.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// A click from any view other than the three fields falls through every branch and
			// does nothing.
			if (v == affairsQuery) {
				intent.setClass(GovernmentAffairsActivity.this, AffairsQueryActivity.class);
				startActivity(intent);
			} else if (v == affairsBulletinMain) {
				intent.setClass(GovernmentAffairsActivity.this, AffairsBulletinMainActivity.class);
				startActivity(intent);
			} else if (v == backBtn) {
				finish();
			}
		}
	};
}
