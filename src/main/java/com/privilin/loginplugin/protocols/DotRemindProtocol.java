/*
 * Requests a count, props_num, from the server with the "dot_remind" action. requestDotRemind puts
 * the app info into the data map and starts the request. getPostParams encrypts the app id and the
 * account string under "evd", adding the user id only for users with a nonzero secure level. It
 * then appends an encrypted group of token, channel and source, followed by a plain action pair.
 * parseResponse returns the count as data and broadcasts a logout intent on 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class DotRemindProtocol extends BaseProtocol {
    public DotRemindProtocol(Context context) {
        super(ProtocolConstants.API_URL, context);
    }

    public final void requestDotRemind() {
        HashMap params = new HashMap();
        SdkAppInfo appInfo = ZHLoginSDK.getInstance().getAppInfo();
        params.put("appInfo", appInfo);
        start(params);
    }

    @Override
    protected final String getTag() {
        return "小红点";
    }

    @Override
    protected final List getPostParams() {
        HashMap params = (HashMap) getData();
        // Requires getData to return a map with a non-null "appInfo", which requestDotRemind
        // supplies.
        SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
        List sortedParams = new ArrayList();
        PayUtils.addPairIfValid(sortedParams, "hba", appInfo.appId);
        DeviceInfo deviInfo = ZHLoginSDK.getInstance().getSessionProtocol();
        PayUtils.addPairIfValid(sortedParams, "ixq", PayUtils.buildAccountParams(deviInfo));
        ZHLoginSDK.getInstance();
        // getCurrentUserInfo() must be non-null here. The user id is sent only when the secure
        // level is nonzero; a level of 0 leaves un out entirely.
        if (ZHLoginSDK.getCurrentUserInfo().getSecureLevel() != 0) {
            ZHLoginSDK.getInstance();
            String userId = ZHLoginSDK.getCurrentUserInfo().getUserId();
            PayUtils.addEncodedPair(sortedParams, "un", userId);
        }
        EncryptedParams ePars = ZHEngyptor.buildParams(sortedParams, "evd");
        List params1 = ePars.toNameValueList();
        String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
        List rawParams = new ArrayList();
        // The token is added only when non-null, so a null token just leaves that pair out of the
        // second group.
        if (token != null)
            PayUtils.addPairIfValid(rawParams, "token", token);
        PayUtils.addEncodedPair(rawParams, "oc",
                ZHLoginSDK.getInstance().getInitChannelId());
        String sourceVal = ZHLoginSDK.getInstance().getAppInfo().getSource();
        PayUtils.addPairIfValid(rawParams, "request_source", sourceVal);
        List encryptedParamsList = ZHEngyptor.encryptParams(rawParams);

        params1.addAll(encryptedParamsList);
        params1.add(new BasicNameValuePair("a", "dot_remind"));
        return params1;
    }

    @Override
    protected final TaskResult parseResponse(Object params, String response) throws JSONException {
        TaskResult tr = new TaskResult();
        ApiResponse apiResponse = new ApiResponse(response);
        if (apiResponse.resultCode == 1000) {
            tr.success = true;
            int props_num = 0;
            // apiResponse.result must be non-null on 1000. A missing props_num yields 0: for
            // example, {"props_num":3} gives data 3 and {} gives 0.
            if (apiResponse.result.has("props_num"))
                props_num = apiResponse.result.getInt("props_num");
            tr.data = props_num;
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
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        }
        return tr;
    }
}
