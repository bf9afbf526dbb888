/*
 * Builds, entirely in code, a prepaid-card payment page that either pays an order or recharges a
 * wallet, chosen by the first string of the page data. createView reads that data, gives two
 * main-looper handlers to the order and wallet managers, lays out a scrolling form (card type
 * drop-down, amount selector, card number, password, submit button) and prepares a popup list of
 * card types. onClick checks the inputs and sends them to payByCard or recharge according to type.
 * Progress and results come back through handler messages or onPaySuccess/onPayFailed and are all
 * shown in one LoadingDialog. errorCode is shared state: failures set it, success resets it to 0,
 * and the dialog's OK button reads it to decide whether to clear the page.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.OnSelectionChangeListener;
import com.privilin.loginplugin.views.ZHSingleSelectCheckBoxs;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.ReChargeManager;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZHPayCardView extends BasePage implements OnClickListener,
        OnPayListener {

    /**
     * Main-thread handler given to the order manager: message 101 shows the card-pay notice, 103
     * the verify text, and 112 a toast that onClick also sends when the card inputs fail their
     * checks.
     */
    private Handler handler;
    ResourceLoader resourceManager;
    /**
     * cardTypeText's tag carries the card type number that onClick sends to both managers;
     * amountHint shows the text built from the selected amount.
     */
    TextView cardTypeText, amountHint;
    ImageButton cardTypeArrow;
    /**
     * Single-choice amount picker; getMoney() returns the selected face value as a string, which
     * is parsed as float or int depending on the mode.
     */
    ZHSingleSelectCheckBoxs amountSelector;
    RelativeLayout cardTypeListLayout;
    private LinearLayout cardTypeLayout;
    /**
     * Drop-down of card types shown under cardTypeLayout; its content is cardTypeListLayout, built
     * at the end of createView.
     */
    PopupWindow cardTypePopup;
    private EditText cardNumberInput, cardPasswordInput;
    /**
     * type is the first entry of the page data and picks the title, the amount source, the hint
     * text and which manager onClick calls; orderAmount is entry 1 in purchase mode.
     */
    String orderAmount, type;
    /**
     * rechargeAmount is entry 1 in recharge mode; productName is entry 2 in purchase mode and is
     * placed into the success and failure messages.
     */
    private String rechargeAmount, productName;
    LoadingDialog loadingDialog;
    /**
     * Order manager from the PayManager singleton, used only for the purchase types; this page
     * registers itself as its OnPayListener on each submit.
     */
    com.privilin.payPlugin.manager.PayManager cardPayManager;
    /**
     * Wallet manager from the same singleton, used only for the recharge types; its results arrive
     * as rechargeHandler messages, not listener calls.
     */
    private ReChargeManager rechargeManager;

    /**
     * Empty VoucherBean created in createView and passed unchanged to every payByCard call.
     */
    private VoucherBean voucher;
    /**
     * Code of the last reported failure, or 0 after a success; the OK button's listener compares
     * it to decide whether to clear the page.
     */
    int errorCode;

    /**
     * All views and wiring are built in createView; the constructor only hands the arguments to
     * BasePage.
     */
    public ZHPayCardView(PageManager manager, Context context, Object data) {
        super(manager, context, data);
    }

    /**
     * Order matters here: handlers and managers are set first, then the dialog, then the data is
     * parsed into type, and only then the layout is built, because most layout steps branch on
     * type. The context is cast to Activity throughout, so it must be an Activity.
     */
    @Override
    protected final View createView(PageManager pageManager, final Context context) {
        voucher = new VoucherBean();
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Skips all UI work once the Activity is finishing, since showing a dialog or
                // toast on a closing window can fail.
                if (!((Activity) context).isFinishing()) {
                    switch (msg.what) {
                        case 101:
                            loadingDialog.hideEnsureButton();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils
                                    .getLocalizedString(context,
                                            "zh_card_pay_notice"));
                            break;
                        case 103:
                            loadingDialog.hideEnsureButton();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils
                                    .getLocalizedString(context,
                                            "zh_pay_verify"));
                            break;
                        case 112:
                            Toast.makeText(
                                    context,
                                    PayUtils.getLocalizedString(context,
                                            "zh_card_error_toast"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // Wallet-side handler: 101 and 103 show progress text, 104 reports success, 105 reports a
        // failure and 106 shows a refresh text without touching the button or progress state.
        Handler rechargeHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!((Activity) context).isFinishing()) {
                    // Calls the base handleMessage before dispatching; the switch below does the
                    // real work.
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 101:
                            loadingDialog.hideEnsureButton();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils
                                    .getLocalizedString(context,
                                            "zh_card_pay_notice"));
                            break;
                        case 103:
                            loadingDialog.hideEnsureButton();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils
                                    .getLocalizedString(context,
                                            "zh_recharge_verify"));
                            break;
                        case 104:
                            // Success resets errorCode to 0, so the OK button takes the
                            // page-clearing path.
                            errorCode = 0;
                            loadingDialog.showEnsureButton();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils
                                    .getLocalizedString(context,
                                            "zh_recharge_success"));
                            break;
                        case 105:
                            // For message 105, msg.obj must be a ZHErrorInfo; its code is kept for
                            // the OK button and its desc is shown as the message.
                            ZHErrorInfo result = (ZHErrorInfo) msg.obj;
                            errorCode = result.code;// 回调错误码
                            loadingDialog.showEnsureButton();// 错误就都显示
                            loadingDialog.hideProgress();// 都不显示动画
                            loadingDialog.show();
                            loadingDialog.setMessage(result.desc);
                            // A recharge failure is also reported to PayManager as a cancel, while
                            // the dialog stays open until OK is pressed.
                            PayManager.getInstance().notifyPayCancel();
                            break;
                        case 106:
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils
                                    .getLocalizedString(context,
                                            "zh_recharge_refresh"));
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // 充值和购买，管理页面都一样其实，只是底层manager区分
        cardPayManager = PayManager.getInstance().getOrderManager();
        // Handing this page's handler and Activity to the singleton managers is what routes their
        // progress messages into the switches above.
        cardPayManager.setPayHandler(handler);
        cardPayManager.setActivity((Activity) context);

        rechargeManager = PayManager.getInstance().getWalletManager();
        rechargeManager.setHandler(rechargeHandler);
        rechargeManager.setActivity((Activity) context);

        // The dialog is created hidden (dismissed just below) and only appears when a handler
        // message or pay callback calls show().
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(PayUtils.getLocalizedString(context,
                "zh_pay_doing"));
        loadingDialog.setOnOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                // For unknownErrorCode and -108 the OK button only closes the dialog, so the user
                // stays on this page and can retry. For any other value the page is cleared.
                // errorCode holds the last error's code; a success sets it back to 0.
                if (errorCode != ResultCodes.unknownErrorCode
                        && errorCode != -108) {
                    if (type.equals("ZHPayOrientView")
                            || type.equals("ZHPayLandView")) {
                        // Only the purchase types forward the error code to the order manager
                        // before clearing; the recharge branches do nothing extra.
                        cardPayManager.onErrorCode(errorCode);
                    } else if (type.equals("ZHReChargeView")) {
                    } else if (type.equals("ZHRechargeLandView")) {
                    }
                    // Leaves this card page through the PageManager once the dialog is closed.
                    getManager().clearView();
                }
            }
        });
        loadingDialog.dismiss();

        resourceManager = ResourceLoader.getInstance(context);

        // Expected layout of the data list: purchase as [type, orderAmount, productName]; recharge
        // as [type, rechargeAmount, and three more entries], where entries 2 to 4 are later passed
        // to recharge in onClick.
        ArrayList<String> temp = (ArrayList<String>) data;
        if (temp != null && temp.size() > 0) {
            if (temp.get(0).equals("ZHPayOrientView")
                    || temp.get(0).equals("ZHPayLandView")) {
                type = temp.get(0);
                orderAmount = temp.get(1);
                productName = temp.get(2);
                // Sends an analytics event whose fixed codes differ between purchase and recharge
                // mode.
                new DataAnalysisProtocol(context).reportAnalysis("3", "106",
                        "", context);
            } else if (temp.get(0).equals("ZHReChargeView")
                    || temp.get(0).equals("ZHRechargeLandView")) {
                type = temp.get(0);
                rechargeAmount = temp.get(1);
                new DataAnalysisProtocol(context).reportAnalysis("4", "103",
                        "", context);

            }
        }

        // These param objects are shared by many views below, so changing a field on one instance,
        // such as a margin, would change every view that holds it.
        LinearLayout.LayoutParams fpLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams wpLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams wpLayoutParams2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams wpLayoutParams3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // View tree: a full-size RelativeLayout holds a ScrollView with a white rounded
        // background, which holds one vertical contentLayout with all form rows.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(fpLayoutParams);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
                0xFFFFFFFF, Style.FILL, context));
        scrollView.setLayoutParams(fpLayoutParams);
        relativeLayout.addView(scrollView);

        // 内容布局
        LinearLayout contentLayout = new LinearLayout(context);
        // FrameLayout params are used because ScrollView extends FrameLayout and sets its child's
        // params in that type.
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setPadding(0, 0, 0,
                PayUtils.dpToPx(25, context));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(flParams);
        scrollView.addView(contentLayout);

        // 标题布局
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setId(1052673);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(50, context));
        titleBar.setBackgroundColor(-3865317);
        titleBar.setLayoutParams(titleParams);
        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl1.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setTextColor(Color.WHITE);
        // The title depends on type; a type matching neither pair leaves the title empty.
        if (type.equals("ZHPayOrientView")
                || type.equals("ZHPayLandView")) {
            titleText
                    .setText(PayUtils.getLocalizedString(context, "zh_card_title_pay"));
        } else if (type.equals("ZHReChargeView")
                || type.equals("ZHRechargeLandView")) {
            titleText.setText(PayUtils.getLocalizedString(context,
                    "zh_card_title_recharge"));
        }

        titleText.setTextSize(PayUtils.spToPx(10, context));
        titleText.setLayoutParams(rl1);
        ImageButton bbb=new ImageButton(context);
        // Fixed view ids let the single onClick tell the close button, the card-type arrow and the
        // submit button apart.
        bbb.setId(1052674);
        RelativeLayout.LayoutParams bbbParans = new RelativeLayout.LayoutParams(
              PayUtils.dpToPx(15, context),PayUtils.dpToPx(15, context));
        bbbParans.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bbbParans.addRule(RelativeLayout.CENTER_VERTICAL);
        bbbParans.rightMargin=PayUtils.dpToPx(30, context);
        // Close button drawable built from a normal and a pressed image, with no third state.
        bbb.setBackgroundDrawable( PayUtils.createTriStateDrawable(
                resourceManager
                .getDrawable("zh_close_blue_normal.png"),
                resourceManager
                .getDrawable("zh_close_blue_press.png"),
                null));
        bbb.setLayoutParams(bbbParans);
        bbb.setOnClickListener(this);
        titleBar.addView(titleText);
        titleBar.addView(bbb);
        contentLayout.addView(titleBar);

        // 内容项
        // 卡类型布局
        LinearLayout cardTypeViewL = new LinearLayout(context);
        cardTypeViewL.setGravity(Gravity.CENTER_VERTICAL);
        cardTypeViewL.setPadding(PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context));
        cardTypeViewL.setLayoutParams(wpLayoutParams3);
        // 卡类型标签
        TextView cardTypeLabel = new TextView(context);
        cardTypeLabel.setText(PayUtils.getLocalizedString(context,
                "zh_card_type"));
        cardTypeLabel.setTextColor(0xFF333333);
        cardTypeLabel.setLayoutParams(wpLayoutParams);
        // 卡类型选择
        cardTypeLayout = new LinearLayout(context);
        cardTypeLayout.setGravity(Gravity.CENTER);
        cardTypeLayout.setBackgroundDrawable(PayUtils.createRectDrawable(
                0xFFAFAFAF, Style.STROKE));
        cardTypeLayout.setPadding(PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(5, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(5, context));
        cardTypeLayout.setLayoutParams(wpLayoutParams);
        cardTypeText = new TextView(context);
        cardTypeText.setTextColor(0xFF333333);
        cardTypeText.setLayoutParams(wpLayoutParams);
        // The default selection pairs tag 1 with the first card type label set just below; onClick
        // sends the tag, so text and tag must always change together.
        cardTypeText.setTag(1);// 卡类型编号从1开始
        cardTypeText.setText(PayUtils.getLocalizedString(context,
                "zh_card_type_yidong"));
        // 卡类型选择 箭头
        cardTypeArrow = new ImageButton(context);
        cardTypeArrow.setId(1052678);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                PayUtils.dpToPx(24, context), PayUtils.dpToPx(16, context));
        arrowParams.leftMargin = PayUtils.dpToPx(5, context);
        cardTypeArrow.setBackgroundColor(Color.TRANSPARENT);
        cardTypeArrow.setPadding(PayUtils.dpToPx(4, context),
                PayUtils.dpToPx(4, context), PayUtils.dpToPx(4, context),
                PayUtils.dpToPx(4, context));
        cardTypeArrow.setScaleType(ScaleType.FIT_CENTER);
        cardTypeArrow.setBackgroundDrawable(resourceManager
                .getDrawable("zh_btn_arrow_down.png"));
        cardTypeArrow.setLayoutParams(arrowParams);
        cardTypeArrow.setOnClickListener(this);
        cardTypeLayout.addView(cardTypeText);
        cardTypeLayout.addView(cardTypeArrow);
        // 添加
        cardTypeViewL.addView(cardTypeLabel);
        cardTypeViewL.addView(cardTypeLayout);
        contentLayout.addView(cardTypeViewL);

        // 项目之间的分隔线
        ImageView hmImg = new ImageView(context);
        hmImg.setBackgroundDrawable(resourceManager
                .getDrawable("zh_hm_line.png"));
        hmImg.setLayoutParams(wpLayoutParams3);
        contentLayout.addView(hmImg);

        // 充值金额布局
        LinearLayout amountViewL = new LinearLayout(context);
        amountViewL.setGravity(Gravity.CENTER_VERTICAL);
        amountViewL.setPadding(PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context));
        amountViewL.setOrientation(LinearLayout.VERTICAL);
        amountViewL.setLayoutParams(wpLayoutParams3);
        // 充值金额标签
        TextView amountLabel = new TextView(context);
        amountLabel.setText(PayUtils.getLocalizedString(context,
                "zh_card_string_money"));
        amountLabel.setTextColor(0xFF333333);
        amountLabel.setLayoutParams(wpLayoutParams);
        LinearLayout l2 = new LinearLayout(context);
        l2.setGravity(Gravity.CENTER);
        l2.setLayoutParams(wpLayoutParams3);
        // 充值金额选择器
        amountSelector = new ZHSingleSelectCheckBoxs(context);
        // Rebuilds the hint after each selection. In purchase mode the hint shows the selected
        // value minus orderAmount, e.g. 50 selected for an order of 30 gives 20.0, placed twice in
        // the text. In recharge mode it shows the integer amount, e.g. "100" becomes 100.
        amountSelector.setOnSelectListener(new OnSelectionChangeListener() {

            @Override
            public void onSelectionChanged() {
                float more;
                if (type.equals("ZHPayOrientView")
                        || type.equals("ZHPayLandView")) {
                    more = Float.parseFloat(amountSelector.getMoney())
                            - Float.parseFloat(orderAmount);
                    amountHint.setText(PayUtils.getLocalizedString(context,
                            "zh_card_string_duo")
                            + more
                            + PayUtils.getLocalizedString(context,
                                    "zh_card_string_exchange")
                            + more
                            + PayUtils.getLocalizedString(context,
                                    "zh_card_string_cun"));
                } else if (type.equals("ZHReChargeView")
                        || type.equals("ZHRechargeLandView")) {
                    amountHint.setText(PayUtils.getLocalizedString(context,
                            "zh_card_string_recharge")
                            + Integer.parseInt(amountSelector.getMoney())
                            + PayUtils.getLocalizedString(context,
                                    "zh_card_string_recharge_ge"));
                }
            }
        });
        // Maps each selector position (0 to 7) to a face value string from 10 to 500; setData
        // receives this map together with the target amount and the mode.
        Map<Integer, String> amountListValsMap = new HashMap<Integer, String>();
        amountListValsMap.put(0, "10");
        amountListValsMap.put(1, "20");
        amountListValsMap.put(2, "30");
        amountListValsMap.put(3, "50");
        amountListValsMap.put(4, "100");
        amountListValsMap.put(5, "200");
        amountListValsMap.put(6, "300");
        amountListValsMap.put(7, "500");
        // The target amount comes from orderAmount for purchases and rechargeAmount for recharges;
        // both are parsed as floats.
        if (type.equals("ZHPayOrientView")
                || type.equals("ZHPayLandView")) {
            // 先定义了点击，然后再确定数据
            amountSelector.setData(Float.parseFloat(orderAmount), type,
                    amountListValsMap);
        } else if (type.equals("ZHReChargeView")
                || type.equals("ZHRechargeLandView")) {
            // 先定义了点击，然后再确定数据
            amountSelector.setData(Float.parseFloat(rechargeAmount), type,
                    amountListValsMap);
        }
        l2.addView(amountSelector);
        // 充值金额提示
        amountHint = new TextView(context);
        amountHint.setTextColor(-1507071);
        amountHint.setLayoutParams(wpLayoutParams3);
        // Only recharge mode gets a hint right away; in purchase mode the hint stays empty until
        // the selection changes.
        if (type.equals("ZHReChargeView")
                || type.equals("ZHRechargeLandView")) {
            amountHint.setText(PayUtils.getLocalizedString(context,
                    "zh_card_string_recharge")
                    + Integer.parseInt(amountSelector.getMoney())
                    + PayUtils.getLocalizedString(context,
                            "zh_card_string_recharge_ge"));
        }
        amountViewL.addView(amountLabel);
        amountViewL.addView(l2);
        amountViewL.addView(amountHint);
        // 添加
        contentLayout.addView(amountViewL);

        // 项目之间的分隔线
        ImageView hmImg2 = new ImageView(context);
        hmImg2.setBackgroundDrawable(resourceManager
                .getDrawable("zh_hm_line.png"));
        hmImg2.setLayoutParams(wpLayoutParams3);
        contentLayout.addView(hmImg2);

        // 卡号布局
        LinearLayout cardNumberViewL = new LinearLayout(context);
        cardNumberViewL.setGravity(Gravity.CENTER_VERTICAL);
        cardNumberViewL.setPadding(PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context));
        cardNumberViewL.setLayoutParams(wpLayoutParams3);
        // 卡号标签
        TextView cardNumberLabel = new TextView(context);
        cardNumberLabel.setText(PayUtils.getLocalizedString(context,
                "zh_card_number"));
        cardNumberLabel.setTextColor(0xFF333333);
        cardNumberLabel.setLayoutParams(wpLayoutParams);
        // 卡号输入
        cardNumberInput = new EditText(context);
        cardNumberInput.setHint(PayUtils.getLocalizedString(context,
                "zh_card_number_hint"));
        // Both inputs are single-line with no background, so the separator images between rows act
        // as their borders.
        cardNumberInput.setTextSize(PayUtils.spToPx(8, context));
        cardNumberInput.setBackgroundDrawable(null);
        cardNumberInput.setLayoutParams(wpLayoutParams3);
        cardNumberInput.setSingleLine(true);
        cardNumberViewL.addView(cardNumberLabel);
        cardNumberViewL.addView(cardNumberInput);
        // 添加
        contentLayout.addView(cardNumberViewL);

        // 项目之间的分隔线
        ImageView hmImg3 = new ImageView(context);
        hmImg3.setBackgroundDrawable(resourceManager
                .getDrawable("zh_hm_line.png"));
        hmImg3.setLayoutParams(wpLayoutParams3);
        contentLayout.addView(hmImg3);

        // 密码布局
        LinearLayout cardPasswordViewL = new LinearLayout(context);
        cardPasswordViewL.setGravity(Gravity.CENTER_VERTICAL);
        cardPasswordViewL.setPadding(PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context));
        cardPasswordViewL.setLayoutParams(wpLayoutParams3);
        // 密码标签
        TextView cardPasswordLabel = new TextView(context);
        cardPasswordLabel.setText(PayUtils.getLocalizedString(context,
                "zh_card_pwd"));
        cardPasswordLabel.setTextColor(0xFF333333);
        cardPasswordLabel.setLayoutParams(wpLayoutParams);
        // 密码输入
        cardPasswordInput = new EditText(context);
        cardPasswordInput.setHint(PayUtils.getLocalizedString(context,
                "zh_card_pwd_hint"));
        cardPasswordInput.setTextSize(PayUtils.spToPx(8, context));
        cardPasswordInput.setBackgroundDrawable(null);
        cardPasswordInput.setSingleLine(true);
        cardPasswordInput.setLayoutParams(wpLayoutParams3);
        cardPasswordViewL.addView(cardPasswordLabel);
        cardPasswordViewL.addView(cardPasswordInput);
        // 添加
        contentLayout.addView(cardPasswordViewL);

        // 项目之间的分隔线
        ImageView hmImg4 = new ImageView(context);
        hmImg4.setBackgroundDrawable(resourceManager
                .getDrawable("zh_hm_line.png"));
        hmImg4.setLayoutParams(wpLayoutParams3);
        contentLayout.addView(hmImg4);

        // 提示
        TextView cardHintText = new TextView(context);
        String hintStr = PayUtils.getLocalizedString(context, "zh_card_notice");
        // The localized notice contains literal backslash-n pairs; this turns them into real line
        // breaks before display.
        hintStr = hintStr.replace("\\n", "\n");
        cardHintText.setText(hintStr);
        cardHintText.setPadding(PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context));
        cardHintText.setTextColor(-1507071);
        cardHintText.setLayoutParams(wpLayoutParams);
        contentLayout.addView(cardHintText);

        // 支付按钮
        Button buyButton = new Button(context);
        buyButton.setId(1052677);
        LinearLayout.LayoutParams buyButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, PayUtils.dpToPx(42, context));
        buyButtonParams.bottomMargin = PayUtils.dpToPx(10, context);
        buyButtonParams.topMargin = PayUtils.dpToPx(10, context);
        buyButtonParams.leftMargin = PayUtils.dpToPx(50, context);
        buyButtonParams.rightMargin = PayUtils.dpToPx(50, context);
        // The submit button's state drawable uses the title bar colour as one of its two colours.
        buyButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(
                -3865317, -511957));
        buyButton.setText(PayUtils.getLocalizedString(context,
                "zh_card_btnsure"));
        buyButton.setTextColor(Color.WHITE);
        buyButton.setTextSize(PayUtils.spToPx(9, context));
        buyButton.setLayoutParams(buyButtonParams);
        buyButton.setOnClickListener(this);
        contentLayout.addView(buyButton);

        // Content of the card type popup: a white RelativeLayout with a ListView fed by
        // CardTypeAdapter, which receives this page as well as the context.
        cardTypeListLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cardTypeListLayout.setBackgroundColor(Color.WHITE);
        cardTypeListLayout.setLayoutParams(rllp);

        ListView cardTypeList = new ListView(context);
        cardTypeList.setId(1048593);
        RelativeLayout.LayoutParams rllpp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardTypeList.setCacheColorHint(Color.TRANSPARENT);
        cardTypeList.setBackgroundColor(Color.WHITE);
        cardTypeList.setFadingEdgeLength(0);
        cardTypeList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        cardTypeList.setDivider(new ColorDrawable(0xFF333333));
        cardTypeList.setLayoutParams(rllpp);
        cardTypeListLayout.addView(cardTypeList);

        ListAdapter myCardTypeAdapter = new CardTypeAdapter(this, context);
        cardTypeList.setAdapter(myCardTypeAdapter);
        // 计算指定的控件宽高
        WindowManager windowManager = (WindowManager) cardTypeViewL.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // The popup starts 350 px wide with wrap-content height; onClick resets the width to
        // cardTypeLayout's measured width before each show.
        int width = 350;
        int height = LayoutParams.WRAP_CONTENT;
        cardTypePopup = new PopupWindow(cardTypeListLayout, width, height);
        // 设置外面可点击
        cardTypePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        cardTypePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cardTypePopup.setOutsideTouchable(true);
        cardTypePopup.setFocusable(true);
        cardTypePopup.update();
        // Restores the "down" arrow however the popup was closed, whether by an outside tap, Back
        // or a dismiss call.
        cardTypePopup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                cardTypeArrow.setBackgroundDrawable(resourceManager
                        .getDrawable("zh_btn_arrow_down.png"));
            }
        });
        return relativeLayout;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the fixed ids set in createView: arrow, close button, submit button.
        if (v.getId() == 1052678) {
            // Opens only when closed; while open, the focusable popup takes the touches that would
            // reach the arrow.
            if (!cardTypePopup.isShowing()) {
                // 设置好参数之后再show
                int item_width = cardTypeLayout.getWidth();
                cardTypePopup.setWidth(item_width);
                cardTypePopup.showAsDropDown(cardTypeLayout);
                cardTypeArrow.setBackgroundDrawable(resourceManager
                        .getDrawable("zh_btn_arrow_up.png"));
            }
        }else if(v.getId() == 1052674){
            // Closing the page first tells PayManager the payment was cancelled, then finishes
            // this page.
            PayManager.getInstance().notifyPayCancel();
            finish();
        }
         else if (v.getId() == 1052677) {
            // Both fields must be non-empty and at most 26 characters; a 27-character card number
            // or an empty password sends message 112, which shows the error toast, and nothing is
            // submitted.
            if (cardNumberInput.getText().toString().length() > 26
                    || cardNumberInput.getText().toString().equals("")
                    || cardPasswordInput.getText().toString().length() > 26
                    || cardPasswordInput.getText().toString().equals("")) {
                handler.sendEmptyMessage(112);
            } else {
                if (type.equals("ZHPayOrientView")
                        || type.equals("ZHPayLandView")) {
                    // Registers this page to receive onPaySuccess/onPayFailed before the order
                    // request starts; onDestroy removes it again.
                    cardPayManager.addListener(this);
                    // The card type goes out as the string form of the tag (e.g. "1"), followed by
                    // number, password, selected amount string and the voucher.
                    cardPayManager.payByCard(cardTypeText.getTag()
                            .toString(), cardNumberInput.getText()
                            .toString(), cardPasswordInput.getText()
                            .toString(), amountSelector.getMoney(), voucher);
                } else if (type.equals("ZHReChargeView")
                        || type.equals("ZHRechargeLandView")) {
                    // The raw data list is read again here to pass recharge entries 2 to 4;
                    // results come back through rechargeHandler, not the listener methods.
                    List<String> temp = (List<String>) data;
                    // 充值和购买，管理页面都一样其实，只是底层manager区分
                    rechargeManager.recharge(
                            Float.parseFloat(amountSelector.getMoney()),
                            (Activity) context, PayType.CARD.getIndex(),
                            cardTypeText.getTag().toString(),
                            cardNumberInput.getText().toString(),
                            cardPasswordInput.getText().toString(),
                            temp.get(2), temp.get(3), temp.get(4));
                }
            }
        }
    }

    @Override
    protected final void onDestroy() {
        if (cardPayManager != null) {
            cardPayManager.removeListener(this);
        }

    }

    @Override
    public void onPaySuccess(ZHPayOrderInfo orderInfo) {
        // On success the progress is hidden and OK is shown. errorCode is reset to 0 here, so the
        // OK button clears the page.
        errorCode = 0;
        // Unlike onPayFailed, errorCode is reset before the finishing check, so it is 0 even when
        // nothing is shown.
        if (!((Activity) context).isFinishing()) {
            loadingDialog.show();
            loadingDialog.showEnsureButton();
            loadingDialog.hideProgress();
            loadingDialog.setMessage(PayUtils.getLocalizedString(context,
                    "zh_pay_buy") + productName + PayUtils.getLocalizedString(context,
                    "zh_pay_success"));
        }

    }

    @Override
    public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
        if (!((Activity) context).isFinishing()) {
            loadingDialog.show();
            loadingDialog.hideProgress();
            loadingDialog.showEnsureButton();
            errorCode = errorInfo.code;// 回调错误码
            // Network errors show only their own desc; any other code shows the buy text,
            // productName, the fail text and the desc joined together.
            if (errorCode != ResultCodes.networkErrorCode) {
                loadingDialog.setMessage(PayUtils.getLocalizedString(context,
                        "zh_pay_buy")
                        + productName + PayUtils.getLocalizedString(context, "zh_pay_fail")
                        + errorInfo.desc);
            } else {
                loadingDialog.setMessage(errorInfo.desc);
            }
        }
    }
}
