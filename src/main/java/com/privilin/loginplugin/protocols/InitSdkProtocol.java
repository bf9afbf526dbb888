/*
 * Builds the init_sdk request and turns its reply into a flat result map. getPostParams reads the
 * HashMap set as this request's data, which must hold a Boolean isTestMode. From it, it assembles
 * business pairs that ZHEngyptor.buildParams turns into a name-value list, then appends the
 * separately encrypted common pairs and finally the plain action pair. parseResponse reads the
 * same request map back, so on any code other than 1000 the caller still gets isTestMode in
 * result.data. A 1000 reply also writes shared state outside this class: the coin-support flag on
 * ZHUserInfo and the pay types handed to PayType.initPayOrRechargeType.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序初始化 包括获取版本信息
 */
public final class InitSdkProtocol extends BaseProtocol {

	/**
	 * Every instance posts to ProtocolConstants.SERVER_ADDRESS; only the context varies.
	 */
	public InitSdkProtocol(Context context) {
		super(ProtocolConstants.SERVER_ADDRESS, context);
	}

	@Override
	protected List getPostParams() {
		HashMap params;
		// Returns null when no request data was supplied. Otherwise the map must contain
		// isTestMode, because unboxing a missing Boolean throws NullPointerException.
		if ((params = (HashMap) getData()) == null)
			return null;
		final SdkAppInfo appInfo = ZHLoginSDK.getInstance().getAppInfo();
		String mid = null;
		// mid is read only when the pay SDK reports ready; otherwise it stays null and no
		// yun_source pair is added below.
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			mid = LoginMessenger.getInstance().getMid();
		}
		final DeviceInfo di = ZHLoginSDK.getInstance().getSessionProtocol();
		final String sdkChannel = ZHLoginSDK.getInstance().getChannelId();
		final boolean isTestMode = (Boolean) params.get("isTestMode");
		// 业务接口参数
		List list = new ArrayList();
		// These business pairs go to buildParams as one list. The common pairs are kept out of it
		// and encrypted on their own further down.
		PayUtils.addPairIfValid(list, "xx", appInfo.packageName);
		// The flag is sent as the text "true" or "false".
		PayUtils.addPairIfValid(list, "st", isTestMode + "");
		PayUtils.addEncodedPair(list, "ed", sdkChannel);
		PayUtils.addPairIfValid(list, "gh", PayUtils.buildAccountParams(di));
		PayUtils.addPairIfValid(list, "dr", PayUtils.buildDeviceParams(di));
		PayUtils.addPairIfValid(list, "vr", appInfo.versionName);
		PayUtils.addPairIfValid(list, "sq", "");
		PayUtils.addPairIfValid(list, "tt", "1.1.9.6");
		PayUtils.addPairIfValid(list, "op", "");
		PayUtils.addPairIfValid(list, "lk", appInfo.appId);

		// 获取加密参数链表
		List md5HashList = ZHEngyptor.buildParams(list, "dkl").toNameValueList();

