/*
 * Fetches one page of the user's pushed messages and turns each entry into a PushItem.
 * requestMessageList puts the app info, status filter and page number in a map for start.
 * getPostParams reads them back through getData() and encrypts them together with account, device
 * and user values. It then adds token, channel and source as a second encrypted group, followed by
 * the plain action name. parseResponse walks the message_infos array and, by each entry's type,
 * attaches an image-and-text message, a voucher or a props record. On success the list goes into
 * TaskResult.data, and code 1003 also broadcasts a logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushItem;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetMessageListProtocol extends BaseProtocol {

	public GetMessageListProtocol(Context context) {
		super(ProtocolConstants.DEFAULT_SERVER, context);
	}

	/**
	 * messageStatus and pageNum are passed as strings and sent as the "mss" and "pm" pairs. The
	 * map keys used here must match the ones getPostParams reads.
	 */
	public final void requestMessageList(String messageStatus,String pageNum) {
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		params.put("messageStatus",messageStatus);
		params.put("pagenum",pageNum);
		start(params);
	}

	@Override
	protected final List getPostParams() {
		// The cast assumes the map built by requestMessageList. appInfo supplies the app id, while
		// request_source further down comes from ZHLoginSDK directly.
		HashMap<String,Object> requestParamsMap = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) requestParamsMap.get("appInfo");
		String messageStatus = (String) requestParamsMap.get("messageStatus");
		String pageNum = (String) requestParamsMap.get("pagenum");
		List origParams = new ArrayList();
		PayUtils.addPairIfValid(origParams, "cfg", appInfo.appId);
		String tmpChannelId = ZHLoginSDK.getInstance().getChannelId();
		// The channel pair is left out when the channel id is null or empty. "".equals(null) is
		// false, so a null id still reaches the null check and is skipped.
		if (!"".equals(tmpChannelId) && tmpChannelId != null){
			PayUtils.addEncodedPair(origParams, "nea", tmpChannelId);
		}

		PayUtils.addPairIfValid(origParams, "ixq", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(origParams, "dr", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(origParams, "sq", "1.1.9.6");
		// The user id comes from the ZHUserInfo singleton, so it reflects whichever user is stored
		// there when the request is built.
		PayUtils.addPairIfValid(origParams, "un", ZHUserInfo.getInstance().getUserId());
		PayUtils.addPairIfValid(origParams, "mss", messageStatus);
		PayUtils.addPairIfValid(origParams, "pm",pageNum);

		EncryptedParams encryptedParams = ZHEngyptor.buildParams(origParams, "uks");
		List encryptedParamList = encryptedParams.toNameValueList();


		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		List plainParams = new ArrayList();
		// A null token is left out of the second group entirely instead of being handed to
		// addPairIfValid.
		if (token != null) {
			PayUtils.addPairIfValid(plainParams, "token", token);
		}
		PayUtils.addEncodedPair(plainParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(plainParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		List encryptedPlainParams = ZHEngyptor.encryptParams(plainParams);
		encryptedParamList.addAll(encryptedPlainParams);

		// The action pair is appended after encryption and is the only unencrypted pair in the
		// list.
		encryptedParamList.add(new BasicNameValuePair("a","get_message_list"));
		return encryptedParamList;
	}

	@Override
	protected final String getTag() {
		return "获取消息列表";
	}

	@Override
	protected final TaskResult parseResponse(Object o, String serverReturnString) throws JSONException {
		TaskResult taskResult = new TaskResult();
		ApiResponse apiResponse = new ApiResponse(serverReturnString);
		// The list is created before the code check, but it becomes TaskResult.data only on code
		// 1000, so failure results carry no data.
		List messageList = new ArrayList();
		// if success
		if (apiResponse.resultCode == 1000) {
			taskResult.success = true;
			JSONObject contentObj = apiResponse.result;

			if(contentObj.has("message_total_num")){
				contentObj.getInt("message_total_num");
			}
			if(contentObj.has("message_total_page_num")){
				contentObj.getInt("message_total_page_num");
			}

			// Without "message_infos" the success result holds an empty list, not null.
			if(contentObj.has("message_infos")){
				JSONArray messageListObj = contentObj.getJSONArray("message_infos");

				// Each getJSONObject(i) call throws JSONException if the entry is not an object.
				// That exception leaves parseResponse, so the whole page is lost rather than just
				// the bad entry.
				for(int i = 0;i < messageListObj.length();i++){

					PushItem item = new PushItem();
					if(messageListObj.getJSONObject(i).has("type")){
						item.setType(messageListObj.getJSONObject(i).getInt("type"));
					}
					if(messageListObj.getJSONObject(i).has("push_time")){
						item.setPushTime(messageListObj.getJSONObject(i).getLong("push_time"));
					}
					/**
					 * 0, 1: image and text message
					 * 2, 3: voucher message
					 * 4: prop message
					 */

					switch (item.getType()){

						// Types 0 and 1 share this branch, and any of the nested fields may be
						// absent. Absent fields are simply not set on the ImageAndTextMessage.
						case 0:
						case 1:
							if (messageListObj.getJSONObject(i).has("image_and_text_message")) {
								ImageAndTextMessage message = new ImageAndTextMessage();

								//获取图文消息字段信息
								JSONObject messageObject = messageListObj.getJSONObject(i).getJSONObject("image_and_text_message");

								if (messageObject.has("id")) {
									message.setId(messageObject.getString("id"));
								}
								if (messageObject.has("title")) {
									message.setTitle(messageObject.getString("title"));
								}
								if (messageObject.has("content")) {
									message.setContent(messageObject.getString("content"));
								}
								if (messageObject.has("display_type")) {
									// display_type arrives as a string and is parsed to int. A
									// non-numeric value throws NumberFormatException out of
									// parseResponse.
									message.setDisplayType(Integer.parseInt(messageObject.getString("display_type")));
								}
								if (messageObject.has("vertical_picture_url")) {
									message.setvPictrueUrl(messageObject.getString("vertical_picture_url"));
								}
								if (messageObject.has("horizontal_picture_url")) {
									message.sethPictrueUrl(messageObject.getString("horizontal_picture_url"));
								}
								if (messageObject.has("click_url")) {
									message.setClickUrl(messageObject.getString("click_url"));
								}
								if (messageObject.has("click_type")) {
									message.setClickType(messageObject.getString("click_type"));
								}
								item.setImageAndTextMessage(message);
							}
							break;
						case 2:
						case 3:
							// Voucher fields are all kept as strings. The nested "type" goes to
							// voucher_type, which is separate from the entry-level type that chose
							// this branch.
							if (messageListObj.getJSONObject(i).has("voucher_message")) {
								JSONObject messageObject = messageListObj.getJSONObject(i).getJSONObject("voucher_message");
								VoucherBean voucher = new VoucherBean();

								if (messageObject.has("id")) {
									voucher.setId(messageObject.getString("id"));
								}
								if (messageObject.has("title")) {
									voucher.setTitle(messageObject.getString("title"));
								}
								if (messageObject.has("type")) {
									voucher.setVoucher_type(messageObject.getString("type"));
								}
								if (messageObject.has("amount")) {
									voucher.setAmount(messageObject.getString("amount"));
								}
								if (messageObject.has("app_num")) {
									voucher.setApp_num(messageObject.getString("app_num"));
								}
								if (messageObject.has("app_name")) {
									voucher.setApp_name(messageObject.getString("app_name"));
								}
								if (messageObject.has("begin_time")) {
									voucher.setBegin_time(messageObject.getString("begin_time"));
								}
								if (messageObject.has("end_time")) {
									voucher.setEnd_time(messageObject.getString("end_time"));
								}
								item.setVoucher(voucher);
							}
							break;
						case 4:
							// Prop fields map onto PropsInfo setters by name, e.g. prop_title to
							// setName and prop_time to setTime; missing fields stay unset.
							if (messageListObj.getJSONObject(i).has("prop_message")) {
								JSONObject messageObject = messageListObj.getJSONObject(i).getJSONObject("prop_message");
								PropsInfo propsInfo = new PropsInfo();

									if (messageObject.has("prop_id")) {
										propsInfo.setId(messageObject.getString("prop_id"));
									}
									if (messageObject.has("prop_title")) {
										propsInfo.setName(messageObject.getString("prop_title"));
									}
									if (messageObject.has("prop_type")) {
										propsInfo.setPropsType(messageObject.getString("prop_type"));
									}
									if (messageObject.has("prop_scale")) {
										propsInfo.setScale(messageObject.getString("prop_scale"));
									}
									if (messageObject.has("prop_rule")) {
										propsInfo.setRule(messageObject.getString("prop_rule"));
									}
									if (messageObject.has("prop_begin_time")) {
										propsInfo.setBegin_time(messageObject.getString("prop_begin_time"));
									}
									if (messageObject.has("prop_time")) {
										propsInfo.setTime(messageObject.getString("prop_time"));
									}
									if (messageObject.has("prop_state")) {
										propsInfo.setState(messageObject.getString("prop_state"));
									}
									item.setProps(propsInfo);
							}
							break;
						default:
							break;
					}
					// Every entry is added, even when its nested object is missing or its type is
					// outside 0–4. Such items carry only the type and push time read above.
					messageList.add(item);
				}
			}

			taskResult.data = messageList;
		} else if (apiResponse.resultCode == 1001) {
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = apiResponse.error;

		} else if (apiResponse.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			// The server's error text is not used here; the fixed serverExceptionMessage is
			// reported instead.
			taskResult.message = Messages.serverExceptionMessage;
		}
		// session timeout
		else if(apiResponse.resultCode == 1003){
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = Messages.sessionTimeoutMessage;
			// Same logout broadcast as the sign-status protocol: the action is the package name
			// followed by ".logout".
			String intentAction = context.getPackageName() + ".logout";
			Intent logoutIntent = new Intent();
			logoutIntent.setAction(intentAction);
			context.sendBroadcast(logoutIntent);
		}
		return taskResult;
	}
}
