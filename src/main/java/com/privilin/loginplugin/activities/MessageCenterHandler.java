/*
 * Applies results to the message center, switching on Message.what to update the activity's list,
 * empty view and dialogs through the activity's fields. The dialog cases attach listeners that
 * reach the activity back through this handler.
 */
package com.privilin.loginplugin.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHUserInfo;

import java.util.List;

final class MessageCenterHandler extends Handler {

	final ZHMessageCenterActivity activity;

	MessageCenterHandler(ZHMessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		TaskResult result;
		switch (msg.what) {
		// Code 1: the list is cleared before it goes to the adapter, both loading indicators stop,
		// and the empty view appears.
		case 1:
			activity.messages.clear();
			activity.messageAdapter.replaceData(activity.messages);
			activity.messageListView.onLoadmoreFinish();
			activity.messageListView.onRefreshFinish();
			activity.emptyView.setVisibility(View.VISIBLE);
			break;
		case 2:
			activity.emptyView.setVisibility(View.GONE);
			break;
		case 3:
			activity.messageListView.onRefreshFinish();
			activity.messageListView.onLoadmoreFinish();
			// msg.obj must be a List here; both indicators stop whichever of refresh or load-more
			// sent the request.
			List messages = (List) msg.obj;
			activity.onGetMsgListSuccess(messages);
			break;
		case 4:
			activity.messageListView.onRefreshFinish();
			activity.messageListView.onLoadmoreFinish();
			break;
		// Code 5 swaps the loading dialog for a result dialog with the amount and current balance;
		// only its right button gets a listener, which reloads the list.
		case 5:
			activity.loadingDialog.dismiss();
			activity.alertDialog.show();
			activity.alertDialog.setLeftButtonText("");
			activity.alertDialog.setRightButtonText("ok");
			activity.alertDialog.setTitle("兑换成功！");
			activity.alertDialog.setSubtitle("兑换金贝币：" + activity.voucherAmount + "金贝币");
			activity.alertDialog.setDetail("当前余额：" + ZHUserInfo.getInstance().getPrivilinMoney() + "金贝币");
			activity.alertDialog.getRightButton().setOnClickListener(new DismissAndRefreshListener(this));
			break;
		case 6:
			activity.loadingDialog.dismiss();
			// msg.obj must be a TaskResult; only code 1004 reloads the list, but its message is
			// toasted every time.
			result = ((TaskResult) msg.obj);
			if (result.code == 1004) {
				activity.resetData();
				activity.messageListProtocol.requestMessageList(String.valueOf(activity.status), String.valueOf(activity.pageIndex));
			}
			Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
			break;
		// Code 7 reuses the same dialog, so subtitle and detail are cleared to drop any text set
		// by code 5.
		case 7:
			activity.loadingDialog.dismiss();
			activity.alertDialog.show();
			activity.alertDialog.setLeftButtonText("查看");
			activity.alertDialog.setRightButtonText("ok");
			activity.alertDialog.setTitle("已领取");
			activity.alertDialog.setSubtitle("");
			activity.alertDialog.setDetail("");
			activity.alertDialog.getLeftButton().setOnClickListener(new VoucherViewClickListener(this));
			activity.alertDialog.getRightButton().setOnClickListener(new ConfirmDismissListener(this));
			break;
		case 8:
			activity.loadingDialog.dismiss();
			result = ((TaskResult) msg.obj);
			if (result.code == 1004) {
				activity.resetData();
				activity.messageListProtocol.requestMessageList(String.valueOf(activity.status), String.valueOf(activity.pageIndex));
			}
			Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
			break;
		case 9:
			activity.loadingDialog.dismiss();
			activity.resetData();
			activity.messageListProtocol.requestMessageList(String.valueOf(activity.status), String.valueOf(activity.pageIndex));
			break;
		}
	}
}
