/*
 * Fetches the current preferential recharge activity and turns the reply into an ActivityInfo.
 * getPostParams encrypts app and channel details under the key sn, adds the session token and
 * request source as a separately encrypted group, and names the action get_preferential_activity.
 * parseResponse reads the props card and activity objects exposed by ApiResponse. It splits the
 * default price string into price options and parses the activity price JSON into a list. A
 * session-timeout code broadcasts a logout intent through the stored Context.
 */
package com.privilin.payPlugin.protocol.getactivity;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public final class PreferentialActivityQuery extends BaseProtocol
{
  public PreferentialActivityQuery(Context context)
  {
    super(ProtocolConstants.REQUEST_URL, context);
  }

  @Override
  protected final List getPostParams()
  {
    // Only appInfo is read from the data map, and a missing entry throws NullPointerException at
    // appInfo.appId.
    SdkAppInfo appInfo = (SdkAppInfo)((HashMap)getData()).get("appInfo");
    String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
    ArrayList payloadPairs = new ArrayList();
    PayUtils.addPairIfValid(payloadPairs, "ad", appInfo.appId);
    PayUtils.addPairIfValid(payloadPairs, "cd", "1.1.9.6");
    PayUtils.addPairIfValid(payloadPairs, "csd", appInfo.packageName);
    PayUtils.addEncodedPair(payloadPairs, "cl", ZHLoginSDK.getInstance().getChannelId());
    // The user id is sent only when the current user's secure level is non-zero, so at level 0 the
    // payload carries no user id.
    if (ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel() != 0)
      PayUtils.addEncodedPair(payloadPairs, "un", ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId());
    List postParams = ZHEngyptor.buildParams(payloadPairs, "sn").toNameValueList();
    ArrayList extraPairs = new ArrayList();
    // The token goes in the outer encrypted group rather than the sn payload, and it is skipped
    // entirely when the status handler returns null.
    if (token != null)
      PayUtils.addPairIfValid(extraPairs, "token", token);
    PayUtils.addPairIfValid(extraPairs, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
    postParams.addAll(ZHEngyptor.encryptParams(extraPairs));
    postParams.add(new BasicNameValuePair("a", "get_preferential_activity"));
    return postParams;
  }

  @Override
  protected final String getTag()
  {
    return "获取充返活动";
  }

  @Override
  protected final TaskResult parseResponse(Object extra, String responseText) throws JSONException
  {
    TaskResult taskResult = new TaskResult();
    ApiResponse response = new ApiResponse(responseText);
    if (response.resultCode == 1000)
    {
      taskResult.success = true;
      ActivityInfo activityInfo = new ActivityInfo();
      // All four props fields are optional, and a PropsInfo is attached even when none of them are
      // present.
      PropsInfo propsInfo = new PropsInfo();
      if (response.chargeBackCard.has("id"))
        propsInfo.setId(response.chargeBackCard.getString("id"));
      if (response.chargeBackCard.has("name"))
        propsInfo.setName(response.chargeBackCard.getString("name"));
      if (response.chargeBackCard.has("scale"))
        propsInfo.setScale(response.chargeBackCard.getString("scale"));
      if (response.chargeBackCard.has("count"))
        propsInfo.setCount(response.chargeBackCard.getString("count"));
      activityInfo.setPropsInfo(propsInfo);
      if (response.chargeBackActivity.has("title"))
        activityInfo.setTitle(response.chargeBackActivity.getString("title"));
      if (response.chargeBackActivity.has("ltitle"))
        activityInfo.setLongTitle(response.chargeBackActivity.getString("ltitle"));
      if (response.chargeBackActivity.has("ipad_ltitle"))
        response.chargeBackActivity.getString("ipad_ltitle");
      if (response.chargeBackActivity.has("defprice"))
      {
        response.chargeBackActivity.getString("defprice");
        // split takes a regex, so the pipe is escaped. For "10|50||100" the array is 10, 50, "",
        // 100. The empty segment is skipped, giving three options such as {"充10元", "送0元", "10"},
        // whose third element is the raw price.
        String[] defaultPrices = response.chargeBackActivity.getString("defprice").split("\\|");
        ArrayList priceOptions = new ArrayList();
        int count = defaultPrices.length;
        for (int index = 0; index < count; index++)
        {
          String price = defaultPrices[index];
          if (!price.equals(""))
            priceOptions.add(new String[] { "充" + price + "元", "送0元", price });
        }
        // Set only when defprice exists; otherwise the ActivityInfo keeps its empty default list.
        activityInfo.setPriceOptions(priceOptions);
      }
      if (response.chargeBackActivity.has("banner"))
        response.chargeBackActivity.getString("banner");
      if (response.chargeBackActivity.has("banner2"))
        response.chargeBackActivity.getString("banner2");
      if (response.chargeBackActivity.has("banner3"))
        response.chargeBackActivity.getString("banner3");
      if (response.chargeBackActivity.has("banner4"))
        response.chargeBackActivity.getString("banner4");
      if (response.chargeBackActivity.has("price"))
        response.chargeBackActivity.getString("price");
      if (response.chargeBackActivity.has("vip_privilege"))
        activityInfo.setVipPrivilege(response.chargeBackActivity.getString("vip_privilege"));
      if (response.chargeBackActivity.has("actprice"))
      {
        // actprice holds a JSON array of arrays as text, and an empty string leaves the default
        // empty list. Each entry must be an array of at least three elements. A non-array entry
        // fails the cast with ClassCastException, and a shorter one throws JSONException. For
        // [["10","2","12"]] the list gets one array {"10","2","12"}.
        String actPriceJson = response.chargeBackActivity.getString("actprice");
        if (!actPriceJson.equals(""))
        {
          JSONArray actPrices = new JSONArray(actPriceJson);
          ArrayList actPriceList = new ArrayList();
          for (int i = 0; i < actPrices.length(); i++)
          {
            JSONArray entry = (JSONArray)actPrices.get(i);
            String first = entry.getString(0);
            String second = entry.getString(1);
            String third = entry.getString(2);
            actPriceList.add(new String[] { first, second, third });
          }
          activityInfo.setActPriceList(actPriceList);
        }
      }
      // data is set only for code 1000, and every other path leaves it unset.
      taskResult.data = activityInfo;
    }
    else
    {
      // Code 1001 passes the server's error text through and 1002 substitutes a generic message.
      // An unlisted code returns the TaskResult without setting success, code or message.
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
        return taskResult;
      }
      if (response.resultCode == 1003)
      {
        taskResult.success = false;
        taskResult.code = response.resultCode;
        taskResult.message = Messages.sessionTimeoutMessage;
        // Session expired: ask the host app to log out
        Intent intent = new Intent();
        // Receivers must register for the host package name followed by .logout. Unlike the other
        // error branches, this one does not return early; it reaches the same final return.
        intent.setAction(this.context.getPackageName() + ".logout");
        this.context.sendBroadcast(intent);
      }
    }
    return taskResult;
  }
}
