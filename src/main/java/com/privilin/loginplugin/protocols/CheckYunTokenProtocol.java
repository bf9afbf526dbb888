/*
 * Checks a user's cloud token with the "check_yun_token" action and, on success, updates the
 * stored login name and token. sendUserInfo snapshots the user, app info, device info, channel id,
 * network type and current time into a map and starts the request. getPostParams reads those same
 * keys back and encrypts the account fields under "skm". It then appends a second encrypted group
 * describing pay-SDK state, channel, source and a system property. parseResponse writes the
 * returned login_name and token into shared SDK state and returns the ZHUserInfo singleton.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CheckYunTokenProtocol extends BaseProtocol {
    public CheckYunTokenProtocol(final Context context) {
        super(ProtocolConstants.API_URL, context);
    }

    @Override
    protected final String getTag() {
        return "验证云token";
    }

    public final void sendUserInfo(final ZHUserInfo user) {
        final HashMap params = new HashMap();
        params.put("user", user);
        params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        params.put("devInfo", ZHLoginSDK.getInstance().getSessionProtocol());
        params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        params.put("netType", PayUtils.getNetworkType(this.context));
        // The timestamp is stored as a string of epoch milliseconds, matching the String cast that
        // getPostParams applies to "timeMillis".
        params.put("timeMillis", new StringBuilder().append(System.currentTimeMillis()).toString());
        this.start(params);
    }

    @Override
    protected final List getPostParams() {
        final HashMap params = (HashMap) this.getData();
        if (params == null) {
            return null;
        } else {
            final ZHUserInfo userInfo = (ZHUserInfo) params.get("user");
            String mid = null;
            // mid is fetched from LoginMessenger only when the pay SDK is ready. Otherwise it
            // stays null, and no yun_source pair can be added below.
            if (ZHLoginSDK.getInstance().isPaySdkReady()) {
                mid = LoginMessenger.getInstance().getMid();
            }
            final SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
            final DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
            final String channelID = (String) params.get("channelID");
            final String netType = (String) params.get("netType");
            final String timeMillis = (String) params.get("timeMillis");
            final String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
            List rawParams = new ArrayList();
            // The name sent as e2 prefers localUserName when it is non-null and non-empty, and
            // falls back to getUserName(). For example, a localUserName of "" sends getUserName().
            if (userInfo.localUserName != null && !"".equals(userInfo.localUserName)) {
                PayUtils.addEncodedPair(rawParams, "e2", userInfo.localUserName);
                Logger.debug("user localUserName:" + userInfo.localUserName);
            } else {
                PayUtils.addEncodedPair(rawParams, "e2", userInfo.getUserName());
                Logger.debug("user.getUserName():" + userInfo.getUserName());
            }
            PayUtils.addPairIfValid(rawParams, "css", appInfo.appId);
            PayUtils.addPairIfValid(rawParams, "js", PayUtils.buildAccountParams(devInfo));
            PayUtils.addPairIfValid(rawParams, "div", PayUtils.buildDeviceParams(devInfo));
            PayUtils.addPairIfValid(rawParams, "md5", "1.1.9.6");
            PayUtils.addPairIfValid(rawParams, "xmd", appInfo.versionName);
            PayUtils.addPairIfValid(rawParams, "vs", appInfo.packageName);
            // devInfo comes from the "devInfo" entry and is dereferenced here, so that entry must
            // be non-null.
            PayUtils.addPairIfValid(rawParams, "ssp", devInfo.simSerial);
            PayUtils.addEncodedPair(rawParams, "cl", channelID);
            PayUtils.addEncodedPair(rawParams, "tt", token);
            PayUtils.addPairIfValid(rawParams, "te", netType);
            PayUtils.addPairIfValid(rawParams, "tsp", timeMillis);
            final EncryptedParams ePars = ZHEngyptor.buildParams(rawParams, "skm");
            final List nameValuePairs = ePars.toNameValueList();
            // The second group sets yun by state: "1" when the pay SDK is ready, "0" when PayUtils
            // reports a login package, and "0" otherwise. In the first two cases yun_source is
            // added only if mid is non-null.
            rawParams = new ArrayList();
            if (ZHLoginSDK.getInstance().isPaySdkReady()) {
                PayUtils.addPairIfValid(rawParams, "yun", "1");
                if (mid != null) {
                    PayUtils.addPairIfValid(rawParams, "yun_source", mid);
                }
            } else if (PayUtils.isLoginPackage(this.context)) {
                PayUtils.addPairIfValid(rawParams, "yun", "0");
                if (mid != null) {
                    PayUtils.addPairIfValid(rawParams, "yun_source", mid);
                }
            } else {
                mid = "0";
                PayUtils.addPairIfValid(rawParams, "yun", mid);
            }
            PayUtils.addEncodedPair(rawParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
            // mid is reused as a scratch variable, first for request_source and then for the
            // system property value. Its earlier pay-SDK meaning no longer applies from here on.
            mid = appInfo.getSource();
            PayUtils.addPairIfValid(rawParams, "request_source", mid);
            mid = SystemProperties.get("ro.droid4x.did");
            PayUtils.addPairIfValid(rawParams, "did", mid);
            nameValuePairs.addAll(ZHEngyptor.encryptParams(rawParams));
            nameValuePairs.add(new BasicNameValuePair("a", "check_yun_token"));
            return nameValuePairs;
        }
    }

    @Override
    protected final TaskResult parseResponse(final Object o, final String response) throws JSONException {
        final TaskResult tr = new TaskResult();
        // success starts as true, but every branch other than 1000 sets it to false.
        tr.success = true;
        // The singleton is captured before parsing and returned as data on 1000. The login name,
        // however, is written through getCurrentUserInfo().
        final ZHUserInfo zhUserInfo = ZHUserInfo.getInstance();
        final ApiResponse apiResponse = new ApiResponse(response);
        if (apiResponse.resultCode == 1000) {
            tr.success = true;
            if (apiResponse.result != null) {
                if (apiResponse.result.has("login_name")) {
                    ZHLoginSDK.getInstance();
                    ZHLoginSDK.getCurrentUserInfo().localUserName = apiResponse.result.getString("login_name");
                }
                if (apiResponse.result.has("token")) {
                    // A returned token replaces the status handler's token, which is what
                    // CheckTokenProtocol and the other protocols read.
                    ZHLoginSDK.getInstance().getStatusHandler().setToken(apiResponse.result.getString("token"));
                }
            }
            tr.data = zhUserInfo;
        } else if (apiResponse.resultCode == 1001) {
            tr.success = false;
            tr.code = apiResponse.resultCode;
            tr.message = apiResponse.error;
        } else {
            if (apiResponse.resultCode == 1002) {
                tr.success = false;
                tr.code = apiResponse.resultCode;
                tr.message = Messages.serverExceptionMessage;
                return tr;
            }
            // Unlike the sibling protocols, code 1003 here only sets the timeout message and sends
            // no logout broadcast.
            if (apiResponse.resultCode == 1003) {
                tr.success = false;
                tr.code = apiResponse.resultCode;
                tr.message = Messages.sessionTimeoutMessage;
            } else {
                tr.success = false;
                tr.code = apiResponse.resultCode;
                tr.message = apiResponse.error;
            }
        }
        return tr;
    }
}
