/*
 * Builds and runs an account center page as a view tree made in code. The page is a red rounded
 * card with a close button and a header showing the user name. When coin support is on, the header
 * also shows a coin balance and a VIP level, and the card holds a scrollable white list of menu
 * rows separated by dividers. createView builds the tree and reads red-dot and badge state from
 * the ZHUserInfo singleton and the local UserDao. It then starts three protocol requests whose
 * results reach onResult and are passed to a main-looper handler by message code. onResume repeats
 * the requests, onClick dispatches on the view IDs set during construction, and onDestroy removes
 * the listeners createView added.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHMessageCenterActivity;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.database.UserDao;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.DotRemindProtocol;
import com.privilin.loginplugin.protocols.UserInfoProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.manager.ReChargeManager;
import com.privilin.payPlugin.view.ZHConsumeHistoryView;
import com.privilin.payPlugin.view.ZHRechargeHistoryView;

/**
 * Account center page: user name, Privilin coin balance, VIP level and a menu of rows. Row IDs set in
 * createView are what onClick dispatches on.
 */
public final class AccountInfoView extends BasePage implements OnClickListener, TaskListener, OnLoginListener {
    private TextView userNameText;
    private TextView privilinCoinText;
    private TextView vipLevelText;
    private ReChargeManager payManager;
    private ResourceLoader resourceLoader;
    private RelativeLayout rootLayout;
    private UserInfoProtocol userInfoProtocol;
    private DotRemindProtocol propsProtocol;
    private VoucherTotalProtocol voucherProtocol;
    /**
     * Current user info, captured once in createView. refreshUserInfo and onClick read its name,
     * mobile, VIP level and coin flag, while the coin balance is read again from ZHLoginSDK on
     * every refresh.
     */
    private ZHUserInfo userInfo;
    /**
     * Receives message codes 0, 1 and 2 from onResult. It is built on the main looper, so UI
     * updates run on the main thread whichever thread delivers the protocol result.
     */
    private Handler handler;
    /**
     * Never built directly. createMenuItem assigns vipRedDot, voucherRedDot and rechargeRedDot
     * when a row title equals the matching localized string, so each stays null until its row has
     * been created.
     */
    private View vipRedDot;

    View voucherRedDot;
    private View rechargeRedDot;
    /**
     * Set only by createMenuItem for the props row, which shows this text in place of a red dot.
     */
    TextView propsHintText;
    private TextView messageBadge;
    /**
     * Cleared by onClick before it opens a payment flow or an activity, so further taps do nothing
     * until onResume or a new createView sets it back to true.
     */
    private boolean clickEnabled = true;

    public AccountInfoView(PageManager manager, Activity activity) {
        super(manager, activity);
    }

