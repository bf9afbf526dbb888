/*
 * Builds the pay and recharge screens' views in code: full-size root layouts, a red title bar with
 * a back button and an optional help button, a white bottom bar with the amount and a pay or
 * recharge button, section headings, and a rounded white list of pay-type rows. Every clickable
 * view gets the caller's one OnClickListener and a fixed id, so that listener tells clicks apart
 * by view id. The amount text and the coin row's description are kept in fields.
 * setSelectedPayType, updatePayAmount and updatePrivilinCoin change the screen only after
 * createPayBar and buildPayTypeLayout have built those views; before that they return without
 * effect.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.ZHKeyboardLayout;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.Iterator;
import java.util.List;

/**
 * 支付、充值及其相关界面共用的控件：标题栏(id 1048579，左侧返回 1048577，帮助 1048624)、
 * 底部支付栏(id 1048584，支付按钮 1048578)、分组标题和支付方式列表(行 id = PayType lineId，
 * 选中图标 id = PayType btnId)。
 */
public class PayAndRechargeViewComponent {
	private Context context;
	private ResourceLoader resourceLoader;
	private SDKTextSize textSize;
	// 底部栏中显示金额的文字
	private TextView amountText;
	// 平台币一行的余额文字
	private TextView coinText;
	/**
	 * Last type passed to setSelectedPayType; null until a row is chosen, and createPayBar resets
	 * it to null.
	 */
	private PayType selectedPayType;

	/**
	 * Looks up the resource loader and text-size helper once; every builder below reuses them for
	 * drawables and text sizes.
	 */
	public PayAndRechargeViewComponent(Context context) {
		this.context = context;
		this.resourceLoader = ResourceLoader.getInstance(context);
		this.textSize = SDKTextSize.getInstance(context);
	}

	/**
	 * 整个界面的根布局
	 */
	public final RelativeLayout createRootLayout() {
		// The bars' ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM rules only take effect when the bars
		// are added to a RelativeLayout such as this one.
		RelativeLayout result = new RelativeLayout(context);
		result.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return result;
	}

	/**
	 * 充值界面的根布局（监听软键盘）
	 */
	public final ZHKeyboardLayout createKeyboardLayout() {
		ZHKeyboardLayout result = new ZHKeyboardLayout(context);
		result.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return result;
	}

