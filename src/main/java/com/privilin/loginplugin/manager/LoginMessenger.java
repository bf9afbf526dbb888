/*
 * Exchanges JSON messages with a host app over MessageSDK and drives the pay-waiting dialogs that
 * follow from them. Outgoing messages are built as JSON, encoded with MessageCodec and sent under
 * the SDK app's package name and appId. Incoming payloads are decoded, parsed and dispatched on
 * their "method" field, and a startPay message with biz_type 2 opens the pay-waiting dialog. That
 * dialog's buttons lead to onClick, which shows a verifying dialog and calls the RetryListener, or
 * to RetryClickListener or DismissClickListener. All state lives in a static singleton, so a
 * context must be set through init or setContext before getInstance first builds it.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.view.View;

import com.cloudplay.messagesdk.MessageHandler;
import com.cloudplay.messagesdk.MessageSDK;
import com.cloudplay.messagesdk.entity.MessageInfo;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.codec.message.MessageCodec;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.params.BaseParamBean;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.WaitingPayDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginMessenger implements View.OnClickListener,
		MessageHandler {

	private static LoginMessenger instance;
	/**
	 * Static and shared. The constructor overwrites it, and setContext can change it without
	 * rebuilding the instance.
	 */
	private static Context mContext;
	private RetryListener retryListener;
	private LoadingDialog loadingDialog;
	/**
	 * Package-private so the click listeners can dismiss it. It is created once and reused.
	 */
	WaitingPayDialog.Builder payDialog;

	private LoginMessenger(Context context) {
		mContext = context;
	}

	public static LoginMessenger getInstance() {
		if (instance == null) {
			// Builds the instance from the last stored context; if none was stored, the dialogs
			// later get a null context.
			init(mContext);
		}
		return instance;
	}

	public static void init(Context context) {
		// Always replaces any existing instance, which drops its dialogs and its retry listener.
		instance = new LoginMessenger(context);
	}

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Last message id seen. Both onReceiveMessage and SendResultListener write it, so getMid
	 * returns whichever came last.
	 */
	String messageId;

	public final void sendMessage(String msg) {
		Logger.debug("sendMessage");
		// The JSON text is encoded before sending; onReceiveMessage applies the matching decode to
		// incoming payloads.
		String realMessage = MessageCodec.encode(msg);
		MessageSDK.getInstance(ZHLoginSDK.getInstance().getAppInfo().packageName, "", ZHLoginSDK.getInstance().getAppInfo().appId)
				.sendMessage(realMessage, new SendResultListener(this));
	}

	public final void sendLoginFail(ZHErrorInfo errorInfo) {
		// 发送登录结果
		try {

			// Each outgoing message starts from the base object for its method name, then adds the
			// current account and token.
			JSONObject obj = BaseParamBean.getJsonObj(
					1, "loginFail");
			obj.put("account",ZHUserInfo.getInstance().getUserName());
			obj.put("token", LoginManager.getInstance().getToken());
			// errorInfo is optional; when it is null the message carries only the account and
			// token.
			if (errorInfo != null) {
				JSONObject errorObj = new JSONObject();
				errorObj.put("code", errorInfo.code);
				errorObj.put("desc", errorInfo.desc);
				obj.put("errorInfo", errorObj);
			}
			sendMessage(obj.toString());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	public final void sendSwitchAccount() {
		try {
			JSONObject obj = BaseParamBean.getJsonObj(
					1, "swithAccount");
			obj.put("account",ZHUserInfo.getInstance().getUserName());
			obj.put("token", LoginManager.getInstance().getToken());
			sendMessage(obj.toString());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	public final void sendOpenWebView() {
		try {
			JSONObject obj = BaseParamBean.getJsonObj(
					1, "openWebView");
			obj.put("account",ZHUserInfo.getInstance().getUserName());
			obj.put("token", LoginManager.getInstance().getToken());
			// The url is always the fixed help URL constant.
			obj.put("url", ProtocolConstants.HELP_URL);
			sendMessage(obj.toString());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	@Override
	public void onReceiveMessage(MessageInfo msg) {
		// The id is recorded before decoding, so it changes even when the payload then fails to
		// parse.
		messageId = msg.getMid();
		String message = msg.getPayload();
		Logger.debug("onReceiveMessage : " + message);
		try {

			// Decoding and JSON errors are caught and only printed, so a bad message is dropped
			// without any reply.
			message = MessageCodec.decode(message);
			try {
				JSONObject obj = new JSONObject(message);

				// Messages without a method field are ignored.
				if (obj.has("method")) {

					String method = obj.getString("method");
					switch (method) {
					case "startPay": {
						if (obj.has("biz_type")) {
							try {
								int bizType = obj.getInt("biz_type");
								// Only biz_type 2 has an effect; the other values are read and
								// left alone.
								switch (bizType){
								case 1:
									break;
								case 2:
									showPayWaitDialog();
									break;
								case 3:
									break;
								case 4:
									break;
								case 5:
									break;
								case 6:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
						break;
					case "paySuccess": {
						if (obj.has("biz_type")) {
							try {
								int bizType = obj.getInt("biz_type");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
						break;
					case "payFail": {
						if (obj.has("biz_type")) {
							try {
								int bizType = obj.getInt("biz_type");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
						break;
					case "synUserInfo": {
						if (obj.has("biz_type")) {
							try {
								int bizType = obj.getInt("biz_type");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
						break;
					case "openUserCenter": {
						if (obj.has("biz_type")) {
							try {
								int bizType = obj.getInt("biz_type");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPayWaitDialog() {
		// The builder and its three button listeners are set up once. Later calls reuse the
		// builder and show a newly created dialog.
		if (payDialog == null) {
			payDialog = new WaitingPayDialog.Builder(mContext);
			payDialog.setTitle("系统提示")
					.setMessage("等待您支付完成");
			payDialog.setPositiveButton("支付完成", this);
			payDialog.setNegativeButton("遇到问题",
							new RetryClickListener(this));
			payDialog.setCloseListener(new DismissClickListener(this));
		}
		payDialog.create().show();
	}

	@Override
	public void onClick(View v) {
		// Path for the positive button ("支付完成"): closes the waiting dialog and shows a loading
		// dialog with the localized verifying message.
		payDialog.dismiss();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext);
		}
		loadingDialog.dismiss();
		loadingDialog.hideEnsureButton();
		loadingDialog.show();
		loadingDialog.setMessage(PayUtils.getLocalizedString(mContext,"zh_pay_verify"));
		// With a listener set, the loading dialog stays up until dismissLoading is called; without
		// one it closes at once.
		if(retryListener != null) {
			retryListener.onRetry();
		} else {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoading() {
		// Does nothing if no loading dialog was ever created.
		if(loadingDialog == null) {
			return;
		}
		loadingDialog.dismiss();
	}

	public String getMid() {
		return messageId;
	}

	public void setRetryListener(RetryListener l) {
		retryListener = l;
	}

}
