/*
 * Gathers a snapshot of device and environment properties into public fields. Everything is filled
 * once, in the Context constructor. The no-argument constructor leaves every field at its default
 * except osType. Network type is reduced to a short label. Identifiers come from Build constants,
 * the telephony service and system settings, and the remaining values come from an external static
 * helper.
 */
package com.privilin.loginplugin.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

public final class DeviceInfo {
	public String uniqueId;
	public String deviceName;
	public String model;
	public String imei;
	public String simSerial;
	public String androidId;
	public String serial;
	public String cpuArch;
	public String ramSize;
	public String osVersion;
	public String osType = "android";
	public String networkType;
	public int screenWidth;
	public int screenHeight;

	public DeviceInfo() {
	}

	public DeviceInfo(Context context) {
		this.uniqueId = com.alipay.android.app.b.b.a(context);
		this.deviceName = Build.DEVICE;

		// 该文件存在时视为Droid4X模拟器
		if (new File("/dev/bomb").exists()) {
			this.model = "Droid4X";
		} else {
			this.model = Build.MODEL;
		}

		// No active network gives "null", Wi-Fi gives "wifi", and a mobile link maps its subtype
		// to "2g", "3g" or "4g". Any other connection type, or a mobile subtype not listed (for
		// example HSPA+), leaves the empty string.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		String ntName = "";
		if (info == null) {
			ntName = "null";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			ntName = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			// GPRS, CDMA and EDGE count as 2g. The next branch counts UMTS, HSDPA and the three
			// EVDO revisions as 3g, and only LTE counts as 4g.
			if (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
				ntName = "2g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				ntName = "3g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
				ntName = "4g";
			}
		}
		this.networkType = ntName;
		this.osVersion = Build.VERSION.RELEASE;
		// The IMEI and the SIM serial are both read from the telephony system service; a new
		// handle is fetched for each call.
		this.imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		this.simSerial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        // Read from system settings by the literal key "android_id".
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
		
		this.androidId = androidId;
		this.serial = Build.SERIAL;
		this.cpuArch = com.alipay.android.app.b.b.d();
		this.ramSize = com.alipay.android.app.b.b.c();
		this.screenWidth = com.alipay.android.app.b.b.c(context);
		this.screenHeight = com.alipay.android.app.b.b.d(context);
	}
}