	/**
	 * 标题栏：标题居中，左侧返回按钮
	 */
	public final RelativeLayout createTitleBar(String title, int height, OnClickListener listener) {
		RelativeLayout titleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(height, context));
		titleLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleLP);
		titleLayout.setBackgroundColor(Color.parseColor("#C5051B"));
		titleLayout.setId(1048579);

		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(textLP);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(PayUtils.spToPx(11, context));
		titleView.setText(title);
		titleLayout.addView(titleView);

		ImageView backImage = new ImageView(context);
		RelativeLayout.LayoutParams backLP = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
		backLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLP.addRule(RelativeLayout.CENTER_VERTICAL);
		backLP.leftMargin = PayUtils.dpToPx(10, context);
		backImage.setLayoutParams(backLP);
		// Normal and pressed images come from the resource loader; the third state passed to
		// createTriStateDrawable is null.
		backImage.setImageDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("back_w_normal.png"),
				resourceLoader.getDrawable("back_w_press.png"), null));
		// 5dp padding on each side of the 30dp box draws the arrow at 20dp while the whole 30dp
		// stays the tap area.
		backImage.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
		// 返回/关闭
		backImage.setId(1048577);
		// Back, help and pay buttons can share one listener, which then tells them apart by ids
		// 1048577, 1048624 and 1048578.
		backImage.setOnClickListener(listener);
		titleLayout.addView(backImage);
		return titleLayout;
	}

	/**
	 * 带帮助按钮的标题栏，titleKey 为标题的字符串名
	 */
	public final RelativeLayout createTitleBarWithHelp(String titleKey, int height, OnClickListener listener) {
		// Builds the plain title bar first, with the title looked up by key, then adds the help
		// text at the right edge over the same red background.
		RelativeLayout titleLayout = createTitleBar(PayUtils.getLocalizedString(context, titleKey), height, listener);

		TextView helpView = new TextView(context);
		// Full bar height with 15dp side padding gives the help text a tap area as tall as the
		// bar.
		RelativeLayout.LayoutParams helpLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		helpLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		helpLP.addRule(RelativeLayout.CENTER_VERTICAL);
		helpView.setLayoutParams(helpLP);
		helpView.setGravity(Gravity.CENTER);
		helpView.setPadding(PayUtils.dpToPx(15, context), 0, PayUtils.dpToPx(15, context), 0);
		helpView.setTextColor(Color.WHITE);
		helpView.setTextSize(textSize.getTextSize10());
		helpView.setText("帮助");
		// 帮助
		helpView.setId(1048624);
		helpView.setOnClickListener(listener);
		titleLayout.addView(helpView);
		return titleLayout;
	}

	/**
	 * 底部支付栏：左侧金额，右侧支付(充值)按钮
	 */
	public final RelativeLayout createPayBar(int height, float amount, boolean isPay, OnClickListener listener) {
		RelativeLayout barLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams barLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(height, context));
		barLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		barLayout.setLayoutParams(barLP);
		barLayout.setBackgroundColor(Color.WHITE);
		barLayout.setId(1048584);

		// Replaced on every createPayBar call, so later amount updates reach only the newest bar's
		// text.
		amountText = new TextView(context);
		RelativeLayout.LayoutParams amountLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		amountLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		amountLP.addRule(RelativeLayout.CENTER_VERTICAL);
		amountLP.leftMargin = PayUtils.dpToPx(10, context);
		amountText.setLayoutParams(amountLP);
		amountText.setTextColor(0xffc5051b);
		amountText.setTextSize(textSize.getTextSize10());
		barLayout.addView(amountText);

		TextView payButton = new TextView(context);
		RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(110, context), RelativeLayout.LayoutParams.MATCH_PARENT);
		buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		payButton.setLayoutParams(buttonLP);
		payButton.setGravity(Gravity.CENTER);
		payButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(0xff9e0416, 0xffc5051b));
		payButton.setTextColor(Color.WHITE);
		payButton.setTextSize(textSize.getTextSize10());
		payButton.setText(isPay ? "立即支付" : "立即充值");
		// 支付按钮
		payButton.setId(1048578);
		payButton.setOnClickListener(listener);
		barLayout.addView(payButton);

		// Fills the amount text at once and clears any earlier selection: with a null type the
		// yuan branch runs, so amount 6.0f shows the zh_pay_money text, the yuan symbol, then
		// "6.0".
		setSelectedPayType(null, amount);
		return barLayout;
	}

	/**
	 * 充值界面的底部栏
	 */
	public final RelativeLayout createBottomBar(int height, float amount, boolean isPay, OnClickListener listener) {
		return createPayBar(height, amount, isPay, listener);
	}

	/**
	 * 分组标题，key 为字符串名
	 */
	public final TextView createSectionTitle(String key) {
		TextView titleView = new TextView(context);
		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleLP);
		// 10dp on the left, top and right but only 5dp below keeps the heading close to the list
		// that follows.
		titleView.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(5, context));
		titleView.setTextColor(0xff5a5a5a);
		titleView.setTextSize(textSize.getTextSize10());
		titleView.setText(PayUtils.getLocalizedString(context, key));
		return titleView;
	}

	/**
	 * 支付方式列表：每行 id 为 lineId，右侧选中图标 id 为 btnId
	 */
	public final LinearLayout buildPayTypeLayout(List payTypes, boolean enoughCoin, float privilinCoin, OnClickListener listener) {
		// Elements are cast to PayType, so the raw list must hold only PayType values; an empty
		// list gives an empty white rounded box.
		LinearLayout result = new LinearLayout(context);
		result.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		result.setOrientation(LinearLayout.VERTICAL);
		result.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, context));
		for (Iterator it = payTypes.iterator(); it.hasNext();) {
			PayType payType = (PayType) it.next();
			// A 1dp grey divider goes before every row but the first, so n rows give 2n - 1
			// children; three pay types give five.
			if (result.getChildCount() > 0) {
				View line = new View(context);
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, context)));
				line.setBackgroundColor(0xffdddddd);
				result.addView(line);
			}
			result.addView(createPayTypeRow(payType, enoughCoin, privilinCoin, listener));
		}
		return result;
	}

	/**
	 * The row itself carries the listener and lineId. The selection icon has no listener, so a tap
	 * on it also reaches the row's listener.
	 */
	private LinearLayout createPayTypeRow(PayType payType, boolean enoughCoin, float privilinCoin, OnClickListener listener) {
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(8, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(8, context));
		row.setId(payType.getLineId());
		row.setOnClickListener(listener);

		ImageView typeImage = new ImageView(context);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
		imageLP.rightMargin = PayUtils.dpToPx(10, context);
		typeImage.setLayoutParams(imageLP);
		typeImage.setImageDrawable(resourceLoader.getDrawable(payType.getImageName()));
		row.addView(typeImage);

		LinearLayout textLayout = new LinearLayout(context);
		// Zero width with weight 1 lets the text column take all the space between the two
		// fixed-size icons.
		LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLP.weight = 1;
		textLayout.setLayoutParams(textLP);
		textLayout.setOrientation(LinearLayout.VERTICAL);

		TextView nameView = new TextView(context);
		nameView.setTextColor(0xff333333);
		nameView.setTextSize(textSize.getTextSize10());
		nameView.setText(payType.getName());
		textLayout.addView(nameView);

		TextView descView = new TextView(context);
		descView.setTextColor(0xff999999);
		descView.setTextSize(textSize.getTextSize8());
		descView.setText(payType.getDescription());
		textLayout.addView(descView);
		row.addView(textLayout);
		// The coin row's description view is kept and at once rewritten by updatePrivilinCoin,
		// replacing the plain description set above. If the list held the coin type twice, only
		// the later row would be updated.
		if (payType == PayType.PRIVILIN_COIN) {
			coinText = descView;
			updatePrivilinCoin(privilinCoin, enoughCoin);
		}

		ImageView selectIcon = new ImageView(context);
		selectIcon.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.dpToPx(25, context), PayUtils.dpToPx(25, context)));
		// Every row starts unselected; btnId is the handle for finding this icon later.
		selectIcon.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_unselect.png"));
		selectIcon.setId(payType.getBtnId());
		row.addView(selectIcon);
		return row;
	}

	/**
	 * 选中支付方式后刷新底部栏的金额：平台币以平台币计，其余以元计
	 */
	public final void setSelectedPayType(PayType payType, float amount) {
		// Stored before the null check; createPayBar's own call then resets it to null, so a
		// selection only lasts if made after the bar is built.
		this.selectedPayType = payType;
		if (amountText == null) {
			return;
		}
		// The coin unit goes after the number and the yuan symbol before it: 10.0f gives
		// zh_pay_money + "10.0" + zh_pay_hmicon for the coin, else zh_pay_money + symbol_yuan +
		// "10.0".
		if (payType == PayType.PRIVILIN_COIN) {
			amountText.setText(PayUtils.getLocalizedString(context, "zh_pay_money") + amount
					+ PayUtils.getLocalizedString(context, "zh_pay_hmicon"));
		} else {
			amountText.setText(PayUtils.getLocalizedString(context, "zh_pay_money")
					+ PayUtils.getLocalizedString(context, "symbol_yuan") + amount);
		}
	}

	/**
	 * 刷新平台币余额
	 */
	public final void updatePrivilinCoin(float privilinCoin, boolean enoughCoin) {
		// Does nothing until createPayTypeRow has built a coin row.
		if (coinText == null) {
			return;
		}
		// Rebuilt from the type's description each call, so repeated updates replace rather than
		// append; balance 3.5f with enoughCoin false gives description + "3.5" + zh_pay_hmicon +
		// two spaces + zh_pay_notEnough.
		String text = PayType.PRIVILIN_COIN.getDescription() + privilinCoin
				+ PayUtils.getLocalizedString(context, "zh_pay_hmicon");
		if (!enoughCoin) {
			text += "  " + PayUtils.getLocalizedString(context, "zh_pay_notEnough");
		}
		coinText.setText(text);
	}

	/**
	 * 刷新需要支付的金额
	 */
	public final void updatePayAmount(float amount) {
		// Reuses the remembered type so the unit stays the same; with no selection it shows the
		// yuan form.
		setSelectedPayType(selectedPayType, amount);
	}
}
