/*
 * Builds the action_analysis statistics request. getPostParams reads a map from getData with keys
 * user, appInfo, devInfo, channelID, actionType, other, netType and timeMillis. It combines the
 * app, device, user and action fields under the uks key, then appends a separately encrypted
 * request source and init channel, and finally the plain method name. The server's reply is not
 * read: parseResponse returns a new TaskResult whatever the response says.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// **************************统计接口**********************
public final class ZHProtocol_Analysis extends BaseProtocol {

	/**
	 * getPostParams maps each value to an "at" code: openApp 1, crashLog 0, openPayView 2,
	 * openRechargeView 9.
	 */
	public enum ActionType {
		openApp, openPayView, openRechargeView, crashLog
	}

	public ZHProtocol_Analysis(Context ctx) {
		super(ProtocolConstants.API_URL, ctx);
	}

	@Override
	protected final String getTag() {
		return "数据统计协议";
	}

	@Override
	protected final List getPostParams() {
		Map map = (HashMap) getData();
		if (null == map)
			return null;
		// user may be null, in which case un is sent empty and mdd as "0". appInfo and pDevInfo
		// are used without checks, so both must be present.
		ZHUserInfo user = (ZHUserInfo) map.get("user");
		SdkAppInfo appInfo = (SdkAppInfo) map.get("appInfo");
		DeviceInfo pDevInfo = (DeviceInfo) map.get("devInfo");
		String cId = (String) map.get("channelID");
		ActionType at = (ActionType) map.get("actionType");
		String other = (String) map.get("other");
		String netWork = (String) map.get("netType");
		String timeMillis = (String) map.get("timeMillis");
		// 封装设备参数相关
		List<NameValuePair> deviceInfoMap = new ArrayList<NameValuePair>();
		PayUtils.addPairIfValid(deviceInfoMap, "pix", appInfo.appId);
		PayUtils.addPairIfValid(deviceInfoMap, "ixq",
				PayUtils.buildAccountParams(pDevInfo));
		PayUtils.addPairIfValid(deviceInfoMap, "isp",
				PayUtils.buildDeviceParams(pDevInfo));
		PayUtils.addPairIfValid(deviceInfoMap, "cd", "1.1.9.6");
		PayUtils.addPairIfValid(deviceInfoMap, "md", appInfo.versionName);
		PayUtils.addPairIfValid(deviceInfoMap, "csd", appInfo.packageName);
		PayUtils.addPairIfValid(deviceInfoMap, "uu", pDevInfo.simSerial);
		PayUtils.addEncodedPair(deviceInfoMap, "cl", cId);

		if (null == user) {
			PayUtils.addEncodedPair(deviceInfoMap, "un", "");
		} else {
			PayUtils.addEncodedPair(deviceInfoMap, "un", user.userName);
		}

		// A null actionType adds no "at" pair at all.
		if (at == ActionType.openApp) {
			// 打开app
			PayUtils.addPairIfValid(deviceInfoMap, "at", "1");
		} else if (at == ActionType.crashLog) {
			// crash log
			PayUtils.addPairIfValid(deviceInfoMap, "at", "0");
		} else if (at == ActionType.openPayView) {
			// 打开支付界面
			PayUtils.addPairIfValid(deviceInfoMap, "at", "2");

		} else if (at == ActionType.openRechargeView) {
			// 打开充值界面
			PayUtils.addPairIfValid(deviceInfoMap, "at", "9");
		}
		PayUtils.addPairIfValid(deviceInfoMap, "or", other);

		if (null == user) {
			PayUtils.addPairIfValid(deviceInfoMap, "mdd", "0");
		} else {
			PayUtils.addPairIfValid(deviceInfoMap, "mdd", user.userId);
		}
		PayUtils.addPairIfValid(deviceInfoMap, "te", netWork);
		PayUtils.addPairIfValid(deviceInfoMap, "tsp", timeMillis);

		// Everything above is combined under uks. The lp pairs are encrypted separately and
		// appended after it, followed by the plain method pair.
		EncryptedParams params = ZHEngyptor.buildParams(deviceInfoMap, "uks");

		// 项目标示
		List<NameValuePair> lp = new ArrayList<NameValuePair>();
		PayUtils.addPairIfValid(lp, "request_source", appInfo.getSource());
		List<NameValuePair> toNameValueList = params.toNameValueList();

		/** 初始化sdk的渠道号 */
		PayUtils.addEncodedPair(lp, "oc", ZHLoginSDK.getInstance()
				.getInitChannelId());

		toNameValueList.addAll(ZHEngyptor.encryptParams(lp));

		// 方法 a = action_analysis
		toNameValueList.add(new BasicNameValuePair("a", "action_analysis"));

		return toNameValueList;
	}

	@Override
	protected final TaskResult parseResponse(Object anObject, String aResponse) {
		return new TaskResult();
	}

}
