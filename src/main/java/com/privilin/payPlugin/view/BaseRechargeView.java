/*
 * Abstract recharge screen. Subclasses assemble the layout in initLayout from the create* helpers,
 * while this class tracks the chosen amount, the selected pay type and an optional cash-back card,
 * and starts the recharge. createView wires a main-looper Handler into the shared ReChargeManager
 * and then requests activity data. onGetSuccess replaces the amount options and may apply the
 * activity's card. Whenever both options and a card exist, a back-money request fills in the
 * option view, and typing a custom amount asks for that amount's bonus. Pressing the pay button
 * either pushes ZHPayCardView or calls recharge, and results return as handler messages or through
 * onActivityResult.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.heepay.plugin.api.HeepayPlugin;
import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.ZHKeyboardLayout;
import com.privilin.loginplugin.views.ZHRechargePreferentialView;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetActcalculateListener;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.callback.OnGetBackMoneyListener;
import com.privilin.payPlugin.infos.PayExtraInfo;
import com.privilin.payPlugin.manager.ReChargeManager;
import com.privilin.payPlugin.manager.RechargeActivityNewManager;
import com.privilin.payPlugin.order.PayOrder;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.utils.InputUtil;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值平台币界面的基类：横竖屏子类只负责布局(initLayout)，这里负责金额选择、返现卡、
 * 支付方式选择以及通过 ReChargeManager 发起充值并处理结果消息；返现卡的送返金额(BackMoneyManager)
 * 填入各金额选项，自定义金额的充返金额(RechargeAmountManager)显示在输入框旁。
 * Fields are set inside createView, which BasePage calls from its constructor, so none of them has
 * an initializer (an initializer would run afterwards and reset the value).
 */
