/*
 * Reports an analytics event (scene, action and extra message) with the "data_analysis" action and
 * ignores the reply. reportAnalysis gathers the current user, app and device info, channel,
 * network type and timestamp into a map and starts the request. getPostParams reads these back and
 * adds a screen-size class and the orientation. It encrypts everything in two groups and ends with
 * a plain action pair. parseResponse returns an empty TaskResult without reading the response.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class DataAnalysisProtocol extends BaseProtocol {
    public DataAnalysisProtocol(final Context context) {
        super(ProtocolConstants.API_URL, context);
    }

    @Override
    protected final String getTag() {
        return "数据统计协议";
    }

    /**
     * The context argument is used only for the network type. The window metrics and the
     * login-package check in getPostParams use the protocol's own context.
     */
    public final void reportAnalysis(final String scene, final String action, final String extraMessage, final Context context) {
        final HashMap params = new HashMap();
        ZHLoginSDK.getInstance();
        params.put("user", ZHLoginSDK.getCurrentUserInfo());
        params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        params.put("devInfo", ZHLoginSDK.getInstance().getSessionProtocol());
        params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        params.put("netType", PayUtils.getNetworkType(context));
        params.put("timeMillis", new StringBuilder().append(System.currentTimeMillis()).toString());
        params.put("scene", scene);
        params.put("action", action);
        params.put("extraMessage", extraMessage);
        this.start(params);
    }

    @Override
    protected final List getPostParams() {
        final HashMap params = (HashMap) this.getData();
        if (params == null) {
            return null;
        } else {
            final ZHUserInfo userInfo = (ZHUserInfo) params.get("user");
            final SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
            final DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
            final String channelID = (String) params.get("channelID");
            final String netType = (String) params.get("netType");
            final String timeMillis = (String) params.get("timeMillis");
            final String scene = (String) params.get("scene");
            final String action = (String) params.get("action");
            final String extraMessage = (String) params.get("extraMessage");
            String mid = null;
            // mid comes from LoginMessenger only when the pay SDK is ready, and it is later reused
            // to hold other values.
            if (ZHLoginSDK.getInstance().isPaySdkReady()) {
                mid = LoginMessenger.getInstance().getMid();
            }
            List rawParams = new ArrayList();
            // Unlike the other protocols, this first group is encrypted with encryptParams rather
            // than with buildParams and a key name.
            PayUtils.addPairIfValid(rawParams, "pix", appInfo.appId);
            PayUtils.addPairIfValid(rawParams, "ixq", PayUtils.buildAccountParams(devInfo));
            PayUtils.addPairIfValid(rawParams, "isp", PayUtils.buildDeviceParams(devInfo));
            PayUtils.addPairIfValid(rawParams, "cd", "1.1.9.6");
            PayUtils.addPairIfValid(rawParams, "md", appInfo.versionName);
            PayUtils.addPairIfValid(rawParams, "csd", appInfo.packageName);
            PayUtils.addPairIfValid(rawParams, "uu", devInfo.simSerial);
            PayUtils.addEncodedPair(rawParams, "cl", channelID);
            // A null user still produces both pairs: un is sent empty and mdd is sent as "0".
            if (userInfo == null) {
                PayUtils.addEncodedPair(rawParams, "un", "");
            } else {
                PayUtils.addEncodedPair(rawParams, "un", userInfo.userName);
            }
            if (userInfo == null) {
                PayUtils.addPairIfValid(rawParams, "mdd", "0");
            } else {
                PayUtils.addPairIfValid(rawParams, "mdd", userInfo.userId);
            }
            PayUtils.addPairIfValid(rawParams, "te", netType);
            PayUtils.addPairIfValid(rawParams, "tsp", timeMillis);
            PayUtils.addPairIfValid(rawParams, "sc", scene);
            PayUtils.addPairIfValid(rawParams, "ac", action);
            PayUtils.addPairIfValid(rawParams, "ah", extraMessage);
            PayUtils.addPairIfValid(rawParams, "did", SystemProperties.get("ro.droid4x.did"));
            // Worked example for pad: 1080x1920 pixels at 480 dpi on both axes gives 2.25 and 4
            // inches, a diagonal of about 4.59, so "0". 1600x2560 pixels at 320 dpi gives 5 and 8
            // inches, about 9.43, so "1". Dividing int pixels by the float dpi is floating-point
            // division.
            final Display deviceDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            final DisplayMetrics dm = new DisplayMetrics();
            deviceDisplay.getMetrics(dm);
            // screen diagonal in inches; 6 or more is reported as a pad
            PayUtils.addPairIfValid(rawParams,
                    "pad",
                    (Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2.0D) + Math.pow(dm.heightPixels / dm.ydpi, 2.0D)) >= 6.0D)
                            ? "1" : "0");
            // scd is "0" only when ZHLoginSDK.screenOrientation is 0; any other value sends "1".
            if (ZHLoginSDK.screenOrientation == 0) {
                PayUtils.addPairIfValid(rawParams, "scd", "0");
            } else {
                PayUtils.addPairIfValid(rawParams, "scd", "1");
            }
            final List encryptedParamsList = ZHEngyptor.encryptParams(rawParams);
            // The second group repeats CheckYunTokenProtocol's yun logic: "1" when the pay SDK is
            // ready, and "0" for a login package or otherwise. yun_source is added only when mid
            // is non-null.
            rawParams = new ArrayList();
            if (ZHLoginSDK.getInstance().isPaySdkReady()) {
                PayUtils.addPairIfValid(rawParams, "yun", "1");
                if (mid != null) {
                    PayUtils.addPairIfValid(rawParams, "yun_source", mid);
                }
            } else if (PayUtils.isLoginPackage(this.context)) {
                PayUtils.addPairIfValid(rawParams, "yun", "0");
                if (mid != null) {
                    PayUtils.addPairIfValid(rawParams, "yun_source", mid);
                }
            } else {
                mid = "0";
                PayUtils.addPairIfValid(rawParams, "yun", mid);
            }
            PayUtils.addEncodedPair(rawParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
            // request_source is taken from the SDK's current app info, not from the "appInfo"
            // entry in the data map.
            mid = ZHLoginSDK.getInstance().getAppInfo().getSource();
            PayUtils.addPairIfValid(rawParams, "request_source", mid);
            encryptedParamsList.addAll(ZHEngyptor.encryptParams(rawParams));
            encryptedParamsList.add(new BasicNameValuePair("a", "data_analysis"));
            return encryptedParamsList;
        }
    }

    @Override
    protected final TaskResult parseResponse(final Object o, final String response) {
        return new TaskResult();
    }
}
