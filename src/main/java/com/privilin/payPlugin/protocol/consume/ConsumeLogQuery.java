/*
 * Queries the current user's consumption log. getPostParams builds an encrypted request from the
 * appInfo and userInfo objects in the data map, the session token and session-derived account and
 * device parameters, under the action xflog. parseResponse maps the reply's result code to a
 * TaskResult and passes the raw result object through on success. A session-timeout code also
 * broadcasts a logout intent, so the Context given to the constructor is used again while parsing.
 */
package com.privilin.payPlugin.protocol.consume;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ConsumeLogQuery extends BaseProtocol
{
  public ConsumeLogQuery(Context context)
  {
    super(ProtocolConstants.REQUEST_URL, context);
  }

  @Override
  protected final List getPostParams()
  {
    HashMap params = (HashMap)getData();
    // appInfo and userInfo must both be present, because a null value throws NullPointerException
    // when its field is read below.
    SdkAppInfo appInfo = (SdkAppInfo)params.get("appInfo");
    ZHUserInfo userInfo = (ZHUserInfo)params.get("userInfo");
    // The token comes from the SDK's status handler at build time, not from the data map.
    String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
    ArrayList payloadPairs = new ArrayList();
    PayUtils.addPairIfValid(payloadPairs, "ct", userInfo.userName);
    PayUtils.addPairIfValid(payloadPairs, "aj", appInfo.appId);
    PayUtils.addPairIfValid(payloadPairs, "cd", token);
    PayUtils.addPairIfValid(payloadPairs, "dr", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
    PayUtils.addPairIfValid(payloadPairs, "kk", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
    PayUtils.addPairIfValid(payloadPairs, "vv", "1.1.9.6");
    // The payload pairs are encrypted together under the key pl, and request_source and oc below
    // are encrypted as a separate group.
    com.privilin.loginplugin.encrypt.util.EncryptedParams encryptedParams = ZHEngyptor.buildParams(payloadPairs, "pl");
    ArrayList extraPairs = new ArrayList();
    PayUtils.addPairIfValid(extraPairs, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
    PayUtils.addEncodedPair(extraPairs, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    List postParams = encryptedParams.toNameValueList();
    postParams.addAll(ZHEngyptor.encryptParams(extraPairs));
    // The action pair is appended unencrypted, after both encrypted groups.
    postParams.add(new BasicNameValuePair("a", "xflog"));
    return postParams;
  }

  @Override
  protected final String getTag()
  {
    return "消费记录查询";
  }

  @Override
  protected final TaskResult parseResponse(Object extra, String responseText) throws JSONException
  {
    TaskResult taskResult = new TaskResult();
    ApiResponse response = new ApiResponse(responseText);
    if (response.resultCode == 1000)
    {
      taskResult.success = true;
      // The result JSON object is returned as-is, without being parsed into a model class, so
      // callers read its fields themselves.
      taskResult.data = response.result;
      return taskResult;
    }
    if (response.resultCode == 1002)
    {
      taskResult.success = false;
      taskResult.code = response.resultCode;
      taskResult.message = Messages.serverExceptionMessage;
      return taskResult;
    }
    if (response.resultCode == 1003)
    {
      taskResult.success = false;
      taskResult.code = response.resultCode;
      taskResult.message = Messages.sessionTimeoutMessage;
      // Session expired: ask the host app to log out
      Intent intent = new Intent();
      // Receivers must register for the host package name followed by .logout, for example
      // com.example.game.logout.
      intent.setAction(this.context.getPackageName() + ".logout");
      this.context.sendBroadcast(intent);
      return taskResult;
    }
    // Any code other than 1000, 1002 and 1003, including 1001, falls through to here and reports
    // the server's own error text.
    taskResult.success = false;
    taskResult.code = response.resultCode;
    taskResult.message = response.error;
    return taskResult;
  }
}
