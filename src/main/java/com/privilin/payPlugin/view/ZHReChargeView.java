/*
 * Builds the portrait recharge page. initLayout stacks a 50dp title bar, a scrollable detail area
 * and a 50dp bottom bar into keyboardLayout, then hands the finished tree to selectDefault and
 * bindIcons. createDetailLayout fills the scroll area from top to bottom with the account card,
 * the hidden preferential block, the amount label and choices, the pay type section and a customer
 * service line. createInfoRow builds each label/value row and keeps the coin and VIP value views
 * in inherited fields. getPreferentialStyle gives the preferential item width from the screen
 * width.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

public class ZHReChargeView extends BaseRechargeView {

	public ZHReChargeView(PageManager pageManager, Context ctx) {
		super(pageManager,ctx);
	}

	/**
	 * 初始化样式
	 */
	@Override
	protected final void initLayout() {
		// The detail height is the screen height minus the two 50dp bars added around it, the same
		// 50 passed to createTitleBar and createBottomBar. For example, screenHeight 1920 at 3 px
		// per dp gives 1920 - 150 * 2 = 1620. If a bar height changes and this line does not, the
		// bars and the detail area no longer add up to the screen.
		int k = this.screenHeight - PayUtils.dpToPx(50, context) * 2;
		keyboardLayout = component.createKeyboardLayout();
		keyboardLayout.addView(component.createTitleBar(PayUtils.getLocalizedString(context, "zh_recharge_center"), 50, this));

		keyboardLayout.addView(createDetailLayout(k));
		// The inherited rootLayout field holds the bottom bar here, not the page root, and
		// currentAmount is read once when the bar is built.
		rootLayout = component.createBottomBar(50, this.currentAmount,
				false, this);
		keyboardLayout.addView(rootLayout);
		// Both calls run only after the title bar, detail area and bottom bar are attached, so
		// they receive the complete view tree.
		selectDefault(payTypeList, keyboardLayout);
		bindIcons(keyboardLayout);
		keyboardLayout.setBackgroundColor(0xffefefef);

	}

	/**
	 * 组装详情页
	 */
	private ScrollView createDetailLayout(int detailLayoutHeight) {

		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, detailLayoutHeight);
		// 位于标题栏下方
		layoutParams.addRule(RelativeLayout.BELOW,
				1048579);
		scrollView.setLayoutParams(layoutParams);
		LinearLayout inScrollViewLayout = new LinearLayout(context);
		inScrollViewLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		inScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		ZHLoginSDK.getInstance();
		// info is dereferenced below without a null check, so a current user must exist when the
		// page is built.
		ZHUserInfo info = ZHLoginSDK.getCurrentUserInfo();

		// 添加充值信息
		LinearLayout rechargeInfoLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		infoLayoutParams.topMargin = PayUtils.dpToPx(15, context);
		rechargeInfoLayout.setLayoutParams(infoLayoutParams);
		rechargeInfoLayout.setOrientation(LinearLayout.VERTICAL);
		rechargeInfoLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				Color.WHITE, Paint.Style.FILL, context));

		// 添加充值中心ID
		LinearLayout zhAccountLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMargins(PayUtils.dpToPx(10, context),
				PayUtils.dpToPx(10, context), PayUtils.dpToPx(0, context),
				PayUtils.dpToPx(10, context));
		zhAccountLayout.setLayoutParams(linearLayoutParams);
		zhAccountLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The user row and the VIP row below share this params object, so its 20dp right margin
		// applies to both, and editing it changes both.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.rightMargin = PayUtils.dpToPx(20, context);
		// 先判断本地是否有用户名，再判断绑定手机号，最后在用通行证
		String name = null;
		// For example, an empty localUserName with a bound, non-empty mobile shows the mobile. A
		// bound but empty mobile falls through to getUserName.
		if (info.localUserName != null
				&& !"".equals(info.localUserName)) {
			name = info.localUserName;
		} else {
			if (info.isBindMobile()
					&& info.getMobile() != null
					&& !"".equals(info.getMobile())) {
				name = info.getMobile();
			} else {
				name = info.getUserName();
			}
		}
		zhAccountLayout.addView(createInfoRow(PayUtils.getLocalizedString(
				context, "zh_user_id"), name, tvParams));


		LinearLayout.LayoutParams tvParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The balance is rendered from privilinMoney as it is at build time, and createInfoRow
		// keeps this row's value view in privilinCoinText.
		zhAccountLayout.addView(createInfoRow(PayUtils.getLocalizedString(
				context, "zh_privilin_money_no"), String.valueOf(privilinMoney), tvParams2));


		// 添加vip信息
		LinearLayout LevelAccountLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(PayUtils.dpToPx(10, context),
				PayUtils.dpToPx(10, context), PayUtils.dpToPx(0, context),
				PayUtils.dpToPx(10, context));
		LevelAccountLayout.setLayoutParams(layoutParams2);
		LevelAccountLayout.setOrientation(LinearLayout.HORIZONTAL);

		LevelAccountLayout.addView(createInfoRow(
				PayUtils.getLocalizedString(context, "vip_level"),
				info.getViplevel(), tvParams));

		rechargeInfoLayout.addView(zhAccountLayout);
		rechargeInfoLayout.addView(LevelAccountLayout);

		// 充值金额布局
		modeLayout = createAmountLayout();

		// 优惠 布局
		propsLayout = createPreferentialLayout();
		// The preferential block starts hidden and sits above the amount label, so making it
		// visible pushes the rest of the column down.
		propsLayout.setVisibility(View.GONE);

		inScrollViewLayout.addView(rechargeInfoLayout);
		inScrollViewLayout.addView(propsLayout);

		inScrollViewLayout.addView(createPayMoneyLabel());
		inScrollViewLayout.addView(modeLayout);
		inScrollViewLayout.addView(component
				.createSectionTitle("zh_choice_paytype"));
		inScrollViewLayout.addView(createPayTypeLayout());

		TextView tView = new TextView(context);
		// The service line has a fixed 30dp height and uses the smaller size-8 text, unlike the
		// size-10 info rows.
		int qqlHeight=PayUtils.dpToPx(30, context);
		tView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,qqlHeight));
		tView.setGravity(Gravity.CENTER);
		tView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				0xffefefef, Paint.Style.FILL, context));
		tView.setTextColor(0xff666666);
		tView.setTextSize(textSize.getTextSize8());
		tView.setText(PayUtils.getLocalizedString(context,"zh_qq2") + ZHLoginSDK.getInstance()
				.getPayCustomService());
		inScrollViewLayout.addView(tView);

		scrollView.addView(inScrollViewLayout);

		return scrollView;
	}

	/**
	 * Returns a horizontal row with the label first and the value second. The caller's params go
	 * on the row, while the value gets its own fresh WRAP_CONTENT params.
	 */
	private LinearLayout createInfoRow(String textString,
			String valueString, LinearLayout.LayoutParams rootParams) {
		LinearLayout infoRowParentLayout = new LinearLayout(context);
		infoRowParentLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoRowParentLayout.setLayoutParams(rootParams);

		TextView label = new TextView(context);
		label.setTextColor(0xffc5051b);
		label.setTextSize(textSize.getTextSize10());
		label.setText(textString);

		TextView value = new TextView(context);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		value.setLayoutParams(tvParams);
		value.setTextColor(0xff5a5a5a);
		value.setTextSize(textSize.getTextSize10());
		value.setText(valueString);

		infoRowParentLayout.addView(label);
		infoRowParentLayout.addView(value);

		// The row is recognised only by comparing its label with the localized string. A caller
		// must pass exactly that string for privilinCoinText or vipLevelText to be set.
		if (textString
				.equals(PayUtils.getLocalizedString(context,
						"zh_privilin_money_no"))) {
			privilinCoinText = value;
		}
		if (textString.equals(PayUtils.getLocalizedString(context,
				"vip_level"))) {
			vipLevelText = value;

		}
		return infoRowParentLayout;
	}

	/**
	 * 计算优惠数量的项宽
	 */
	@Override
	protected final int getPreferentialStyle() {
		// For example, a 1080 px wide screen at 3 px per dp gives 1080 - 60 * 2 = 960 px, leaving
		// 20dp on each side.
		return screenWidth - PayUtils.dpToPx(20, context)*2;
	}

}
