package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.List;

/**
 * 获取道具列表接口
 */
public interface OnGetPropsListener {
	/**
	 * 获取道具列表成功
	 * @param languageList 获取到的道具列表
	 */
	public void onGetPropsSuccess(List languageList);

	/**
	 * 获取道具列表失败
	 * @param error
	 */
	public void onGetPropsFailed(ZHErrorInfo error);

}
