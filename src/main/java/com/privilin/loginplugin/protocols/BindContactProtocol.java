/*
 * Builds and reads the request that binds a phone number or email to the signed-in account.
 * getPostParams takes the request map from getData() and puts the user id, device data, the
 * contact, the code and both passwords into a group handled by ZHEngyptor.buildParams. It then
 * appends a second group, holding the session token, request source and init channel, after
 * passing that group through ZHEngyptor.encryptParams. parseResponse turns the server reply into a
 * TaskResult, updating the user info on success and broadcasting a logout action on code 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class BindContactProtocol
  extends BaseProtocol
{
  public BindContactProtocol(Context context)
  {
    super(ProtocolConstants.SERVICE_ID, context);
  }
  
  @Override
  protected final List getPostParams()
  {
    HashMap params = (HashMap)getData();
    String password = (String)params.get("pwd");
    String secondPassword = (String)params.get("pwd2");
    String code = (String)params.get("code");
    // The token comes from the SDK status handler, not from the request map, so it is whatever the
    // handler holds when the parameters are built.
    String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
    String phoneOrEmail = (String)params.get("phoneOrEmail");
    DeviceInfo deviceInfo = (DeviceInfo)params.get("dev");
    ZHLoginSDK.getInstance();
    ZHUserInfo userInfo = ZHLoginSDK.getCurrentUserInfo();
    // parameters sent encrypted
    ArrayList encryptedParams = new ArrayList();
    // userInfo is dereferenced here without a null check, so a current user must exist before this
    // request is built.
    PayUtils.addEncodedPair(encryptedParams, "dv", userInfo.getUserId());
    PayUtils.addPairIfValid(encryptedParams, "qp", PayUtils.buildAccountParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "id", PayUtils.buildDeviceParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "da", "1.1.9.6");
    PayUtils.addPairIfValid(encryptedParams, "qq", phoneOrEmail);
    PayUtils.addPairIfValid(encryptedParams, "ee", code);
    PayUtils.addPairIfValid(encryptedParams, "sf", password);
    PayUtils.addPairIfValid(encryptedParams, "ctg", secondPassword);
    List postParams = ZHEngyptor.buildParams(encryptedParams, "xks").toNameValueList();
    // parameters sent in plain form
    ArrayList plainParams = new ArrayList();
    if (token != null) {
      PayUtils.addPairIfValid(plainParams, "token", token);
    }
    PayUtils.addPairIfValid(plainParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
    PayUtils.addEncodedPair(plainParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    postParams.addAll(ZHEngyptor.encryptParams(plainParams));
    // The action name is added last as a raw pair, so neither ZHEngyptor call processes it.
    postParams.add(new BasicNameValuePair("a", "safe_up"));
    return postParams;
  }
  
  @Override
  protected final String getTag()
  {
    return "绑定手机号/邮箱";
  }
  
  @Override
  protected final TaskResult parseResponse(Object params, String response)
    throws JSONException
  {
    TaskResult taskResult = new TaskResult();
    ApiResponse apiResponse = new ApiResponse(response);
    // 1000 is the only code that yields success.
    if (apiResponse.resultCode == 1000)
    {
      taskResult.success = true;
      ZHUserInfo userInfo = ZHUserInfo.getInstance();
      // levelid is the only account field this reply updates; a reply without it leaves
      // secureLevel as it was.
      if (apiResponse.result.has("levelid")) {
        userInfo.secureLevel = apiResponse.result.getInt("levelid");
      }
      HashMap requestParams = (HashMap)getData();
      // The bound phone or email becomes the local user name. It is read from getData() rather
      // than from the params argument.
      ZHUserInfo.getInstance().setLocalUserName((String)requestParams.get("phoneOrEmail"));
      taskResult.data = userInfo;
    }
    else if ((apiResponse.resultCode != 1001) && (apiResponse.resultCode != 1002))
    {
      // Codes other than 1000, 1001 and 1002 arrive here, and only 1003 gets special handling.
      if (apiResponse.resultCode == 1003)
      {
        // session expired: tell the app to log out
        taskResult.success = false;
        taskResult.code = apiResponse.resultCode;
        // The message text comes from Messages, not from the server's error field.
        taskResult.message = Messages.sessionTimeoutMessage;
        Intent intent = new Intent();
        // The action is scoped by the host package name, e.g. package com.example.game gives the
        // action com.example.game.logout.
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
      // 1001 and 1002 take this branch, which fills the same fields as the general failure branch,
      // so codes 1002 and 1005 both return the server's error text.
      taskResult.success = false;
      taskResult.code = apiResponse.resultCode;
      taskResult.message = apiResponse.error;
    }
    return taskResult;
  }
}
