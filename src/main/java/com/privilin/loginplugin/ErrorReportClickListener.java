/*
 * On click, reports an analytics event and copies the code and message of the captured TaskResult
 * into a new ZHErrorInfo. It passes that error with the request code to the SDK's failure
 * callback, then closes the login window.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ErrorReportClickListener implements View.OnClickListener {

	private TaskResult errorInfo;

	private int requestCode;

	private MainMessageHandler owner;

	ErrorReportClickListener(MainMessageHandler owner, TaskResult errorInfo,
			int requestCode) {
		this.owner = owner;
		this.errorInfo = errorInfo;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		// 上报行为数据
		DataAnalysisProtocol dataAnalysis = new DataAnalysisProtocol(ZHLoginSDK.application);
		dataAnalysis.reportAnalysis("5", "103", "", owner.context);

		ZHErrorInfo error = new ZHErrorInfo();
		// errorInfo is dereferenced without a check, so the listener must be built with a non-null
		// TaskResult; its message becomes the desc field.
		error.code = errorInfo.code;
		error.desc = errorInfo.message;
		owner.loginSdk.notifyCheckUpdateFailed(error, requestCode);
		owner.loginSdk.loginWindow.dismiss();
	}

}
