/*
 * Sends a login request carrying account, app, device and network details and, on success, fills
 * the shared ZHUserInfo singleton from the reply. requestLogin gathers the inputs into a map and
 * calls start. getPostParams reads that same map back through getData and builds the body as an
 * encrypted block of fixed fields, then an encrypted block of variable fields, then a plain action
 * pair. parseResponse maps the result code, copies the returned account, balance, level and auth
 * fields into the user, rebuilds the message list and broadcasts it.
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
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginProtocol extends BaseProtocol {
	public LoginProtocol(Context context) {
		super(ProtocolConstants.LOGIN_API, context);
	}

	/**
	 * Captures what the request needs at call time, including a millisecond timestamp as a string.
	 * The keys are user, pwd, appInfo, devInfo, channelID, netType and timeMillis, the same ones
	 * getPostParams reads from getData.
	 */
	public final void requestLogin(ZHUserInfo paramUser, String paramString) {
		HashMap params = new HashMap();
		params.put("user", paramUser);
		params.put("pwd", paramString);
		params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		// The session protocol object is stored under devInfo and cast back to DeviceInfo in
		// getPostParams.
		params.put("devInfo", ZHLoginSDK.getInstance()
				.getSessionProtocol());
		params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		params.put("netType", PayUtils.getNetworkType(this.context));
		params.put("timeMillis", System.currentTimeMillis() + "");
		start(params);
	}

	@Override
	protected final List getPostParams() {
		HashMap params = (HashMap) getData();
		if (params == null) {
			return null;
		}

		ZHUserInfo user = (ZHUserInfo) params.get("user");
		String password = (String) params.get("pwd");
		// mid is looked up only when the pay SDK reports ready; otherwise it stays null, and each
		// yun_source line below checks for null.
		String mid = ZHLoginSDK.getInstance().isPaySdkReady() ? LoginMessenger
				.getInstance().getMid() : null;

		SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
		DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
		String channelID = (String) params.get("channelID");
		String netType = (String) params.get("netType");
		String timeMillis = (String) params.get("timeMillis");

		// The token is read from the status handler when the body is built and sent as tt.
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();

		List constParams = new ArrayList();
		// A non-empty localUserName takes priority; a null or empty one falls back to getUserName.
		// For example, localUserName "" with user name "abc" sends "abc" as e2.
		if ((user.localUserName == null) || ("".equals(user.localUserName)))
			PayUtils.addEncodedPair(constParams, "e2", user.getUserName());
		else
			PayUtils.addEncodedPair(constParams, "e2", user.localUserName);

		PayUtils.addEncodedPair(constParams, "3h", password);

		PayUtils.addPairIfValid(constParams, "css", appInfo.appId);

		String accountParams = PayUtils.buildAccountParams(devInfo);
		PayUtils.addPairIfValid(constParams, "js", accountParams);

		String deviceParams = PayUtils.buildDeviceParams(devInfo);
		PayUtils.addPairIfValid(constParams, "div", deviceParams);

		PayUtils.addPairIfValid(constParams, "md5", "1.1.9.6");

		PayUtils.addPairIfValid(constParams, "xmd", appInfo.versionName);

		PayUtils.addPairIfValid(constParams, "vs", appInfo.packageName);

		PayUtils.addPairIfValid(constParams, "ssp", devInfo.simSerial);
		PayUtils.addEncodedPair(constParams, "cl", channelID);
		PayUtils.addEncodedPair(constParams, "tt", token);

		PayUtils.addPairIfValid(constParams, "te", netType);
		PayUtils.addPairIfValid(constParams, "tsp", timeMillis);

		// All fixed fields are encrypted as one block under the key name skm, and its name-value
		// list becomes the start of the post body.
		EncryptedParams encryptedConstParams = ZHEngyptor.buildParams(
				constParams, "skm");

		List postParams = encryptedConstParams.toNameValueList();

		List variableParams = new ArrayList();
		// yun is 1 when the pay SDK is ready and 0 otherwise; yun_source is attached in the first
		// two branches only when mid is set.
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			PayUtils.addPairIfValid(variableParams, "yun", "1");
			if (mid != null)
				PayUtils.addPairIfValid(variableParams, "yun_source", mid);
		} else if (PayUtils.isLoginPackage(this.context)) {
			PayUtils.addPairIfValid(variableParams, "yun", "0");
			if (mid != null)
				PayUtils.addPairIfValid(variableParams, "yun_source", mid);
		} else {
			PayUtils.addPairIfValid(variableParams, "yun", "0");
		}

		PayUtils.addEncodedPair(variableParams, "oc", ZHLoginSDK
				.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(variableParams, "request_source", appInfo.getSource());

		// The value of the system property with this key is sent as did.
		String deviceId = SystemProperties
				.get("ro.droid4x.did");
		PayUtils.addPairIfValid(variableParams, "did", deviceId);

		// The variable fields are encrypted separately from the fixed block and appended after it;
		// the action pair goes last and does not pass through ZHEngyptor.
		List encryptedVariableParams = ZHEngyptor
				.encryptParams(variableParams);
		postParams.addAll(encryptedVariableParams);

		postParams.add(new BasicNameValuePair("a", "loginin"));
		return postParams;
	}

	@Override
	protected final String getTag() {
		return "登录";
	}

	@Override
	protected final TaskResult parseResponse(Object paramRequest,
			String data) throws JSONException {
		ApiResponse response = new ApiResponse(data);
		TaskResult result = new TaskResult();
		result.success = true;
		ZHUserInfo user = ZHUserInfo.getInstance();

		List<ZHMessageInfo> msgInfos = new ArrayList<ZHMessageInfo>();
		// Only result code 1000 is a success. On it the shared ZHUserInfo singleton is updated in
		// place, and that same instance becomes result.data.
		if (response.resultCode == 1000) {
			result.success = true;

			// Each optional key is copied only when present, so a field the reply leaves out keeps
			// whatever value the singleton already held.
			if (response.result != null) {
				if (response.result.has("loginname")) {
					user.userName = response.result.getString("loginname");
				}
				if (response.result.has("mid")) {
					user.userId = response.result.getString("mid");
				}

				if (response.result.has("is_bind_mobile")) {
					user.setBindMobile(response.result.getInt("is_bind_mobile") == 1);
				}

				// The bind flag may still hold an earlier value when is_bind_mobile is absent;
				// mobile is read only for a bound account.
				if (user.isBindMobile()) {
					if (response.result.has("mobile")) {
						user.setMobile(response.result.getString("mobile"));
					}
				}

				// The locally stored user with the same name supplies the dialog time and acRed,
				// which the reply is not read for.
				ZHUserInfo localUser = LoginManager.getInstance()
						.findUserByName(user.getUserName());

				if (localUser != null) {
					user.setDialogTime(
							localUser.getDialogTime(this.context),
							this.context);
					user.setAcRed(localUser.getAcRed());
				}
				// token is read with getString and no has check. A success reply without it makes
				// org.json throw JSONException out of parseResponse, after the fields above are
				// already set.
				ZHLoginSDK.getInstance().getStatusHandler()
						.setToken(response.result.getString("token"));

				if (response.result.has("money")) {
					user.setPrivilinMoney((float) response.result
							.getDouble("money"));
				}
				if (response.result.has("levelid")) {
					user.secureLevel = response.result.getInt("levelid");
				}
				if (response.result.has("viplevel")) {
					user.setViplevel(response.result.getString("viplevel"));
				}
				if (response.result.has("upneedmoney")) {
					user.setUpneedmoney(response.result
							.getString("upneedmoney"));
				}
				if (response.result.has("levelneedmoney")) {
					user.setLevelneedmoney(response.result
							.getString("levelneedmoney"));
				}
				if (response.result.has("vtoken")) {
					user.loginToken = response.result.getString("vtoken");
				}
				if (response.result.has("is_support_haimabi")) {
					user.isSupportPrivilinCoin = (response.result
							.getInt("is_support_haimabi") == 1);
				}
				if (response.result.has("unread_message_num")) {
					user.setMessageTotalNum(response.result
							.getInt("unread_message_num"));

				}
				if (response.result.has("nickname")) {
					user.setNickName(response.result.getString("nickname"));
				}
				if (response.result.has("ali_no_pwd_auth")) {
					user.setAliNoPwdAuth(response.result
							.getString("ali_no_pwd_auth"));
				}
				// The auth message is parsed only when the auth value is "0", which may come from
				// an earlier reply if this one lacks ali_no_pwd_auth.
				if ("0".equals(user.getAliNoPwdAuth())) {
					if (response.result.has("ali_no_pwd_auth_message")) {
						JSONObject authJsonObject = response.result
								.getJSONObject("ali_no_pwd_auth_message");
						AuthMessage authMessage = new AuthMessage();
						if (authJsonObject.has("title")) {
							authMessage.setTitle(authJsonObject
									.getString("title"));
						}
						if (authJsonObject.has("content")) {
							authMessage.setContent(authJsonObject
									.getString("content"));
						}
						user.setAuthMessage(authMessage);
					}
				}
				if (response.result.has("message_infos")) {

					JSONArray messageJsonArray = response.result
							.getJSONArray("message_infos");
					// Each array element becomes one ZHMessageInfo, in reply order; id, type and
					// push_time are set only when present.
					for (int i = 0; i < messageJsonArray.length(); i++) {
						ZHMessageInfo msgInfo = new ZHMessageInfo();
						if (messageJsonArray.getJSONObject(i).has("id")) {
							msgInfo.setId(messageJsonArray.getJSONObject(i)
									.getInt("id"));
						}
						if (messageJsonArray.getJSONObject(i).has("type")) {
							msgInfo.setType(messageJsonArray.getJSONObject(i)
									.getInt("type"));
						}
						if (messageJsonArray.getJSONObject(i).has("push_time")) {
							msgInfo.setPushTime(messageJsonArray
									.getJSONObject(i).getLong("push_time"));
						}
						if (messageJsonArray.getJSONObject(i).has(
								"image_and_text_message")) {
							ImageAndTextMessage imgtxtInfo = new ImageAndTextMessage();
							JSONObject jsonObject1 = messageJsonArray
									.getJSONObject(i).getJSONObject(
											"image_and_text_message");
							if (jsonObject1.has("id")) {
								imgtxtInfo.setId(jsonObject1.getString("id")
										.toString());
							}
							if (jsonObject1.has("title")) {
								imgtxtInfo.setTitle(jsonObject1.getString(
										"title").toString());
							}
							if (jsonObject1.has("content")) {
								imgtxtInfo.setContent(jsonObject1.getString(
										"content").toString());
							}
							// display_type is read as a string and parsed with Integer.parseInt,
							// so a non-numeric value throws NumberFormatException rather than
							// JSONException.
							if (jsonObject1.has("display_type")) {
								imgtxtInfo.setDisplayType(Integer
										.parseInt(jsonObject1.getString(
												"display_type").toString()));
							}
							if (jsonObject1.has("vertical_picture_url")) {
								imgtxtInfo.setvPictrueUrl(jsonObject1
										.getString("vertical_picture_url")
										.toString());
							}
							if (jsonObject1.has("horizontal_picture_url")) {
								imgtxtInfo.sethPictrueUrl(jsonObject1
										.getString("horizontal_picture_url")
										.toString());
							}
							if (jsonObject1.has("click_url")) {
								imgtxtInfo.setClickUrl(jsonObject1.getString(
										"click_url").toString());
							}
							if (jsonObject1.has("click_type")) {
								imgtxtInfo.setClickType(jsonObject1.getString(
										"click_type").toString());
							}
							msgInfo.setImageAndTextMessage(imgtxtInfo);
						}
						msgInfos.add(msgInfo);
					}
				}
			}
			// The list is broadcast on every success, even when it is empty or response.result is
			// null. The action is the package name plus .message, so com.example.app gives
			// com.example.app.message. The ArrayList goes under messageInfos as a Serializable.
			Intent msgIntent = new Intent();
			msgIntent.setAction(this.context
					.getPackageName() + ".message");
			Bundle bn = new Bundle();
			bn.putSerializable("messageInfos", (Serializable) msgInfos);
			msgIntent.putExtras(bn);
			this.context.sendBroadcast(msgIntent);

			result.data = user;
		} else if (response.resultCode == 1001) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1002) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.serverExceptionMessage;
		} else if (response.resultCode == 1003) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.sessionTimeoutMessage;
		} else {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		}
		return result;
	}
}
