/*
 * Sends a "check_token" request carrying the user's id, the app id and the current session token,
 * and reports the token status the server returns. getPostParams takes the ZHUserInfo and
 * SdkAppInfo from the data map under "user" and "appInfo". It encrypts them together with the
 * token under the "cp" key name, then appends an encrypted group of channel and request source,
 * followed by a plain action pair. parseResponse turns result codes into a TaskResult and
 * broadcasts a logout intent on 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CheckTokenProtocol extends BaseProtocol {
    public CheckTokenProtocol(final Context context) {
        super(ProtocolConstants.API_URL, context);
    }

    @Override
    protected final String getTag() {
        return "检查token是否合法";
    }

    @Override
    protected final List getPostParams() {
        final HashMap params = (HashMap) this.getData();
        // With no data map, the method returns null instead of a parameter list. With a map, both
        // "user" and "appInfo" must be non-null, because they are dereferenced.
        if (params == null) {
            return null;
        } else {
            final ZHUserInfo user = (ZHUserInfo) params.get("user");
            final SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
            // The token comes from the SDK's status handler, not from the data map.
            final String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
            List rawParams = new ArrayList();
            PayUtils.addEncodedPair(rawParams, "dc", user.getUserId());
            PayUtils.addPairIfValid(rawParams, "st", appInfo.appId);
            PayUtils.addPairIfValid(rawParams, "ad", token);
            final EncryptedParams ePars = ZHEngyptor.buildParams(rawParams, "cp");
            rawParams = new ArrayList();
            PayUtils.addEncodedPair(rawParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
            PayUtils.addPairIfValid(rawParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
            final List nameValuePairs = ePars.toNameValueList();
            nameValuePairs.addAll(ZHEngyptor.encryptParams(rawParams));
            nameValuePairs.add(new BasicNameValuePair("a", "check_token"));
            return nameValuePairs;
        }
    }

    @Override
    protected final TaskResult parseResponse(final Object o, final String response) throws JSONException {
        final TaskResult tr = new TaskResult();
        final ApiResponse apiResponse = new ApiResponse(response);
        if (apiResponse.resultCode == 1000) {
            tr.success = true;
            // On 1000, data is set only when the result object exists and has "status". Otherwise
            // success is true but data keeps its default.
            if (apiResponse.result != null && apiResponse.result.has("status")) {
                tr.data = apiResponse.result.getString("status");
            }
        } else if (apiResponse.resultCode == 1001) {
            tr.success = false;
            tr.code = apiResponse.resultCode;
            tr.message = apiResponse.error;
        } else if (apiResponse.resultCode == 1002) {
            tr.success = false;
            tr.code = apiResponse.resultCode;
            tr.message = Messages.serverExceptionMessage;
        } else if (apiResponse.resultCode == 1003) {
            tr.success = false;
            tr.code = apiResponse.resultCode;
            tr.message = Messages.sessionTimeoutMessage;
            // The logout broadcast action is the host package name plus ".logout", the same as in
            // the other session-timeout paths.
            final Intent intent = new Intent();
            intent.setAction(this.context.getPackageName() + ".logout");
            this.context.sendBroadcast(intent);
        } else {
            tr.success = false;
            tr.code = apiResponse.resultCode;
            tr.message = apiResponse.error;
        }
        return tr;
    }
}
