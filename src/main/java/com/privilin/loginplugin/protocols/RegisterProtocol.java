/*
 * Registers a new account with a user name and password. requestRegister gathers the name,
 * password, app info, session object, channel id, network type and a millisecond timestamp into a
 * map and passes it to start. getPostParams later reads the same keys back through getData() and
 * builds a parameter list with the register action. parseResponse fills a new ZHUserInfo from the
 * reply, stores the token, broadcasts the parsed server messages, then installs the new user in
 * the SDK, adds it to the status handler's records and saves them. Codes other than 1000 become
 * failed results.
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
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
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

public final class RegisterProtocol
  extends BaseProtocol
{
  public RegisterProtocol(Context context)
  {
    super(ProtocolConstants.SERVICE_ID, context);
  }
  
  /**
   * The keys put here must match those read in getPostParams and parseResponse (userName, pwd,
   * appInfo, dev, channelID, netType, timeMillis); renaming one side alone leaves the other
   * reading null.
   */
  public final void requestRegister(String userName, String password)
  {
    HashMap params = new HashMap();
    params.put("userName", userName);
    params.put("pwd", password);
    params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
    params.put("dev", ZHLoginSDK.getInstance().getSessionProtocol());
    params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
    params.put("netType", PayUtils.getNetworkType(this.context));
    // Concatenation turns the long into text, e.g. 12345 becomes "12345", which the String cast in
    // getPostParams expects.
    params.put("timeMillis", System.currentTimeMillis() + "");
    start(params);
  }
  
  @Override
  protected final List getPostParams()
  {
    HashMap params = (HashMap)getData();
    String userName = (String)params.get("userName");
    String password = (String)params.get("pwd");
    String mid = null;
    // mid is looked up only when isPaySdkReady returns true; otherwise it stays null.
    if (ZHLoginSDK.getInstance().isPaySdkReady()) {
      mid = LoginMessenger.getInstance().getMid();
    }
    SdkAppInfo appInfo = (SdkAppInfo)params.get("appInfo");
    DeviceInfo deviceInfo = (DeviceInfo)params.get("dev");
    String channelId = (String)params.get("channelID");
    String netType = (String)params.get("netType");
    String timeMillis = (String)params.get("timeMillis");
    // parameters sent encrypted
    ArrayList encryptedParams = new ArrayList();
    // The user name and password go into the first group together with app and device data, and
    // the password itself is never added to the second group.
    PayUtils.addEncodedPair(encryptedParams, "cs2", userName);
    PayUtils.addPairIfValid(encryptedParams, "pix", appInfo.appId);
    PayUtils.addEncodedPair(encryptedParams, "kxk", password);
    PayUtils.addPairIfValid(encryptedParams, "ixq", PayUtils.buildAccountParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "isp", PayUtils.buildDeviceParams(deviceInfo));
    PayUtils.addPairIfValid(encryptedParams, "cd", "1.1.9.6");
    PayUtils.addPairIfValid(encryptedParams, "md", appInfo.versionName);
    PayUtils.addPairIfValid(encryptedParams, "csd", appInfo.packageName);
    PayUtils.addPairIfValid(encryptedParams, "uu", deviceInfo.simSerial);
    PayUtils.addEncodedPair(encryptedParams, "cl", channelId);
    PayUtils.addPairIfValid(encryptedParams, "te", netType);
    PayUtils.addPairIfValid(encryptedParams, "tsp", timeMillis);
    List postParams = ZHEngyptor.buildParams(encryptedParams, "uks").toNameValueList();
    // parameters sent in plain form
    ArrayList plainParams = new ArrayList();
    // yun is "1" when the pay SDK reports ready and "0" in both other branches; yun_source is
    // added only when a non-null mid was fetched above.
    if (ZHLoginSDK.getInstance().isPaySdkReady())
    {
      PayUtils.addPairIfValid(plainParams, "yun", "1");
      if (mid != null) {
        PayUtils.addPairIfValid(plainParams, "yun_source", mid);
      }
    }
    else if (PayUtils.isLoginPackage(this.context))
    {
      PayUtils.addPairIfValid(plainParams, "yun", "0");
      if (mid != null) {
        PayUtils.addPairIfValid(plainParams, "yun_source", mid);
      }
    }
    else
    {
      PayUtils.addPairIfValid(plainParams, "yun", "0");
    }
    PayUtils.addEncodedPair(plainParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    PayUtils.addPairIfValid(plainParams, "request_source", appInfo.getSource());
    // The value of a system property is sent as did, so it varies from device to device.
    PayUtils.addPairIfValid(plainParams, "did", SystemProperties.get("ro.droid4x.did"));
    postParams.addAll(ZHEngyptor.encryptParams(plainParams));
    // The action name is appended last as a raw pair, outside both ZHEngyptor calls.
    postParams.add(new BasicNameValuePair("a", "register"));
    return postParams;
  }
  
  @Override
  protected final String getTag()
  {
    return "注册";
  }
  
  @Override
  protected final TaskResult parseResponse(Object params, String response)
    throws JSONException
  {
    TaskResult taskResult = new TaskResult();
    // The user name is taken from the params argument, which must be a HashMap; any other type
    // throws ClassCastException before the reply is read.
    String userName = (String)((HashMap)params).get("userName");
    List messageInfos = new ArrayList();
    ApiResponse apiResponse = new ApiResponse(response);
    if (apiResponse.resultCode == 1000)
    {
      taskResult.success = true;
      // getNewInstance supplies the object returned as data and later installed in the SDK;
      // localUserName keeps the name the caller passed, while userName below comes from the
      // server's loginname.
      ZHUserInfo userInfo = ZHUserInfo.getNewInstance();
      userInfo.localUserName = userName;
      if (apiResponse.result != null)
      {
        // getString throws JSONException when token is missing, so a 1000 reply with a result but
        // no token fails here and nothing is saved.
        ZHLoginSDK.getInstance().getStatusHandler().setToken(apiResponse.result.getString("token"));
        if (apiResponse.result.has("mid")) {
          userInfo.userId = apiResponse.result.getString("mid");
        }
        if (apiResponse.result.has("vtoken")) {
          userInfo.loginToken = apiResponse.result.getString("vtoken");
        }
        if (apiResponse.result.has("loginname")) {
          userInfo.userName = apiResponse.result.getString("loginname");
        }
        if (apiResponse.result.has("levelid")) {
          userInfo.secureLevel = apiResponse.result.getInt("levelid");
        }
        if (apiResponse.result.has("viplevel")) {
          ZHUserInfo.getInstance().setViplevel(apiResponse.result.getString("viplevel"));
        }
        if (apiResponse.result.has("upneedmoney")) {
          ZHUserInfo.getInstance().setUpneedmoney(apiResponse.result.getString("upneedmoney"));
        }
        if (apiResponse.result.has("levelneedmoney")) {
          ZHUserInfo.getInstance().setLevelneedmoney(apiResponse.result.getString("levelneedmoney"));
        }
        // The flag is written only when the value is exactly 1, so a reply of 0, or no key, leaves
        // isSupportPrivilinCoin at whatever getNewInstance gave it.
        if ((apiResponse.result.has("is_support_haimabi")) && (apiResponse.result.getInt("is_support_haimabi") == 1)) {
          userInfo.isSupportPrivilinCoin = apiResponse.result.getInt("is_support_haimabi") == 1;
        }
        if (apiResponse.result.has("unread_message_num")) {
          // unread_message_num sets the message total; the message list itself is parsed
          // separately below.
          userInfo.setMessageTotalNum(apiResponse.result.getInt("unread_message_num"));
        }
        if (apiResponse.result.has("nickname")) {
          userInfo.setNickName(apiResponse.result.getString("nickname"));
        }
        if (apiResponse.result.has("ali_no_pwd_auth")) {
          userInfo.setAliNoPwdAuth(apiResponse.result.getString("ali_no_pwd_auth"));
        }
        // The auth message is read only when the flag on userInfo equals "0" and the reply carries
        // the message object.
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
          // object, aborting the parse before the broadcast and before the user is saved.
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
                // display_type is fetched with getString and parsed with Integer.parseInt, so both
                // 2 and "2" give 2, but a non-numeric value throws NumberFormatException, which is
                // unchecked and propagates out of parseResponse.
                imageAndTextMessage.setDisplayType(Integer.parseInt(messageJson.getString("display_type")));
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
      // The message broadcast goes out before the new user is installed and saved.
      Intent intent = new Intent();
      intent.setAction(this.context.getPackageName() + ".message");
      Bundle bundle = new Bundle();
      bundle.putSerializable("messageInfos", (Serializable)messageInfos);
      intent.putExtras(bundle);
      this.context.sendBroadcast(intent);
      // The new user info becomes the SDK's current user first, is then added to the status
      // handler's records, and save runs last so the stored records include it.
      ZHLoginSDK.getInstance().setUserInfo(userInfo);
      ZHLoginSDK.getInstance().getStatusHandler().addUserRecord(userInfo);
      ZHLoginSDK.getInstance().getStatusHandler().save();
      taskResult.data = userInfo;
    }
    else if (apiResponse.resultCode != 1001)
    {
      // Among failures, only 1002 replaces the server text with Messages.serverExceptionMessage;
      // codes 1001 and 1005 both return apiResponse.error.
      if (apiResponse.resultCode != 1002)
      {
        taskResult.success = false;
        taskResult.code = apiResponse.resultCode;
        taskResult.message = apiResponse.error;
      }
      else
      {
        taskResult.success = false;
        taskResult.code = apiResponse.resultCode;
        taskResult.message = Messages.serverExceptionMessage;
      }
    }
    else
    {
      // 1001 gets the same fields as any other failure except 1002.
      taskResult.success = false;
      taskResult.code = apiResponse.resultCode;
      taskResult.message = apiResponse.error;
    }
    return taskResult;
  }
}
