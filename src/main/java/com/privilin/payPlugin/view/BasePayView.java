/*
 * Abstract payment page that lets the user pick a pay type and an optional voucher, and turns that
 * choice into a payment call on the order manager. createView loads the user, price, coin balance
 * and sorted pay-type list, and sizes the content. It also starts two asynchronous lookups, the
 * voucher count and the recharge activity, whose callbacks update views later. Subclasses build
 * the views through createVoucherLayout, createActivityBanner and setLayouts. onClick handles both
 * row selection and the submit button, and onActivityResult applies results from the recharge,
 * voucher and external payment screens. onShow and onResume register this view as the pay
 * manager's listener and handler, and onDestroy removes it.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.manager.VoucherTotalNumManager;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.SecurityCenterView;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.manager.RechargeActivityNewManager;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.utils.InputUtil;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, voucher-count, activity and pay listener, so every callback lands on the
 * same fields; subclasses only supply padding and height handling.
 */
public abstract class BasePayView extends AbstractPayAndRechageView  implements OnClickListener , OnGetVoucherTotalNumListener, OnGetActivityListenerNew, OnPayListener{
	public BasePayView(PageManager pageManager, Context appContext) {
		super(pageManager, appContext);
	}

	/**
	 * Padding in dp; createView and onGetSuccess take two or three times its pixel value off the
	 * screen height to get the content height.
	 */
	protected abstract int getContentPadding();
	/**
	 * Called with center true from createView, and with false once a recharge activity banner is
	 * shown.
	 */
	protected abstract void setContentHeight(int height, boolean center);

	/**
	 * Fetched from the plugin singleton in createView; all pay calls and listener registration go
	 * through it.
	 */
	protected PayManager payManager;// 支付管理者
	/**
	 * Source of the recharge activity lookup; it is queried only for non-tourist users who support
	 * privilin coin.
	 */
	private RechargeActivityNewManager privilinCoinManager ;
	/**
	 * Built once in createView for the current user and handed to payComponent when the pay-type
	 * layout is built.
	 */
	protected List payTypeList;
	protected SDKTextSize textSize;
	protected ZHUserInfo userInfo;
	/**
	 * Starts at the goods price and is lowered by a selected voucher, never below 0.
	 */
	protected float payAmount;// 需要支付的鸭币数
	/**
	 * Coin balance; hasEnoughCoin compares it with payAmount, and it is refreshed when a recharge
	 * returns.
	 */
	private float privilinMoney; 
	protected RelativeLayout rootLayout;
	protected RelativeLayout topLayout,activityLayout,bottomLayout;
	private ResourceLoader resourceLoader;
	private AlwaysMarqueeTextView activityMarqueeText;
	private TextView voucherTextView;
	/**
	 * Count text shown in the voucher row; it stays "0" until the asynchronous query answers.
	 */
	private String voucherTotalNum;
	/**
	 * Created once in createView and reused for coin payment progress and the result message.
	 */
	LoadingDialog loadingDialog;
	
	/**
	 * Static, so all instances share it; openRecharge sets it to false and this class never sets
	 * it back to true.
	 */
	public static boolean canStartActivity = true;
	protected PayAndRechargeViewComponent payComponent;
	
	//优惠券选择manager;
	private VoucherTotalNumManager voucherManager;
	/**
	 * Goes with every payment call; an empty bean of type "0" means no voucher is chosen, and
	 * resultCode 1101 replaces it.
	 */
	private VoucherBean selectedVoucher;
	/**
	 * 错误信息处理
	 */
	Handler messageHandler = new BasePayViewHandler(this, context.getMainLooper());
	
