/*
 * Requests the user's platform coin balance and writes it to the ZHUserInfo singleton.
 * getPostParams expects getData() to hold a map with "userId" and "appId". It combines them with
 * the current token and DeviceInfo values and encrypts them with "gdp". It then appends oc and
 * request_source as a second encrypted group, followed by the plain action "money". parseResponse
 * stores the returned money on success and returns the singleton as data. On code 1003 it
 * broadcasts a package-scoped logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetPlatformCoinsProtocol extends BaseProtocol {

    public GetPlatformCoinsProtocol(Context context) {
        super(ProtocolConstants.DEFAULT_SERVER, context);
    }

    @Override
    protected final List getPostParams() {
        // The request map must be non-null and hold "userId" and "appId" as strings, since both
        // are cast and read without checks.
        HashMap requestParam = (HashMap) getData();

        String userId = (String) requestParam.get("userId");
        String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
        String appId = (String) requestParam.get("appId");
        // One DeviceInfo is fetched once and reused for both the account and device builders
        // below.
        DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getSessionProtocol();

        // use encrypted param
        List origParams = new ArrayList();
        PayUtils.addEncodedPair(origParams, "ftp", userId);
        PayUtils.addPairIfValid(origParams, "tqa", token);
        PayUtils.addPairIfValid(origParams, "cpi", appId);
        PayUtils.addPairIfValid(origParams, "sp", PayUtils.buildAccountParams(deviceInfo));
        PayUtils.addPairIfValid(origParams, "aw", PayUtils.buildDeviceParams(deviceInfo));
        PayUtils.addPairIfValid(origParams, "dd", "1.1.9.6");
        // All six pairs above are encrypted together with the string "gdp". The group built next
        // is encrypted separately and appended after it.
        EncryptedParams encryptedParams = ZHEngyptor.buildParams(origParams, "gdp");

        List encryptedParamList = encryptedParams.toNameValueList();

        List origParams_2 = new ArrayList();
        PayUtils.addEncodedPair(origParams_2, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        PayUtils.addPairIfValid(origParams_2, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
        List encryptedParams_2 = ZHEngyptor.encryptParams(origParams_2);
        encryptedParamList.addAll(encryptedParams_2);

        // The action pair is appended last and bypasses encryption.
        encryptedParamList.add(new BasicNameValuePair("a", "money"));
        return encryptedParamList;
    }

    @Override
    protected final String getTag() {
        return "获取星河币";
    }

    @Override
    protected final TaskResult parseResponse(Object requestParam, String serverReturnString) throws JSONException {
        TaskResult taskResult = new TaskResult();

        getData();

        ApiResponse apiResponse = new ApiResponse(serverReturnString);

        if (apiResponse.resultCode == 1000) {

            taskResult.success = true;
            ZHUserInfo zhUserInfo = ZHUserInfo.getInstance();
            // With no result object the stored balance is left unchanged, yet success is still
            // reported and the singleton is returned.
            if (apiResponse.result != null) {
                // getDouble throws JSONException if "money" is missing or not numeric. The value
                // is then narrowed to float, so e.g. 12.34 is kept as about 12.34000015.
                double userMoney = apiResponse.result.getDouble("money");
                zhUserInfo.setPrivilinMoney((float)userMoney);
            }
            // Data is the shared ZHUserInfo instance itself, so callers read the same object that
            // other code updates.
            taskResult.data = zhUserInfo;

        } else if (apiResponse.resultCode == 1001) {

            taskResult.success = false;
            taskResult.code = apiResponse.resultCode;
            taskResult.message = apiResponse.error;

        } else if (apiResponse.resultCode == 1002) {
            taskResult.success = false;
            taskResult.code = apiResponse.resultCode;
            taskResult.message = Messages.serverExceptionMessage;
        }else if(apiResponse.resultCode == 1003){
            taskResult.success = false;
            taskResult.code = apiResponse.resultCode;
            taskResult.message = Messages.sessionTimeoutMessage;
            // The logout action is the package name plus ".logout", matching the other protocols'
            // session-timeout handling.
            String intentAction = context.getPackageName() + ".logout";
            Intent logoutIntent = new Intent();
            logoutIntent.setAction(intentAction);
            context.sendBroadcast(logoutIntent);
        } else {
            taskResult.success = false;
            taskResult.code = apiResponse.resultCode;
            taskResult.message = apiResponse.error;
        }
        return taskResult;
    }
}
