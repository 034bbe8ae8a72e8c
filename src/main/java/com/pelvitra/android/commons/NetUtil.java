/*
 * Reports whether an active network of any type is connected. A missing ConnectivityManager or no
 * active network both give false.
 */
package com.pelvitra.android.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/** 是否有可用的移动网络或WLAN */
	public static boolean isExistNetWorkOrWlan(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
