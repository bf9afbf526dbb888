/*
 * Performs a guest login. getPostParams turns the request map from getData() into a parameter list
 * tagged with the guest_loginin action. parseResponse stores the returned token in the SDK status
 * handler, copies the server's account fields into the object from ZHUserInfo.getInstance(), and
 * builds ZHMessageInfo entries from message_infos. It broadcasts that list to the host app and
 * returns the user info as the TaskResult data. Any code other than 1000 becomes a failed result
 * carrying the server's code and error text.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuestLoginProtocol
  extends BaseProtocol
{
  public GuestLoginProtocol(Context context)
  {
    super(ProtocolConstants.SERVICE_ID, context);
  }
  
  @Override
  protected final List getPostParams()
  {
    HashMap params = (HashMap)getData();
    // With no request map, null is returned instead of a parameter list; past this check appInfo
    // and devInfo are dereferenced without checks, so both must be present in the map.
    if (params == null) {
      return null;
    }
    SdkAppInfo appInfo = (SdkAppInfo)params.get("appInfo");
    DeviceInfo deviceInfo = (DeviceInfo)params.get("devInfo");
    String channelId = (String)params.get("channelID");
    String netType = (String)params.get("netType");
    // timeMillis is cast to String, so callers must store it as text (e.g. 12345 + "" gives
    // "12345"); a Long in the map would throw ClassCastException.
    String timeMillis = (String)params.get("timeMillis");
    // parameters sent encrypted
    ArrayList encryptedParams = new ArrayList();
    PayUtils.addPairIfValid(encryptedParams, "as", appInfo.appId);
    PayUtils.addPairIfValid(encryptedParams, "ixq", PayUtils.buildAccountParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "isp", PayUtils.buildDeviceParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "cd", "1.1.9.6");
    PayUtils.addPairIfValid(encryptedParams, "md", appInfo.versionName);
    PayUtils.addPairIfValid(encryptedParams, "csd", appInfo.packageName);
    PayUtils.addPairIfValid(encryptedParams, "uu", deviceInfo.simSerial);
    PayUtils.addEncodedPair(encryptedParams, "cl", channelId);
    PayUtils.addPairIfValid(encryptedParams, "te", netType);
    PayUtils.addPairIfValid(encryptedParams, "tsp", timeMillis);
    // The first group is built with the same second argument, "uks", that RegisterProtocol uses.
    List postParams = ZHEngyptor.buildParams(encryptedParams, "uks").toNameValueList();
    // parameters sent in plain form
    ArrayList plainParams = new ArrayList();
    PayUtils.addPairIfValid(plainParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
    PayUtils.addEncodedPair(plainParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    postParams.addAll(ZHEngyptor.encryptParams(plainParams));
    // The action name is appended last as a raw pair, outside both ZHEngyptor calls.
    postParams.add(new BasicNameValuePair("a", "guest_loginin"));
    return postParams;
  }
  
  @Override
  protected final String getTag()
  {
    return "游客登录";
  }
  
  @Override
  protected final TaskResult parseResponse(Object params, String response)
    throws JSONException
  {
    TaskResult taskResult = new TaskResult();
    ApiResponse apiResponse = new ApiResponse(response);
    // The list is created before the code check so the broadcast below always has one, empty when
    // the reply has no result or no message_infos.
    List messageInfos = new ArrayList();
    if (apiResponse.resultCode == 1000)
    {
      // Each field below is written only when its key is present, so an absent key leaves the
      // existing value on the object returned by getInstance().
      ZHUserInfo userInfo = ZHUserInfo.getInstance();
      taskResult.success = true;
      if (apiResponse.result != null)
      {
        // getString throws JSONException when token is missing, and parseResponse lets it
        // propagate, so a 1000 reply with a result but no token fails before any user field is
        // written.
        ZHLoginSDK.getInstance().getStatusHandler().setToken(apiResponse.result.getString("token"));
        // The Privilin coin balance is always reset to zero for a guest session.
        userInfo.setPrivilinMoney(0.0F);
        if (apiResponse.result.has("loginname")) {
          userInfo.userName = apiResponse.result.getString("loginname");
        }
        if (apiResponse.result.has("levelid")) {
          userInfo.secureLevel = apiResponse.result.getInt("levelid");
        }
        if (apiResponse.result.has("mid")) {
          userInfo.userId = apiResponse.result.getString("mid");
        }
        if (apiResponse.result.has("vtoken")) {
          userInfo.loginToken = apiResponse.result.getString("vtoken");
        }
        if (apiResponse.result.has("viplevel")) {
          userInfo.setViplevel(apiResponse.result.getString("viplevel"));
        }
        if (apiResponse.result.has("upneedmoney")) {
          userInfo.setUpneedmoney(apiResponse.result.getString("upneedmoney"));
        }
        if (apiResponse.result.has("levelneedmoney")) {
          userInfo.setLevelneedmoney(apiResponse.result.getString("levelneedmoney"));
        }
        if (apiResponse.result.has("nickname")) {
          userInfo.setNickName(apiResponse.result.getString("nickname"));
        }
        if (apiResponse.result.has("ali_no_pwd_auth")) {
          userInfo.setAliNoPwdAuth(apiResponse.result.getString("ali_no_pwd_auth"));
        }
        // The auth message is read only when the stored flag equals "0"; because the flag is
        // overwritten only when the reply carries ali_no_pwd_auth, a value left by an earlier
        // reply can also enable this branch.
        if (("0".equals(userInfo.getAliNoPwdAuth())) && (apiResponse.result.has("ali_no_pwd_auth_message")))
        {
          JSONObject authJson = apiResponse.result.getJSONObject("ali_no_pwd_auth_message");
          AuthMessage authMessage = new AuthMessage();
          if (authJson.has("title")) {
            authMessage.setTitle(authJson.getString("title"));
          }
          if (authJson.has("content")) {
            authMessage.setContent(authJson.getString("content"));
          }
          userInfo.setAuthMessage(authMessage);
        }
        if (apiResponse.result.has("message_infos"))
        {
          JSONArray messageArray = apiResponse.result.getJSONArray("message_infos");
          // Each element is read with getJSONObject(i), which throws JSONException if it is not an
          // object; one bad element aborts the whole parse, so the broadcast below is not sent.
          for (int i = 0; i < messageArray.length(); i++)
          {
            ZHMessageInfo messageInfo = new ZHMessageInfo();
            if (messageArray.getJSONObject(i).has("id")) {
              messageInfo.setId(messageArray.getJSONObject(i).getInt("id"));
            }
            if (messageArray.getJSONObject(i).has("type")) {
              messageInfo.setType(messageArray.getJSONObject(i).getInt("type"));
            }
            if (messageArray.getJSONObject(i).has("push_time")) {
              messageInfo.setPushTime(messageArray.getJSONObject(i).getLong("push_time"));
            }
            if (messageArray.getJSONObject(i).has("image_and_text_message"))
            {
              ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
              JSONObject messageJson = messageArray.getJSONObject(i).getJSONObject("image_and_text_message");
              if (messageJson.has("id")) {
                imageAndTextMessage.setId(messageJson.getString("id"));
              }
              if (messageJson.has("title")) {
                imageAndTextMessage.setTitle(messageJson.getString("title"));
              }
              if (messageJson.has("content")) {
                imageAndTextMessage.setContent(messageJson.getString("content"));
              }
              if (messageJson.has("display_type")) {
                // display_type is read with getInt, which in org.json also accepts a numeric
                // string such as "2".
                imageAndTextMessage.setDisplayType(messageJson.getInt("display_type"));
              }
              if (messageJson.has("vertical_picture_url")) {
                imageAndTextMessage.setvPictrueUrl(messageJson.getString("vertical_picture_url"));
              }
              if (messageJson.has("horizontal_picture_url")) {
                imageAndTextMessage.sethPictrueUrl(messageJson.getString("horizontal_picture_url"));
              }
              if (messageJson.has("click_url")) {
                imageAndTextMessage.setClickUrl(messageJson.getString("click_url"));
              }
              if (messageJson.has("click_type")) {
                imageAndTextMessage.setClickType(messageJson.getString("click_type"));
              }
              messageInfo.setImageAndTextMessage(imageAndTextMessage);
            }
            // Entries without image_and_text_message are still added, carrying only the id, type
            // and push time that were present.
            messageInfos.add(messageInfo);
          }
        }
      }
      Intent intent = new Intent();
      intent.setAction(this.context.getPackageName() + ".message");
      Bundle bundle = new Bundle();
      // The list is stored as Serializable under messageInfos; the cast holds because it was
      // created as an ArrayList.
      bundle.putSerializable("messageInfos", (Serializable)messageInfos);
      intent.putExtras(bundle);
      this.context.sendBroadcast(intent);
      // data is set after the broadcast and refers to the same user info object even when the
      // reply had no result.
      taskResult.data = userInfo;
    }
    else
    {
      // Every non-1000 code, including 1003, is reported the same way here, with no logout
      // broadcast.
      taskResult.success = false;
      taskResult.code = apiResponse.resultCode;
      taskResult.message = apiResponse.error;
    }
    return taskResult;
  }
}