	@Override
	protected final View createView(final PageManager pageManager, Context context) {
		this.textSize = SDKTextSize.getInstance(context);
		this.payComponent = new PayAndRechargeViewComponent(context);
		DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(context);
		analysisProtocol.reportAnalysis("3", "100", "", context);
		voucherTotalNum = "0";
		// 生成按钮监听loadingDialog
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_doing"));
		// The dialog is built and then dismissed here so later show calls reuse one instance; its
		// OK button is handled by PayResultOkListener.
		loadingDialog.setOnOkListener(new PayResultOkListener(this));
		loadingDialog.dismiss();
		
		// Takes the order manager from the plugin-level PayManager singleton, which is a different
		// type from this field's PayManager.
		payManager = com.privilin.payPlugin.PayManager.getInstance().getOrderManager();
		voucherManager = new VoucherTotalNumManager(context);
		
		com.privilin.payPlugin.PayManager.getInstance().getWalletManager();
		privilinCoinManager = com.privilin.payPlugin.PayManager.getInstance().getStatusManager();
		resourceLoader = ResourceLoader.getInstance(context);
		
		// 查询优惠券总数
		VoucherBean bean = new VoucherBean();
		bean.setVoucher_type("0");
		bean.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		voucherManager.getVoucherTotalNum(this, bean );
		
		// -1 matches none of the ids tested in onClick, so nothing is selected until a row is
		// tapped, and submit shows the please-select toast.
		this.selectedLineId = -1;
		
		ZHLoginSDK.getInstance();
		this.userInfo = ZHLoginSDK.getCurrentUserInfo();
		this.payAmount = payManager.getGoodPrice();
		// The balance is read once here and only changes again when a recharge returns resultCode
		// 90.
		this.privilinMoney = userInfo.getPrivilinMoney();
		this.payTypeList = PayType.getSortedPayTypeList(isTouristUser(), userInfo.isSupportPrivilinCoin, PayUtils.isLoginPackage(context));
		// Starts with an empty voucher so onClick can read its id without a null check on the bean
		// itself.
		this.selectedVoucher = new VoucherBean();
		selectedVoucher.setVoucher_type("0");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int contentHeight = 0;
		// Tourists lose three paddings instead of two; on a 1920 px screen where the padding
		// converts to 60 px, that gives 1920-180=1740 instead of 1920-120=1800.
		if (isTouristUser()) {
			contentHeight = dm.heightPixels - 3 * PayUtils.dpToPx(getContentPadding(), context);
		} else {
			contentHeight = dm.heightPixels - 2 * PayUtils.dpToPx(getContentPadding(), context);
		}
		setContentHeight(contentHeight, true);
		// The activity lookup runs only for non-tourists with coin support; its result arrives in
		// onGetSuccess or onGetFailed.
		if (!isTouristUser() && userInfo.isSupportPrivilinCoin) {
			privilinCoinManager.getActivity(this);
		}
		// Pushes the initial selection (id -1) and the full price to the component.
		payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		// This class never assigns rootLayout, so subclass code must set it before createView
		// returns.
		return rootLayout;
	}

	
	
