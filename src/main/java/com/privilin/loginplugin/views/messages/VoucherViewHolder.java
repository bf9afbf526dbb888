/*
 * Builds one voucher list row in code and fills it from a VoucherBean. The constructor assembles a
 * RelativeLayout root around a vertical card. The card holds a 60 dp header with logo, title and
 * amount, then a usage line, an end-time line and a check-all button. bind writes the texts, sets
 * the card background from the adapter's selectable flag and checked position, and attaches a
 * check-all listener and a row listener. Both listeners share this holder, which gives them the
 * adapter and contentLayout.
 */
package com.privilin.loginplugin.views.messages;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.SDKTextSize;

final class VoucherViewHolder {
	final VoucherAdapter adapter;
	LinearLayout contentLayout;
	public RelativeLayout rootLayout;
	private TextView titleView,amountView,usageView,endTimeView,checkAllButton;
	/**
	 * Sizes are in dp before PayUtils.dpToPx: padding 10, margin 3, height 172 for the whole card,
	 * and cellHeight 60 for the header row.
	 */
	private int padding,margin,height,cellHeight;
	
	public VoucherViewHolder(final VoucherAdapter adapter) {
		//构建代金券条目布局
		this.adapter=adapter;
		this.padding=10;
		this.margin=3;
		this.height=172;
		this.cellHeight=60;
		rootLayout=new RelativeLayout(adapter.context);
		AbsListView.LayoutParams rootParam=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.rootLayout.setLayoutParams(rootParam);
		//内容区域
		contentLayout=new LinearLayout(adapter.context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The card height is fixed at 172 dp with 15 dp side insets and 7 dp top and bottom
		// insets; the header takes 60 dp of it plus 3 dp above and 3 dp below.
		RelativeLayout.LayoutParams contentParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,PayUtils.dpToPx(this.height, this.adapter.context));
		contentParam.setMargins(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7, adapter.context));
		// Inner padding is 10 dp at the sides and 5 dp at the top and bottom.
		contentLayout.setPadding(PayUtils.dpToPx(padding, adapter.context), PayUtils.dpToPx(5, adapter.context), PayUtils.dpToPx(padding, adapter.context), PayUtils.dpToPx(5, adapter.context));
		contentLayout.setLayoutParams(contentParam);
		contentLayout.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHVoucherUnselectCell.png"));
		RelativeLayout childLayout=new RelativeLayout(adapter.context);
		LinearLayout.LayoutParams lay3Param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.cellHeight, adapter.context));
		lay3Param.topMargin=PayUtils.dpToPx(margin, adapter.context);
		lay3Param.bottomMargin=PayUtils.dpToPx(margin, adapter.context);
		childLayout.setLayoutParams(lay3Param);
		ImageView logoView=new ImageView(adapter.context);
		// The logo is 35 by 30 dp, vertically centred, with 10 dp of space before the title.
		RelativeLayout.LayoutParams logoParam=new RelativeLayout.LayoutParams(PayUtils.dpToPx(35, adapter.context), PayUtils.dpToPx(30, adapter.context));
		logoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoParam.addRule(RelativeLayout.CENTER_VERTICAL);
		logoParam.setMargins(0, 0, PayUtils.dpToPx(padding, adapter.context), 0);
		logoView.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHPrivilinLogo.png"));
		logoView.setLayoutParams(logoParam);
		// Title and amount anchor to this id through RIGHT_OF and ALIGN_TOP, so it must stay set
		// and unique within the header.
		logoView.setId(1048577);
		//title
		titleView=new TextView(adapter.context);
		RelativeLayout.LayoutParams titleViewParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleViewParam.addRule(RelativeLayout.RIGHT_OF,1048577);
		titleView.setLayoutParams(titleViewParam);
		titleView.setTextColor(Color.parseColor("#FFFFFF"));
		titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize13());
		//amount
		amountView=new TextView(adapter.context);
		RelativeLayout.LayoutParams amountViewParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		amountViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The amount is pinned to the right edge and lines up with the top of the logo.
        amountViewParam.addRule(RelativeLayout.ALIGN_TOP,1048577);
        amountViewParam.rightMargin=padding;
		amountView.setLayoutParams(amountViewParam);
		amountView.setTextColor(Color.parseColor("#ffffff"));
		amountView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize13());
		//加入布局
		childLayout.addView(logoView);
		childLayout.addView(titleView);
		childLayout.addView(amountView);
		LinearLayout child2Layout=new LinearLayout(adapter.context);
		LinearLayout.LayoutParams child2Param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		child2Param.gravity=Gravity.TOP;
		// A 15 dp gap separates the header from the usage line.
		child2Param.topMargin=PayUtils.dpToPx(15, adapter.context);
		child2Param.bottomMargin=PayUtils.dpToPx(margin, adapter.context);
		child2Layout.setLayoutParams(child2Param);
		child2Layout.setOrientation(LinearLayout.HORIZONTAL);
		//usage 可用范围
		ImageView usageImageView=new ImageView(adapter.context);
		LinearLayout.LayoutParams useParam=new LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
		useParam.gravity=Gravity.CENTER_VERTICAL;
		usageImageView.setLayoutParams(useParam);
		useParam.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
		usageImageView.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHGameRule.png"));
		//可用范围
		usageView=new TextView(adapter.context);
		usageView.setTextColor(Color.parseColor("#666666"));
		usageView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
		usageView.setMaxLines(2);
		child2Layout.addView(usageImageView);
		child2Layout.addView(usageView);
		LinearLayout child3Layout=new LinearLayout(adapter.context);
		LinearLayout.LayoutParams child3Param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		child3Layout.setLayoutParams(child3Param);
		child3Layout.setGravity(Gravity.CENTER_VERTICAL);
		child3Layout.setOrientation(LinearLayout.HORIZONTAL);
		//img
		ImageView timeImageView=new ImageView(adapter.context);
		LinearLayout.LayoutParams timeImageParam=new LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
		timeImageParam.gravity=Gravity.CENTER_VERTICAL;
		timeImageView.setLayoutParams(timeImageParam);
		timeImageParam.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
		timeImageView.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHTime.png"));