public abstract class BaseRechargeView extends AbstractPayAndRechageView implements OnClickListener, OnGetActivityListenerNew,
		OnGetBackMoneyListener, OnGetActcalculateListener {

	/** 防止重复打开我的道具界面，ZHReChargeActivity.onResume 时复位 */
	public static boolean canOpenPropsPage = true;

	protected int screenWidth;
	protected int screenHeight;
	protected ZHKeyboardLayout keyboardLayout;
	protected PayAndRechargeViewComponent component;
	/** 底部充值栏 */
	protected RelativeLayout rootLayout;
	/** 当前选择的充值金额(元) */
	protected float currentAmount;
	/**
	 * Pay types offered to the user, without the platform-coin type. createPayTypeLayout builds
	 * one row per entry.
	 */
	protected List payTypeList;
	/**
	 * Platform-coin balance, read in createView and refreshed in onRechargeSuccess.
	 */
	protected float privilinMoney;
	/**
	 * modeLayout and propsLayout are set by initLayout. setPropsInfo makes propsLayout visible
	 * once a card is applied.
	 */
	protected View modeLayout;
	protected View propsLayout;
	protected SDKTextSize textSize;
	/**
	 * These may stay null when the subclass layout has no such text; onRechargeSuccess checks for
	 * null before writing.
	 */
	protected TextView privilinCoinText;
	protected TextView vipLevelText;

	/**
	 * Shared wallet manager from PayManager. Its handler and activity are set here and set again
	 * in onShow.
	 */
	private ReChargeManager rechargeManager;
	private RechargeActivityNewManager activityManager;
	private Handler messageHandler;
	private LoadingDialog loadingDialog;
	/**
	 * Set by a success message and cleared before each new recharge. When the user confirms the
	 * dialog, this flag decides whether the screen also closes.
	 */
	private boolean rechargeSuccess;
	private ZHRechargePreferentialView amountView;
	/**
	 * Each option is a String[]. Index 2 holds the amount that is parsed and sent, and the list
	 * size doubles as the index of the custom-amount slot.
	 */
	private ArrayList amountOptions;
	private PreferentiaActivityItem propsItem;
	/**
	 * The applied card. It stays null until setPropsInfo gets a non-null card and is never cleared
	 * afterwards; unchecking propsItem only stops it from being used.
	 */
	private PropsInfo propsInfo;

	public BaseRechargeView(PageManager pageManager, Context context) {
		super(pageManager, context);
	}

	/** 组装界面，须给 keyboardLayout、rootLayout、modeLayout、propsLayout 赋值 */
	protected abstract void initLayout();

	/** 金额选项区域的宽度 */
	protected abstract int getPreferentialStyle();

	@Override
	protected final View createView(PageManager pageManager, final Context context) {
		this.textSize = SDKTextSize.getInstance(context);
		this.component = new PayAndRechargeViewComponent(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		ZHLoginSDK.getInstance();
		this.privilinMoney = ZHLoginSDK.getCurrentUserInfo().getPrivilinMoney();
		this.payTypeList = PayType.getSortedPayTypeListWithoutPrivilinCoin(PayUtils.isLoginPackage(context));
		this.amountOptions = new ArrayList();
		// -1 means no pay type has been chosen yet, and the pay button refuses to start until one
		// is picked.
		this.selectedLineId = -1;

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_doing"));
		loadingDialog.setOnOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				// 充值成功后确认即关闭充值界面
				if (rechargeSuccess) {
					finish();
				}
			}
		});
		// The dialog starts hidden; only messageHandler shows it.
		loadingDialog.dismiss();

		// ReChargeManager 的结果都以消息的形式送到这里
		messageHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after the activity has started finishing are dropped.
				if (((Activity) context).isFinishing()) {
					return;
				}
				switch (msg.what) {
				case 101:
					loadingDialog.hideEnsureButton();
					loadingDialog.show();
					loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_doing"));
					break;
				case 103:
					loadingDialog.hideEnsureButton();
					loadingDialog.show();
					loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_recharge_verify"));
					break;
				case 104:
					// Balance and result are updated first. Because rechargeSuccess is now true,
					// confirming the success dialog also finishes the screen.
					onRechargeSuccess();
					loadingDialog.show();
					loadingDialog.showEnsureButton();
					loadingDialog.hideProgress();
					loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_recharge_success"));
					break;
				case 105:
					// obj must be a ZHErrorInfo. The error stays in the dialog until confirmed,
					// and the screen stays open.
					ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
					loadingDialog.show();
					loadingDialog.showEnsureButton();
					loadingDialog.hideProgress();
					loadingDialog.setMessage(errorInfo.desc);
					break;
				case 106:
					loadingDialog.show();
					loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_recharge_refresh"));
					break;
				case 116:
					loadingDialog.dismiss();
					PayOrder payOrder = (PayOrder) msg.obj;
					// Same comma-joined string as the pay screen builds: callback URL, return URL,
					// order id, then the fixed "30".
					HeepayPlugin.pay((Activity) context, payOrder.getCallbackUrl() + "," + payOrder.getReturnUrl() + "," + payOrder.getOrderId() + "," + "30");
					break;
				default:
					break;
				}
			}
		};

		rechargeManager = PayManager.getInstance().getWalletManager();
		rechargeManager.setHandler(messageHandler);
		rechargeManager.setActivity((Activity) context);

		initLayout();

		activityManager = PayManager.getInstance().getStatusManager();
		activityManager.getActivity(this);
		// Shows the amount chosen so far. With no options yet, selectAmount took it from the
		// custom-amount field.
		component.updatePayAmount(currentAmount);
		return keyboardLayout;
	}

	/**
	 * 充值金额选项(活动返回后填入)，最后一项为自定义金额
	 */
	protected final View createAmountLayout() {
		// This is built before any activity data arrives. setAmountOptions with the still-empty
		// list selects index 0, which with no options falls through to the custom field.
		amountView = new ZHRechargePreferentialView(context, getPreferentialStyle(), false);
		amountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setAmountOptions(amountOptions);
		return amountView;
	}

	/**
	 * 返现卡(道具)：点击文字进入我的道具选择，点击右侧图标选中/取消使用
	 */
	protected final View createPreferentialLayout() {
		LinearLayout result = new LinearLayout(context);
		LinearLayout.LayoutParams resultLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		resultLP.topMargin = PayUtils.dpToPx(15, context);
		result.setLayoutParams(resultLP);
		result.setOrientation(LinearLayout.VERTICAL);
		result.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xffffffff, android.graphics.Paint.Style.FILL, context));
		propsItem = new PreferentiaActivityItem(context);
		// Tapping the text opens the props page. Tapping the icon only flips the check mark, so
		// back money that was already fetched is not requested again. The recharge and
		// custom-amount requests read isChecked at the moment they run.
		propsItem.setListener(new PreferentiaActivityItem.PreferentiaListener() {
			@Override
			public void onClick() {
				openPropsPage();
			}

			@Override
			public void onChecked() {
				propsItem.setChecked(!propsItem.isChecked());
			}
		});
		result.addView(propsItem.getRootView());
		return result;
	}

	/**
	 * “充值金额”标题
	 */
	protected final View createPayMoneyLabel() {
		return component.createSectionTitle("zh_pay_money");
	}

	protected final LinearLayout createPayTypeLayout() {
		return component.buildPayTypeLayout(payTypeList, true, privilinMoney, this);
	}

	/**
	 * 使用的返现卡，null 时不显示
	 */
	public final void setPropsInfo(PropsInfo propsInfo) {
		if (propsInfo == null) {
			return;
		}
		// A new card replaces any earlier one and starts out checked. propsItem and propsLayout
		// must already exist, so this works only after initLayout.
		this.propsInfo = propsInfo;
		propsItem.setTitle(propsInfo.getName());
		propsItem.setContent(propsInfo.getRule());
		propsItem.setChecked(true);
		propsLayout.setVisibility(View.VISIBLE);
		requestBackMoney();
	}

	/**
	 * 按使用的返现卡查询每个金额选项的送返金额(逗号分隔，与选项一一对应)
	 */
	private void requestBackMoney() {
		// Nothing is sent until both a card and amount options exist, so whichever of the two
		// arrives second triggers the request.
		if (propsInfo == null || amountOptions.isEmpty()) {
			return;
		}
		StringBuilder amounts = new StringBuilder();
		for (int i = 0; i < amountOptions.size(); i++) {
			// Joins the amount of each option in order; for example, options with amounts 6, 30
			// and 98 give "6,30,98".
			amounts.append(i == 0 ? "" : ",").append(((String[]) amountOptions.get(i))[2]);
		}
		// at: 返现卡 id，ncm: 金额选项
		PayExtraInfo info = new PayExtraInfo();
		info.setToken(propsInfo.getId());
		info.setExtraData(amounts.toString());
		PayManager.getInstance().getRequestManager().requestBackMoney(this, info);
	}

	@Override
	public void onGetBackMoneySuccess(String data) {
		// The reply is passed unparsed to the option view, which fills its items in option order.
		amountView.refreshData(data);
	}

	@Override
	public void onGetBackMoneyFailed(ZHErrorInfo error) {
		Logger.warn(error.toString());
	}

	@Override
	public void onGetActcalculateSuccess(String data) {
		// Shows the server's text for the custom amount next to the input and makes it visible.
		amountView.getIpreText().setText(data);
		amountView.getIpreText().setVisibility(View.VISIBLE);
	}

	@Override
	public void onGetActcalculateFailed(ZHErrorInfo error) {
		Logger.warn(error.toString());
	}

	@Override
	public void onGetSuccess(ActivityInfo activityInfo) {
		if (activityInfo == null) {
			return;
		}
		// The activity price list wins; the plain price options are used only when the activity
		// list has no valid rows. If both are empty, the current options stay.
		ArrayList options = InputUtil.filterValidRows(activityInfo.getActPriceList());
		if (options.isEmpty()) {
			options = InputUtil.filterValidRows(activityInfo.getPriceOptions());
		}
		if (!options.isEmpty()) {
			// Old item views and the item list are cleared first, so the click listeners set below
			// attach only to the new items.
			amountView.removeAllViews();
			amountView.setItemViewList(new ArrayList());
			setAmountOptions(options);
		}
		// 活动里的返现卡没有 id 时(用户没有可用的卡)不显示
		if (this.propsInfo == null && activityInfo.getPropsInfo() != null
				&& !TextUtils.isEmpty(activityInfo.getPropsInfo().getId())) {
			setPropsInfo(activityInfo.getPropsInfo());
		} else if (!options.isEmpty()) {
			// 金额选项换了，已选的返现卡要重新查询送返金额
			requestBackMoney();
		}
	}

	@Override
	public void onGetFailed(ZHErrorInfo errorInfo) {
		// 无需用户知道
		Logger.warn(errorInfo.toString());
	}

	/**
	 * 填入金额选项(每项 String[]{显示金额, 返现, 金额})，默认选中第一项
	 */
	private void setAmountOptions(ArrayList options) {
		// Storing the list first matters, because selectAmount and requestBackMoney read
		// amountOptions to tell option slots from the custom slot.
		this.amountOptions = options;
		amountView.setData(options);
		List items = amountView.getItemViewList();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			((View) items.get(i)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAmount(index);
				}
			});
		}
		// Each call adds another watcher. The identity check inside makes a watcher whose edit
		// text amountView no longer returns do nothing.
		final EditText editText = amountView.getEditText();
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editText == amountView.getEditText()) {
					// Typing selects the custom slot, whose index equals the option count; for
					// example, with 4 options it is index 4.
					selectAmount(amountOptions.size());
					// 自定义金额的充返(送)金额；at: 使用的返现卡 id，csd: 输入的金额
					if (currentAmount > 0) {
						PayExtraInfo info = new PayExtraInfo();
						info.setToken(propsInfo != null && propsItem.isChecked() ? propsInfo.getId() : null);
						// The amount is sent truncated to whole units, so 12.8 is sent as "12".
						// The token is null when no card is applied or the card is unchecked.
						info.setNotifyUrl(String.valueOf((int) currentAmount));
						PayManager.getInstance().getConfigManager().getRechargeAmount(BaseRechargeView.this, info);
					}
				}
			}
		});
		// The first option is selected by default. With an empty list this reads the custom field
		// instead.
		selectAmount(0);
	}

	/**
	 * 选中第 index 项金额；index 等于选项个数时为自定义金额
	 */
	private void selectAmount(int index) {
		List items = amountView.getItemViewList();
		for (int i = 0; i < items.size(); i++) {
			// Option items and the trailing custom item look up different mark ids. Only the
			// chosen index shows its mark; the others become INVISIBLE, which keeps their space in
			// the layout.
			View mark = ((View) items.get(i)).findViewById(i < amountOptions.size() ? InputUtil.styleId2 : InputUtil.colorRedDeep);
			if (mark != null) {
				mark.setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
			}
		}
		if (index < amountOptions.size()) {
			// An option's amount is read from index 2 of its array; the custom slot parses
			// whatever text is in the field.
			currentAmount = InputUtil.parseNumber(((String[]) amountOptions.get(index))[2]);
		} else {
			currentAmount = InputUtil.parseNumber(amountView.getEditText().getText().toString());
		}
		component.updatePayAmount(currentAmount);
	}

	final void openPropsPage() {
		// The static flag blocks a second launch until it is reset. A card chosen on that page
		// comes back with result code 999, handled in onActivityResult.
		if (canOpenPropsPage) {
			Intent intent = new Intent(context, ZHMyPropsActivity.class);
			intent.putExtra("from", "BaseRechargeView");
			((Activity) context).startActivityForResult(intent, 999);
			canOpenPropsPage = false;
		}
	}

	/**
	 * 充值成功：刷新余额和VIP等级，并以 90 把新的平台币余额交回打开充值的界面
	 */
	private void onRechargeSuccess() {
		// Marks success, reloads the balance and VIP level from the current user, and shows them
		// if the texts exist.
		rechargeSuccess = true;
		ZHUserInfo userInfo = ZHLoginSDK.getCurrentUserInfo();
		privilinMoney = userInfo.getPrivilinMoney();
		if (privilinCoinText != null) {
			privilinCoinText.setText(String.valueOf(privilinMoney));
		}
		if (vipLevelText != null) {
			vipLevelText.setText(userInfo.getViplevel());
		}
		Intent intent = new Intent();
		intent.putExtra("privilinCoin", privilinMoney);
		((Activity) context).setResult(90, intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// These ids are the pay-type rows. Choosing one clears the previous selection, records the
		// id and shows the select icon on that type's button.
		if (id == 1048608 || id == 1048609 || id == 1048610 || id == 1048611 || id == 1048612 || id == 1048613 || id == 2097187) {
			clearSelection(id);
			selectedLineId = id;
			ImageView icon = (ImageView) keyboardLayout.findViewById(PayType.getSelectPayType(id).getBtnId());
			if (icon != null) {
				icon.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("zh_pay_type_select.png"));
			}
		} else if (id == 1048577) {
			finish();
		} else if (id == 1048578) {
			// The pay button needs a chosen pay type and a positive amount before anything is
			// sent; each missing one stops it with a toast.
			if (selectedLineId == -1) {
				CustomToast.makeText(context, PayUtils.getLocalizedString(context, "please_select_pay_type"), 0).show();
				return;
			}
			if (currentAmount <= 0) {
				CustomToast.makeText(context, "请输入充值金额", 0).show();
				return;
			}
			rechargeSuccess = false;
			String rechargeType = null;
			String rechargeReturnCardId = null;
			// 使用返现卡
			if (propsInfo != null && propsItem.isChecked()) {
				rechargeType = "2";
				rechargeReturnCardId = propsInfo.getId();
			}
			// The client scene comes from the fromMothed extra of the launching intent and may be
			// null.
			String clientScene = ((Activity) context).getIntent().getStringExtra("fromMothed");
			PayType payType = PayType.getSelectPayType(selectedLineId);
			if (payType == PayType.CARD) {
				// Card payment continues on ZHPayCardView. Its parameters are, in order: class
				// name, amount as text, recharge type, card id and scene, and null values are
				// added as nulls.
				ArrayList<String> params = new ArrayList<String>();
				params.add(getClass().getSimpleName());
				params.add(currentAmount + "");
				params.add(rechargeType);
				params.add(rechargeReturnCardId);
				params.add(clientScene);
				manager.push(new ZHPayCardView(manager, context, params));
			} else {
				// Every other pay type goes straight to the wallet manager, and results return
				// through messageHandler.
				rechargeManager.recharge(currentAmount, (Activity) context, payType.getIndex(), null, null, null,
						rechargeType, rechargeReturnCardId, clientScene);
			}
		}
	}

	@Override
	public final void onShow() {
		super.onShow();
		// 充值卡界面会换掉 handler，回到本界面时重新设置
		rechargeManager.setHandler(messageHandler);
		rechargeManager.setActivity((Activity) context);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The WeChat flag is cleared before submitPaySuccess, so the order is checked only once
		// per payment.
		if (rechargeManager.getWeixinPaying()) {
			Logger.debug("验证微信充值订单");
			rechargeManager.clearWeixinPaying();
			rechargeManager.submitPaySuccess();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// The props page's result code. A null "prop" extra leaves the current card unchanged.
		if (resultCode == 999) { // 从我的道具选择了返现卡
			setPropsInfo((PropsInfo) data.getExtras().get("prop"));
		} else if (resultCode == 4128) { // 汇元微信
			String respCode = data.getExtras().getString("respCode");
			// "00" and "01" are submitted as success, "-1" shows a failure toast, and any other
			// code is ignored.
			if ("01".equals(respCode) || "00".equals(respCode)) {
				rechargeManager.submitPaySuccess();
			}
			if ("-1".equals(respCode)) {
				Toast.makeText(context, PayUtils.getLocalizedString(context, "zh_weixin_pay_fail"), 0).show();
			}
		} else {
			// 银联支付返回
			rechargeManager.onPayResult(data);
		}
	}

	@Override
	protected final boolean showFirstIcon() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// activityManager is null if createView never ran. All three listeners are removed so that
		// replies arriving later do not touch this page.
		if (activityManager != null) {
			activityManager.removeListener(this);
		}
		PayManager.getInstance().getRequestManager().removeListener(this);
		PayManager.getInstance().getConfigManager().removeListener(this);
	}
}
