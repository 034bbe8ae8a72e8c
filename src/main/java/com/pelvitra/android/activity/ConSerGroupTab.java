/*
 * Hosts GrabDealsViewActivity as an embedded child. Each resume restarts the child through the
 * local activity manager and shows its window's decor view as this group's content, and back
 * presses are passed on to the current child.
 */
package com.pelvitra.android.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class ConSerGroupTab extends ActivityGroup {

	public ActivityGroup group;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// onBackPressed and onResume both go through group, which onCreate always sets first.
		group = this;
	}
	@Override
	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent i = new Intent(this, GrabDealsViewActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = group.getLocalActivityManager().startActivity(
				"GrabDealsViewActivity", i);
		group.setContentView(w.getDecorView());
	}
}
