/*
 * Builds one props list row in code and fills it from a PropsInfo. The constructor calls initView,
 * which assembles a RelativeLayout root. The root holds a vertical content card (name and scale,
 * dashed divider, rule line, time line) plus a hidden state badge, and initView publishes it
 * through view and the adapter's pendingView. bind then writes the item's text, picks the card
 * background and badge from the item's state and the adapter's checked position, and installs a
 * fresh PropsClickListener. The holder shares contentLayout and the adapter with that listener,
 * which changes the adapter's checked index.
 */
package com.privilin.loginplugin.views.messages;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.DashedLineView;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.SDKTextSize;

final class PropsViewHolder {
	public View view;
	final PropsAdapter adapter;
	/**
	 * Sizes are in dp and go through PayUtils.dpToPx where used: padding 10 for the card sides and
	 * the badge margin, margin 3 above and below the name row, and height 120 for the card.
	 */
	private int padding,margin,height;
	private RelativeLayout rootLayout;
	LinearLayout contentLayout;
	private TextView nameView,scaleView,ruleView,timeView;
	private ImageView stateView;
	public PropsViewHolder(final PropsAdapter adapter) {
		this.adapter=adapter;
		this.padding=10;
		this.margin=3;
		this.height=120;
		initView();
	}
	private void initView() {
		// AbsListView.LayoutParams is the params type a list row's root view needs.
		rootLayout=new RelativeLayout(this.adapter.context);
		AbsListView.LayoutParams rootParam=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.rootLayout.setLayoutParams(rootParam);
		//内容区域
		contentLayout=new LinearLayout(adapter.context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The card is a fixed 120 dp tall and inset 15 dp left and right and 7 dp top and bottom,
		// so its content does not change the row height.
		RelativeLayout.LayoutParams contentParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,PayUtils.dpToPx(this.height, this.adapter.context));
		contentParam.setMargins(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7, adapter.context));
		contentLayout.setLayoutParams(contentParam);
		contentLayout.setPadding(PayUtils.dpToPx(padding, adapter.context), PayUtils.dpToPx(5, adapter.context), PayUtils.dpToPx(padding, adapter.context), PayUtils.dpToPx(5, adapter.context));
		// Every row starts unselected; bind switches to the selected drawable only for the checked
		// position.
		contentLayout.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHUnSelectCell.png"));
		RelativeLayout childLayout=new RelativeLayout(this.adapter.context);
		LinearLayout.LayoutParams chiLayParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		chiLayParam.topMargin=PayUtils.dpToPx(margin, adapter.context);
		chiLayParam.bottomMargin=PayUtils.dpToPx(margin, adapter.context);
		childLayout.setLayoutParams(chiLayParam);
		//name
		nameView=new TextView(this.adapter.context);
		RelativeLayout.LayoutParams nameViewParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameView.setLayoutParams(nameViewParam);
		nameView.setTextColor(Color.parseColor("#666666"));
		nameView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize10());
		//scale
		scaleView=new TextView(this.adapter.context);
		RelativeLayout.LayoutParams scaleViewParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scaleViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scaleViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
		scaleView.setLayoutParams(scaleViewParam);
		scaleView.setTextColor(Color.parseColor("#666666"));
		scaleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize8());
		childLayout.addView(nameView);
		childLayout.addView(scaleView);
