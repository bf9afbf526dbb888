/*
 * Landscape layout of the pay page, built on BasePayView. setContentHeight assembles the root from
 * a title bar, a middle panel of the requested height, an activity banner and a pay bar, then runs
 * the base steps for default selection, icon binding and layout registration. The middle panel has
 * a 210 dp left column with account, goods and amount rows plus a customer-service line. A scroll
 * view to its right holds the voucher and payment-type sections. On the first build every part is
 * created; on later calls only the middle panel is rebuilt for the new height.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

public class ZHPayLandView extends BasePayView {//横屏


	public ZHPayLandView(PageManager manager, Context cxt) {
		super(manager, cxt);
	}

	@Override
	protected final void setContentHeight(int height,boolean isAppStart) {
		RelativeLayout topLayout;
		RelativeLayout midLayout ;
		RelativeLayout bottomLayout;
		RelativeLayout bottomLayout2;
		if (isAppStart) {
			// First build: the root, a 44 dp title bar and a 44 dp pay bar come from payComponent,
			// and the banner comes from the base class.
			rootLayout = payComponent.createRootLayout();
			// 1、顶部
			topLayout = payComponent.createTitleBar(PayUtils.getLocalizedString(context, "zh_pay_center"),44, this);
			// 2、中间
			midLayout = createPayPanel(height);
			// 3、底部
			bottomLayout =createActivityBanner();
			bottomLayout2 = payComponent.createPayBar(44,payAmount,true, this);

		} else {
			// Later calls clear the root first, because an Android view that already has a parent
			// cannot be added again. The title bar, banner and pay bar are taken from inherited
			// fields and re-added, and only the middle panel is created again.
			rootLayout.removeAllViews();
			// 1、顶部
			topLayout = this.topLayout;
			// 2、中间
			midLayout =createPayPanel(height);
			// 3、底部
			bottomLayout = this.activityLayout;
			bottomLayout2 = this.bottomLayout;
		}
		
		// Added as title, middle, banner, pay bar; the middle panel places itself under the
		// sibling with id 1048579 through its own layout rule.
		rootLayout.addView(topLayout);
		rootLayout.addView(midLayout);
		rootLayout.addView(bottomLayout);
		rootLayout.addView(bottomLayout2);
		rootLayout.setBackgroundColor(0xffefefef);
		// These calls are given rootLayout, so they run only after all four parts have been
		// attached to it.
		selectDefault(payTypeList, rootLayout);// 选中默认类型
		bindIcons(rootLayout);// 绑定图标
		setLayouts(topLayout, bottomLayout, bottomLayout2);// 设置顶部、底部layout
	}

	@Override
	protected final int getContentPadding() {
		// Matches the 44 dp bar heights passed above; the portrait page uses 50.
		return 44;
	}

	/*充值面板（用户信息+充值金额+支付方式）*/
	private RelativeLayout createPayPanel(int height) {
		RelativeLayout midLayout = new RelativeLayout(context);
		// Panel takes exactly the height passed in and sits below the sibling with id 1048579.
		RelativeLayout.LayoutParams lineParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		lineParams2.addRule(RelativeLayout.BELOW, 1048579);
		midLayout.setLayoutParams(lineParams2);
		midLayout.setGravity(Gravity.CENTER_HORIZONTAL);


			LinearLayout linearLayout = new LinearLayout(context);
			// Left column is a fixed 210 dp wide and fills the panel height; its id 1048592 is
			// what the scroll view's RIGHT_OF rule refers to.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PayUtils.dpToPx(210,context), LayoutParams.MATCH_PARENT);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			linearLayout.setId(1048592);
			linearLayout.setPadding(PayUtils.dpToPx(14,context), PayUtils.dpToPx(8,context), PayUtils.dpToPx(8,context), PayUtils.dpToPx(8,context));
			linearLayout.setGravity(Gravity.FILL_VERTICAL);
			linearLayout.setBackgroundColor(0xffefefef);
			ZHUserInfo user = ZHLoginSDK.getInstance().getCurrentUserInfo();
			LinearLayout imageTextLayout = new LinearLayout(context);
			// Height 0 with weight 1 lets the three info rows take whatever column height the
			// customer-service line leaves, which pushes that line to the bottom.
			LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			imageParams.weight = 1;
			imageTextLayout.setLayoutParams(imageParams);
			imageTextLayout.setOrientation(LinearLayout.VERTICAL);

			// One params object is shared by all three rows, so each gets the same 10 dp top and
			// bottom margins, and createInfoRow sets its gravity.
			LayoutParams mm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mm.topMargin = PayUtils.dpToPx(10, context);
			mm.bottomMargin = PayUtils.dpToPx(10, context);
			String id = null;
			// Shown account is localUserName if non-empty, else the mobile number when one is
			// bound and non-empty, else getUserName(); e.g. an empty localUserName with a bound
			// mobile shows the mobile.
			if ((user.localUserName != null) && (!"".equals(user.localUserName)))
				id = user.localUserName;
			else if ((user.isBindMobile()) && (user.getMobile() != null)
					&& (!"".equals(user.getMobile())))
				id = user.getMobile();
			else
				id = user.getUserName();
			LinearLayout idLayout = createInfoRow(PayUtils.getLocalizedString(context, "zh_user_id"),id, mm);
			imageTextLayout.addView(idLayout);
			LinearLayout goodNameLayout = createInfoRow(PayUtils.getLocalizedString(context, "zh_good_name"),payManager.getGoodName(), mm);
			imageTextLayout.addView(goodNameLayout);
			// payAmount + "" converts the amount to text; createInfoRow adds the yuan symbol for
			// this label.
			LinearLayout moneyLayout = createInfoRow(PayUtils.getLocalizedString(context, "zh_pay_money"), payAmount+"", mm);
			imageTextLayout.addView(moneyLayout);
			linearLayout.addView(imageTextLayout);

			TextView qqView = new TextView(context);
			LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params6.setMargins(PayUtils.dpToPx(0,context), PayUtils.dpToPx(15,context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0,context));
			qqView.setLayoutParams(params6);
			params6.gravity = Gravity.BOTTOM;
			qqView.setTextColor(0xff666666);
			qqView.setTextSize(textSize.getTextSize10());
			// Localized prefix followed by the customer-service contact supplied by the login SDK.
			qqView.setText(PayUtils.getLocalizedString(context, "zh_qq2")
					+ ZHLoginSDK.getInstance().getPayCustomService());
			linearLayout.addView(qqView);
			midLayout.addView(linearLayout);

			ScrollView scrollView = new ScrollView(context);
			// Same height as the panel; MATCH_PARENT width combined with RIGHT_OF fills the width
			// left over to the right of the column.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			params2.addRule(RelativeLayout.RIGHT_OF, 1048592);
			scrollView.setLayoutParams(params2);

			LinearLayout scroolLayout = new LinearLayout(context);
			LayoutParams lineParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			scroolLayout.setOrientation(LinearLayout.VERTICAL);
			scroolLayout.setLayoutParams(lineParams3);
			// 4、点卡代金券
			LinearLayout layout2 = createVoucherLayout();// 代金券布局
			scroolLayout.addView(layout2);

			// 5、选择支付类型
			scroolLayout.addView(payComponent.createSectionTitle("zh_choice_paytype"));
			// 6、充值方式
			LinearLayout layout4 = createPayTypeLayout();// 支付类型布局
			scroolLayout.addView(layout4);

			scrollView.addView(scroolLayout);

		midLayout.addView(scrollView);

		return midLayout;
	}

	/**
	 * Builds one row of a 14 dp icon, the label and the value in red. It writes gravity into the
	 * caller's params object, so a params instance shared by several rows is changed for all of
	 * them.
	 */
	private LinearLayout createInfoRow(String name, String content, LinearLayout.LayoutParams params2) {
		LinearLayout idLayout = new LinearLayout(context);
		idLayout.setOrientation(LinearLayout.HORIZONTAL);
		params2.gravity = Gravity.CENTER_VERTICAL;
		idLayout.setLayoutParams(params2);

		ImageView idImage = new ImageView(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(PayUtils.dpToPx(14,context), PayUtils.dpToPx(14,context));
		params3.rightMargin = PayUtils.dpToPx(3,context);
		idImage.setLayoutParams(params3);

		TextView idHintView = new TextView(context);


		idHintView.setTextColor(0xff5a5a5a);
		idHintView.setTextSize(textSize.getTextSize10());
		idHintView.setText(name);

		TextView idView = new TextView(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		idView.setLayoutParams(params5);
		idView.setTextColor(0xffc5051b);
		idView.setTextSize(textSize.getTextSize10());
		idView.setText(content);

		idLayout.addView(idImage);
		idLayout.addView(idHintView);
		idLayout.addView(idView);

		// The branch is chosen by comparing the label against localized strings, so callers must
		// pass exactly those labels; an unmatched label leaves the icon empty.
		if (name.equals(PayUtils.getLocalizedString(context, "zh_good_name"))) {
			idImage.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("ZHPayMoney.png"));
		} else if (name.equals(PayUtils.getLocalizedString(context, "zh_user_id"))) {
			idImage.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("ZHPayAccount.png"));
		}else if(name.equals(PayUtils.getLocalizedString(context, "zh_pay_money"))){
			idView.setTextSize(PayUtils.spToPx(11, context));
			idView.setText(PayUtils.getLocalizedString(context, "symbol_yuan")+content);
		}


		return idLayout;
	}

}
