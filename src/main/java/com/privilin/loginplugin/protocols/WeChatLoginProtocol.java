/*
 * Sends a WeChat authorization result to the server as a third_fast_login request and turns the
 * reply into the logged-in user. reportAuthResult gathers app, device, channel, network and time
 * values into a map and passes it to start. getPostParams reads that map back through getData,
 * encrypts the main fields under the skm key, then appends separately encrypted extras and the
 * plain method name. On result code 1000, parseResponse fills the shared ZHUserInfo singleton and
 * the login token and broadcasts any server messages; other codes become failures.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeChatLoginProtocol extends BaseProtocol {
	/**
	 * The server method is picked by the "a" pair added in getPostParams, not by the URL.
	 */
	public WeChatLoginProtocol(Context ctx) {
		super(ProtocolConstants.API_URL, ctx);
	}

	@Override
	protected final String getTag() {
		return "微信登录";
	}

	/**
	 * The keys written here must match the casts in getPostParams: appInfo must be a SdkAppInfo
	 * and devInfo must be castable to ui.DeviceInfo, or those casts throw ClassCastException.
	 */
	public final void reportAuthResult(String result) {
		Map<String, Object> params = new HashMap<String, Object>();
		//添加通用参数
		params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		params.put("devInfo", ZHLoginSDK.getInstance().getSessionProtocol());
		params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		params.put("netType", PayUtils.getNetworkType(context));
		params.put("timeMillis", System.currentTimeMillis()+"");
		
		params.put("authResult",result);
		start(params);
	}
	@Override
	protected final List getPostParams() {
		// 获取请求参数
		Map map = (HashMap) getData();
		// With no data, no POST body is built.
		if (null == map)
			return null;

		String isYunPhone = null;

		// The mid is looked up only when the pay SDK is ready; otherwise isYunPhone stays null,
		// and yun_source is added below only when a mid was found.
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			isYunPhone = LoginMessenger.getInstance().getMid();
		}

		// 添加平台参数
		List<NameValuePair> deviceInfoMap = new ArrayList<NameValuePair>();
		
		// 添加微信登录授权结果
		PayUtils.addPairIfValid(deviceInfoMap, "third_auth_type", "2"); // 无帐号登录类型：2（微信）
		// The raw authorization string from reportAuthResult goes in through addEncodedPair, as
		// the channel id does further down.
		PayUtils.addEncodedPair(deviceInfoMap, "auth_result", (String)map.get("authResult")); //授权返回的授权信息

		// appInfo and pDevInfo are used without null checks, so the map must contain both.
		SdkAppInfo appInfo = (SdkAppInfo) map.get("appInfo");
		PayUtils.addPairIfValid(deviceInfoMap, "css", appInfo.appId); // 开发者游戏的APPid

		DeviceInfo pDevInfo = (DeviceInfo) map.get("devInfo");

		PayUtils.addPairIfValid(deviceInfoMap, "js",
				PayUtils.buildAccountParams(pDevInfo));
		PayUtils.addPairIfValid(deviceInfoMap, "div",
				PayUtils.buildDeviceParams(pDevInfo));
		// Same literal as OtherInfo's sdkVersion, sent under the md5 key.
		PayUtils.addPairIfValid(deviceInfoMap, "md5", "1.1.9.6");
		PayUtils.addPairIfValid(deviceInfoMap, "xmd", appInfo.versionName);
		PayUtils.addPairIfValid(deviceInfoMap, "vs", appInfo.packageName);
		PayUtils.addPairIfValid(deviceInfoMap, "ssp", pDevInfo.simSerial);

		String cId = (String) map.get("channelID");
		PayUtils.addEncodedPair(deviceInfoMap, "cl", cId);// 渠道number

		String netWork = (String) map.get("netType");
		PayUtils.addPairIfValid(deviceInfoMap, "te", netWork);

		String timeMillis = (String) map.get("timeMillis");
		PayUtils.addPairIfValid(deviceInfoMap, "tsp", timeMillis);

		// Every pair added so far is combined by buildParams under skm. The pairs built after this
		// point go through encryptParams on their own and are appended to the same list.
		List<NameValuePair> list = ZHEngyptor.buildParams(deviceInfoMap, "skm")
				.toNameValueList();

		List<NameValuePair> extraMap = new ArrayList<NameValuePair>();

		// 添加云手机标记
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			PayUtils.addPairIfValid(extraMap, "yun", "1");
			if (isYunPhone != null) {
				PayUtils.addPairIfValid(extraMap, "yun_source", isYunPhone);
			}
		} else {
			if (PayUtils.isLoginPackage(context)) {
				PayUtils.addPairIfValid(extraMap, "yun", "0");
				if (isYunPhone != null) {
					PayUtils.addPairIfValid(extraMap, "yun_source", isYunPhone);
				}
			} else {
				PayUtils.addPairIfValid(extraMap, "yun", "0");
			}
		}
		/** 初始化sdk的渠道号 */
		PayUtils.addEncodedPair(extraMap, "oc", ZHLoginSDK.getInstance()
				.getInitChannelId());

		PayUtils.addPairIfValid(extraMap, "request_source", appInfo.getSource());

		PayUtils.addPairIfValid(extraMap, "did",
				SystemProperties.get("ro.droid4x.did"));

		list.addAll(ZHEngyptor.encryptParams(extraMap));
		// 方法 a = third_fast_login
		list.add(new BasicNameValuePair("a", "third_fast_login"));

		return list;
	}

	@Override
	protected final TaskResult parseResponse(Object anObject, String aResponse) throws JSONException {

		TaskResult res = new TaskResult();
		res.success = true;// 默认成功
		// The singleton is updated in place, so any value the reply leaves out keeps what an
		// earlier login stored.
		ZHUserInfo userInfo = ZHUserInfo.getInstance();
		List<ZHMessageInfo> messageInfos = new ArrayList<ZHMessageInfo>();

		ApiResponse response = new ApiResponse(aResponse);
		if (response.resultCode == 1000) {// 登陆成功

			res.success = true;

			// 开始同步数据

			if (response.result != null) {
				if (response.result.has("loginname"))
					userInfo.userName = response.result.getString("loginname");
				if (response.result.has("real_loginname"))
					userInfo.localUserName = response.result
							.getString("real_loginname");

				if (response.result.has("mid")) {
					userInfo.userId = response.result.getString("mid");
				}

				if (response.result.has("is_bind_mobile")) {
					userInfo.setBindMobile(response.result
							.getInt("is_bind_mobile") == 1);
				}
				// Reads the flag as stored on the singleton, so when is_bind_mobile is missing,
				// the previous login's bind state decides whether mobile is read.
				if (userInfo.isBindMobile()) {
					if (response.result.has("mobile")) {
						userInfo.setMobile(response.result.getString("mobile"));
					}
				}
				// Looks for a saved account with the same user name and carries over its dialog
				// time and acRed.
				ZHUserInfo sync = LoginManager.getInstance().findUserByName(
						userInfo.getUserName());
				if (null != sync) {
					userInfo.setDialogTime(sync.getDialogTime(context), context);
					userInfo.setAcRed(sync.getAcRed());
				}
				// 保存 token
				ZHLoginSDK.getInstance().getStatusHandler()
						.setToken(response.result.getString("token"));
				if (response.result.has("money")) {
					userInfo.setPrivilinMoney((float) response.result
							.getDouble("money"));
				}

				if (response.result.has("levelid")) {
					userInfo.secureLevel = response.result.getInt("levelid");
				}
				if (response.result.has("viplevel")) {
					userInfo.setViplevel(response.result.getString("viplevel"));
				}
				if (response.result.has("upneedmoney")) {
					userInfo.setUpneedmoney(response.result
							.getString("upneedmoney"));
				}
				if (response.result.has("levelneedmoney")) {
					userInfo.setLevelneedmoney(response.result
							.getString("levelneedmoney"));
				}
				if (response.result.has("vtoken")) {
					userInfo.loginToken = response.result.getString("vtoken");
				}
				if (response.result.has("is_support_haimabi")) {
					userInfo.isSupportPrivilinCoin = response.result
							.getInt("is_support_haimabi") == 1;
				}
				if (response.result.has("unread_message_num")) {
					userInfo.setMessageTotalNum(response.result
							.getInt("unread_message_num"));
				}
				if (response.result.has("nickname")) {
					userInfo.setNickName(response.result.getString("nickname"));
				}
				if (response.result.has("ali_no_pwd_auth")) {
					userInfo.setAliNoPwdAuth(response.result
							.getString("ali_no_pwd_auth"));
				}
				// The authorization prompt is stored only when ali_no_pwd_auth is "0" and a
				// message object is present; title and content stay unset if missing.
				if ("0".equals(userInfo.getAliNoPwdAuth())
						&& response.result.has("ali_no_pwd_auth_message")) {
					JSONObject jsonObject = response.result
							.getJSONObject("ali_no_pwd_auth_message");
					AuthMessage authMessage = new AuthMessage();
					if (jsonObject.has("title")) {
						authMessage
								.setTitle(jsonObject.getString("title"));
					}
					if (jsonObject.has("content")) {
						authMessage.setContent(jsonObject
								.getString("content"));
					}
					userInfo.setAuthMessage(authMessage);
				}
				if (response.result.has("message_infos")) {
					JSONArray jsonArray = response.result
							.getJSONArray("message_infos");
					// Each array entry becomes one ZHMessageInfo, even one that has none of the
					// known keys; getJSONObject throws if an entry is not an object.
					for (int i = 0; i < jsonArray.length(); i++) {
						ZHMessageInfo zhMessageInfo = new ZHMessageInfo();

						if (jsonArray.getJSONObject(i).has("id")) {
							zhMessageInfo.setId(jsonArray.getJSONObject(i)
									.getInt("id"));
						}
						if (jsonArray.getJSONObject(i).has("type")) {
							zhMessageInfo.setType(jsonArray.getJSONObject(i)
									.getInt("type"));
						}
						if (jsonArray.getJSONObject(i).has("push_time")) {
							zhMessageInfo.setPushTime(jsonArray
									.getJSONObject(i).getLong("push_time"));
						}
						if (jsonArray.getJSONObject(i).has(
								"image_and_text_message")) {
							ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
							JSONObject message = jsonArray.getJSONObject(i)
									.getJSONObject("image_and_text_message");
							if (message.has("id")) {
								imageAndTextMessage.setId(message
										.getString("id"));
							}
							if (message.has("title")) {
								imageAndTextMessage.setTitle(message
										.getString("title"));
							}
							if (message.has("content")) {
								imageAndTextMessage.setContent(message
										.getString("content"));
							}
							if (message.has("display_type")) {
								// display_type is read as a string and then parsed, so a value
								// that is not numeric throws NumberFormatException rather than
								// JSONException.
								imageAndTextMessage.setDisplayType(Integer.parseInt(message
										.getString("display_type")));
							}
							if (message.has("vertical_picture_url")) {
								imageAndTextMessage.setvPictrueUrl(message
										.getString("vertical_picture_url"));
							}
							if (message.has("horizontal_picture_url")) {
								imageAndTextMessage.sethPictrueUrl(message
										.getString("horizontal_picture_url"));
							}
							if (message.has("click_url")) {
								imageAndTextMessage.setClickUrl(message
										.getString("click_url"));
							}
							if (message.has("click_type")) {
								imageAndTextMessage.setClickType(message.getString("click_type"));
							}

							zhMessageInfo
									.setImageAndTextMessage(imageAndTextMessage);
						}

						messageInfos.add(zhMessageInfo);
					}

				}

			}
			// Sent on every 1000 reply, with an empty list when result or message_infos is
			// missing. The action is the host package name plus ".message".
			Intent mIntent = new Intent();
			mIntent.setAction(context.getPackageName() + ".message");
			Bundle bundle = new Bundle();
			bundle.putSerializable("messageInfos",
					(Serializable) messageInfos);
			mIntent.putExtras(bundle);
			context.sendBroadcast(mIntent);


			// data is the shared singleton itself, so later changes to it are visible through this
			// result.
			res.data = userInfo;

		} else if (response.resultCode == 1001) {// 登陆失败
			res.success = false;
			res.code = response.resultCode;
			res.message = response.error;

		} else if (response.resultCode == 1002) {
			res.success = false;
			res.code = response.resultCode;
			res.message = Messages.serverExceptionMessage;

		} else if (response.resultCode == 1003) {
			res.success = false;
			res.code = response.resultCode;
			res.message = Messages.sessionTimeoutMessage;

		} else {// 失败
			res.success = false;
			res.code = response.resultCode;
			res.message = response.error;

		}

		return res;
	}
}