		// 公用参数
		List extraList = new ArrayList();
		// yun is "1" only in the pay-SDK-ready branch and "0" in both other branches. yun_source
		// carries mid whenever one was read.
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			PayUtils.addPairIfValid(extraList, "yun", "1");
			if (mid != null) {
				PayUtils.addPairIfValid(extraList, "yun_source", mid);
			}
		} else if (PayUtils.isLoginPackage(context)) {
			PayUtils.addPairIfValid(extraList, "yun", "0");
			if (mid != null) {
				PayUtils.addPairIfValid(extraList, "yun_source", mid);
			}
		} else {
			PayUtils.addPairIfValid(extraList, "yun", "0");
		}
		// oc uses the init channel id, which is read separately from the sdkChannel sent as ed
		// above.
		PayUtils.addEncodedPair(extraList, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(extraList, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());

		// 获取加密好的公用参数链表
		List rc4ConstantList = ZHEngyptor.encryptParams(extraList);

		// The final list order is encrypted business pairs, then encrypted common pairs, then the
		// unencrypted action pair a=init_sdk.
		md5HashList.addAll(rc4ConstantList);

		// 业务参数
		md5HashList.add(new BasicNameValuePair("a", "init_sdk"));

		return md5HashList;
	}

	@Override
	protected String getTag() {
		return "应用程序初始化";
	}

	@Override
	protected TaskResult parseResponse(Object request, String string) throws JSONException {
		// request is the same HashMap that getPostParams read, so isTestMode is guaranteed present
		// here only when the request reached that point.
		TaskResult result = new TaskResult();
		HashMap requestParams = (HashMap) request;
		// 失败时带回请求参数(ifErrorType, isTestMode)，如同网络失败时一样
		result.data = requestParams;

		List lst = new ArrayList();

		final boolean isTestMode = (Boolean) requestParams.get("isTestMode");

		final ApiResponse apiResponse = new ApiResponse(string);
		String webview_url = null;
		// version defaults to the empty string while the other text fields default to null, so a
		// success map without info.version reports version "" but clientData null.
		String version = "";
		String phone = null;
		String payCustomService = null;
		String regPhone = null;
		boolean isForceUpdate = false;
		boolean isDataExsit = false;
		String clientData;
		clientData = null;

		String title = null;
		String content = null;
		String url = null;

		// 显示游客登陆标记默认false
		boolean isShowTouristLogin = false;
		// 显示微信登陆标记默认false
		boolean isShowWXLogin = false;
		List<ZHMessageInfo> messageInfos = new ArrayList<ZHMessageInfo>();
		int messageTotalNum = 0;

		if (apiResponse.resultCode == 1000) {
			JSONObject responseObject = apiResponse.result;

			// forced_up must read as the text "1". Android's org.json getString also turns a
			// numeric 1 into "1", so either form sets the flag.
			if (responseObject.has("forced_up") && responseObject.getString("forced_up").equals("1")) {
				isForceUpdate = true;
			}

			// info is skipped when absent, when it is the literal text "null", or when it is
			// empty. Any other value must be a JSON object, or the cast below throws
			// ClassCastException.
			if (responseObject.has("info") && !responseObject.getString("info").equals("null")
					&& !"".equals(responseObject.getString("info"))) {
				JSONObject infoObject = (JSONObject) responseObject.get("info");

				// Only an info object containing version marks data as present and keeps its whole
				// JSON text as clientData. app_webview_url is required in both branches, and
				// getString throws JSONException if it is missing, which aborts the whole parse.
				if (infoObject.has("version")) {
					webview_url = infoObject.getString("app_webview_url");
					version = infoObject.getString("version");
					clientData = infoObject.toString();
					isDataExsit = true;
				} else {
					webview_url = infoObject.getString("app_webview_url");
				}
			}
			if (responseObject.has("phone")) {
				phone = responseObject.getString("phone");
			}
			if (responseObject.has("pay_custom_service")) {
				payCustomService = responseObject.getString("pay_custom_service");
			}
			if (responseObject.has("sphone")) {
				regPhone = responseObject.getString("sphone");
			}

			// getInt accepts 1 or "1" here; any other number leaves the tourist button flag false.
			if (responseObject.has("show_g_btn") && responseObject.getInt("show_g_btn") == 1) {
				isShowTouristLogin = true;
			}

			if (responseObject.has("show_wx_btn") && responseObject.getInt("show_wx_btn") == 1) {
				isShowWXLogin = true;
			}

			// The flag lives on the shared ZHUserInfo singleton and is written only when the key
			// is present. When the key is absent, the previous value stays and is what the result
			// map reports.
			if (responseObject.has("is_support_haimabi")) {

				if (responseObject.getInt("is_support_haimabi") == 1) {
					ZHUserInfo.getInstance().isSupportPrivilinCoin = true;
				} else {
					ZHUserInfo.getInstance().isSupportPrivilinCoin = false;
				}
			}
			// 支付类型列表及参数
			if (responseObject.has("pay_types")) {
				JSONArray listPayType = responseObject.getJSONArray("pay_types");
				// Each pay type becomes a String map holding only the keys present. limit is read
				// as an int and stored as decimal text, so 500 becomes "500".
				for (int i = 0; i < listPayType.length(); i++) {
					Map<String, String> listParams = new HashMap<String, String>();
					// 支付方式id
					if (listPayType.getJSONObject(i).has("id")) {
						listParams.put("id", listPayType.getJSONObject(i).getString("id"));
					}
					// 支付方式名
					if (listPayType.getJSONObject(i).has("name")) {
						listParams.put("name", listPayType.getJSONObject(i).getString("name"));
					}
					// 支付方式描述
					if (listPayType.getJSONObject(i).has("desc")) {
						listParams.put("desc", listPayType.getJSONObject(i).getString("desc"));
					}
					if (listPayType.getJSONObject(i).has("limit")) {
						listParams.put("limit", listPayType.getJSONObject(i).getInt("limit") + "");
					}

					// 是否显示该支付方式
					if (listPayType.getJSONObject(i).has("display")) {
						listParams.put("display", listPayType.getJSONObject(i).getString("display"));
					}
					// lst collects every pay-type map, and the whole list is passed to
					// PayType.initPayOrRechargeType after the loop, even when the array is empty.
					lst.add(listParams);
				}
				// 初始化支付方式
				PayType.initPayOrRechargeType(lst, context);
			}

			// An activity object must carry content, title and url; getString throws JSONException
			// for a missing key and stops parsing.
			if (responseObject.has("activity")) {
				JSONObject act = responseObject.getJSONObject("activity");
				content = act.getString("content");
				title = act.getString("title");
				url = act.getString("url");
			}
			// 消息列表
			if (responseObject.has("message_infos")) {
				JSONArray messageInfs = responseObject.getJSONArray("message_infos");
				// Each message keeps only the fields present. An ImageAndTextMessage is attached
				// only when that object exists, so getImageAndTextMessage may stay unset.
				for (int i = 0; i < messageInfs.length(); i++) {
					ZHMessageInfo messageInfo = new ZHMessageInfo();
					if (messageInfs.getJSONObject(i).has("id")) {
						messageInfo.setId(messageInfs.getJSONObject(i).getInt("id"));
					}
					if (messageInfs.getJSONObject(i).has("type")) {
						messageInfo.setType(messageInfs.getJSONObject(i).getInt("type"));
					}
					if (messageInfs.getJSONObject(i).has("push_time")) {
						messageInfo.setPushTime(messageInfs.getJSONObject(i).getLong("push_time"));
					}
					if (messageInfs.getJSONObject(i).has("image_and_text_message")) {
						ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
						JSONObject obj = messageInfs.getJSONObject(i).getJSONObject("image_and_text_message");
						if (obj.has("id")) {
							imageAndTextMessage.setId(obj.getString("id"));
						}
						if (obj.has("title")) {
							imageAndTextMessage.setTitle(obj.getString("title"));
						}
						if (obj.has("content")) {
							imageAndTextMessage.setContent(obj.getString("content"));
						}
						if (obj.has("display_type")) {
							imageAndTextMessage.setDisplayType(obj.getInt("display_type"));
						}
						if (obj.has("vertical_picture_url")) {
							imageAndTextMessage.setvPictrueUrl(obj.getString("vertical_picture_url"));
						}
						if (obj.has("horizontal_picture_url")) {
							imageAndTextMessage.sethPictrueUrl(obj.getString("horizontal_picture_url"));
						}
						if (obj.has("click_url")) {
							imageAndTextMessage.setClickUrl(obj.getString("click_url"));
						}
						if (obj.has("click_type")) {
							imageAndTextMessage.setClickType(obj.getString("click_type"));
						}
						messageInfo.setImageAndTextMessage(imageAndTextMessage);
					}
					messageInfos.add(messageInfo);
				}
			}

			// The success map mixes Boolean, String, Integer and List values under fixed keys that
			// callers read back by name. messageTotalNum is put in with the 0 it was declared
			// with.
			result.success = true;
			HashMap hashMap = new HashMap();
			hashMap.put("isForceUpdate", isForceUpdate);
			hashMap.put("isTestMode", isTestMode);
			hashMap.put("isDataExsit", isDataExsit);
			hashMap.put("app_webview_url", webview_url);
			hashMap.put("version", version);
			hashMap.put("clientData", clientData);
			hashMap.put("phone", phone);
			hashMap.put("pay_custom_service", payCustomService);
			hashMap.put("regPhone", regPhone);
			hashMap.put("title", title);
			hashMap.put("url", url);
			hashMap.put("content", content);
			hashMap.put("isShowTouristLogin", isShowTouristLogin);
			hashMap.put("isShowWXLogin", isShowWXLogin);
			hashMap.put("isSupportPrivilinCoin", ZHUserInfo.getInstance().isSupportPrivilinCoin);
			hashMap.put("messageTotalNum", messageTotalNum);
			hashMap.put("messageInfos", messageInfos);

			result.data = hashMap;

		} else if (apiResponse.resultCode == 1001) {
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = apiResponse.error;
		} else if (apiResponse.resultCode == 1002) {
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = Messages.serverExceptionMessage;
		} else {
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = apiResponse.error;
		}
		return result;
	}

}
