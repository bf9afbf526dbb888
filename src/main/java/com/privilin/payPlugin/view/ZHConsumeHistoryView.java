/*
 * Shows the current user's consumption history in a fixed 340x334 dp white card. The card has a
 * title bar with back and close icons, a divider, and an area holding either a ListView or a
 * message TextView. createView builds the view tree and binds a ConsumeRecordAdapter to the
 * records list. It then asks the record manager for the current user's records, passing this page
 * as the callback. The success and failure callbacks switch visibility between the list and the
 * message, and onDestroy detaches the page from the manager.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.view.adapter.ConsumeRecordAdapter;

import java.util.ArrayList;

/**
 * Implements OnClickListener for the two title icons and OnGetConsumeRecorderListener so the
 * record manager can report results directly to this page.
 */
public class ZHConsumeHistoryView extends BasePage implements
		android.view.View.OnClickListener, OnGetConsumeRecorderListener {


	private TextView emptyView;
	private ListView listView;
	/**
	 * Same object as this; onClick passes it to the page manager's hidePage.
	 */
	private ZHConsumeHistoryView self = this;

	/**
	 * Raw list that is handed to the adapter; created in createView and appended to only by
	 * onGetConsumeRecorderSuccess, so the adapter has to be notified after each change.
	 */
	private ArrayList records;

	private ConsumeRecordManager recordManager;

	private ConsumeRecordAdapter adapter;

	private LinearLayout container;


	public ZHConsumeHistoryView(PageManager pageManager, Context cxt) {
		super(pageManager, cxt);
	}
 
	LoadingDialog loadingDialog;
	@Override
	protected final View createView(PageManager manager, final Context cxt) {
		// The list must exist before the adapter is built further down, because this same list
		// object is passed to it.
		records = new ArrayList();
		loadingDialog = new LoadingDialog(cxt);
		loadingDialog.setMessage(PayUtils.getLocalizedString(cxt,"zh_pay_doing"));
		// The dialog's OK button both dismisses the dialog and closes the page through finish().
		loadingDialog.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				finish();
			}
		});
		loadingDialog.dismiss();
		// Outer container fills the parent and centres the fixed-size card inside it.
		container = new LinearLayout(context);
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(lineParams);

			LinearLayout pageLayout = new LinearLayout(context);
			// Card size is 340 dp by 334 dp, converted to pixels for the current screen density.
			LayoutParams lineParams2 = new LayoutParams(PayUtils.dpToPx(340, context), PayUtils.dpToPx(334, context));
			pageLayout.setLayoutParams(lineParams2);
			pageLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, context));
			pageLayout.setOrientation(LinearLayout.VERTICAL);
			container.addView(pageLayout);

				// 41 dp title bar: a centred bold title, a 30 dp back icon at the left and a 30 dp
				// close icon at the right.
				RelativeLayout titleLayout=new 	RelativeLayout(context);
				LayoutParams param6=new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(41, context));
				titleLayout.setLayoutParams(param6);

					TextView titleView = new TextView(context);
					RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
					titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					titleView.setLayoutParams(titleParam);
					titleView.setTextColor(0xff5a5a5a);
					titleView.getPaint().setFakeBoldText(true);
					titleView.setTextSize(PayUtils.spToPx(13, context));
					titleView.setText(PayUtils.getLocalizedString(context,"zh_pay_history_title"));
					titleLayout.addView(titleView);

					ImageView leftImage = new ImageView(context);
					RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context),PayUtils.dpToPx(30, context));
					
					leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					leftParam.addRule(RelativeLayout.CENTER_VERTICAL);
					leftParam.leftMargin=PayUtils.dpToPx(5,context);
					leftParam.topMargin=PayUtils.dpToPx(5, context);
					leftImage.setLayoutParams(leftParam);
					ResourceLoader loader = ResourceLoader.getInstance(context);
					Drawable normal =loader.getDrawable("back_w_normal.png");
					Drawable press = loader.getDrawable("back_w_press.png");
					Drawable disable = null;
					// Normal and pressed images are combined into one state drawable; no disabled
					// image is given.
					Drawable style = PayUtils.createTriStateDrawable(normal, press, disable);
					leftImage.setImageDrawable(style);
					leftImage.setPadding(PayUtils.dpToPx(5,context), PayUtils.dpToPx(5,context), PayUtils.dpToPx(5,context), PayUtils.dpToPx(5,context));
					// back button
					leftImage.setId(1048577);
					// The id set just above is the value onClick switches on to tell the back icon
					// from the close icon.
					leftImage.setOnClickListener(this);
					titleLayout.addView(leftImage);

					ImageView rightImage = new ImageView(context);
					RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
					rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rightParam.addRule(RelativeLayout.CENTER_VERTICAL);
					rightParam.rightMargin = PayUtils.dpToPx(5, context);
					rightParam.topMargin = PayUtils.dpToPx(5, context);
					rightImage.setLayoutParams(rightParam);
					
					normal = loader.getDrawable("close_w_normal.png");
					press = loader.getDrawable("close_w_press.png");
					Drawable style2 = PayUtils.createTriStateDrawable(normal, press, null);
					rightImage.setImageDrawable(style2);
					rightImage.setPadding(PayUtils.dpToPx(5,context), PayUtils.dpToPx(5,context), PayUtils.dpToPx(5,context), PayUtils.dpToPx(5,context));
					// close button
					rightImage.setId(1048578);
					rightImage.setOnClickListener(this);
					titleLayout.addView(rightImage);

				// 1 dp grey line separating the title bar from the list area.
				ImageView image=new ImageView(context);
				LayoutParams imageParams=new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, context));
				image.setLayoutParams(imageParams);
				image.setBackgroundColor(0xffdddddd);


			pageLayout.addView(titleLayout);
			pageLayout.addView(image);

			LinearLayout listContainer=new LinearLayout(context);
			listContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			listContainer.setGravity(Gravity.CENTER);
			listContainer.setOrientation(LinearLayout.VERTICAL);
			
			// Hidden at first and shown only by a callback, either for an empty result or a
			// failure; it shares the centred container with the ListView so that one of the two is
			// visible.
			emptyView = new TextView(context);
			emptyView.setText("暂无记录");
			emptyView.setTextSize(PayUtils.spToPx(13, context));
			emptyView.setTextColor(0xff5a5a5a);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setVisibility(View.GONE);
			listContainer.addView(emptyView);
			
				listView=new ListView(context);
				LayoutParams listParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				listView.setLayoutParams(listParam);
				listView.setBackgroundColor(Color.WHITE);
				// A cache colour hint of 0 is transparent, so scrolling does not draw a hint
				// colour over the white list background.
				listView.setCacheColorHint(0);
				// Zero divider height, so rows sit directly against each other.
				listView.setDividerHeight(PayUtils.dpToPx(0, context));
				listContainer.addView(listView);

			pageLayout.addView(listContainer);
		
		adapter = new ConsumeRecordAdapter(context, records);
		listView.setAdapter(adapter);
		
		// The request goes out only after the adapter is attached, so a result can update the list
		// as soon as it is delivered; this page receives both the success and the failure
		// callback.
		recordManager = PayManager.getInstance().getLogManager();
		recordManager.requestConsumeRecords(this, ZHLoginSDK.getInstance().getCurrentUserInfo());
		return container;
	}


	@Override
	protected final void onDestroy() {
		// recordManager is still null if createView never ran; otherwise this page is removed as
		// the manager's listener.
		if (recordManager != null)
			recordManager.removeListener(this);
	}
 
	@Override
	public void onClick(View v) {
		// Back (1048577) hides only this page through the page manager; close (1048578) calls
		// showTop instead; any other id does nothing.
		switch (v.getId()) {
		case 1048577:
			manager.hidePage(self);
			break;
		case 1048578:
			manager.showTop();
			break;
		default:
			break;
		}
	}

	
	@Override
	public final void onShow() {
		super.onShow();
		
	}
	
	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public void onGetConsumeRecorderSuccess(ArrayList data) {

		// New records are appended to the list the adapter reads, and the emptiness test runs on
		// the combined list; e.g. an empty result with no earlier records gives size 0, so the
		// message and a toast are shown.
		records.addAll(data);

		if (records.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setText("暂无记录");
			CustomToast.makeText(context, "暂无消费记录", Toast.LENGTH_SHORT).show();
		} else {
			// The adapter is refreshed only in the branch where there is something to show.
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGetConsumeRecorderFailed(ZHErrorInfo error) {
		// Error code 1003 returns without touching the UI, leaving whichever view was already
		// visible.
		if (error.code == 1003)
			return;
		// Any other error replaces the list with the failure text and also shows it as a toast.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText("获取消费记录失败！");
		listView.setVisibility(View.GONE);
		CustomToast.makeText(context, "获取消费记录失败！", Toast.LENGTH_SHORT).show();

	}
}
