/*
 * Builds its screen in code during onCreate: a title bar from PayAndRechargeViewComponent, a
 * pull-to-refresh list and a hidden empty hint. It then asks GetMessageListProtocol for the first
 * page. The four protocols share protocolListener, and onProtocolResult tells them apart by
 * identity and turns each outcome into a handler message; list pages come back through
 * onGetMsgListSuccess. Message cards call onMessageClick, which opens other screens or starts the
 * voucher protocols, reusing loadingDialog and alertDialog every time. Lifecycle and back events
 * are forwarded to a MessageCenterBaseDialog.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushItem;
import com.privilin.loginplugin.protocols.GetMessageListProtocol;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;
import com.privilin.loginplugin.protocols.UseRechargeVoucherProtocol;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.messages.MessageAdapter;
import com.privilin.loginplugin.views.messages.MessageClickListener;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.GetVoucherProtocol;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心: paged list of the user's messages. Protocol results arrive on worker threads and are
 * handed to MessageCenterHandler (what 1-9), which updates the list and the dialogs.
 */
public class ZHMessageCenterActivity extends BaseActivity implements
        OnClickListener, MessageClickListener {
    /**
     * A MessageCenterBaseDialog. onResume, onDestroy, onBackPressed and onActivityResult all
     * forward to it.
     */
    private PageManager lifecycleHelper;
    private PayAndRechargeViewComponent payViewComponent;

    /**
     * Passed to createTitleBar as the bar's height.
     */
    private int titleBarHeight = 50;

    /**
     * The same list instance is handed to MessageAdapter, whose replace and append methods fill it.
     */
    List messages = new ArrayList();
    MessageAdapter messageAdapter;
    PullToRefreshListView messageListView;
    View emptyView;

    /**
     * Message status sent with every list request.
     */
    int status = 0;
    /**
     * Page numbers start at 1; onGetMsgListSuccess reads this field to choose between appending
     * and replacing.
     */
    int pageIndex = 1;
    /**
     * A page with fewer items than this is treated as the last one.
     */
    int limit = 10;
    /**
     * Amount of the voucher being exchanged, shown by the exchange-success dialog.
     */
    String voucherAmount;

    /**
     * One dialog reused for every notice. Each use resets its texts and replaces its button
     * listeners.
     */
    NoticeDialog alertDialog;
    /**
     * Shared by both voucher requests and shown before each one starts.
     */
    LoadingDialog loadingDialog;
    GetMessageListProtocol messageListProtocol;
    UpdateMessageStatusProtocol readMessageProtocol;
    private GetVoucherProtocol getVoucherProtocol;
    private UseRechargeVoucherProtocol exchangeVoucherProtocol;
    /**
     * A MessageCenterHandler. All protocol outcomes reach the UI through it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payViewComponent = new PayAndRechargeViewComponent(this);
        lifecycleHelper = new MessageCenterBaseDialog(this, this);
        // The handler must exist before the first list request at the end of onCreate, because
        // that request's result is posted to it.
        handler = new MessageCenterHandler(this);
        alertDialog = new NoticeDialog(this);
        loadingDialog = new LoadingDialog(this);
        // The message is set once and the dialog is dismissed right away, so it starts hidden.
        loadingDialog.setMessage(PayUtils.getLocalizedString(this, "loading"));
        loadingDialog.dismiss();

        messageListProtocol = new GetMessageListProtocol(this);
        // One listener serves all four protocols. onProtocolResult sorts the results by comparing
        // the task with these fields.
        messageListProtocol.addListener(protocolListener);
        readMessageProtocol = new UpdateMessageStatusProtocol(this);
        readMessageProtocol.addListener(protocolListener);
        getVoucherProtocol = new GetVoucherProtocol(this);
        getVoucherProtocol.addListener(protocolListener);
        exchangeVoucherProtocol = new UseRechargeVoucherProtocol(this);
        exchangeVoucherProtocol.addListener(protocolListener);

        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(0xffefefef);
        rootLayout.setLayoutParams(params);

        // 消息列表，位于标题栏(id 1048579)下方
        this.messageListView = new PullToRefreshListView(this);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Anchors the list under the title bar view, which is added to this layout further down.
        listParams.addRule(RelativeLayout.BELOW, 1048579);
        this.messageListView.setVerticalScrollBarEnabled(true);
        // A transparent selector and no divider leave each message card's own drawing visible.
        this.messageListView.setSelector(new ColorDrawable(0x00000000));
        this.messageListView.setBackgroundColor(0x00000000);
        this.messageListView.setLayoutParams(listParams);
        this.messageListView.setDivider(null);

        // 无消息提示
        LinearLayout emptyLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(100, this));
        // The empty hint uses the same anchor as the list, so it appears where the list would
        // start. It is added after the list, so it draws above it.
        emptyParams.addRule(RelativeLayout.BELOW, 1048579);
        emptyParams.setMargins(PayUtils.dpToPx(10, this),
                PayUtils.dpToPx(10, this), PayUtils.dpToPx(10, this),
                PayUtils.dpToPx(10, this));
        emptyLayout.setLayoutParams(emptyParams);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setBackgroundDrawable(PayUtils.createRoundedGradient(1, 0,
                0xffffffff, PayUtils.dpToPx(6, this)));
        TextView emptyText = new TextView(this);
        emptyText.setTextSize(PayUtils.spToPx(10, this));
        emptyText.setTextColor(0xff666666);
        emptyText.setText("暂无消息");
        emptyLayout.addView(emptyText);
        this.emptyView = emptyLayout;
        this.emptyView.setVisibility(View.GONE);

        // The title bar's click listener is this activity, whose onClick handles the bar's left
        // button.
        rootLayout.addView(payViewComponent.createTitleBar(
                PayUtils.getLocalizedString(this, "zh_my_message"),
                this.titleBarHeight, this));
        rootLayout.addView(this.messageListView);
        rootLayout.addView(this.emptyView);
        this.setContentView(rootLayout);

        messageAdapter = new MessageAdapter(this, messages);
        messageListView.setAdapter(messageAdapter);
        messageAdapter.setClickListener(this);
        messageListView.setOnRefreshListener(new MessageCenterPageListener(this));
        // The first request sends status 0 and page 1, both as strings.
        messageListProtocol.requestMessageList(String.valueOf(status), String.valueOf(pageIndex));
    }

    /**
     * The next request asks for the first page again, which then replaces the list.
     */
    final void resetData() {
        this.pageIndex = 1;
    }

    /**
     * Pages after the first are appended, and the footer shows whether more can load. The first
     * page replaces the whole list.
     */
    final void onGetMsgListSuccess(List list) {
        if (this.pageIndex > 1) {
            this.messageAdapter.appendData(list);
            // With limit 10, a second page of 7 items is appended and calls noMore. A page of
            // exactly 10 leaves loading open.
            if (list.size() < limit) {
                this.messageListView.noMore();
            }
        } else {
            this.messageAdapter.replaceData(list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed first, so a result that arrives after destroy no longer posts to
        // this activity's handler.
        messageListProtocol.removeListener(protocolListener);
        readMessageProtocol.removeListener(protocolListener);
        getVoucherProtocol.removeListener(protocolListener);
        exchangeVoucherProtocol.removeListener(protocolListener);
        // Dialogs are dismissed so no window stays attached to a destroyed activity.
        loadingDialog.dismiss();
        alertDialog.dismiss();
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so lifecycleHelper handles the back press on its own.
        lifecycleHelper.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The back key finishes the activity here and then still goes to super, like every other
        // key.
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id. Any id other than the title bar's left button is ignored.
        switch (view.getId()) {
        // 标题栏左侧按钮
        case 1048577:
            this.finish();
            break;
        default:
            break;
        }
    }

    /**
     * Action button of a message card. Image-text messages act by their click type (as
     * ImageAndTextDialog does), type 2 claims the voucher, type 3 exchanges it for coins and type 4
     * opens the props list.
     */
    @Override
    public void onMessageClick(PushItem item) {
        HashMap<String, Object> params;
        // item.getType() chooses the action. Types other than 0 to 4 do nothing.
        switch (item.getType()) {
        case 0:
        case 1: {
            ImageAndTextMessage message = item.getImageAndTextMessage();
            // The click type must be a numeric string, because Integer.parseInt throws
            // NumberFormatException otherwise. Values other than 0 to 3 do nothing.
            switch (Integer.parseInt(message.getClickType())) {
            case 0:
                // Plain notice. Only the right button is wired, and it gets a
                // MarkReadClickListener built from this message and item.
                alertDialog.show();
                alertDialog.setTitle(message.getTitle());
                alertDialog.setSubtitle(message.getContent());
                alertDialog.setDetail("");
                alertDialog.setLeftButtonText("");
                alertDialog.setRightButtonText("ok");
                alertDialog.getRightButton().setOnClickListener(new MarkReadClickListener(this, message, item));
                break;
            case 1: {
                // The status update is sent before the page opens. It carries the message id and
                // the item type as a string.
                readMessageProtocol.requestUpdateMessageStatus(message.getId(), String.valueOf(item.getType()));
                Intent intent = new Intent(this, ZHVipPrivilegeActivity.class);
                intent.putExtra("url", message.getClickUrl());
                intent.putExtra("title", message.getTitle());
                startActivity(intent);
                break;
            }
            // Without coin support nothing happens, not even the status update.
            case 2:
                if (ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
                    readMessageProtocol.requestUpdateMessageStatus(message.getId(), String.valueOf(item.getType()));
                    startActivity(new Intent(this, ZHReChargeActivity.class));
                }
                break;
            case 3:
                alertDialog.show();
                alertDialog.setTitle(message.getTitle());
                alertDialog.setSubtitle(message.getContent());
                alertDialog.setDetail("");
                alertDialog.setLeftButtonText(PayUtils.getLocalizedString(this, "cancel"));
                alertDialog.setRightButtonText(PayUtils.getLocalizedString(this, "ensure"));
                // Cancel gets a MarkReadClickListener and ensure gets an OpenAppClickListener,
                // both built from this message and item.
                alertDialog.getLeftButton().setOnClickListener(new MarkReadClickListener(this, message, item));
                alertDialog.getRightButton().setOnClickListener(new OpenAppClickListener(this, message, item));
                break;
            }
            break;
        }
        case 2:
            // Type 2 sends the whole voucher object together with the app info. The outcome comes
            // back as handler message 7 or 8.
            loadingDialog.show();
            params = new HashMap<String, Object>();
            params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            params.put("voucher", item.getVoucher());
            getVoucherProtocol.start(params);
            break;
        case 3:
            // Stored before the request so the success dialog can show the amount. A later
            // exchange overwrites it.
            this.voucherAmount = item.getVoucher().getAmount();
            loadingDialog.show();
            params = new HashMap<String, Object>();
            params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            // Only the voucher id goes with the exchange request, unlike the claim above, which
            // sends the whole voucher.
            params.put("voucherId", item.getVoucher().getId());
            exchangeVoucherProtocol.start(params);
            break;
        case 4: {
            Intent intent = new Intent(this, ZHMyPropsActivity.class);
            // The "from" extra names this screen to ZHMyPropsActivity.
            intent.putExtra("from", "ZHMessageCenterActivity");
            startActivity(intent);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Listens to all four protocols. onResult runs on the protocol's worker thread, so every
     * outcome goes through the handler.
     */
    private final TaskListener protocolListener = new TaskListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onResult(AsyncTask task, TaskResult result) {
            onProtocolResult(task, result);
        }
    };

    /**
     * Tasks are matched by reference against the four protocol fields. A task that matches none of
     * them is ignored.
     */
    private void onProtocolResult(AsyncTask task, TaskResult result) {
        if (task == messageListProtocol) {
            if (result.success) {
                // A successful list result must carry a List in data.
                List list = (List) result.data;
                // An empty first page posts only message 1. An empty later page posts 2 and then 3
                // with the empty list, so onGetMsgListSuccess appends nothing and calls noMore,
                // since 0 is below limit.
                if (pageIndex == 1 && list.size() == 0) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                    // Message 2 is sent before 3, and the single handler delivers them in that
                    // order.
                    handler.obtainMessage(3, list).sendToTarget();
                }
            } else {
                handler.obtainMessage(4).sendToTarget();
            }
        } else if (task == exchangeVoucherProtocol) {
            // The whole TaskResult goes along as obj, so the handler receives all of its fields.
            handler.obtainMessage(result.success ? 5 : 6, result).sendToTarget();
        } else if (task == getVoucherProtocol) {
            handler.obtainMessage(result.success ? 7 : 8, result).sendToTarget();
        } else if (task == readMessageProtocol) {
            if (result.success) {
                // Only success is posted. A failed status update sends no message.
                handler.obtainMessage(9).sendToTarget();
            }
        }
    }
}
