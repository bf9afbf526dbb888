/*
 * Copies device and network values from the SDK's session protocol when constructed, and adds
 * Build.MANUFACTURER as brand and a fixed os of 1. Its getters feed the device_info keys that
 * BaseParamBean.getJsonObj writes.
 */
package com.privilin.loginplugin.params;

import android.os.Build;

import com.privilin.loginplugin.ZHLoginSDK;

public final class DeviceInfo {
	private String mac = ZHLoginSDK.getInstance().getSessionProtocol().uniqueId;// MAC地址
	private String imei = ZHLoginSDK.getInstance().getSessionProtocol().imei;// IMEI
	private String imsi = ZHLoginSDK.getInstance().getSessionProtocol().simSerial;// IMSI
	private String netType = ZHLoginSDK.getInstance().getSessionProtocol().networkType;// 用户登录设备所在网络连接方式
	private int os = 1; // 客户端使用操作系统类型
	private String osVersion = ZHLoginSDK.getInstance().getSessionProtocol().osVersion;// 操作系统版本号
	private String brand = Build.MANUFACTURER;// 设备品牌
	private String model = ZHLoginSDK.getInstance().getSessionProtocol().model;// 设备型号
	private String baseBand = ZHLoginSDK.getInstance().getSessionProtocol().cpuArch;// 基带版本
	/**
	 * baseBand holds the session protocol's cpuArch and kernel holds its ramSize; these are the
	 * values sent under base_band and kernel.
	 */
	private String kernel = ZHLoginSDK.getInstance().getSessionProtocol().ramSize;// 内核版本
	/**
	 * lac and cellId are the screen width and height turned into strings with +"", so a width of
	 * 1080 becomes "1080".
	 */
	private String lac = ZHLoginSDK.getInstance().getSessionProtocol().screenWidth+"";// 位置区域码
	private String cellId = ZHLoginSDK.getInstance().getSessionProtocol().screenHeight+"";// 基站编号

	public final String getMac() {
		return mac;
	}

	public final String getImei() {
		return imei;
	}

	public final String getImsi() {
		return imsi;
	}

	public final String getNetType() {
		return netType;
	}

	public final int getOs() {
		return os;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final String getBrand() {
		return brand;
	}

	public final String getModel() {
		return model;
	}

	public final String getBaseBand() {
		return baseBand;
	}

	public final String getKernel() {
		return kernel;
	}

	public final String getLac() {
		return lac;
	}

	public final String getCellId() {
		return cellId;
	}

}
