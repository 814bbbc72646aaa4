/*
 * Reads the device configuration from the ActivityManager and reports whether it asks for OpenGL
 * ES 2.0 or newer.
 */
package com.renrirex.vrbox.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * OpenGL 工具
 */
public class GlUtil {

	/**
	 * 设备是否支持 OpenGL ES 2.0
	 */
	public static boolean supportsEs2(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means 2.0 and
		// 0x30000 also passes.
		return configurationInfo.reqGlEsVersion >= 0x20000;
	}
}
