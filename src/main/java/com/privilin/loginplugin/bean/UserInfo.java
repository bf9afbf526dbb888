/*
 * Holds a user's status, token and a raw list.
 */
package com.privilin.loginplugin.bean;

import java.util.ArrayList;
import java.util.List;

public final class UserInfo {
	
	/**
	 * Status starts as "0" rather than null.
	 */
	private String status = "0";
	
	private String token;
	
	private List list;

	public final String getToken() {
		return token;
	}

	public final void setToken(String pToken) {
		this.token = pToken;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	/**
	 * When no list has been set, each call returns a new empty list that is not stored, so adding
	 * to it changes nothing here.
	 */
	public final synchronized List getList() {
		if (this.list == null){
			return new ArrayList();
		}
		return this.list;
	}

	public final void setList(List pList) {
		this.list = pList;
	}
	
	

}
