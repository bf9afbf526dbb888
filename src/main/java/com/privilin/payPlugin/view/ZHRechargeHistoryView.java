/*
 * Shows the current user's recharge history inside a white card of fixed size, 340 by 334 dp.
 * createView builds the card's title row with back and close buttons, a 1dp divider, and an area
 * that holds both an empty-state text and a list backed by records. It then asks the channel
 * manager for records, with this page as listener. The two callbacks decide which of the text and
 * the list is visible. onClick routes the buttons to the page manager, and onDestroy calls
 * removeListener with this page.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;
import com.privilin.payPlugin.manager.RechargeRecordManager;
import com.privilin.payPlugin.view.adapter.RechargeRecordAdapter;

import java.util.ArrayList;

public class ZHRechargeHistoryView extends BasePage implements
		OnClickListener,OnGetRechargeRecorderListener {

	private LinearLayout rootLayout;
	/**
	 * This is the same object as this, and onClick passes it to hidePage.
	 */
	private ZHRechargeHistoryView selfView = this;
	private ListView recordListView;
	private TextView emptyTextView;
	/**
	 * This raw list is handed to the adapter in createView. The success callback only ever appends
	 * to it, so repeated successful loads accumulate entries.
	 */
	private ArrayList records;
	private RechargeRecordAdapter recordAdapter;
	private RechargeRecordManager rechargeRecordManager;
	LoadingDialog loadingDialog;
	
	public ZHRechargeHistoryView(PageManager pageManager, Context ctx) {
		super(pageManager, ctx);
	}
	
	@Override
	protected final View createView(PageManager pageManager, Context context) {
		records = new ArrayList();
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_doing"));
		// Pressing OK dismisses the dialog and also closes the page through finish().
		loadingDialog.setOnOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				finish();
			}
		});
		loadingDialog.dismiss();

		rootLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setLayoutParams(layoutParams);

		LinearLayout bigLinearLayout = new LinearLayout(this.context);
		// The card has a fixed dp size, and rootLayout's CENTER gravity places it in the middle of
		// the page whatever the screen size.
		bigLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.dpToPx(340, this.context), PayUtils.dpToPx(334, this.context)));
		bigLinearLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE,
				Paint.Style.FILL, this.context));
		bigLinearLayout.setOrientation(LinearLayout.VERTICAL);

		rootLayout.addView(bigLinearLayout);

		RelativeLayout accountTitleLayout = new RelativeLayout(
				this.context);
		LinearLayout.LayoutParams accountlayoutParam1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				PayUtils.dpToPx(41, this.context));
		accountTitleLayout.setLayoutParams(accountlayoutParam1);

		TextView accoutTitleTView = new TextView(this.context);
		LayoutParams accoutTitleTViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accoutTitleTViewParams
				.addRule(RelativeLayout.CENTER_VERTICAL);
		accoutTitleTViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		accoutTitleTView.setLayoutParams(accoutTitleTViewParams);
		accoutTitleTView.setTextColor(0xff5a5a5a);
		accoutTitleTView.getPaint().setFakeBoldText(true);
		accoutTitleTView.setTextSize(PayUtils
				.spToPx(13, this.context));
		accoutTitleTView.setText(PayUtils.getLocalizedString(this.context, "zh_recharge_history_title"));
		
		accountTitleLayout.addView(accoutTitleTView);
		ImageView accountBackImageView = new ImageView(this.context);
		
		LayoutParams lp = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));
		accountBackImageView.setPadding(PayUtils
				.dpToPx(5, this.context), PayUtils.dpToPx(5,
				this.context), PayUtils.dpToPx(5, this.context),
				PayUtils.dpToPx(5, this.context));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = PayUtils.dpToPx(5,
				this.context);
		lp.topMargin = PayUtils.dpToPx(5, this.context);
		accountBackImageView.setLayoutParams(lp);
		ResourceLoader resourceLoader = ResourceLoader
				.getInstance(this.context);
		accountBackImageView.setImageDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("back_w_normal.png"),
				resourceLoader.getDrawable("back_w_press.png"), null));
		// 返回按钮
		accountBackImageView.setId(1048577);
		// Both buttons use this page as listener, and onClick tells them apart by the ids set just
		// above, so an id changed here must also change there.
		accountBackImageView.setOnClickListener(this);
		accountTitleLayout.addView(accountBackImageView);

		ImageView accountExitImageView = new ImageView(this.context);
		RelativeLayout.LayoutParams exitLayoutParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));
		exitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		exitLayoutParams.rightMargin = PayUtils
				.dpToPx(5, this.context);
		exitLayoutParams.topMargin = PayUtils.dpToPx(5,
				this.context);
		accountExitImageView.setPadding(
				PayUtils.dpToPx(5,
						this.context),
				PayUtils.dpToPx(5, this.context),
				PayUtils.dpToPx(5, this.context),
				PayUtils.dpToPx(5, this.context));
		accountExitImageView.setLayoutParams(exitLayoutParams);
		accountExitImageView.setImageDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("close_w_normal.png"),
				resourceLoader.getDrawable("close_w_press.png"), null));
		// 关闭按钮
		accountExitImageView.setId(1048578);
		accountExitImageView.setOnClickListener(this);
		accountTitleLayout.addView(accountExitImageView);

		bigLinearLayout.addView(accountTitleLayout);

		ImageView imageView = new ImageView(this.context);
		// A full-width 1dp line in 0xffdddddd separates the title row from the content.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1,
						this.context)));
		ResourceLoader.getInstance(this.context);
		imageView.setBackgroundColor(0xffdddddd);

		bigLinearLayout.addView(imageView);

		LinearLayout twoLinearLayout = new LinearLayout(this.context);
		twoLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		twoLinearLayout.setGravity(Gravity.CENTER);
		twoLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// 添加空对应所需要的控件
		emptyTextView = new TextView(this.context);
		emptyTextView.setText("暂无记录");
		emptyTextView.setTextSize(PayUtils.spToPx(13, this.context));
		emptyTextView.setTextColor(0xff5a5a5a);
		emptyTextView.setGravity(Gravity.CENTER);
		// The empty-state text and the list share one centered column. The text starts hidden and
		// the list visible until a callback swaps them.
		emptyTextView.setVisibility(View.GONE);

		twoLinearLayout.addView(emptyTextView);

		recordListView = createListView();
		twoLinearLayout.addView(recordListView);
		
		bigLinearLayout.addView(twoLinearLayout);

		// The adapter gets the records list while it is still empty. Rows appear only after
		// onGetRecorderSuccess appends data and calls notifyDataSetChanged.
		recordAdapter=new RechargeRecordAdapter(this.context, records);
		recordListView.setAdapter(recordAdapter);

		//请求列表数据
		rechargeRecordManager = PayManager.getInstance().getChannelManager();
		// The request is the last step, after the adapter and both views exist, because either
		// callback touches recordAdapter, emptyTextView and recordListView. A callback that
		// arrived earlier would find those fields unset.
		rechargeRecordManager.requestRechargeRecords(this,ZHLoginSDK.getInstance().getCurrentUserInfo());
		return rootLayout;
		
	}
	
	@Override
	protected final void onDestroy() {
		// rechargeRecordManager is only set at the end of createView, so this check covers a page
		// destroyed before its view was built.
		if(rechargeRecordManager!=null){
			rechargeRecordManager.removeListener(this);
		}
	}

	private ListView createListView() {
		ListView listView = new ListView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(params);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(0x00000000);
		// A divider height of 0 makes the rows sit flush, and the transparent cache color hint
		// keeps the white background while scrolling.
		listView.setDividerHeight(PayUtils.dpToPx(0, context));
		return listView;
	}

	@Override
	public void onClick(View v) {

		// Back hides only this page, while close calls showTop on the page manager. Any other id
		// is ignored.
		switch (v.getId()) {
			case 1048577:
				manager.hidePage(selfView);
				break;
			case 1048578:
				manager.showTop();
				break;
		}
	}

	@Override
	public final void onShow() {
		super.onShow();
	}
	
	@Override
	public final void onResume(){
		super.onResume();
	}

	@Override
	public void onGetRecorderSuccess(ArrayList arrayList) {
		// arrayList must not be null, because ArrayList.addAll throws NullPointerException on
		// null. The check uses the accumulated size, so an empty result after an earlier non-empty
		// one keeps the list shown. An empty first result shows the empty text and a toast.
		records.addAll(arrayList);
		if(records.size()!=0){
			recordAdapter.notifyDataSetChanged();
			emptyTextView.setVisibility(View.GONE);
			recordListView.setVisibility(View.VISIBLE);
		}else{
			emptyTextView.setVisibility(View.VISIBLE);
			recordListView.setVisibility(View.GONE);
			// The text is reset because a failure callback may have replaced it with the error
			// message.
			emptyTextView.setText("暂无记录");
			CustomToast.makeText(context, "暂无充值记录", 0).show();			
		}
	}

	@Override
	public void onGetRecorderFailed(ZHErrorInfo errorInfo) {
		// Errors with code 1003 return before any change, leaving the views and text as they were
		// and showing no toast.
		if(errorInfo.code==1003){
			return;
		}

		// Any other error hides the list, even if records were loaded earlier, and shows the
		// failure text in the empty-state view.
		emptyTextView.setVisibility(View.VISIBLE);
		emptyTextView.setText("获取充值记录失败！");
		recordListView.setVisibility(View.GONE);
		CustomToast.makeText(context,"获取充值记录失败！",0).show();		
	}

}