	@Override
	public void onGetSuccess(ActivityInfo activityInfo) {
		// The banner is shown only with a non-empty price option list and a non-empty long title;
		// if any piece is missing, it is hidden.
		boolean hasActivity = (activityInfo != null) && activityInfo.getPriceOptions() != null && !activityInfo.getPriceOptions().isEmpty() && activityInfo.getLongTitle() != null && !"".equals(activityInfo.getLongTitle());
		Logger.debug("存在充返活动:" + hasActivity);
		if (hasActivity) {
			activityMarqueeText.setText(activityInfo.getLongTitle()+PayUtils.getLocalizedString(context, "zh_click_read"));
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// With the banner visible, three paddings come off the screen height, as for tourists,
			// and the content view is set again with the resized root layout.
			int contentHeight = dm.heightPixels - 3 * PayUtils.dpToPx(getContentPadding(), context);
			setContentHeight(contentHeight, false);
			super.setContentView(rootLayout);
			activityLayout.setVisibility(View.VISIBLE);
		} else {
			activityLayout.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// clearSelection gets the tapped id before the branches below mark the new row.
		int preSelectedLineID = v.getId();
		float previousPayAmount = payAmount;
		clearSelection(preSelectedLineID);
		// Each pay-type row id sets selectedLineId, switches its icon to the selected drawable and
		// tells payComponent; only this first row also reports an analytics event with the amount.
		if (v.getId() == 1048601) {
			selectedLineId = v.getId();
			payIcon0.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			new DataAnalysisProtocol(context).reportAnalysis("3","108",String.valueOf(payAmount),context);
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} else if (v.getId() == 1048608) {
			selectedLineId = v.getId();
			payIcon1.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} else if (v.getId() == 1048609) {
			selectedLineId = v.getId();
			payIcon2.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} else if (v.getId() == 1048610) {
			selectedLineId = v.getId();
			payIcon3.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} 
		else if (v.getId() == 1048612) {
			selectedLineId = v.getId();
			payIcon6.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} 
		else if (v.getId() == 1048613) {
			selectedLineId = v.getId();
			payIcon7.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} 
		else if (v.getId() == 2097187) {
			selectedLineId = v.getId();
			payIcon5.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} 
		else if (v.getId() == 1048611) {
			selectedLineId = v.getId();
			payIcon4.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_select.png"));
			payComponent.setSelectedPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		} 
		else if (v.getId() == 1048585) {
				DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(context);
				analysisProtocol.reportAnalysis("3", "103", "", context);
				if (isTouristUser()) {
					SecurityCenterView rechargeView = new SecurityCenterView(
							manager, context);
					manager.replace(this, rechargeView);
				} else {
					openRecharge();
				}
		} 
		else if (v.getId() == 1048577) {
			View icon = rootLayout.findViewById(1048577);
			if (icon != null) {
				icon.setEnabled(false);
			}
			InputUtil.refresh();
			finish();
		}
		else if (v.getId() == 1048578) {
			// The rows with ids 2097187 and 1048611 report nothing here.
			switch (this.selectedLineId) {
			case 1048601:
				// 上报支付方式
				DataAnalysisProtocol analysisProtocol1 = new DataAnalysisProtocol(context);
				analysisProtocol1.reportAnalysis("3", "104", PayUtils.joinWithTab(new String[]{payAmount+"",PayType.PRIVILIN_COIN.getIndex()+"0"}), context);
				break;
			case 1048608:
				DataAnalysisProtocol analysisProtocol2 = new DataAnalysisProtocol(context);
				analysisProtocol2.reportAnalysis("3", "104", PayUtils.joinWithTab(new String[]{payAmount+"",PayType.ALI.getIndex()}), context);
				break;
			case 1048609:
				DataAnalysisProtocol analysisProtocol3 = new DataAnalysisProtocol(context);
				analysisProtocol3.reportAnalysis("3", "104", PayUtils.joinWithTab(new String[]{payAmount+"",PayType.UNION.getIndex()+"0"}), context);
				break;
			case 1048610:
				DataAnalysisProtocol analysisProtocol4 = new DataAnalysisProtocol(context);
				analysisProtocol4.reportAnalysis("3", "104", PayUtils.joinWithTab(new String[]{payAmount+"",PayType.CARD.getIndex()+"0"}), context);
				break;
			case 1048612:
				DataAnalysisProtocol analysisProtocol6 = new DataAnalysisProtocol(context);
				analysisProtocol6.reportAnalysis("3", "104", PayUtils.joinWithTab(new String[]{payAmount+"",PayType.MO9.getIndex()}), context);
				break;
			case 1048613:
				DataAnalysisProtocol analysisProtocol7 = new DataAnalysisProtocol(context);
				analysisProtocol7.reportAnalysis("3", "104", PayUtils.joinWithTab(new String[]{payAmount+"",PayType.PP.getIndex()+"0"}), context);
				break;
			default:
				break;
			}
			
			// A voucher that covers the whole price (payAmount clamped to 0 in onActivityResult)
			// pays by voucher alone and skips the pay-type branches; a partial voucher is only
			// reported and then goes along with the chosen channel.
			if (!"".equals(selectedVoucher.getId()) && selectedVoucher.getId() != null && payAmount == 0.0f) {
				payManager.payByVoucher(selectedVoucher);
				new DataAnalysisProtocol(context).reportAnalysis("3", "112", PayUtils.joinWithTab(new String[]{selectedVoucher.getId(),selectedVoucher.getAmount()}), context);
				return;
			} else if(!"".equals(selectedVoucher.getId()) && selectedVoucher.getId() != null && payAmount > 0.0f) {
				new DataAnalysisProtocol(context).reportAnalysis("3", "112", PayUtils.joinWithTab(new String[]{selectedVoucher.getId(),selectedVoucher.getAmount()}), context);
			}
			
			if (this.selectedLineId == 1048601) {
				// The dialog is shown before the coin call so onPaySuccess can switch it to the
				// result; if the balance is too low, message 102 goes to messageHandler instead.
				if (hasEnoughCoin()) {
					// 手动消费海马币
					loadingDialog.show();
					loadingDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_now"));
					payManager.payByCoin(selectedVoucher);
				} else {
					messageHandler.sendEmptyMessage(102);
				}
			} else if (this.selectedLineId == 1048608) {
				payManager.payByType(PayType.ALI.getIndex(), selectedVoucher);
			} else if (this.selectedLineId == 1048609) {
				payManager.payByType(PayType.UNION.getIndex(), selectedVoucher);
			} 
			else if (this.selectedLineId == 2097187) {
				payManager.payByType(PayType.HUI_YUAN_WEIXIN.getIndex(), selectedVoucher);
			}
			else if (this.selectedLineId == 1048611) {
				// The receiver for the me.privilin.WXPay broadcast is registered before the
				// payment starts, so it is already listening when the result is broadcast.
				IntentFilter intentFilter = new IntentFilter();  
				// 设置广播的id  
				intentFilter.addAction("me.privilin.WXPay");  
				// 注册反馈广播  
				context.registerReceiver(new WeixinPayResultReceiver(this), intentFilter); 
				payManager.payByType(PayType.WEI_XIN.getIndex(), selectedVoucher);
			}
			else if (this.selectedLineId == 1048610) {
				// Card payment moves to ZHPayCardView, with the class name, amount and goods name
				// as params; this view stops listening to payManager first, until onShow or
				// onResume adds it back.
				ArrayList<String> params = new ArrayList<String>();
				params.add(getClass().getSimpleName());
				params.add(payAmount+"");
				params.add(payManager.getGoodName()+"");
				payManager.removeListener(this);
				ZHPayCardView cardPayView = new ZHPayCardView(manager, context, params);
				manager.push(cardPayView);
			}
			else if (this.selectedLineId == 1048612) {
				payManager.payByType(PayType.MO9.getIndex(), selectedVoucher);
			}
			else if (this.selectedLineId == 1048613) {
				payManager.payByType(PayType.PP.getIndex(), selectedVoucher);
			} else {
				// Reached when selectedLineId is -1 or any id without a branch above.
				CustomToast.makeText(context, PayUtils.getLocalizedString(context, "please_select_pay_type"), 0).show();
			}
		}
	}
	
	/**
	 * 获取用户的代金券
	 */
	public final LinearLayout createVoucherLayout() {
		// Must run before the voucher count or a voucher selection arrives, since both write to
		// voucherTextView.
		LinearLayout result = new LinearLayout(context);
		LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapContent.topMargin = PayUtils.dpToPx(15, context);
		result.setLayoutParams(wrapContent);
		result.setGravity(Gravity.CENTER_VERTICAL);
		result.setOrientation(LinearLayout.HORIZONTAL);
		result.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(5, context));
		result.setBackgroundColor(Color.WHITE);
		// 优惠券需要的页面的添加
		 TextView titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#5a5a5a"));
		titleView.setTextSize(textSize.getTextSize10());
		titleView.setText(PayUtils.getLocalizedString(context, "voucher_game"));

		// 用户入口
		voucherTextView = new TextView(context);
		LinearLayout.LayoutParams voucherLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the count text take the remaining width, and right gravity pushes it to
		// the far end.
		voucherLP.weight = 1;
		voucherTextView.setLayoutParams(voucherLP);
		voucherTextView.setGravity(Gravity.RIGHT);
		voucherTextView.setTextColor(Color.parseColor("#c5051b"));
		voucherTextView.setTextSize(textSize.getTextSize10());
		voucherTextView.setText(PayUtils.getLocalizedString(context, "voucher_to_use_num") +voucherTotalNum +PayUtils.getLocalizedString(context, "zhang"));

		result.addView(titleView);
		result.addView(voucherTextView);

		// 跳转到用户的代金券
		result.setOnClickListener(new VoucherRowClickListener(this));
		return result;
	}
	@Override
	public final void onShow() {
		super.onShow();
		// Registering again on every show and resume keeps this view as the target after another
		// page removed it; context must be an Activity, or the cast throws.
		payManager.addListener(this);
		payManager.setActivity((Activity) context);
		payManager.setPayHandler(messageHandler);
	}
	/**
	 * 再次进入要去查看
	 */
	@Override
	public final void onResume() {
		super.onResume();
		payManager.addListener(this);
		payManager.setActivity((Activity) context);
		payManager.setPayHandler(messageHandler);
		// A pending WeChat payment is checked once: the flag is cleared before queryOrder, so a
		// later resume does not repeat the query.
		if (payManager.isWxPending()) {
			Logger.debug("验证微信支付订单");
			payManager.clearWxPending();
			payManager.queryOrder();
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below reads the intent's extras, so a null intent ends here, whatever the
		// codes.
		if (data == null) {
			return;
		}
		// Request 1001 acts only on the switch-account code, passing it to payManager and closing
		// the page; request 1000 is ignored.
		if (requestCode == 1001) {
			int errorCode = data.getIntExtra("errorCode", 0);
			if (errorCode == ResultCodes.switchAccountCode) {
				payManager.onErrorCode(errorCode);
				finish();
			}
		} else if (requestCode == 1000) {
			
		} else if (resultCode == 90) { // 海马币充值成功返回时触发的事件
			this.privilinMoney = (Float) data.getExtras().get("privilinCoin");// 成功充值后调用该方法获取充值后的海马币并用haimaMoney引用
			payComponent.updatePrivilinCoin(this.privilinMoney,hasEnoughCoin());
		} else if(resultCode == 1101){				// 选择代金券成功返回时触发的事件
			// The returned voucher replaces the selection, and its type and search type are forced
			// back to the game-voucher values used in the count query.
			this.selectedVoucher = (VoucherBean) data.getExtras().get("voucher");
			voucherTextView.setText(PayUtils.getLocalizedString(context, "voucher_amount_tv")+this.selectedVoucher.getAmount());
			selectedVoucher.setVoucher_type("0"); //只允许使用游戏券
			selectedVoucher.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
			// The price is read again so a second voucher is not subtracted from an already
			// reduced amount; for example, price 6.0 with a 2.5 voucher gives 3.5, and a 10
			// voucher gives -4, which is clamped to 0, so submit then pays by voucher alone.
			payAmount = payManager.getGoodPrice(); //再次获取商品价格
			payAmount -= (Float.valueOf(this.selectedVoucher.getAmount()));  //去除代金券面值之后的支付金额
			//防止支付金额出现负数
			payAmount = Math.round(payAmount*100)/100f;
			payAmount = payAmount>0?payAmount:0;
			payComponent.updatePayAmount(payAmount);
		}
		else if (resultCode == 4128) {
			// Result 4128 carries respCode: "00" or "01" starts an order query, "-1" shows the
			// failure toast, and any other value is only logged and reported.
			String respCode = data.getExtras().getString("respCode");
			Logger.error(respCode);
			DataAnalysisProtocol analysisProtocol3 = new DataAnalysisProtocol(context);
			analysisProtocol3.reportAnalysis("3", "113", PayUtils.joinWithTab(new String[]{payAmount+"",PayType.HUI_YUAN_WEIXIN.getIndex()+"0"}), context);
			if ("01".equals(respCode)||"00".equals(respCode)) {
				payManager.queryOrder();
			}
			if ("-1".equals(respCode)) {
				Toast.makeText(context, PayUtils.getLocalizedString(context, "zh_weixin_pay_fail"), 0).show();
			}
		}
		else {
			// 其他界面 支付返回
			payManager.onPayResult(data);
		}	
	}
	
	@Override
	public void onGetFailed(final ZHErrorInfo errorInfo) {
		// 无需用户知道
		Logger.warn(errorInfo.toString());
		// If the activity lookup fails, the banner is simply hidden.
		activityLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onPaySuccess(final ZHPayOrderInfo payOrderInfo) {
		// Results that arrive after the activity started finishing are dropped, so the dialog is
		// not shown on a closing window.
		if (((Activity) context).isFinishing()) {
			return;
		}
		// The dialog switches from progress to an OK button; the success text is appended to the
		// successMessage field.
		loadingDialog.show();
		loadingDialog.showEnsureButton();
		loadingDialog.hideProgress();
		if (successMessage == null) {
			successMessage = new StringBuffer();
		}
		successMessage.append(PayUtils.getLocalizedString(context, "zh_pay_privilin_now")+payAmount + PayUtils.getLocalizedString(context, "zh_pay_hmicon"));
		loadingDialog.setMessage(successMessage.toString());
	}
	
	@Override
	public void onPayFailed(final ZHPayOrderInfo payOrderInfo,
			final ZHErrorInfo errorInfo) {
		if (((Activity) context).isFinishing()) {
			return;
		}
		// A network error shows its description in both the dialog and a toast; other errors name
		// the goods in the toast. Either way, the dialog is closed and the page finishes.
		if (errorInfo.code == ResultCodes.networkErrorCode ) {
			loadingDialog.setMessage(errorInfo.desc);
			CustomToast.makeText(context,errorInfo.desc, 1).show();
		}else {
			CustomToast.makeText(
					context,
					PayUtils.getLocalizedString(context, "zh_pay_buy")
							+ com.privilin.payPlugin.PayManager.getInstance().getOrderManager().getGoodName()
							+ PayUtils.getLocalizedString(context, "zh_pay_fail")
							+ errorInfo.desc, 1).show();
		}
		loadingDialog.dismiss();
		finish();
	}

	@Override
	public final boolean isSupported() {
		return super.isSupported();
	}
	
	@Override
	protected final boolean showFirstIcon() {
		return true;
	}

	@Override
	protected final void onDestroy() {
		// The null checks cover a page destroyed before createView assigned the managers.
		if (payManager != null) {
			payManager.removeListener(this);
		}
		if (privilinCoinManager != null) {
			privilinCoinManager.removeListener(this);
		}
	}
	/**
	 * 封装的Layout
	 */
	protected final LinearLayout createPayTypeLayout() {
		// Uses the balance and hasEnoughCoin at the moment of the call, so it reflects the values
		// loaded in createView.
		return payComponent.buildPayTypeLayout(payTypeList, hasEnoughCoin(),privilinMoney, this);
	}
	protected final RelativeLayout createActivityBanner() {
		RelativeLayout result = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed above the view with id 1048584, which must be a sibling in the same
		// RelativeLayout.
		relativeLP.addRule(RelativeLayout.ABOVE,1048584);
		result.setLayoutParams(relativeLP);
		result.setBackgroundColor(Color.TRANSPARENT);
		
		ImageView speakerView = new ImageView(context);
		speakerView.setId(1050640);
		RelativeLayout.LayoutParams speakerLP = new RelativeLayout.LayoutParams(PayUtils.dpToPx(20, context), PayUtils.dpToPx(20, context));
		speakerLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		speakerView.setLayoutParams(speakerLP);
		speakerView.setBackgroundDrawable(resourceLoader.getDrawable("ZHActivitySpeaker.png"));
		
		activityMarqueeText = new AlwaysMarqueeTextView(context);
		RelativeLayout.LayoutParams activityLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		activityLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		activityLP.addRule(RelativeLayout.CENTER_VERTICAL);
		activityLP.addRule(RelativeLayout.RIGHT_OF, speakerView.getId());
		activityMarqueeText.setLayoutParams(activityLP);
		activityMarqueeText.setTextSize(textSize.getTextSize9());
		activityMarqueeText.setTextColor(Color.parseColor("#666666"));
		activityMarqueeText.setSingleLine(true);
		// Id 1048585 sends taps on the banner text to the matching branch in onClick.
		activityMarqueeText.setId(1048585);
		
		// Tourists see a fixed prompt; for other users this banner starts hidden, and onGetSuccess
		// fills in its text.
		if (isTouristUser()) {
			activityMarqueeText.setText(PayUtils.getLocalizedString(context, "zh_activity_tourist")+PayUtils.getLocalizedString(context, "zh_click_read"));
		} else {
			result.setVisibility(View.GONE);
		}
		activityMarqueeText.setOnClickListener(this);  //处理活动点击的事件
		
		result.addView(speakerView);
		result.addView(activityMarqueeText);
		result.setOnClickListener(new ActivityBannerClickListener(this));  //点击空白也可以处理活动中的内容
		return result;
	}
	/**
	 * Subclasses must call this before the activity callbacks arrive, because those callbacks
	 * change activityLayout's visibility.
	 */
	protected final void setLayouts(RelativeLayout top, RelativeLayout activity, RelativeLayout bottom) {
		this.topLayout = top;
		this.activityLayout = activity;
		this.bottomLayout = bottom;
	}
	final void openRecharge() {
		// The static flag stops a second recharge screen from starting; the screen is started with
		// request code 90.
		if (canStartActivity) {
			Intent intent = new Intent();
			intent.setClass(context,ZHReChargeActivity.class);
			intent.putExtra("fromMothed", "gotoRechargeActivity");
			((Activity)context).startActivityForResult(intent, 90);
			canStartActivity = false;
		}
	}
	/**
	 * Enough coin means the balance is at least the current, possibly voucher-reduced, amount; for
	 * example, a balance of 5 against 3.5 gives true.
	 */
	private boolean hasEnoughCoin() {
		boolean result = (privilinMoney >= payAmount);
		Logger.debug("海马币充足:" + result);
		return result;
	}
	
	@Override
	public void onGetVoucherTotalNumSuccess(String data) {
		voucherTotalNum = data;
		voucherTextView.setText(PayUtils.getLocalizedString(context, "voucher_to_use_num") +voucherTotalNum +PayUtils.getLocalizedString(context, "zhang"));
	}
	@Override
	public void onGetVoucherTotalNumFailed(ZHErrorInfo errorInfo) {
	}
	/**
	 * Created on the first pay success and appended to on later ones.
	 */
	StringBuffer successMessage;
	
	/**
	 * A secure level of 0 marks a tourist account; every tourist check in this class reads the
	 * userInfo loaded in createView.
	 */
	private boolean isTouristUser(){
		if (0 == userInfo.secureLevel) return true;
		return false;
	}
}
