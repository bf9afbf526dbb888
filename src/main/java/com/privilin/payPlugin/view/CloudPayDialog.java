/*
 * Builds a dialog's content in code: a white rounded panel holding a centred message and, below
 * it, a row of two buttons. All the text comes from PayUtils.getLocalizedString by key. The whole
 * view tree is created in onCreate, so it exists only once the dialog has been created or shown.
 */
package com.privilin.payPlugin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

public class CloudPayDialog extends AlertDialog 
{
	private LinearLayout contentLayout;

	public CloudPayDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is only as wide as its content.
		getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;

		contentLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentParams);
		contentParams.setMargins(PayUtils.dpToPx(15, getContext()), 0,
				PayUtils.dpToPx(15, getContext()), 0);
		// 20dp of bottom padding leaves space under the button row, while the sides get 15dp
		// margins instead of padding.
		contentLayout.setPadding(0, 0, 0, PayUtils.dpToPx(20, getContext()));
		contentLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				Color.WHITE, Style.FILL, getContext()));
		// 设置装载内容的容器的方向。0代表水平，1代表竖直。
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// 设置装载内容的容器对齐的策略—设置为居中对齐
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 文本
		TextView tvContent = new TextView(getContext());
		// The message sits in a fixed 290 x 103 dp box, with its text centred both ways inside it.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(290, getContext()), PayUtils.dpToPx(103, getContext()));
		tvParams.gravity = Gravity.CENTER;
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextColor(0xff666666);
		tvContent.setLayoutParams(tvParams);
		tvContent.setTextSize(PayUtils.spToPx(11, getContext()));
		tvContent.setText(PayUtils.getLocalizedString(getContext(), "cloud_text"));

		// The button row has the same 290dp width as the message, with 20dp margins on each side.
		LinearLayout actionLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(290, getContext()), -2);
		actionParams.leftMargin = PayUtils.dpToPx(20, getContext());
		actionParams.rightMargin = PayUtils.dpToPx(20, getContext());
		actionLayout.setLayoutParams(actionParams);
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView btnSuccess = new TextView(getContext());
		// Both buttons use width -2 (WRAP_CONTENT) with weight 1, so the row's leftover width is
		// split evenly. In a 290dp row with the 16dp gap, two buttons whose text needs 60dp each
		// get 60 + (290 - 16 - 120) / 2 = 137dp apiece.
		LinearLayout.LayoutParams successParams = new LinearLayout.LayoutParams(
				-2, PayUtils.dpToPx(42, getContext()), 1.0f);
		btnSuccess.setGravity(Gravity.CENTER);
		btnSuccess.setTextSize(PayUtils.spToPx(9, getContext()));
		btnSuccess.setTextColor(0xffea5252);
		// The background comes from PayUtils.createRoundedGradient, with 1dp and 3dp sizes and the
		// same red as this button's text. The second button uses a filled round rect in a darker
		// red instead.
		btnSuccess.setBackgroundDrawable(PayUtils.createRoundedGradient(
				PayUtils.dpToPx(1, getContext()), 0xffea5252, 0xffFFFFFF,
				PayUtils.dpToPx(3, getContext())));
		btnSuccess.setLayoutParams(successParams);
		btnSuccess.setText(PayUtils.getLocalizedString(getContext(), "cloud_success"));
		btnSuccess.setOnClickListener(null);
		actionLayout.addView(btnSuccess);

		TextView btnError = new TextView(getContext());
		LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(
				-2, PayUtils.dpToPx(42, getContext()), 1.0f);
		// Only the second button gets a left margin, which makes the 16dp gap between the two
		// buttons.
		errorParams.leftMargin = PayUtils.dpToPx(16, getContext());
		btnError.setGravity(Gravity.CENTER);
		btnError.setTextSize(PayUtils.spToPx(9, getContext()));
		btnError.setTextColor(0xffFFFFFF);
		btnError.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				0xffdf3434, Style.FILL, getContext()));
		btnError.setLayoutParams(errorParams);
		btnError.setText(PayUtils.getLocalizedString(getContext(), "cloud_error"));
		btnError.setOnClickListener(null);
		actionLayout.addView(btnError);

		// 加入顺序：从上至下
		contentLayout.addView(tvContent);
		contentLayout.addView(actionLayout);
		setContentView(contentLayout);
	}
}