    @Override
    protected View createView(PageManager mManager, Context context) {
        this.resourceLoader = ResourceLoader.getInstance(context);
        // Registers this page as a login listener. onDestroy removes it, so every createView needs
        // a matching onDestroy.
        ZHLoginSDK.getInstance().addLoginListener(this);
        // The handler gets this page so it can reach the views when messages arrive. It is bound
        // to the main looper no matter which thread calls createView.
        handler = new PropVoucherHandler(this, context.getMainLooper(), context);
        clickEnabled = true;
        userInfo = ZHLoginSDK.getInstance().getCurrentUserInfo();
        // Used only by the recharge row, which calls begin on it and then closes this page.
        this.payManager = PayManager.getInstance().getWalletManager();
        rootLayout = new RelativeLayout(this.context);
        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setLayoutParams(rootLayoutParams);

        RelativeLayout linearLayout = new RelativeLayout(this.context);
        int screenType = ZHLoginSDK.screenOrientation;
        RelativeLayout.LayoutParams linearParams;
        // When ZHLoginSDK.screenOrientation is 1 the card spans the parent width, less its 15dp
        // side margins. Any other value gives a fixed 320dp card centered in the root.
        if (screenType == 1) {
            linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }else {
            linearParams = new LayoutParams(PayUtils.dpToPx(320, this.context), LayoutParams.WRAP_CONTENT);
        }
        linearParams.bottomMargin = PayUtils.dpToPx(10, this.context);
        linearParams.topMargin = PayUtils.dpToPx(10, this.context);
        linearParams.leftMargin = PayUtils.dpToPx(15, this.context);
        linearParams.rightMargin = PayUtils.dpToPx(15, this.context);
        linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearParams);
        // The red rounded fill covers the whole card. The white list drawn below the header hides
        // it, so red shows only behind the header and around the close button.
        linearLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFDD403B, Style.FILL, this.context));
        rootLayout.addView(linearLayout);

        ImageView closeImage = new ImageView(this.context);
        LayoutParams closeParams = new LayoutParams(PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.topMargin = PayUtils.dpToPx(5, this.context);
        closeParams.rightMargin = PayUtils.dpToPx(5, this.context);
        closeImage.setLayoutParams(closeParams);
        closeImage.setPadding(PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(7, this.context));
        closeImage.setImageDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("close_normal_w.png"),resourceLoader.getDrawable("close_press.png"),null));
        // CloseClickListener receives this page. The close button bypasses onClick and its
        // clickEnabled gate.
        closeImage.setOnClickListener(new CloseClickListener(this));
        linearLayout.addView(closeImage);
        LinearLayout topView = new LinearLayout(this.context);
        // bottomView is placed with RelativeLayout.BELOW against this ID, so the two values must
        // stay equal or the list will overlap the header.
        topView.setId(0x100011);
        LayoutParams topViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topView.setLayoutParams(topViewParams);
        topView.setBackgroundColor(Color.TRANSPARENT);
        topView.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(topView);
        LinearLayout topLine = new LinearLayout(this.context);
        LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topLineParams.topMargin = PayUtils.dpToPx(30, this.context);
        topLineParams.leftMargin = PayUtils.dpToPx(20, this.context);
        topLine.setLayoutParams(topLineParams);
        topLine.setOrientation(LinearLayout.HORIZONTAL);
        topView.addView(topLine);
        userNameText = new TextView(this.context);
        // Zero width with weight 1 splits topLine evenly between the name and the coin balance
        // when both exist. A long name is cut with an ellipsis at the end instead of wrapping.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
        nameParams.topMargin = PayUtils.dpToPx(15, this.context);
        userNameText.setLayoutParams(nameParams);
        userNameText.setSingleLine(true);
        userNameText.setEllipsize(TruncateAt.END);
        userNameText.setTextColor(Color.WHITE);
        userNameText.setTextSize(PayUtils.spToPx(10, this.context));
        topLine.addView(userNameText);
        // Coin balance and VIP level views exist only under this flag; refreshUserInfo checks
        // privilinCoinText for null before using them.
        if (ZHUserInfo.getInstance().isSupportPrivilinCoin) {
            privilinCoinText = new TextView(this.context);
            LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
            coinParams.topMargin = PayUtils.dpToPx(15, this.context);
            coinParams.leftMargin = PayUtils.dpToPx(25, this.context);

            privilinCoinText.setLayoutParams(coinParams);
            privilinCoinText.setTextColor(Color.WHITE);
            privilinCoinText.setTextSize(PayUtils.spToPx(10, this.context));
            topLine.addView(privilinCoinText);
            LinearLayout topInfo = new LinearLayout(this.context);
            LinearLayout.LayoutParams topInfoParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            topInfoParams.leftMargin = PayUtils.dpToPx(20, this.context);
            topInfoParams.bottomMargin = PayUtils.dpToPx(10, this.context);
            topInfoParams.topMargin = PayUtils.dpToPx(11, this.context);
            topInfo.setOrientation(LinearLayout.HORIZONTAL);
            topInfo.setLayoutParams(topInfoParams);
            topView.addView(topInfo);
            vipLevelText = new TextView(this.context);
            LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
            levelParams.topMargin = PayUtils.dpToPx(12, this.context);
            vipLevelText.setLayoutParams(levelParams);
            vipLevelText.setTextColor(Color.WHITE);
            vipLevelText.setTextSize(PayUtils.spToPx(10, this.context));
            topInfo.addView(vipLevelText);
        }

        LinearLayout bottomView = new LinearLayout(this.context);
        RelativeLayout.LayoutParams bottomViewLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomViewLp.addRule(RelativeLayout.BELOW, 0x100011);
        bottomView.setLayoutParams(bottomViewLp);
        float outerR[] = new float[] { 0, 0, // top left radius
                0, 0, // top right radius
                8, 8, // bottom right radius
                8, 8, // bottom left radius
                };
        // RoundRectShape radii are in pixels, not dp. Only the bottom two corners are rounded, by
        // 8px, so the white list meets the red header with a straight top edge.
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(Color.WHITE);
        drawable.getPaint().setStyle(Style.FILL);
        drawable.getPaint().setStrokeWidth(2F);
        bottomView.setBackgroundDrawable(drawable);
        bottomView.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(bottomView);
        // The list scrolls inside the card when the rows are taller than the space the screen
        // gives the card.
        ScrollView bottomScrollView = new ScrollView(this.context);
        bottomScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomScrollView.setVerticalScrollBarEnabled(false);
        bottomScrollView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout bottomContentView = new LinearLayout(this.context);
        LinearLayout.LayoutParams bottomContentLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomContentLp.topMargin = PayUtils.dpToPx(10, this.context);
        bottomContentLp.bottomMargin = PayUtils.dpToPx(25, this.context);
        bottomContentView.setLayoutParams(bottomContentLp);
        bottomContentView.setOrientation(LinearLayout.VERTICAL);
        bottomContentView.setBackgroundColor(Color.TRANSPARENT);
        bottomScrollView.addView(bottomContentView);
        bottomView.addView(bottomScrollView);
        // These rows are built only when the coin flag on the ZHUserInfo singleton is set. They
        // stay null otherwise, and every later use checks for null first.
        LinearLayout rechargeRow = null;
        LinearLayout rechargeHistoryRow = null;
        LinearLayout propsView = null;
        LinearLayout voucherRow = null;
        LinearLayout vipCenter = null;
        
        String messageText = PayUtils.getLocalizedString(this.context,
                "zh_my_message");
        LinearLayout accountcenterMessageCenterLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams accountcenterMessageCenterLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,PayUtils.dpToPx(36, this.context));
        accountcenterMessageCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        accountcenterMessageCenterLayout.setGravity(Gravity.CENTER_VERTICAL);
        accountcenterMessageCenterLayout.setLayoutParams(accountcenterMessageCenterLayoutParams);
        
        TextView accountcenterMessageCenter = new TextView(this.context);
        LinearLayout.LayoutParams accountcenterMessageCenterParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
        accountcenterMessageCenterParams.setMargins(PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context), PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context));
        accountcenterMessageCenter.setLayoutParams(accountcenterMessageCenterParams);
        accountcenterMessageCenter.setTextColor(0xFF5A5A5A);
        accountcenterMessageCenter.setTextSize(PayUtils.spToPx(9, this.context));
        accountcenterMessageCenter.setText(messageText);
        
        // 中间的消息数
        messageBadge = new TextView(this.context);
        LinearLayout.LayoutParams messageBadgeParams = new LinearLayout.LayoutParams(
                PayUtils.dpToPx(16, this.context),PayUtils.dpToPx(16, this.context));
        messageBadgeParams.rightMargin = PayUtils.dpToPx(8, this.context);
        messageBadge.setLayoutParams(messageBadgeParams);
        messageBadge.setBackground(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("zh_red_round.png"),resourceLoader.getDrawable("zh_red_round.png"),null));
        messageBadge.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        messageBadge.setTextColor(Color.WHITE);
        messageBadge.setTextSize(PayUtils.spToPx(8, this.context));
        // The badge reads the message count at build time. A count of 12 shows "9+" and 4 shows
        // "4". A count of 0 or less makes the badge INVISIBLE, so it still takes up space in the
        // row.
        int total = ZHUserInfo.getInstance()
                .getMessageTotalNum();
        if (total > 0) {
            messageBadge.setVisibility(View.VISIBLE);
            String count = "";
            if (total > 9) {
                count = "9+";
            } else {
                count = total + "";
            }
            if (total > 0) {
                messageBadge.setText(count);
            }
        } else {
            messageBadge.setVisibility(View.INVISIBLE);
        }
        
        ImageView messageCenterArrow = new ImageView(this.context);
        LinearLayout.LayoutParams messageCenterArrowParams = new LinearLayout.LayoutParams(
                PayUtils.dpToPx(7, this.context),PayUtils.dpToPx(11, this.context));
        messageCenterArrowParams.rightMargin = PayUtils.dpToPx(20, this.context);
        messageCenterArrow.setLayoutParams(messageCenterArrowParams);
        messageCenterArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        messageCenterArrow.setBackgroundDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("zh_arrow_right.png"),resourceLoader.getDrawable("zh_arrow_right.png"),null));
        
        accountcenterMessageCenterLayout.addView(accountcenterMessageCenter);
        accountcenterMessageCenterLayout.addView(messageBadge);
        accountcenterMessageCenterLayout.addView(messageCenterArrow);
        final LinearLayout messageCenterLayout = accountcenterMessageCenterLayout;
        // onClick matches this ID to open the message center. The row is added to the list whether
        // or not coin support is on.
        accountcenterMessageCenterLayout.setId(0x100010);
        
        if (ZHUserInfo.getInstance().isSupportPrivilinCoin) {
            // createMenuItem must run before rechargeRedDot is read just below, because it is the
            // call that assigns that field.
            rechargeRow = createMenuItem(PayUtils.getLocalizedString(this.context,
                    "zh_usercenter_recordhm"));
            rechargeRow.setId(0x100001);
            int recharge = ZHUserInfo
                    .getInstance().getRechargeRed();
            // The dot shows only for a stored value of 1. Tapping the row writes 2 both to UserDao
            // and to the singleton, so the dot stays hidden on later builds until that value
            // becomes 1 again.
            if (recharge == Integer.parseInt("1")) {
                rechargeRedDot.setVisibility(View.VISIBLE);
            } else {
                rechargeRedDot.setVisibility(View.GONE);
            }
            rechargeHistoryRow = createTitleRow(PayUtils.getLocalizedString(
                    this.context, "zh_recharge_history_title"));
            rechargeHistoryRow.setId(0x100005);
            propsView = createMenuItem(PayUtils.getLocalizedString(this.context,
                    "zh_my_props_layout"));
            // The hint appears when the server's prop count is above the count stored locally for
            // this user. For example, 3 against a stored 2 shows it, while 2 against 2 hides it.
            int propCount = ZHUserInfo.getInstance().getPropNum();
            int propNum = UserDao.getInstance(this.context)
                    .getIntField(ZHUserInfo.getInstance().getUserId(), "prop_num");
            if (propCount > propNum) {
                propsHintText.setVisibility(View.VISIBLE);
            } else {
                propsHintText.setVisibility(View.GONE);
            }            
            propsView.setId(0x100007);
            vipCenter = createMenuItem(PayUtils.getLocalizedString(this.context, "zh_vip_privilege_layout"));
            vipCenter.setId(0x100008);
            // Same rule as the recharge dot: only a value of 1 shows it, and the VIP click stores
            // 2.
            int redRound = ZHUserInfo.getInstance().getVipRedRound();
            vipRedDot.setVisibility(redRound == Integer.parseInt("1") ? View.VISIBLE : View.GONE);
            voucherRow = createMenuItem(PayUtils.getLocalizedString(this.context, "zh_voucher_layout"));
            voucherRow.setId(0x100009);
            // The voucher dot shows only when the singleton's voucher number is exactly 1. Any
            // other count, 0 or 2 included, hides it.
            if(ZHUserInfo.getInstance().getVoucherNum() == 1){
            	voucherRedDot.setVisibility(View.VISIBLE);
            } else {
            	voucherRedDot.setVisibility(View.GONE);
            }
        }
        // 修改密码
        LinearLayout safeCenter = createTitleRow(PayUtils.getLocalizedString(this.context,
                "zh_hmpass_modifypwd"));
        safeCenter.setId(0x100002);
        LinearLayout safeCenterRow = createMenuItem(PayUtils.getLocalizedString(
                this.context, "zh_usercenter_safeupdate"));
        safeCenterRow.setId(0x100003);
        // 消费记录
        LinearLayout payHistoryRow = createTitleRow(PayUtils.getLocalizedString(
                this.context, "zh_pay_history_title"));
        payHistoryRow.setId(0x100006);
        // 注销
        LinearLayout logoutRow = createTitleRow(PayUtils.getLocalizedString(this.context,
                "zh_usercenter_loginout"));
        logoutRow.setId(0x100004);
        // A coin-only row gets its listener only if it was built and the current user's own
        // isSupportPrivilinCoin is also true. The singleton flag and the user flag are checked
        // separately.
        if (rechargeRow != null && userInfo.isSupportPrivilinCoin) {
            rechargeRow.setOnClickListener(this);
        }
        safeCenter.setOnClickListener(this);
        if (propsView != null && userInfo.isSupportPrivilinCoin) {
            propsView.setOnClickListener(this);
        }
        if (voucherRow != null && userInfo.isSupportPrivilinCoin) {
            voucherRow.setOnClickListener(this);
        }
        if (vipCenter != null && userInfo.isSupportPrivilinCoin) {
            vipCenter.setOnClickListener(this);
        }
        messageCenterLayout.setOnClickListener(this);
        safeCenterRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        if (rechargeHistoryRow != null && userInfo.isSupportPrivilinCoin) {
            rechargeHistoryRow.setOnClickListener(this);
        }
        payHistoryRow.setOnClickListener(this);
        // With coin support the list order is recharge, VIP, messages, props, vouchers, password,
        // security, recharge history, pay history, logout. Without it the list is messages,
        // password, security, pay history, logout, with dividers between the rows.
        if (rechargeRow != null && userInfo.isSupportPrivilinCoin) {
            bottomContentView.addView(rechargeRow);
            bottomContentView.addView(createDivider());
            bottomContentView.addView(vipCenter);
            bottomContentView.addView(createDivider());
        }
        bottomContentView.addView(messageCenterLayout);
        if (rechargeRow != null && userInfo.isSupportPrivilinCoin) {
        	bottomContentView.addView(createDivider());
            bottomContentView.addView(propsView);
            bottomContentView.addView(createDivider());
            bottomContentView.addView(voucherRow);
        }
        bottomContentView.addView(createDivider());
        bottomContentView.addView(safeCenter);
        bottomContentView.addView(createDivider());
        bottomContentView.addView(safeCenterRow);
        bottomContentView.addView(createDivider());
        if (rechargeHistoryRow != null && userInfo.isSupportPrivilinCoin) {
            bottomContentView.addView(rechargeHistoryRow);
            bottomContentView.addView(createDivider());
        }
        bottomContentView.addView(payHistoryRow);
        bottomContentView.addView(createDivider());
        bottomContentView.addView(logoutRow);
        // Fills the header from the data already cached, before any network result arrives.
        // onResult triggers the same refresh again through the handler.
        this.refreshUserInfo();
        // The protocols exist only when a current user is present. That is why onDestroy checks
        // each one for null before removing its listener.
        if(userInfo != null){
            userInfoProtocol = new UserInfoProtocol(
                    context);
            userInfoProtocol.addListener(this);
            userInfoProtocol.requestUserInfo();
            //获取代金券数量
            voucherProtocol = new VoucherTotalProtocol(context);
            voucherProtocol.addListener(this);
            // onResume builds a VoucherBean with the same two field values. A change here has to
            // be made there as well to keep both requests alike.
            VoucherBean vouhcerBean = new VoucherBean();
            vouhcerBean.setSearch_type("1");
            vouhcerBean.setVoucher_type("0");
            voucherProtocol.requestVoucherTotalNum(vouhcerBean);
            propsProtocol = new DotRemindProtocol(context);
            //获取道具红点提醒
            propsProtocol.addListener(this);
            propsProtocol.requestDotRemind();
        }
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        clickEnabled = true;
        //获取道具红点提醒
        propsProtocol.requestDotRemind();
        userInfoProtocol.requestUserInfo();
        VoucherBean vouhcerBean = new VoucherBean();
        vouhcerBean.setSearch_type("1");
        vouhcerBean.setVoucher_type("0");
        voucherProtocol.requestVoucherTotalNum(vouhcerBean);
    }

    /**
     * Builds a 36dp row with a weighted title and a right arrow. It has no red dot and sets no
     * fields, unlike createMenuItem.
     */
    private LinearLayout createTitleRow(String text) {
        LinearLayout item = new LinearLayout(context);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(36, context));
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setLayoutParams(itemParams);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setBackgroundColor(Color.TRANSPARENT);
        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,1);
        titleParams.setMargins(PayUtils.dpToPx(20, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(20, context), PayUtils.dpToPx(0, context));
        title.setLayoutParams(titleParams);
        title.setTextColor(0xFF5A5A5A);
        title.setTextSize(PayUtils.spToPx(9, context));
        title.setText(text);
        
        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                PayUtils.dpToPx(7, context),PayUtils.dpToPx(11, context));
        arrowParams.rightMargin = PayUtils.dpToPx(20, context);
        arrow.setLayoutParams(arrowParams);
        arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrow.setBackgroundDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("zh_arrow_right.png"),resourceLoader.getDrawable("zh_arrow_right.png"),null));
        item.addView(title);
        item.addView(arrow);
        return item;
    }

    /**
     * Builds a 36dp row with a title, a red dot or the props hint, and an arrow. As side effects
     * it stores the dot or hint in the matching field when the title equals a known localized
     * string, so the caller must create the row before reading those fields.
     */
    private LinearLayout createMenuItem(String text) {
        LinearLayout item = new LinearLayout(context);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(36, context));
        
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setLayoutParams(itemParams);
        item.setBackgroundColor(Color.TRANSPARENT);
        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
        titleParams.setMargins(PayUtils.dpToPx(20, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(20, context), PayUtils.dpToPx(0, context));
        title.setLayoutParams(titleParams);
        title.setTextColor(0xFF5A5A5A);
        title.setTextSize(PayUtils.spToPx(9, context));
        title.setText(text);
        ImageView dot = new ImageView(context);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(10, context),PayUtils.dpToPx(10, context));
        dotParams.rightMargin = PayUtils.dpToPx(10, context);
        dot.setLayoutParams(dotParams);
        dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dot.setImageDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("zh_red_round.png"),resourceLoader.getDrawable("zh_red_round.png"),null));
        
        // The match is exact string equality against the same localized key the caller passed. A
        // row built with different text binds no field.
        if (text.equals(PayUtils.getLocalizedString(
                context, "zh_vip_privilege_layout"))) {
            vipRedDot = dot;
        }
        //判断代金券是否有红点
        if (text.equals(PayUtils.getLocalizedString(
                context, "zh_voucher_layout"))) {
            voucherRedDot = dot;
        }
        if (text.equals(PayUtils.getLocalizedString(
                context, "zh_usercenter_recordhm"))) {
            rechargeRedDot = dot;
        }
        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                PayUtils.dpToPx(7, context),PayUtils.dpToPx(11, context));
        arrowParams.rightMargin = PayUtils.dpToPx(20, context);
        arrow.setLayoutParams(arrowParams);
        arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrow.setBackgroundDrawable(PayUtils.createTriStateDrawable(resourceLoader.getDrawable("zh_arrow_right.png"),resourceLoader.getDrawable("zh_arrow_right.png"),null));
        
        item.addView(title);
        // The props row shows propsHintText between the title and the arrow. Its dot is still
        // built and given a visibility below, but it is never attached to the row.
        if (text.equals(PayUtils.getLocalizedString(
                context, "zh_my_props_layout"))) {
            propsHintText = new TextView(context);
            LinearLayout.LayoutParams propsHintTextParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            propsHintTextParams.gravity = Gravity.CENTER_VERTICAL;
            propsHintTextParams.rightMargin = PayUtils.dpToPx(8, context);
            propsHintText.setLayoutParams(propsHintTextParams);
            propsHintText.setGravity(Gravity.CENTER_VERTICAL);
            propsHintText.setTextColor(0xFFF8302B);
            propsHintText.setTextSize(PayUtils.spToPx(8, context));
            propsHintText.setText("请立即使用");
            item.addView(propsHintText);
        } else {
            item.addView(dot);  
        }
        item.addView(arrow);

        // Sets the starting dot visibility from the current user's secureLevel, so 0 or 1 shows it
        // and 2 or more hides it. createView later overrides it for the recharge, VIP and voucher
        // rows, so this rule decides the result only for the other menu rows, such as the security
        // row.
        if (ZHLoginSDK.getInstance().getCurrentUserInfo().secureLevel <= 1) {
            dot.setVisibility(View.VISIBLE);
        } else {
            dot.setVisibility(View.INVISIBLE);
        }
        return item;
    }

    /**
     * Draws a 1dp full-width line from the zh_hui_line.png drawable. It is placed between list
     * rows.
     */
    private ImageView createDivider() {
        ImageView divider = new ImageView(this.context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, context));
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundDrawable(resourceLoader.getDrawable("zh_hui_line.png"));
        return divider;
    }

    @Override
    protected void onDestroy() {
        ZHLoginSDK.getInstance().removeLoginListener(this);
        if(userInfoProtocol != null){
            userInfoProtocol.removeListener(this);
        }
        if(propsProtocol != null){
            propsProtocol.removeListener(this);
        }
        if(voucherProtocol != null){
            voucherProtocol.removeListener(this);
        }
    }

    @Override
    public void onLoginSuccess(ZHPayUserInfo user) {
    }

    @Override
    public void onLoginFailed(ZHErrorInfo errMsg) {
    }

    @Override
    public void onLogOut() {
    }

    @Override
    public void onClick(View v) {
        if(!clickEnabled){
            return;
        }
        // Logs out through the SDK and closes this page before sending the analytics event. The
        // event uses context, so it depends on that reference still being usable after finish.
        if (v.getId() == 0x100004) {
            ZHLoginSDK.getInstance().logOut();
            this.finish();
            new DataAnalysisProtocol(context).reportAnalysis("2", "111", "",context);
        } else if (v.getId() == 0x100002) {
            ModifyPwdView modifyPwdView = new ModifyPwdView(manager, this.context);
            manager.pushAnimated(modifyPwdView,false);
            new DataAnalysisProtocol(context).reportAnalysis("2", "105", "",context);
        } else if (v.getId() == 0x100001) {
            // Locks clicks, starts the payment flow and treats this.context as an Activity, so
            // this page must be built with an Activity context. It then hides the dot, stores the
            // value 2 that keeps the dot hidden, reports the event and closes the page.
            clickEnabled = false;
            payManager.begin((Activity)this.context);
            this.rechargeRedDot.setVisibility(View.GONE);
            UserDao.getInstance(this.context).updateUserField(
                    ZHUserInfo.getInstance().getUserId(), "2" ,"recharge_red");
            ZHUserInfo.getInstance().setRechargeRed(
                    Integer.parseInt("2"));
            new DataAnalysisProtocol(context).reportAnalysis("2", "102", "",context);
            this.finish();
        } else if (v.getId() == 0x100003) {
            // A secureLevel other than 4 replaces this page with the security center, while 4 only
            // shows a toast and stays on this page.
            if (ZHLoginSDK.getInstance().getCurrentUserInfo().secureLevel != 4) {
                SecurityCenterView securityCenterView = new SecurityCenterView(manager,this.context);
                manager.replace(this, securityCenterView);
                new DataAnalysisProtocol(context).reportAnalysis("2", "106", "",context);
            }else {
                CustomToast.makeText(this.context, PayUtils.getLocalizedString(context, "zh_safe_toast"), 0).show();
            }
        } else if (v.getId() == 0x100005) {
            //充值历史
            ZHRechargeHistoryView rechargeHistoryView = new ZHRechargeHistoryView(manager,
                    this.context);
            // Pushed on top of this page, so this page stays in the manager's stack beneath the
            // history view.
            manager.pushAnimated(rechargeHistoryView,false);
            new DataAnalysisProtocol(context).reportAnalysis("2", "109", "",context);
        } else if (v.getId() == 0x100006) {
            //消费历史
            ZHConsumeHistoryView consumeHistoryView = new ZHConsumeHistoryView(
                    manager,this.context);
            manager.pushAnimated(consumeHistoryView,false);
            new DataAnalysisProtocol(context).reportAnalysis("2", "110", "",context);
        } else if(v.getId() == 0x100007){//道具
            clickEnabled = false;
            // Passes the current user's VIP level and a source name as extras, and locks clicks
            // until this page resumes.
            Intent it = new Intent(context,ZHMyPropsActivity.class);
            it.putExtra("viplevel", userInfo.getViplevel());
            it.putExtra("from",
                    "ZHAccountInfoViewNew");
            context.startActivity(it);
            new DataAnalysisProtocol(context).reportAnalysis("2", "113", "",context);
        }else if(v.getId() == 0x100008){//VIP特权
            clickEnabled = false;
            // The URL is VIP_PRIVILEGE_URL followed directly by the user ID, with no separator
            // added. As with the recharge row, the value 2 is stored in UserDao and in the
            // singleton so the dot stays hidden after the next build.
            Intent it = new Intent(context,ZHVipPrivilegeActivity.class);
            it.putExtra("url",ProtocolConstants.VIP_PRIVILEGE_URL + ZHUserInfo.getInstance().getUserId());
            it.putExtra("title",PayUtils.getLocalizedString(
                    context, "zh_vip_privilege_layout"));
            context.startActivity(it);
            UserDao.getInstance(this.context).updateUserField(
                    ZHUserInfo.getInstance().getUserId(), "2" ,"vip_red");
            ZHUserInfo.getInstance().setVipRedRound(
                    Integer.parseInt("2"));
            vipRedDot.setVisibility(View.GONE);
            new DataAnalysisProtocol(context).reportAnalysis("2", "103", "",context);
        }else if(v.getId() == 0x100009){
        	//代金券
        	clickEnabled = false;
            Intent it = new Intent(context,ZHVoucherActivity.class);
            it.putExtra("from",
                    "ZHAccountInfoViewNew");
            context.startActivity(it);
            // Stores the current voucher number under the user's voucher_num field after launching
            // the activity. It then hides the dot for this session.
            UserDao.getInstance(context).updateUserField(
                    ZHUserInfo.getInstance().getUserId(), ZHUserInfo.getInstance().getVoucherNum()+"" ,"voucher_num");
            voucherRedDot.setVisibility(View.GONE);
            new DataAnalysisProtocol(context).reportAnalysis("2", "104", "",context);
        }else if(v.getId() == 0x100010){
        	//我的消息
        	new DataAnalysisProtocol(context).reportAnalysis("2", "112", "",context);
        	clickEnabled = false;
        	Intent messageIntent = new Intent(context,ZHMessageCenterActivity.class);
        	context.startActivity(messageIntent);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResult(AsyncTask task, TaskResult result) {
        if (task == userInfoProtocol && result.success) {
            //更新海马币余额
            ZHLoginSDK.getInstance().getCurrentUserInfo().setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
            handler.sendEmptyMessage(0);
        }
        if (task == propsProtocol && result.success) {
            //更新道具红点提示
            Message message = handler.obtainMessage();
            message.what = 1;
            // The raw result data is handed to the handler unchanged, and the handler reads it
            // there by message code.
            message.obj = result.data;
            handler.sendMessage(message);
        }
        if(task == voucherProtocol && result.success){
        	//更新代金券红点提示
        	Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = result.data;
            handler.sendMessage(message);
        }
        
        if (task == userInfoProtocol && result.success) {
        	Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * Rewrites the header and the message badge from the current data. It runs from createView
     * and, through the handler, after user info results.
     */
    public void refreshUserInfo() {
        // Both header views exist only when coin support was on at build time. The null check on
        // privilinCoinText also covers vipLevelText, since the two are created together.
        if (null != privilinCoinText && userInfo.isSupportPrivilinCoin) {
            privilinCoinText.setText(PayUtils.getLocalizedString(context,
                    "privilin_coins") + ZHLoginSDK.getInstance().getCurrentUserInfo().getPrivilinMoney());
            String vipLevelStr = PayUtils.getLocalizedString(context,
                    "vip_level") + userInfo.getViplevel();
            vipLevelText.setText(vipLevelStr);
        }
        // The name falls back in order: a non-empty local user name, then a non-empty mobile
        // number if one is bound, then getUserName. For example, an empty local name with a bound
        // mobile shows the mobile number.
        String userName = "";
        if (userInfo.localUserName != null
                && !"".equals(userInfo.localUserName)) {
            userName = userInfo.localUserName;
        } else {
            if(userInfo.isBindMobile() &&
                    (userInfo.getMobile() != null &&
                            !"".equals(userInfo.getMobile())
                    )){
                userName = userInfo.getMobile();
            }else{
                userName = userInfo.getUserName();
            }
        }
        userNameText
                .setText(PayUtils.getLocalizedString(context, "zh_usercenter_userName") + userName);
        // Calls invalidate on the ZHFloateWindow singleton after the name text changes.
        ZHFloateWindow.getInstance().invalidate();
        
        // Runs only with coin support. A count of 0 here sets the badge to GONE, which overrides
        // the INVISIBLE set in createView, because this method runs at the end of createView.
        if (ZHUserInfo.getInstance().isSupportPrivilinCoin) {
            int total = ZHUserInfo.getInstance()
                    .getMessageTotalNum();
            if (total > 0) {
                messageBadge.setVisibility(View.VISIBLE);
                String count = "";
                if (ZHUserInfo.getInstance()
                        .getMessageTotalNum() > 9) {
                    count = "9+";
                } else {
                    count = ""
                            + ZHUserInfo.getInstance()
                                    .getMessageTotalNum();
                }
                if (ZHUserInfo.getInstance()
                        .getMessageTotalNum() > 0) {
                    messageBadge.setText(count);
                }
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }
    }

}
