/*
 * Asks the server to send a verification code to a phone number or email. getPostParams reads id,
 * type, the contact and device info from the getData() map, builds the parameter list with the
 * send_code action and adds the session token only when the status handler has one. parseResponse
 * reports only success or failure, carrying no data, and broadcasts a logout action on code 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class SendCodeProtocol
  extends BaseProtocol
{
  public SendCodeProtocol(Context context)
  {
    super(ProtocolConstants.SERVICE_ID, context);
  }
  
  @Override
  protected final List getPostParams()
  {
    HashMap params = (HashMap)getData();
    // id and type are cast to String, so callers must store them as text; no value in this map is
    // checked for null before use.
    String id = (String)params.get("id");
    String type = (String)params.get("type");
    String phoneOrEmail = (String)params.get("phoneOrEmail");
    DeviceInfo deviceInfo = (DeviceInfo)params.get("dev");
    // parameters sent encrypted
    ArrayList encryptedParams = new ArrayList();
    PayUtils.addPairIfValid(encryptedParams, "ixq", PayUtils.buildAccountParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "ed", PayUtils.buildDeviceParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "vr", "1.1.9.6");
    PayUtils.addPairIfValid(encryptedParams, "vo", phoneOrEmail);
    PayUtils.addPairIfValid(encryptedParams, "pl", type);
    PayUtils.addEncodedPair(encryptedParams, "dd", id);
    List postParams = ZHEngyptor.buildParams(encryptedParams, "xks").toNameValueList();
    // The token is read after the first group is built and, like the other pairs in the second
    // group, goes through ZHEngyptor.encryptParams.
    String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
    // parameters sent in plain form
    ArrayList plainParams = new ArrayList();
    if (token != null) {
      PayUtils.addPairIfValid(plainParams, "token", token);
    }
    PayUtils.addPairIfValid(plainParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
    PayUtils.addEncodedPair(plainParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    postParams.addAll(ZHEngyptor.encryptParams(plainParams));
    // The action name is appended last as a raw pair, outside both ZHEngyptor calls.
    postParams.add(new BasicNameValuePair("a", "send_code"));
    return postParams;
  }
  
  @Override
  protected final String getTag()
  {
    return "邮箱/手机验证码";
  }
  
  @Override
  protected final TaskResult parseResponse(Object params, String response) throws JSONException
  {
    TaskResult taskResult = new TaskResult();
    ApiResponse apiResponse = new ApiResponse(response);
    if (apiResponse.resultCode == 1000)
    {
      // Success sets no data, so callers get only the flag.
      taskResult.success = true;
    }
    else if ((apiResponse.resultCode != 1001) && (apiResponse.resultCode != 1002))
    {
      // Codes other than 1000, 1001 and 1002 arrive here, and only 1003 gets special handling.
      if (apiResponse.resultCode == 1003)
      {
        // session expired: tell the app to log out
        taskResult.success = false;
        taskResult.code = apiResponse.resultCode;
        // The message text comes from Messages, not from the server's error field, and the logout
        // action is the host package name plus ".logout".
        taskResult.message = Messages.sessionTimeoutMessage;
        Intent intent = new Intent();
        intent.setAction(this.context.getPackageName() + ".logout");
        this.context.sendBroadcast(intent);
      }
      else
      {
        taskResult.success = false;
        taskResult.code = apiResponse.resultCode;
        taskResult.message = apiResponse.error;
      }
    }
    else
    {
      // 1001 and 1002 get the same fields as the general failure branch, so codes 1001 and 1005
      // both return the server's error text.
      taskResult.success = false;
      taskResult.code = apiResponse.resultCode;
      taskResult.message = apiResponse.error;
    }
    return taskResult;
  }
}
