/*
 * Identifies the device and measures its screen. Both identifier methods try the telephony device
 * ID first, fall back to the Wi-Fi MAC address, and use ANDROID_ID when the MAC is empty or the
 * withheld placeholder; getDeviceInfo also reports the MAC itself as JSON. Failures are logged and
 * yield an empty string rather than an exception.
 */
package com.galvevo.helper;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

/**
 * 设备信息获取类
 * 
 */
public class DeviceInfoHelper {

	/** What the platform gives for the MAC address when it withholds the real one: no MAC. */
	private static final String NO_MAC = "02:00:00:00:00:00";

	public static String deviceToken(Context context) {
		String deviceToken = "";

		try {
			TelephonyManager tM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				// A SecurityException from a missing permission is caught on its own here so the
				// fallbacks below still run.
				deviceToken = tM.getDeviceId();
			} catch (SecurityException e) {
				// 无权限或新系统不给设备号：用下面的MAC、ANDROID_ID
				LogUtils.e("获取设备信息失败", e);
			}
			if (TextUtils.isEmpty(deviceToken)) {
				// 获取wifi地址
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				deviceToken = wifi.getConnectionInfo().getMacAddress();
				
				// For example, no device ID and a MAC of 02:00:00:00:00:00 end with ANDROID_ID as
				// the token.
				if (TextUtils.isEmpty(deviceToken) || NO_MAC.equals(deviceToken)) {
					deviceToken = android.provider.Settings.Secure.getString(context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
				}
			}
		} catch (Exception e) {

			// Any other failure, such as a null system service, returns whatever value was reached
			// so far, possibly the empty start value.
			LogUtils.e("获取设备信息失败", e);
		}
		return deviceToken;
	}

	/**
	 * 获取设备信息
	 * 
	 * @param context
	 * @return 设备信息{ "mac":"", "device_id":""}
	 */
	public static String getDeviceInfo(Context context) {

		String deviceInfoJson = "";

		try {

			JSONObject deviceInfo = new JSONObject();

			// 获取wifi地址
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String wifiMAC = wifi.getConnectionInfo().getMacAddress();
			// The raw MAC goes out even when it is the placeholder; org.json's put drops the key
			// when the value is null.
			deviceInfo.put("mac", wifiMAC);

			String deviceId = "";
			TelephonyManager tM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceId = tM.getDeviceId();
			} catch (SecurityException e) {
				LogUtils.e("获取设备信息失败", e);
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = wifiMAC;
				if (TextUtils.isEmpty(deviceId) || NO_MAC.equals(deviceId)) {
					deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
				}
			}
			deviceInfo.put("device_id", deviceId);

			// Only a fully built object is serialized; an exception before this line leaves the
			// result empty.
			deviceInfoJson = deviceInfo.toString();
		} catch (Exception e) {

			LogUtils.e("获取设备信息失败", e);
		}
		return deviceInfoJson;
	}

	/** 获取设备宽度（px） */
	public static int getDeviceWidth(Activity mActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 获取设备高度（px） */
	public static int getDeviceHeight(Activity mActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
