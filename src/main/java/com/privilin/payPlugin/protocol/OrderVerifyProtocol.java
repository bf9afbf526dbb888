/*
 * Builds and parses the order-verification request. getPostParams reads the caller's HashMap from
 * getData and encrypts its fields together with account and device parameters taken from the login
 * SDK's session; it then tags the request with the action order_verify. parseResponse reads the
 * server reply through ApiResponse and returns a TaskResult. On success its data is a copy of the
 * request map with the verify code and optional amounts added. A successful reply can also write
 * VIP level figures into the shared ZHUserInfo singleton, so those values change as a side effect
 * of verification.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class OrderVerifyProtocol extends BaseProtocol
{
  public OrderVerifyProtocol(final Context context)
  {
    super(ProtocolConstants.REQUEST_URL, context);
  }

  @Override
  protected final List getPostParams()
  {
    // Expects getData to hold a HashMap of String values under these keys. A value of another type
    // fails its cast with ClassCastException, and a missing key yields null, which is handed to
    // the PayUtils helpers unchanged.
    HashMap params = (HashMap)getData();
    String userName = (String)params.get("userName");
    String token = (String)params.get("token");
    String orderId = (String)params.get("orderid");
    String status = (String)params.get("status");
    String payMoney = (String)params.get("payMoney");
    String other = (String)params.get("other");
    String appId = (String)params.get("appId");
    String type = (String)params.get("type");
    // Fields sent inside the encrypted payload
    ArrayList payloadPairs = new ArrayList();
    PayUtils.addEncodedPair(payloadPairs, "xml", userName);
    PayUtils.addPairIfValid(payloadPairs, "fj", token);
    PayUtils.addPairIfValid(payloadPairs, "cq", orderId);
    PayUtils.addPairIfValid(payloadPairs, "ls", status);
    PayUtils.addPairIfValid(payloadPairs, "nx", payMoney);
    PayUtils.addPairIfValid(payloadPairs, "sz", other);
    PayUtils.addPairIfValid(payloadPairs, "hn", appId);
    PayUtils.addPairIfValid(payloadPairs, "pt", type);
    PayUtils.addPairIfValid(payloadPairs, "xsp", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
    PayUtils.addPairIfValid(payloadPairs, "bsd", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
    PayUtils.addPairIfValid(payloadPairs, "as", "1.1.9.6");
    // Everything added to payloadPairs above is combined into one encrypted parameter set under
    // the key js, so a pair added after this call would not be part of it.
    EncryptedParams encryptedParams = ZHEngyptor.buildParams(payloadPairs, "js");
    // Request source and init channel are encrypted as a separate group with encryptParams and
    // appended after the main payload.
    ArrayList extraPairs = new ArrayList();
    PayUtils.addPairIfValid(extraPairs, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
    PayUtils.addEncodedPair(extraPairs, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    List postParams = encryptedParams.toNameValueList();
    postParams.addAll(ZHEngyptor.encryptParams(extraPairs));
    // The action name is added last as a plain pair, outside both encrypted groups, so the final
    // order is payload, extra group, then action.
    postParams.add(new BasicNameValuePair("a", "order_verify"));
    return postParams;
  }

  @Override
  protected final String getTag()
  {
    return "充值订单验证";
  }

  @Override
  protected final TaskResult parseResponse(Object extra, String responseText) throws JSONException
  {
    TaskResult taskResult = new TaskResult();
    HashMap params = (HashMap)getData();
    HashMap resultData = new HashMap();
    // Copying the request map first means the caller's own fields come back next to the server's
    // values, and the map held by getData is not modified.
    resultData.putAll(params);
    ApiResponse response = new ApiResponse(responseText);
    // Code 1000 means success. Code 1001 returns the server's error text and 1002 replaces it with
    // a generic server-exception message. Any other code returns the TaskResult without setting
    // success, code or message.
    if (response.resultCode == 1000)
    {
      taskResult.success = true;
      if (response.result != null)
      {
        // getString throws JSONException when verify is absent, so a success reply carrying a
        // result object must include it. money and rewards are optional and stored as Double, for
        // example 6.0 for "money": 6.
        resultData.put("verifyCode", response.result.getString("verify"));
        if (response.result.has("money"))
          resultData.put("money", Double.valueOf(response.result.getDouble("money")));
        if (response.result.has("rewards"))
          resultData.put("rewards", Double.valueOf(response.result.getDouble("rewards")));
        if (response.result.has("viplevel"))
          ZHUserInfo.getInstance().setViplevel(response.result.getString("viplevel"));
        if (response.result.has("upneedmoney"))
          ZHUserInfo.getInstance().setUpneedmoney(response.result.getString("upneedmoney"));
        if (response.result.has("levelneedmoney"))
          ZHUserInfo.getInstance().setLevelneedmoney(response.result.getString("levelneedmoney"));
      }
      // On success the server's error text is still passed through as the message.
      taskResult.message = response.error;
      taskResult.data = resultData;
      return taskResult;
    }
    if (response.resultCode == 1001)
    {
      taskResult.success = false;
      taskResult.code = response.resultCode;
      taskResult.message = response.error;
      return taskResult;
    }
    if (response.resultCode == 1002)
    {
      taskResult.success = false;
      taskResult.code = response.resultCode;
      taskResult.message = Messages.serverExceptionMessage;
    }
    return taskResult;
  }
}
