/*
 * Holds the signed-in user's account details as one shared, serializable instance, with getters
 * and setters for account, VIP, message and red-dot fields. getInstance lazily creates the shared
 * object. setInstance and getNewInstance replace it, and clearInstance drops it so the next
 * getInstance starts empty. toJsonObject and jsonObject2Object convert only the id and the two
 * name fields. The dialog time is stored per userId in shared preferences, so userId must be set
 * before those calls.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.bean.AuthMessage;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <b>用户信息对象</b>
 *
 */
@SuppressWarnings("serial")
public class ZHUserInfo implements Serializable {
	public String userName;// 帐号
	public String localUserName;// 纯帐号(无backid)
	public String loginToken;// token
	public String userId;// id
	/**
	 * Starts at SECURE_LEVEL_0; setSecureLevel does not check the value against the 0 to 4
	 * constants.
	 */
	public int secureLevel = 0;// 安全等级
	/**
	 * Stored as a float, so decimal amounts are held only approximately.
	 */
	public float privilinMoney=0;//平台币（通用货币）
	public boolean isSupportPrivilinCoin = true;
	private String mobile;
	private boolean isBindMobile;
	private int voucherNum;// 该用户账号下，可用代金券的数量
	private int propNum;//该用户账号下游戏礼包数量
	private String upneedmoney;// VIP升级所需充值金额，如：升级到VIP1需要累计充值的金额
	private String levelneedmoney;// VIP级别所需充值金额
	/**
	 * A string that defaults to "0" rather than null, so readers before any set still get a level.
	 */
	private String viplevel = "0";// 用户的VIP等级
	private int messageTotalNum;//站内信总数
	private String nickName;//用户昵称
	private int rechargeRed;//是否有充值红点
	private int vipRedRound;//VIP等级红点提示情况
	private boolean acRed;//活动中心红点
	private String aliNoPwdAuth; //免密支付标识
	private AuthMessage authMessage; //认证信息对象
	/**
	 * Cached copy of the stored time; refreshed only by getDialogTime and setDialogTime.
	 */
	private long dialogTime;
	public static final int SECURE_LEVEL_0 = 0;
	public static final int SECURE_LEVEL_1 = 1;
	public static final int SECURE_LEVEL_2 = 2;
	public static final int SECURE_LEVEL_3 = 3;
	public static final int SECURE_LEVEL_4 = 4;
	private static ZHUserInfo instance;

	/**
	 * Private, so objects come only from getInstance, getNewInstance, jsonObject2Object or
	 * deserialization.
	 */
	private ZHUserInfo() {}
	
	public synchronized static ZHUserInfo getInstance() {
		if (instance == null) {
			instance = new ZHUserInfo();
		}
		return instance;
	}
	
	/**
	 * Passing null has the same effect as clearInstance.
	 */
	public synchronized static void setInstance(ZHUserInfo zhUserInfo) {
		instance = zhUserInfo;
	}
	
	public static void clearInstance() {
		instance = null;
	}
	
	/**
	 * Always replaces the shared object, so a reference taken earlier from getInstance no longer
	 * matches it.
	 */
	public static ZHUserInfo getNewInstance() {
		instance=new ZHUserInfo();
		return instance;
	}

