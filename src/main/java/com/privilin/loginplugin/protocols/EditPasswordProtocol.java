/*
 * Changes a user's password with the "editpwd" action. getPostParams reads the user name, old and
 * new password, token and app id from the data map, and encrypts them with the account and device
 * strings under the "skm" key name. It then appends an encrypted group of channel and request
 * source, followed by a plain action pair. parseResponse maps result codes onto a TaskResult,
 * broadcasts a logout intent on 1003, and echoes the request object back as data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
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

public final class EditPasswordProtocol extends BaseProtocol {
    public EditPasswordProtocol(final Context context) {
        super(ProtocolConstants.API_URL, context);
    }

    @Override
    protected final String getTag() {
        return "修改密码";
    }

    @Override
    protected final List getPostParams() {
        // All five values come from the caller's map, including the token. Unlike the sibling
        // protocols, this method does not consult the status handler's token.
        final HashMap params = (HashMap) this.getData();
        final String userName = (String) params.get("userName");
        final String oldPwd = (String) params.get("oldPwd");
        final String newPwd = (String) params.get("newPwd");
        final String token = (String) params.get("token");
        final String appId = (String) params.get("appId");
        final DeviceInfo devInfo = ZHLoginSDK.getInstance().getSessionProtocol();
        List rawParams = new ArrayList();
        PayUtils.addEncodedPair(rawParams, "x2", userName);
        PayUtils.addEncodedPair(rawParams, "uh", oldPwd);
        PayUtils.addEncodedPair(rawParams, "we", newPwd);
        PayUtils.addPairIfValid(rawParams, "tk", token);
        PayUtils.addPairIfValid(rawParams, "css", appId);
        PayUtils.addPairIfValid(rawParams, "pp", PayUtils.buildAccountParams(devInfo));
        PayUtils.addPairIfValid(rawParams, "xd", PayUtils.buildDeviceParams(devInfo));
        PayUtils.addPairIfValid(rawParams, "rr", "1.1.9.6");
        // "skm" is the same key name that CheckYunTokenProtocol passes to buildParams.
        final EncryptedParams ePars = ZHEngyptor.buildParams(rawParams, "skm");
        rawParams = new ArrayList();
        PayUtils.addEncodedPair(rawParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        PayUtils.addPairIfValid(rawParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
        final List nameValuePairs = ePars.toNameValueList();
        nameValuePairs.addAll(ZHEngyptor.encryptParams(rawParams));
        nameValuePairs.add(new BasicNameValuePair("a", "editpwd"));
        return nameValuePairs;
    }

    @Override
    protected final TaskResult parseResponse(final Object o, final String response) throws JSONException {
        final TaskResult tr = new TaskResult();
        final ApiResponse apiResponse = new ApiResponse(response);
        if (apiResponse.resultCode == 1000) {
            // A successful reply's result object is not read, so success carries no server data.
            tr.success = true;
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
            // On 1003, an intent whose action is the host package name plus ".logout" is broadcast
            // after the message is set.
            final Intent intent = new Intent();
            intent.setAction(this.context.getPackageName() + ".logout");
            this.context.sendBroadcast(intent);
        } else {
            tr.success = false;
            tr.code = apiResponse.resultCode;
            tr.message = apiResponse.error;
        }
        // data is set to the o argument in every branch, so callers get back whatever
        // parseResponse was handed, whether or not the call succeeded.
        tr.data = o;
        return tr;
    }
}
