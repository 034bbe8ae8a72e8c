/*
 * Keeps one shared instance, created by the first getInstance call, which hands out the
 * application context as the skin resource context and accepts observers. Later calls ignore their
 * argument.
 */
package com.pelvitra.android.commons;

import java.util.Observable;

import android.content.Context;

/**
 * 皮肤管理: 提供当前皮肤的资源Context; 换肤时以新的Context通知观察者。
 */
public class SkinManager extends Observable {

	private static SkinManager instance;

	private Context context;

	private SkinManager(Context context) {
		this.context = context;
	}

	/** 第一次调用时传入Context初始化; 之后可传 null 取得同一实例 */
	public static synchronized SkinManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkinManager(context.getApplicationContext());
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}
}
