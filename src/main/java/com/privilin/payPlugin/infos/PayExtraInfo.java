/*
 * Plain holder for four string parameters (extra data, token, secret and notify url), each null
 * until set; it checks nothing and builds nothing.
 */
package com.privilin.payPlugin.infos;

/**
 * 送返金额/充返金额查询的附加参数
 */
public class PayExtraInfo {
	private String extraData;
	private String token;
	private String secret;
	/**
	 * Stored exactly as given, with no format check.
	 */
	private String notifyUrl;

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

}