//分割线
		DashedLineView dashedLineView=new DashedLineView(adapter.context);
		LinearLayout.LayoutParams dashParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, adapter.context));
		dashParam.bottomMargin=PayUtils.dpToPx(15, adapter.context);
		dashParam.topMargin=PayUtils.dpToPx(5, adapter.context);
		dashedLineView.setLayoutParams(dashParam);
		
		LinearLayout child2Layout=new LinearLayout(adapter.context);
		LinearLayout.LayoutParams child2Param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		child2Param.gravity=Gravity.TOP;
		child2Layout.setLayoutParams(child2Param);
		child2Layout.setOrientation(LinearLayout.HORIZONTAL);
		child2Layout.setPadding(0, 0, 0, PayUtils.dpToPx(5, adapter.context));
		//图标
		ImageView textImageView=new ImageView(adapter.context);
		LinearLayout.LayoutParams timeParam=new LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
		textImageView.setLayoutParams(timeParam);
		timeParam.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
		textImageView.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHGameRule.png"));
		ruleView=new TextView(this.adapter.context);
		ruleView.setTextColor(Color.parseColor("#666666"));
		ruleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize8());
		ruleView.setMaxLines(2);
		child2Layout.addView(textImageView);
		child2Layout.addView(ruleView);
		LinearLayout child3Layout=new LinearLayout(adapter.context);
		LinearLayout.LayoutParams child3Param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		child3Layout.setLayoutParams(child3Param);
		child3Layout.setGravity(Gravity.CENTER_VERTICAL);
		child3Layout.setOrientation(LinearLayout.HORIZONTAL);
		//图标
		ImageView timeImageView=new ImageView(adapter.context);
		LinearLayout.LayoutParams timeImageParam=new LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
		timeImageView.setLayoutParams(timeImageParam);
		timeImageParam.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
		timeImageView.setBackgroundDrawable(this.adapter.resources.getDrawable("ZHTime.png"));
		timeView=new TextView(this.adapter.context);
		timeView.setTextColor(Color.parseColor("#666666"));
		timeView.setTextSize(SDKTextSize.getInstance(adapter.context).getTextSize8());
		child3Layout.addView(timeImageView);
		child3Layout.addView(timeView);
		
		//状态图标
		stateView=new ImageView(adapter.context);
		// The badge height is height/2, so 120 / 2 = 60 dp, half the card.
		RelativeLayout.LayoutParams buttonParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,PayUtils.dpToPx(this.height/2,this.adapter.context));
		buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParam.addRule(RelativeLayout.ALIGN_LEFT, 1048577);
		buttonParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		buttonParam.rightMargin=PayUtils.dpToPx(padding, adapter.context);
		stateView.setLayoutParams(buttonParam);
		stateView.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
		// The badge stays hidden until bind sees state "2" or "3".
		stateView.setVisibility(View.GONE);
		contentLayout.addView(childLayout);
		contentLayout.addView(dashedLineView);
		contentLayout.addView(child2Layout);
		contentLayout.addView(child3Layout);
		rootLayout.addView(contentLayout);
		// It is added after contentLayout, so the badge draws on top of the card.
		rootLayout.addView(stateView);
		this.adapter.pendingView=rootLayout;
		this.view=rootLayout;
	}
	/**
	 * Fills a new or recycled row for info at position; when the guard fails nothing is changed,
	 * so the row keeps its previous text and listener.
	 */
	public void bind(PropsInfo info,int position) {
		// The guard reads the adapter's first item, not info: the row is filled only when item 0
		// has a non-null, non-empty id, and the list must hold at least one item or get(0) throws.
		if((!"".equals(((PropsInfo) this.adapter.data.get(0)).getId()))&&(((PropsInfo) this.adapter.data.get(0)).getId()!=null)){
			if (this.nameView==null) {
				initView();
			}
			this.nameView.setText(info.getName());
			// Texts are built by concatenation; for example, the time line is the begin time, then
			// the localized begin_to_end_time string, then getTime().
			this.scaleView.setText(info.getScale()+PayUtils.getLocalizedString(this.adapter.context, "back_scale"));
			this.ruleView.setText(info.getRule());
			this.timeView.setText(info.getBegin_time()+PayUtils.getLocalizedString(this.adapter.context, "begin_to_end_time")+info.getTime());
			// States "2" and "3" always show the unselected card with a badge and ignore the
			// checked position; PropsClickListener also ignores them because it acts only on "1".
			if ("2".equals(info.getState())) {
				this.contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
				this.stateView.setVisibility(View.VISIBLE);
				this.stateView.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
			}else if ("3".equals(info.getState())) {
				this.contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
				this.stateView.setVisibility(View.VISIBLE);
				this.stateView.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropInvalid.png"));
			}else {
				this.stateView.setVisibility(View.GONE);
				if (adapter.checked==position) {
					contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHSelectCell.png"));
					if (adapter.selectionListener!=null) {
						adapter.selectionListener.onPropsSelected(info);
					}
				}else {
					contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
				}
			}
			// A new listener on each bind captures the current info and position, because the row
			// view is reused for other positions.
			rootLayout.setOnClickListener(new PropsClickListener(this, info, position));
			
		}
	}

}