	/**
	 * 转换成json
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject();
			// org.json drops a key whose value is null, so a user with no userId yields JSON
			// without "userId".
			json.put("userId", this.userId);
			json.put("userName", this.userName);
			// Only these three fields are written; the token, balances and VIP data are left out.
			json.put("local_user_name", this.localUserName);
		} catch (Exception e) {
			Logger.error("转换用户对象为JSON对象错误:" + e);
		}
		return json;
	}

	/**
	 * 通过json获取User
	 */
	public static ZHUserInfo jsonObject2Object(JSONObject json) {
		// Returns a new object and leaves the shared instance alone; call setInstance to make it
		// current.
		ZHUserInfo user = new ZHUserInfo();
		try {
			// Each key is optional. A missing key leaves its field null. If a read throws part
			// way, fields read earlier stay set. A null json is caught the same way and yields an
			// empty user.
			if (json.has("userId"))
				user.setUserId(json.getString("userId"));

			if (json.has("userName"))
				user.setUserName(json.getString("userName"));
			if (json.has("local_user_name"))
			    user.setLocalUserName(json.getString("local_user_name"));
		} catch (Exception e) {
			Logger.error("JSON OBJECT转用户对象失败:" + e);
		}
		return user;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getSecureLevel() {
		return secureLevel;
	}

	public void setSecureLevel(int secureLevel) {
		this.secureLevel = secureLevel;
	}

	public float getPrivilinMoney() {
		return privilinMoney;
	}

	public void setPrivilinMoney(float privilinMoney) {
		this.privilinMoney = privilinMoney;
	}

	public String getLocalUserName() {
		return localUserName;
	}

	public void setLocalUserName(String localUserName) {
		this.localUserName = localUserName;
	}
	public boolean isSupportPrivilinCoin() {
		return isSupportPrivilinCoin;
	}

	public void setIsSupportPrivilinCoin(boolean isSupportPrivilinCoin) {
		this.isSupportPrivilinCoin = isSupportPrivilinCoin;
	}
	public int getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(int voucherNum) {
		this.voucherNum = voucherNum;
	}

	public int getPropNum() {
		return propNum;
	}

	public void setPropNum(int propNum) {
		this.propNum = propNum;
	}
	public String getUpneedmoney() {
		return upneedmoney;
	}

	public void setUpneedmoney(String upneedmoney) {
		this.upneedmoney = upneedmoney;
	}

	public String getLevelneedmoney() {
		return levelneedmoney;
	}

	public void setLevelneedmoney(String levelneedmoney) {
		this.levelneedmoney = levelneedmoney;
	}

	public String getViplevel() {
		return viplevel;
	}

	public void setViplevel(String viplevel) {
		this.viplevel = viplevel;
	}

	public int getMessageTotalNum() {
		return messageTotalNum;
	}

	public void setMessageTotalNum(int messageTotalNum) {
		this.messageTotalNum = messageTotalNum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRechargeRed() {
		return rechargeRed;
	}

	public void setRechargeRed(int rechargeRed) {
		this.rechargeRed = rechargeRed;
	}

	public int getVipRedRound() {
		return vipRedRound;
	}

	public void setVipRedRound(int vipRedRound) {
		this.vipRedRound = vipRedRound;
	}

	public boolean getAcRed() {
		return acRed;
	}

	public void setAcRed(boolean acRed) {
		this.acRed = acRed;
	}

	public String getAliNoPwdAuth() {
		return aliNoPwdAuth;
	}

	public void setAliNoPwdAuth(String aliNoPwdAuth) {
		this.aliNoPwdAuth = aliNoPwdAuth;
	}

	public AuthMessage getAuthMessage() {
		return authMessage;
	}

	public void setAuthMessage(AuthMessage authMessage) {
		this.authMessage = authMessage;
	}
	/**
	 * Reads "privilin_sdk" preferences in private mode (0). The key is "dialog_time_" + userId, so
	 * userId "42" reads "dialog_time_42". A null userId gives "dialog_time_null". Returns 0 when
	 * nothing is stored, and overwrites the field with the stored value.
	 */
	public long getDialogTime(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences("privilin_sdk", 0);
		dialogTime = preferences.getLong(
				"dialog_time_" + this.userId, 0L);
		return dialogTime;
	}
	public void setDialogTime(long dialogTime,Context context) {
		// The cached field is updated before the write, so it keeps the new value even if the
		// write fails.
		this.dialogTime = dialogTime;
		SharedPreferences preferences = context
				.getSharedPreferences("privilin_sdk", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Same key as getDialogTime, so a value is read back only under the same userId it was
		// written with.
		String key = "dialog_time_" + this.userId;
		editor.putLong(key, dialogTime);
		// commit writes synchronously on the calling thread; its success flag is not checked.
		editor.commit();
	}

	public boolean isBindMobile() {
		return isBindMobile;
	}

	public void setBindMobile(boolean isBindMobile) {
		this.isBindMobile = isBindMobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
