/*
 * Builds a multi-line text report about the device for display or logging: the phone number and
 * device ID from the telephony service, then build fingerprint, maker, board, product, model, SDK
 * level and release version between banner lines.
 */
package com.renrirex.vrbox.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfoUtil {

	public static String getPhoneInfo(Context context){
		StringBuffer sb = new StringBuffer();
		// The line number and device ID reads below need phone-state permission and can throw a
		// SecurityException without it.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		sb.append("********************* 手机信息  *******************\n");
		sb.append("getLine1Number():" + tm.getLine1Number() + "\n");
		sb.append("IMEI :" + tm.getDeviceId() + "\n");
		sb.append("FINGERPRINT: " + Build.FINGERPRINT + "\n");
		sb.append("MANUFACTURER: " + Build.MANUFACTURER + "\n");
		sb.append("BOARD: " + Build.BOARD + "\n");
		sb.append("PRODUCT: " + Build.PRODUCT + "\n");
		sb.append("MODEL: " + Build.MODEL + "\n");
		// The API level, given as a string.
		sb.append("VERSION.SDK: " + Build.VERSION.SDK + "\n");
		sb.append("VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n");
		sb.append("**************************************************\n");
		
		return sb.toString();
	}
	
}
