/*
 * Keeps one process-wide stack of activities registered through addActivity, so that AppExit can
 * finish every registered one at once and then empty the stack.
 */
package com.pelvitra.android.commons;

import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Activity栈管理: 退出应用时结束所有已加入的Activity。
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束所有Activity */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			// Activities already finishing or destroyed are skipped, so finish() is not called on
			// them again.
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
