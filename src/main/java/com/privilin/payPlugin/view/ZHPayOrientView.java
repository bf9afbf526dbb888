/*
 * Portrait layout of the pay page, built on BasePayView. setContentHeight assembles a title bar, a
 * scrollable middle of the requested height, an activity banner and a pay bar in the same way as
 * the landscape page, but with 50 dp bars. The scroll content stacks several parts in order: a
 * white rounded card with account and goods on one row and the amount on a second row, then the
 * voucher section, the payment-type title and list, and a customer-service line. The shown account
 * is taken from the inherited userInfo.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

public class ZHPayOrientView extends BasePayView {//竖屏

	public ZHPayOrientView(PageManager manager, Context cxt) {
		super(manager, cxt);
	}


	@Override
	protected final void setContentHeight(int height, boolean isAppStart) {
		RelativeLayout topLayout;
		ScrollView midLayout;
		RelativeLayout bottomLayout;
		RelativeLayout bottomLayout2;
		if (isAppStart) {
			// First build: the root plus 50 dp title and pay bars come from payComponent, and the
			// banner comes from the base class.
			rootLayout = payComponent.createRootLayout();
			// 1、顶部
			topLayout = payComponent.createTitleBar(
					PayUtils.getLocalizedString(context, "zh_pay_center"),50, this);
			// 2、中间
			midLayout = createScrollContent(height);
			// 3、底部
			bottomLayout = createActivityBanner();
			bottomLayout2 = payComponent.createPayBar(50,payAmount,true, this);
		} else {
			// Children are cleared before re-adding, since an Android view cannot be attached to a
			// second parent. The stored title bar, banner and pay bar are reused, and only the
			// scroll content is rebuilt.
			rootLayout.removeAllViews();
			// 1、顶部
			topLayout = this.topLayout;
			// 2、中间
			midLayout = createScrollContent(height);
			// 3、底部
			bottomLayout = this.activityLayout;
			bottomLayout2 = this.bottomLayout;
		}

		rootLayout.addView(topLayout);
		rootLayout.addView(midLayout);
		rootLayout.addView(bottomLayout);
		rootLayout.addView(bottomLayout2);
		rootLayout.setBackgroundColor(0xffefefef);
		// These calls are given rootLayout, so they run only after all four parts are in it.
		selectDefault(payTypeList, rootLayout);// 选中默认类型
		bindIcons(rootLayout);// 绑定图标
		setLayouts(topLayout, bottomLayout, bottomLayout2);// 设置顶部、底部layout
	}

	@Override
	protected final int getContentPadding() {
		// Matches the 50 dp bar heights used in setContentHeight; the landscape page uses 44.
		return 50;
		
	}

	/*充值面板（用户信息+充值金额+支付方式）*/
	private ScrollView createScrollContent(int height) {
		ScrollView scrollView = new ScrollView(context);
		// Scroll view gets exactly the passed height and sits below the sibling with id 1048579.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params2.addRule(RelativeLayout.BELOW, 1048579);
		scrollView.setLayoutParams(params2);

		LinearLayout scroolLayout = new LinearLayout(context);
		LayoutParams scroolParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scroolLayout.setLayoutParams(scroolParams);
		scroolLayout.setOrientation(LinearLayout.VERTICAL);

		scrollView.addView(scroolLayout);

		// 10 dp left inset shared by both rows of the info card.
		int leftMargin = PayUtils.dpToPx(10, context);

		LinearLayout voucherLayout = new LinearLayout(context);
		LayoutParams params6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params6.topMargin = PayUtils.dpToPx(15, context);
		voucherLayout.setLayoutParams(params6);
		voucherLayout.setOrientation(LinearLayout.VERTICAL);
		voucherLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				Color.WHITE, Style.FILL, context));

		// 一行

		LinearLayout oneLayout = new LinearLayout(context);
		LayoutParams oneParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		oneParams.setMargins(leftMargin, PayUtils.dpToPx(10, context),PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context));
		oneLayout.setLayoutParams(oneParams);
		oneLayout.setOrientation(LinearLayout.HORIZONTAL);
		voucherLayout.addView(oneLayout);

		LayoutParams oneParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// These params, with a 20 dp right margin, are reused later for the amount row, so both
		// rows carry the same margin.
		oneParams2.rightMargin = PayUtils.dpToPx(20, context);
		String id = null;
		// Account choice: localUserName if non-empty, else a bound non-empty mobile number, else
		// getUserName().
		if ((userInfo.localUserName != null)&& (!userInfo.localUserName.equals(""))) {
			id = userInfo.localUserName;
		} else if ((userInfo.isBindMobile())&& (userInfo.getMobile() != null)&& (!userInfo.getMobile().equals(""))) {
			id = userInfo.getMobile();
		} else {
			id = userInfo.getUserName();
		}
		LinearLayout idLayout = createInfoRow(PayUtils.getLocalizedString(context, "zh_user_id"),id, oneParams2);

		oneLayout.addView(idLayout);

		LayoutParams oneParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Goods row gets its own params without a right margin, since it is the last item on the
		// row.
		LinearLayout goodLayout = createInfoRow(PayUtils.getLocalizedString(context, "zh_good_name_no"),payManager.getGoodName(), oneParams3);
		oneLayout.addView(goodLayout);

		// 二行

		LinearLayout moneyLayout = new LinearLayout(context);
		LayoutParams moneyParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Second row also has a 10 dp bottom margin, giving space at the bottom of the card.
		moneyParams.setMargins(leftMargin, PayUtils.dpToPx(10, context),PayUtils.dpToPx(0, context), PayUtils.dpToPx(10, context));
		moneyLayout.setLayoutParams(moneyParams);
		moneyLayout.setOrientation(LinearLayout.HORIZONTAL);
		voucherLayout.addView(moneyLayout);
		// Value is payAmount followed by the localized yuan suffix; e.g. an amount of 6 gives "6"
		// and then the suffix.
		LinearLayout moneyInfoLayout = createInfoRow(PayUtils.getLocalizedString(context, "zh_pay_money_no"),payAmount
				+ PayUtils.getLocalizedString(context, "zh_pay_yuan"),oneParams2);
		moneyLayout.addView(moneyInfoLayout);

		// 点卡代金券

		LinearLayout cardVoucherLayout = createVoucherLayout();

		// 3、充值方式
		LinearLayout payTypeLayout = createPayTypeLayout();

		// Scroll order: info card, card vouchers, payment-type title, payment types, then the
		// customer-service line added below.
		scroolLayout.addView(voucherLayout);
		scroolLayout.addView(cardVoucherLayout);
		scroolLayout.addView(payComponent.createSectionTitle("zh_choice_paytype"));
		scroolLayout.addView(payTypeLayout);
		// QQ
		TextView qqView = new TextView(context);
		// Full-width 30 dp strip drawn as a grey rounded rectangle.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,PayUtils.dpToPx(30,context));

		qqView.setLayoutParams(params3);
		qqView.setGravity(Gravity.CENTER);
		qqView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				0xffefefef, Style.FILL, context));
		qqView.setTextSize(textSize.getTextSize8());
		qqView.setText(PayUtils.getLocalizedString(context, "zh_qq2")
				+ ZHLoginSDK.getInstance().getPayCustomService());
		scroolLayout.addView(qqView);

		return scrollView;
	}

	/**
	 * Builds a row of the label followed by the value in red, with no icon; the row takes the
	 * caller's firstParam as its layout params.
	 */
	private LinearLayout createInfoRow(String name, String content, LinearLayout.LayoutParams firstParam) {
		LinearLayout firstInfoLine = new LinearLayout(context);
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lineParams.weight = 1;
		firstInfoLine.setOrientation(LinearLayout.HORIZONTAL);
		firstInfoLine.setLayoutParams(firstParam);

		TextView firstInfoHintView = new TextView(context);

		firstInfoHintView.setTextColor(0xff5a5a5a);
		firstInfoHintView.setTextSize(textSize.getTextSize10());
		firstInfoHintView.setText(name);

		TextView firstInfoView = new TextView(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		firstInfoView.setLayoutParams(params3);

		firstInfoView.setTextColor(0xffc5051b);
		firstInfoView.setTextSize(textSize.getTextSize10());
		firstInfoView.setText(content);

		firstInfoLine.addView(firstInfoHintView);
		firstInfoLine.addView(firstInfoView);

		return firstInfoLine;
	}

}
