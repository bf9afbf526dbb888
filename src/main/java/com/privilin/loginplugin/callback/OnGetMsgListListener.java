package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.List;

/**
 * 获取消息列表接口
 */
public interface OnGetMsgListListener {
	/**
	 * 获取消息列表成功
	 * @param languageList 获取到的消息列表
	 */
	public void onGetMsgListSuccess(List languageList);

	/**
	 * 获取消息列表失败
	 * @param error
	 */
	public void onGetMsgListFailed(ZHErrorInfo error);

}
