/*
 * Serializable holder for an integer error code and an optional description, with a printable
 * form.
 */
package com.privilin.loginplugin;

import java.io.Serializable;

/**
 * <b>错误信息对象</b>
 *
 */
public class ZHErrorInfo implements Serializable{

	/** 
	 * 错误码
	 */
	public int code = 0;
	
	/** 
	 * 错误描述
	 */
	public String desc;
	
	/** 
	 * 序列化ID
	 */
	private static final long serialVersionUID = -8782228350377087127L;
	
	public ZHErrorInfo() {
	}
	
	public ZHErrorInfo(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
	
	@Override
	public String toString() {
		if(desc != null) {
			// Code 5 with desc "x" gives "5 x"; a null desc gives "5 " with a trailing space.
			return String.format("%d %s", code, desc);
		} else {
			return String.format("%d ", code);
		}
	}
}
