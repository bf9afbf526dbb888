/*
 * A reusable row, built in code, showing a red title over grey detail text with a select or
 * unselect icon at the right. It reports taps through PreferentiaListener: tapping the text column
 * calls onClick, and tapping the icon or any other part of the row calls onChecked. setChecked
 * only stores the flag and swaps the icon; it never calls the listener, so the caller decides when
 * the row counts as checked. Callers add getRootView to their own layout.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public class PreferentiaActivityItem {
	private LinearLayout rootLayout;
	private LinearLayout textContainer;
	private TextView titleView;
	private TextView contentView;
	private ImageView arrowIcon;
	private boolean checked;
	private Context context;
	/**
	 * Held for callers through isEnabled and setEnabled; nothing in this class reads it to change
	 * the views.
	 */
	private boolean enabled = false;

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public PreferentiaActivityItem(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				-1, ViewGroup.LayoutParams.WRAP_CONTENT);
		rootParams.setMargins(PayUtils.dpToPx(10, context),
				PayUtils.dpToPx(10, context), PayUtils.dpToPx(0, context),
				PayUtils.dpToPx(10, context));
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 文本布局
		textContainer = new LinearLayout(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(270, context), -2);
		textContainer.setLayoutParams(textParams);
		textContainer.setOrientation(LinearLayout.VERTICAL);
		// 标题栏
		titleView = new TextView(context);
		titleView.setTextColor(0xffc5051b);
		titleView.setTextSize(SDKTextSize.getInstance(context).getTextSize9());
		titleView.setPadding(0, 0, 0, PayUtils.dpToPx(5, context));
		// 内容栏
		contentView = new TextView(context);
		contentView.setTextColor(0xff999999);
		contentView
				.setTextSize(SDKTextSize.getInstance(context).getTextSize7());
		textContainer.addView(titleView);
		textContainer.addView(contentView);
		// 右侧图标
		arrowIcon = new ImageView(context);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(25, context), PayUtils.dpToPx(25, context));
		// The icon is pushed right by a left margin equal to the screen width minus a fixed
		// offset: 335dp in portrait and 550dp for any other orientation value. For example, a
		// 1080px-wide screen where 335dp is 1005px gives a 75px margin. On a screen narrower than
		// the offset, the margin is negative.
		if (ZHLoginSDK.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			arrowParams.leftMargin = dm.widthPixels
					- PayUtils.dpToPx(335, context);
		} else {
			arrowParams.leftMargin = dm.widthPixels
					- PayUtils.dpToPx(550, context);
		}
		arrowIcon.setLayoutParams(arrowParams);
		arrowIcon.setScaleType(ScaleType.CENTER_CROP);
		arrowIcon.setImageDrawable(ResourceLoader.getInstance(context)
				.getDrawable("zh_pay_type_unselect.png"));

		// The text column has its own click listener, so it takes taps itself; they reach onClick
		// and not the row's onChecked handler.
		textContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		arrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChecked();
				}
			}
		});
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChecked();
				}
			}
		});
		rootLayout.addView(textContainer);
		rootLayout.addView(arrowIcon);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
	}

	public final void setVisibility(int visibility) {
		rootLayout.setVisibility(visibility);
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			arrowIcon.setImageDrawable(ResourceLoader.getInstance(context)
					.getDrawable("zh_pay_type_select.png"));
		} else {
			arrowIcon.setImageDrawable(ResourceLoader.getInstance(context)
					.getDrawable("zh_pay_type_unselect.png"));
		}
	}

	public final boolean isChecked() {
		return checked;
	}

	public final View getRootView() {
		return rootLayout;
	}

	public final void setTitle(String string) {
		titleView.setText(string);
	}

	public final void setContent(String string) {
		contentView.setText(string);
	}

	/**
	 * Each call adds a line break before the text, so appending to empty content starts with a
	 * blank line; call setContent first for the first line.
	 */
	public final void appendContent(String string) {
		contentView.append("\n" + string);
	}

	/**
	 * Package-visible and checked for null in every click handler, so taps made before setListener
	 * are ignored.
	 */
	PreferentiaListener listener;

	public final void setListener(PreferentiaListener listener) {
		this.listener = listener;
	}

	interface PreferentiaListener {
		public void onClick();

		public void onChecked();
	}
}
