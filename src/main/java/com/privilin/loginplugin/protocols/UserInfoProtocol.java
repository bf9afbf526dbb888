/*
 * Fetches the signed-in user's profile with the get_user_info action and copies the reply into the
 * shared ZHUserInfo singleton. requestUserInfo stores the current app info in the request map and
 * calls start; getPostParams then reads that map back to build the encrypted post list, and
 * parseResponse handles the body. On success, only fields present in the reply overwrite the
 * singleton, which is then returned as result.data. A 1003 code broadcasts a logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public final class UserInfoProtocol extends BaseProtocol {

	public UserInfoProtocol(Context _context) {
		super(ProtocolConstants.SERVER_ADDRESS, _context);
	}

	/**
	 * getPostParams casts getData() to a HashMap and reads appInfo from it without a null check,
	 * so it depends on the entry put here.
	 */
	public void requestUserInfo() {
		HashMap paramsMap = new HashMap();
		paramsMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		start(paramsMap);
	}

	@Override
	protected List getPostParams() {
		HashMap params = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");

		// 业务接口参数
		List list = new ArrayList();
		PayUtils.addPairIfValid(list, "cfg", appInfo.appId);

		String sdkChannel = ZHLoginSDK.getInstance().getChannelId();
		// 获取token
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		// nea is added only for a non-empty channel. "".equals(null) is false, so a null channel
		// passes the first test and is then rejected by the null check.
		if (!"".equals(sdkChannel) && sdkChannel != null) {
			PayUtils.addEncodedPair(list, "nea", sdkChannel);

		}
		PayUtils.addPairIfValid(list, "ixq", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(list, "dr", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(list, "sq", "1.1.9.6");
		// un is the user id currently held by ZHUserInfo, the same field that parseResponse
		// overwrites after a successful reply carrying mid.
		PayUtils.addPairIfValid(list, "un", ZHUserInfo.getInstance().getUserId());

		// 获取加密参数链表
		List md5HashList = ZHEngyptor.buildParams(list, "uks").toNameValueList();

		// 公用参数
		List extraList = new ArrayList();
		// token joins the common pairs only when the status handler has one. The encrypted common
		// pairs and then the action a=get_user_info are appended after the business pairs.
		if (token != null) {
			PayUtils.addPairIfValid(extraList, "token", token);
		}
		PayUtils.addEncodedPair(extraList, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(extraList, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());

		// 获取加密好的公用参数链表
		List rc4ConstantList = ZHEngyptor.encryptParams(extraList);

		md5HashList.addAll(rc4ConstantList);

		// 业务参数
		md5HashList.add(new BasicNameValuePair("a", "get_user_info"));

		return md5HashList;
	}

	@Override
	protected String getTag() {
		return "获取用户信息";
	}

    @Override
    protected TaskResult parseResponse(Object request, String string) throws JSONException {
        final TaskResult taskResult = new TaskResult();

        final ApiResponse apiResponse = new ApiResponse(string);

        final ZHUserInfo zhUserInfo = ZHUserInfo.getInstance();

        // Fields are written straight onto the singleton, so keys missing from a success reply
        // leave earlier values in place.
        if (apiResponse.resultCode == 1000) {
            taskResult.success = true;

            final JSONObject resultJson = apiResponse.result;

            // 用户ID
            if (resultJson.has("mid")) {
                zhUserInfo.setUserId(resultJson.getString("mid"));
            }

            // 嗨玛币
            if (resultJson.has("money")) {
                // money arrives as text and is parsed with Float.valueOf, so "12.5" becomes 12.5f.
                // Non-numeric text throws NumberFormatException.
                zhUserInfo.setPrivilinMoney(Float.valueOf(resultJson.getString("money")));
            }

            // 等级
            if (resultJson.has("levelid")) {
                zhUserInfo.setSecureLevel(resultJson.getInt("levelid"));
            }

            // vip等级
            if (resultJson.has("viplevel")) {
                zhUserInfo.setViplevel(resultJson.getString("viplevel"));
            }

            // 距离下一个vip等级还差xx嗨玛币
            if (resultJson.has("upneedmoney")) {
                zhUserInfo.setUpneedmoney(resultJson.getString("upneedmoney"));
            }

            // 距离下一个等级还差xx嗨玛币
            if (resultJson.has("levelneedmoney")) {
                zhUserInfo.setLevelneedmoney(resultJson.getString("levelneedmoney"));
            }

            // 昵称
            if (resultJson.has("nickname")) {
                zhUserInfo.setNickName(resultJson.getString("nickname"));
            }

            if (resultJson.has("token")) {
                // The returned token goes to LoginManager, not to ZHUserInfo, while vtoken below
                // is stored on the singleton as its login token.
                LoginManager.getInstance().setToken(resultJson.getString("token"));
            }

            // 登录返回商户vtoken
            if (resultJson.has("vtoken")) {
                zhUserInfo.setLoginToken(resultJson.getString("vtoken"));
            }

            // 未读消息的总条数
            if (resultJson.has("unread_message_num")) {
                zhUserInfo.setMessageTotalNum(resultJson.getInt("unread_message_num"));
            }

            if (apiResponse.result.has("ali_no_pwd_auth")) {
                zhUserInfo.setAliNoPwdAuth(apiResponse.result.getString("ali_no_pwd_auth"));
            }

            // The auth message is read only when the stored ali_no_pwd_auth value is "0". If this
            // reply omits that key, the value may come from an earlier reply. A missing title or
            // content leaves that field unset.
            if ("0".equals(zhUserInfo.getAliNoPwdAuth())) {
                if (apiResponse.result.has("ali_no_pwd_auth_message")) {
                    JSONObject alimessage = apiResponse.result.getJSONObject("ali_no_pwd_auth_message");
                    AuthMessage authMessage = new AuthMessage();
                    // 授权提醒
                    if (alimessage.has("title")) {
                        authMessage.setTitle(alimessage.getString("title"));
                    }
                    // 授权按钮文案
                    if (alimessage.has("content")) {
                        authMessage.setContent(alimessage.getString("content"));
                    }
                    zhUserInfo.setAuthMessage(authMessage);
                }
            }

            taskResult.data = zhUserInfo;
        } else if (apiResponse.resultCode == 1001) {
            taskResult.success = false;
            taskResult.code = apiResponse.resultCode;
            taskResult.message = apiResponse.error;
        } else if (apiResponse.resultCode == 1002) {
            taskResult.success = false;
            taskResult.code = apiResponse.resultCode;
            taskResult.message = Messages.serverExceptionMessage;
        } else if (apiResponse.resultCode == 1003) {
            taskResult.success = false;
            taskResult.code = apiResponse.resultCode;
            taskResult.message = Messages.sessionTimeoutMessage;

            // 发送注销广播
            final Intent intent = new Intent();
            // The broadcast action is the host package name plus ".logout", for example
            // com.example.game.logout.
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        }
        return taskResult;
    }

}
