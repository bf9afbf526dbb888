/*
 * Lazily created singleton that holds one user's id, name and token. All three are null until
 * their setters run.
 */
package com.privilin.loginplugin;

/**
 * <b>登录成功后返回给游戏的用户信息</b>
 */
public class ZHPayUserInfo {
	private String userId;// id
	private String userName;// 帐号
	private String loginToken;// token
	private static ZHPayUserInfo instance;

	private ZHPayUserInfo() {}

	/**
	 * Synchronized, so two first calls on different threads still get one instance. The setters
	 * are not synchronized.
	 */
	public synchronized static ZHPayUserInfo getInstance() {
		if (instance == null) {
			instance = new ZHPayUserInfo();
		}
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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
}
