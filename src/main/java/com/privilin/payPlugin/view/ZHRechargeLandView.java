/*
 * Builds the landscape recharge page. initLayout places a 44dp title bar, the detail area and a
 * 44dp bottom bar in keyboardLayout, then passes the full tree to selectDefault and bindIcons. The
 * detail area splits into a fixed-width left panel and a scroll view to its right. The left panel
 * holds the account rows and the customer service line. The scroll view holds the hidden
 * preferential block, the amount label and choices, and the pay type section. leftPanelWidth ties
 * the layout to getPreferentialStyle, which subtracts the panel from the screen width, and
 * createInfoRow adds an icon per row.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

public class ZHRechargeLandView extends BaseRechargeView {

	/**
	 * The left panel width in dp is read by createDetailLayout and getPreferentialStyle, so both
	 * would see 0 until initLayout sets it.
	 */
	private int leftPanelWidth;

	public ZHRechargeLandView(PageManager pageManager, Context ctx) {
		super(pageManager, ctx);
	}

	/**
	 * 初始化样式
	 */
	@Override
	protected final void initLayout() {
		leftPanelWidth = 210;
		// For example, screenHeight 1080 at 2 px per dp gives 1080 - 88 * 2 = 904 px for the
		// detail area, the space between the two 44dp bars.
		int k = this.screenHeight - PayUtils.dpToPx(44, context) * 2;
		keyboardLayout = component.createKeyboardLayout();
		keyboardLayout.addView(component.createTitleBar(PayUtils.getLocalizedString(context,"zh_recharge_center"), 44, this));
		
		keyboardLayout.addView(createDetailLayout(k));
		rootLayout = component.createBottomBar(44, this.currentAmount, false, this);
		keyboardLayout.addView(rootLayout);
		keyboardLayout.setBackgroundColor(0xffefefef);
		selectDefault(payTypeList, keyboardLayout);
		bindIcons(keyboardLayout);
	}

	/**
	 * 组装详情页
	 */
	private View createDetailLayout(int detailLayoutHeight) {
		RelativeLayout rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, detailLayoutHeight);
		// 位于标题栏下方
		relativeLayoutParams.addRule(RelativeLayout.BELOW,
				1048579);
		rootLayout.setLayoutParams(relativeLayoutParams);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout leftLayout = new LinearLayout(context);
		LayoutParams leftParams = new LayoutParams(
				PayUtils.dpToPx(leftPanelWidth, context),
				LayoutParams.MATCH_PARENT);
		leftLayout.setLayoutParams(leftParams);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		// The rule is added after setLayoutParams but still applies, because the view holds this
		// same params object.
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The right-hand scroll view is positioned with RIGHT_OF this id, so the two values must
		// stay equal.
		leftLayout.setId(0x100010);
		leftLayout.setPadding(PayUtils.dpToPx(14, context),
				PayUtils.dpToPx(8, context), PayUtils.dpToPx(8, context),
				PayUtils.dpToPx(8, context));
		leftLayout.setGravity(Gravity.FILL_VERTICAL);
		leftLayout.setBackgroundColor(0xffefefef);
		ZHLoginSDK.getInstance();

		// 添加充值信息

		ZHUserInfo info = ZHLoginSDK.getCurrentUserInfo();

		LinearLayout rechargeAccountLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rechargeAccountParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// Zero height with weight 1 makes the account rows take all leftover panel height, which
		// pushes the service line to the bottom of the panel.
		rechargeAccountParams.weight = 1;
		rechargeAccountLayout.setLayoutParams(rechargeAccountParams);
		rechargeAccountLayout.setOrientation(LinearLayout.VERTICAL);
		// All three rows share one params object, and createInfoRow also sets its gravity, so each
		// row ends up with the same 10dp margins and CENTER_VERTICAL.
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		itemLayoutParams.topMargin = PayUtils.dpToPx(10, context);
		itemLayoutParams.bottomMargin = PayUtils.dpToPx(10, context);
		// 先判断本地是否有用户名，再判断绑定手机号，最后在用通行证
		String name = null;
		if (info.localUserName != null && !"".equals(info.localUserName)) {
			name = info.localUserName;
		} else {
			if (info.isBindMobile() && info.getMobile() != null
					&& !"".equals(info.getMobile())) {
				name = info.getMobile();
			} else {
				name = info.getUserName();
			}
		}
		rechargeAccountLayout.addView(createInfoRow(
				PayUtils.getLocalizedString(context, "zh_user_id"), name,
				itemLayoutParams));
		rechargeAccountLayout.addView(createInfoRow(
				PayUtils.getLocalizedString(context, "zh_privilin_money_no"),
				String.valueOf(privilinMoney), itemLayoutParams));
		rechargeAccountLayout.addView(createInfoRow(
				PayUtils.getLocalizedString(context, "vip_level"),
				info.getViplevel(), itemLayoutParams));
		leftLayout.addView(rechargeAccountLayout);

		// 添加客服QQ
		TextView tView = new TextView(context);
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.setMargins(PayUtils.dpToPx(0, context),
				PayUtils.dpToPx(15, context), PayUtils.dpToPx(0, context),
				PayUtils.dpToPx(0, context));
		tView.setLayoutParams(textViewLayoutParams);
		// This is set after setLayoutParams on the same object, so the bottom gravity still takes
		// effect.
		textViewLayoutParams.gravity = Gravity.BOTTOM;
		tView.setTextColor(0xff666666);
		tView.setTextSize(textSize.getTextSize10());
		tView.setText(PayUtils.getLocalizedString(context, "zh_qq2")
				+ ZHLoginSDK.getInstance().getPayCustomService());
		leftLayout.addView(tView);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(0xffefefef);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, detailLayoutHeight);
		// With MATCH_PARENT width and RIGHT_OF the left panel, the scroll view fills the width
		// left over beside the panel.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 0x100010);
		scrollView.setLayoutParams(layoutParams);

		LinearLayout inScrollViewLayout = new LinearLayout(context);
		inScrollViewLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		inScrollViewLayout.setBackgroundColor(0xffefefef);
		inScrollViewLayout.setPadding(PayUtils.dpToPx(0, context),
				PayUtils.dpToPx(0, context), PayUtils.dpToPx(8, context),
				PayUtils.dpToPx(8, context));
		inScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(inScrollViewLayout);

		propsLayout = createPreferentialLayout();
		propsLayout.setVisibility(View.GONE);

		modeLayout = createAmountLayout();

		inScrollViewLayout.addView(propsLayout);
		inScrollViewLayout.addView(createPayMoneyLabel());
		inScrollViewLayout.addView(modeLayout);
		inScrollViewLayout
				.addView(component.createSectionTitle("zh_choice_paytype"));
		inScrollViewLayout.addView(createPayTypeLayout());

		rootLayout.addView(leftLayout);
		rootLayout.addView(scrollView);
		return rootLayout;
	}

	private LinearLayout createInfoRow(String textString,
			String valueString, LinearLayout.LayoutParams rootParams) {
		LinearLayout infoRowParentLayout = new LinearLayout(context);
		infoRowParentLayout.setOrientation(LinearLayout.HORIZONTAL);
		// This writes into the caller's params, which may be shared between rows.
		rootParams.gravity = Gravity.CENTER_VERTICAL;
		infoRowParentLayout.setLayoutParams(rootParams);

		// The icon stays empty unless the label matches one of the three localized strings checked
		// below.
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(14, context), PayUtils.dpToPx(14, context));
		imageParams.rightMargin = PayUtils.dpToPx(3, context);
		imageView.setLayoutParams(imageParams);

		TextView label = new TextView(context);
		label.setTextColor(0xff5a5a5a);
		label.setTextSize(textSize.getTextSize10());
		label.setText(textString);

		TextView value = new TextView(context);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		value.setLayoutParams(tvParams);
		// The colors are the reverse of the ZHReChargeView rows: a grey label and a red value.
		value.setTextColor(0xffc5051b);
		value.setTextSize(textSize.getTextSize10());
		value.setText(valueString);

		infoRowParentLayout.addView(imageView);
		infoRowParentLayout.addView(label);
		infoRowParentLayout.addView(value);

		// Matching uses the exact localized text. The user id row gets an icon but, unlike the
		// coin and VIP rows, no stored value view.
		if (textString.equals(PayUtils.getLocalizedString(context,
				"zh_privilin_money_no"))) {
			privilinCoinText = value;
			imageView.setImageDrawable(ResourceLoader.getInstance(context)
					.getDrawable("ZHPayMoney.png"));
		} else if (textString.equals(PayUtils
				.getLocalizedString(context, "zh_user_id"))) {
			imageView.setImageDrawable(ResourceLoader.getInstance(context)
					.getDrawable("ZHPayAccount.png"));
		} else if (textString.equals(PayUtils.getLocalizedString(context,
				"vip_level"))) {
			vipLevelText = value;
			imageView.setImageDrawable(ResourceLoader.getInstance(context)
					.getDrawable("ZHVip.png"));
		}
		return infoRowParentLayout;
	}

	@Override
	protected final int getPreferentialStyle() {
		// For example, screenWidth 1920 at 2 px per dp gives a 420 px panel and 40 * 2 = 80 px of
		// margins, so the item width is 1420 px.
		int leftWidth = PayUtils.dpToPx(leftPanelWidth, context);
		int itemWidth = screenWidth - leftWidth - PayUtils.dpToPx(20, context)
				* 2;
		return itemWidth;
	}

}
