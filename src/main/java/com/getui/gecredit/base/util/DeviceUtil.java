/*
 * Static device helpers: they read the device id and line number from TelephonyManager, check for
 * an active and available network, and pack an int into bytes.
 */
package com.getui.gecredit.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyMgr.getDeviceId();
	}

	public static byte[] intToBytes( int value ) {
		byte[] src = new byte[4];
		// Little-endian order, so 0x01020304 yields {0x04, 0x03, 0x02, 0x01}.
		src[3] = (byte) ((value>>24) & 0xFF);
		src[2] = (byte) ((value>>16) & 0xFF);
		src[1] = (byte) ((value>>8) & 0xFF);
		src[0] = (byte) (value & 0xFF);
		return src;
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager phoneMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); //取得相關系統服務
		return phoneMgr.getLine1Number();
	}

	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// True only when an active network exists and reports itself available; a missing
			// ConnectivityManager gives false.
			return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
