/*
 * Reports whether there is an active network that is connected. A missing connectivity service or
 * no active network gives false rather than an exception.
 */
package com.renrirex.vrbox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {

	/**
	 * 是否有可用的网络连接
	 *
	 * @param context context
	 * @return 有连接时为 true
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
