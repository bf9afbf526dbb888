/*
 * Builds the JSON envelope for plugin messages from a new bean whose three info objects copy
 * device, app and Android values when they are constructed. getJsonObj nests those values under
 * fixed keys, together with the caller's business type and method name. The info objects read the
 * ZHLoginSDK singleton's session protocol, app info and channel id as soon as a bean is created,
 * so that state must already be in place before getJsonObj is called.
 */
package com.privilin.loginplugin.params;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.privilin.loginplugin.encrypt.util.SystemProperties;

public class BaseParamBean implements Serializable {
	private DeviceInfo deviceInfo = new DeviceInfo();
	private OtherInfo otherInfo = new OtherInfo();
	private AndroidInfo androidInfo = new AndroidInfo();
	/**
	 * Read straight from a system property when the bean is built; unlike the other three fields,
	 * it does not go through SDK state.
	 */
	private String did = SystemProperties.get("ro.droid4x.did");
	

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public OtherInfo getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(OtherInfo otherInfo) {
		this.otherInfo = otherInfo;
	}

	public AndroidInfo getAndroidInfo() {
		return androidInfo;
	}

	public void setAndroidInfo(AndroidInfo androidInfo) {
		this.androidInfo = androidInfo;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	/**
	 * SEND_MSG is 1 and SEND_MSG_CALL_BACK is 1 << 1, that is 2, so the two values occupy
	 * different bits.
	 */
	public static final int SEND_MSG = 1;// 发送消息
	public static final int SEND_MSG_CALL_BACK = 1 << 1;// 发送消息并回调


	public static final String SYN_USER_INFO = "synUserInfo";// 同步用户信息
	public static final String START_PAY = "startPay";// 启动支付
	public static final String PAY_SUCCESS = "paySuccess";// 支付成功
	public static final String PAY_FAIL = "payFail";// 支付失败
	public static final String OPEN_USER_CENTER = "openUserCenter";// 开启用户中心界面
	public static final String LOGIN_FAIL = "loginFail";// 登录失败
	public static final String LOGOUT = "logout";// 登出方法

	public static final String SWITH_ACCOUNT = "swithAccount";// 切换账号
	public static final String OPEN_WEB_VIEW = "openWebView";// 打开webView

	/**
	 * Each call builds a new bean, so client_time and every device field reflect the moment of the
	 * call. If a put throws JSONException, the exception is only printed. The method returns null
	 * when the failure comes before jsonObj is created, and a partly filled object when it comes
	 * during the last five puts.
	 */
	public static JSONObject getJsonObj(int bizType, String method) {

		BaseParamBean bean = new BaseParamBean();

		JSONObject deviceInfoJson = null;
		JSONObject otherInfoJson = null;
		JSONObject androidInfoJson = null;
		JSONObject jsonObj = null;
		try {
			// 安卓系统信息
			androidInfoJson = new JSONObject();
			androidInfoJson.put("android_id",
					bean.getAndroidInfo().getAndroidId());
			androidInfoJson.put("android_serial_number",
					bean.getAndroidInfo().getSerialNumber());
			// 设备信息
			deviceInfoJson = new JSONObject();
			deviceInfoJson.put("mac", bean.getDeviceInfo().getMac());
			deviceInfoJson
					.put("imei", bean.getDeviceInfo().getImei());
			deviceInfoJson
					.put("imsi", bean.getDeviceInfo().getImsi());
			deviceInfoJson.put("net_type", bean.getDeviceInfo()
					.getNetType());
			deviceInfoJson.put("os", bean.getDeviceInfo().getOs());
			deviceInfoJson.put("os_version", bean.getDeviceInfo()
					.getOsVersion());
			deviceInfoJson.put("brand", bean.getDeviceInfo()
					.getBrand());
			deviceInfoJson.put("model", bean.getDeviceInfo()
					.getModel());
			deviceInfoJson.put("base_band", bean.getDeviceInfo()
					.getBaseBand());
			deviceInfoJson.put("kernel", bean.getDeviceInfo()
					.getKernel());
			deviceInfoJson.put("lac", bean.getDeviceInfo().getLac());
			deviceInfoJson.put("cell_id", bean.getDeviceInfo()
					.getCellId());
			// android_info is nested inside device_info, not placed at the top level, so the
			// result has the shape {biz_type, method, device_info{..., android_info{...}},
			// other_info{...}, did}.
			deviceInfoJson.put("android_info", androidInfoJson);

			// 其他信息
			otherInfoJson = new JSONObject();
			otherInfoJson
					.put("app_id", bean.getOtherInfo().getAppId());
			otherInfoJson.put("package_name", bean.getOtherInfo()
					.getPackageName());
			otherInfoJson.put("sdk_version", bean.getOtherInfo()
					.getSdkVersion());
			otherInfoJson.put("channel", bean.getOtherInfo()
					.getChannel());
			otherInfoJson.put("app_version", bean.getOtherInfo()
					.getAppVersion());
			otherInfoJson.put("client_time", bean.getOtherInfo()
					.getClientTime());
			// 最终通讯格式
			jsonObj = new JSONObject();
			jsonObj.put("biz_type", bizType);
			jsonObj.put("method", method);
			jsonObj.put("device_info", deviceInfoJson);
			jsonObj.put("other_info", otherInfoJson);
			jsonObj.put("did", bean.getDid());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;

	}

}