//time
		endTimeView=new TextView(adapter.context);
		endTimeView.setTextColor(Color.parseColor("#666666"));
		endTimeView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
		child3Layout.addView(timeImageView);
		child3Layout.addView(endTimeView);
		// checkAllButton is a TextView styled as a button; its own click listener shows the
		// voucher's app name in a dialog instead of selecting the row.
		checkAllButton= new TextView(adapter.context);
		checkAllButton.setId(1048578);
        LinearLayout.LayoutParams buttonParam=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gravity.RIGHT pushes the button to the right edge of the vertical card.
        buttonParam.gravity=Gravity.RIGHT;
        checkAllButton.setLayoutParams(buttonParam);
        checkAllButton.setPadding( PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context));
        checkAllButton.setText(PayUtils.getLocalizedString(adapter.context, "voucher_check_all"));
        checkAllButton.setTextColor(Color.parseColor("#f8302b"));
        checkAllButton.setBackgroundDrawable(PayUtils.createRoundedGradient(2,Color.parseColor("#f8302b"),Color.WHITE,15));
        contentLayout.addView(childLayout);
        contentLayout.addView(child2Layout);
        contentLayout.addView(child3Layout);
        contentLayout.addView(checkAllButton);
		rootLayout.addView(contentLayout);
	}

	/**
	 * Fills this row for mail at position, on both new and recycled rows; texts and both listeners
	 * are set on every call.
	 */
	public void bind(VoucherBean mail,int position) {

		this.titleView.setText(mail.getTitle());
		this.amountView.setText(PayUtils.getLocalizedString(adapter.context, "symbol_yuan")+mail.getAmount());
		// Integer.parseInt throws NumberFormatException when app_num is null or not an integer. A
		// count of 3 gives voucher_apply + "3" + voucher_everal_game, and 0 or less falls back to
		// voucher_all_game.
		if (Integer.parseInt(mail.getApp_num())>0) {
			this.usageView.setText(PayUtils.getLocalizedString(adapter.context, "voucher_apply")+mail.getApp_num()+PayUtils.getLocalizedString(adapter.context,"voucher_everal_game"));
		}else {
			this.usageView.setText(PayUtils.getLocalizedString(adapter.context, "voucher_all_game"));
		}

		endTimeView.setText(mail.getEnd_time()+PayUtils.getLocalizedString(adapter.context, "voucher_valid_period_use"));
		// When selectable is false the background is never changed here, so rows keep the
		// unselected drawable set in the constructor.
		if (adapter.selectable) {
			if (adapter.checked==position) {
				contentLayout.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHVoucherSelectCell.png"));
				// The checked row is reported on every bind, including the rebind that
				// notifyDataSetChanged causes after a tap, so the listener can receive the same
				// voucher more than once.
				if (adapter.listener!=null) {
					adapter.listener.onVoucherSelected(mail);
				}
			}else {
				contentLayout.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHVoucherUnselectCell.png"));
			}
		}

		// Listeners are recreated on each bind so they hold the current voucher and position, not
		// those of the item this recycled row showed before.
		checkAllButton.setOnClickListener(new VoucherApplyClickListener(this, mail));
		rootLayout.setOnClickListener(new VoucherSelectClickListener(this, position, mail));
	}

}
