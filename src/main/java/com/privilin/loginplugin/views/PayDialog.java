/*
 * Builds and shows small popups laid out in code: an activity invitation, a one-button notice and
 * a payment-method chooser. Each show method builds a fresh view tree into contentLayout and then
 * calls show(). On the first show the dialog's onCreate installs that tree, so the tree must exist
 * before show() runs. Button taps go to listener objects that receive this dialog, and two of the
 * builders send an analytics report right after showing. The overridden show() and dismiss() keep
 * a flag on the login SDK singleton in step with whether a dialog is on screen.
 */
package com.privilin.loginplugin.views;

import static com.privilin.payPlugin.PayUtils.createRoundRectDrawable;
import static com.privilin.payPlugin.PayUtils.dpToPx;
import static com.privilin.payPlugin.PayUtils.getLocalizedString;
import static com.privilin.payPlugin.PayUtils.spToPx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.utils.PayType;

public final class PayDialog extends AlertDialog {
    /**
     * Context passed to the constructor; every size conversion, localized string, resource lookup
     * and analytics report in this class goes through it.
     */
    Context mContext;
    /**
     * Root view built by the most recent show method and read by onCreate; it is null until one of
     * those builders runs.
     */
    private LinearLayout contentLayout;

    public PayDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A WRAP_CONTENT window width lets the box shrink to its content. For example, the 290dp
        // title plus 15dp padding on each side gives a 320dp-wide box.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(contentLayout);
    }

    /**
     * On a cloud device nothing is built or shown. Otherwise it lays out a title, a body and a row
     * with one button at each end. The left button gets a DismissReportClickListener built from
     * this dialog and actUrl. The caller's listener is attached to the right button as is, and
     * nothing here dismisses the dialog on that tap.
     */
    public final void showActivityDialog(final AuthMessage message, final String actUrl, View.OnClickListener listener) {
        // The check runs before contentLayout is rebuilt, so the early return leaves the field and
        // any earlier tree untouched.
        if (PayUtils.isCloudDevice()) {
            return;
        }
        contentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        contentLayout.setPadding(dpToPx(15, mContext), 0, dpToPx(15, mContext), dpToPx(10, mContext));
        contentLayout.setBackgroundDrawable(createRoundRectDrawable(Color.WHITE, Paint.Style.FILL, mContext));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tipTextView = new TextView(mContext);
        // The fixed 290dp title width sets the box width, and the MATCH_PARENT body and button row
        // below follow it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(290, mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpToPx(11, mContext);
        layoutParams.bottomMargin = dpToPx(12, mContext);
        tipTextView.setTextColor(Color.BLACK);
        tipTextView.setLayoutParams(layoutParams);
        tipTextView.setTextSize(spToPx(11, mContext));
        tipTextView.setText(message.getTitle());

        TextView contentTextView = new TextView(mContext);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dpToPx(15, mContext);
        contentTextView.setLayoutParams(layoutParams);
        contentTextView.setTextColor(0xff666666);
        contentTextView.setTextSize(spToPx(9, mContext));
        contentTextView.setText(message.getContent());

        // A RelativeLayout lets the two buttons be pinned to opposite edges with ALIGN_PARENT_LEFT
        // and ALIGN_PARENT_RIGHT instead of sharing the row's space.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(layoutParams);

        TextView closeTextView = new TextView(mContext);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(35, mContext));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setTextSize(spToPx(9, mContext));
        closeTextView.setTextColor(Color.WHITE);
        closeTextView.setPadding(dpToPx(22, mContext), 0, dpToPx(22, mContext), 0);
        closeTextView.setBackgroundDrawable(createRoundRectDrawable(0xfff8302b, Paint.Style.FILL, mContext));
        closeTextView.setLayoutParams(relativeParams);
        closeTextView.setText(getLocalizedString(mContext, "tnp_activity"));
        closeTextView.setOnClickListener(new DismissReportClickListener(PayDialog.this, actUrl));
        relativeLayout.addView(closeTextView);

        TextView ensureTextView = new TextView(mContext);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(35, mContext));
        ensureTextView.setGravity(Gravity.CENTER);
        ensureTextView.setPadding(dpToPx(18, mContext), 0, dpToPx(18, mContext), 0);

        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ensureTextView.setTextSize(spToPx(9, mContext));
        ensureTextView.setTextColor(Color.WHITE);
        ensureTextView.setBackgroundDrawable(createRoundRectDrawable(0xfff8302b, Paint.Style.FILL, mContext));
        ensureTextView.setLayoutParams(relativeParams);
        ensureTextView.setText(getLocalizedString(mContext, "take_part_in_activities"));
        relativeLayout.addView(ensureTextView);
        ensureTextView.setOnClickListener(listener);

        // Children are added in display order: title, body, then the button row. show() comes last
        // so that onCreate finds a complete tree.
        contentLayout.addView(tipTextView);
        contentLayout.addView(contentTextView);
        contentLayout.addView(relativeLayout);
        show();
    }

    /**
     * A null message returns before anything is built or shown. The single confirm button closes
     * the dialog through PayDialogDismissListener, and an analytics event is reported once the
     * dialog is up.
     */
    public final void showEnsureDialog(AuthMessage msg) {
        if (msg == null) {
            return;
        }
        contentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        contentLayout.setPadding(dpToPx(15, mContext), 0, dpToPx(15, mContext), dpToPx(10, mContext));
        contentLayout.setBackgroundDrawable(createRoundRectDrawable(Color.WHITE, Paint.Style.FILL, mContext));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tipTextView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(290, mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpToPx(11, mContext);
        layoutParams.bottomMargin = dpToPx(12, mContext);
        tipTextView.setLayoutParams(layoutParams);
        tipTextView.setTextColor(Color.BLACK);
        tipTextView.setTextSize(spToPx(11, mContext));
        tipTextView.setText(msg.getTitle());

        TextView contentTextView = new TextView(mContext);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dpToPx(15, mContext);
        contentTextView.setLayoutParams(layoutParams);
        contentTextView.setTextColor(0xff666666);
        contentTextView.setTextSize(spToPx(9, mContext));
        contentTextView.setText(msg.getContent());

        TextView ensureTextView = new TextView(mContext);
        // WRAP_CONTENT width with CENTER gravity keeps the lone button as wide as its text plus
        // 18dp padding per side, centred under the body text.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(35, mContext));
        layoutParams.gravity = Gravity.CENTER;
        ensureTextView.setGravity(Gravity.CENTER);
        ensureTextView.setTextSize(spToPx(9, mContext));
        ensureTextView.setTextColor(Color.WHITE);
        ensureTextView.setOnClickListener(new PayDialogDismissListener(this));
        ensureTextView.setBackgroundDrawable(createRoundRectDrawable(0xfff8302b, Paint.Style.FILL, mContext));
        ensureTextView.setLayoutParams(layoutParams);
        ensureTextView.setPadding(dpToPx(18, mContext), 0, dpToPx(18, mContext), 0);
        ensureTextView.setText(getLocalizedString(mContext, "ensure"));

        contentLayout.addView(tipTextView);
        contentLayout.addView(contentTextView);
        contentLayout.addView(ensureTextView);

        // A new DataAnalysisProtocol is created on each call, and the report is sent only after
        // show(), so the null-message path sends nothing.
        show();
        (new DataAnalysisProtocol(mContext)).reportAnalysis("10", "201", "", mContext);
    }

    /**
     * Builds the payment chooser: a header with a title and a top-right close button, the order
     * amount, and two equal buttons. Unlike the other builders, it has no early return. info must
     * be non-null because its goodPrice is read for the amount line.
     */
    public final void showPayTypeDialog(ZHPayOrderInfo info, final Activity activity, final OnPayListener listener) {
        final ZHPayOrderInfo orderInfo = info;
        contentLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        contentLayout.setPadding(dpToPx(10, mContext), 0, dpToPx(10, mContext), dpToPx(10, mContext));
        contentLayout.setBackgroundDrawable(createRoundRectDrawable(Color.WHITE, Paint.Style.FILL, mContext));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // The header is 240dp wide, and the 10dp padding on each side makes the box about 260dp.
        // The title spans the header with centred text, and the close button sits over its right
        // end.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                dpToPx(240, mContext), ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tipTextView = new TextView(mContext);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        relativeParams.topMargin = dpToPx(8, mContext);
        relativeParams.bottomMargin = dpToPx(13, mContext);
        tipTextView.setLayoutParams(relativeParams);
        tipTextView.setTextColor(0xff666666);
        tipTextView.setTextSize(PayUtils.spToPx(11, mContext));
        tipTextView.setText(getLocalizedString(mContext, "exempt_password_pay_title"));

        ImageButton closeButton = new ImageButton(mContext);
        relativeParams = new RelativeLayout.LayoutParams(dpToPx(30, mContext), dpToPx(30, mContext));
        relativeParams.topMargin = dpToPx(5, mContext);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The literal is octal zero, a fully transparent colour, so only the close image shows and
        // no button background is drawn.
        closeButton.setBackgroundColor(00000000);
        // Padding on the left and bottom only squeezes the icon into the top-right part of its
        // 30dp square.
        closeButton.setPadding(PayUtils.dpToPx(10, mContext), PayUtils.dpToPx(0, mContext), PayUtils.dpToPx(0, mContext), PayUtils.dpToPx(10, mContext));
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Normal and pressed images are loaded by file name through the ResourceLoader singleton
        // and passed with a null third state.
        closeButton.setImageDrawable(PayUtils.createTriStateDrawable(
                ResourceLoader.getInstance(mContext).getDrawable("close_w_normal.png"),
                ResourceLoader.getInstance(mContext).getDrawable("close_w_press.png"), null));
        closeButton.setLayoutParams(relativeParams);
        // The close listener receives only the dialog, unlike the two pay buttons, which also get
        // the order and the OnPayListener.
        closeButton.setOnClickListener(new DismissReport402Listener(PayDialog.this));

        TextView moneyTextView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dpToPx(14, mContext);
        moneyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        moneyTextView.setTextColor(Color.BLACK);
        moneyTextView.setLayoutParams(layoutParams);
        moneyTextView.setTextSize(spToPx(18, mContext));
        // The amount text is the localized symbol string followed directly by goodPrice, with no
        // formatting. For example, a goodPrice of 6.00 shows the symbol immediately followed by
        // 6.00.
        moneyTextView.setText(getLocalizedString(mContext, "symbol_yuan") + orderInfo.goodPrice);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.gravity = Gravity.CENTER;

        buttonLayout.setLayoutParams(layoutParams);
        final TextView otherTextView = new TextView(mContext);
        // Zero width with weight 1 on both buttons splits the row equally. The 10dp right margin
        // here is the gap between them, so each button gets half of what remains.
        layoutParams = new LinearLayout.LayoutParams(0, dpToPx(35, mContext), 1);
        layoutParams.rightMargin = dpToPx(10, mContext);
        layoutParams.gravity = Gravity.CENTER;
        otherTextView.setGravity(Gravity.CENTER);
        otherTextView.setTextSize(spToPx(9, mContext));
        otherTextView.setTextColor(Color.WHITE);
        otherTextView.setBackgroundDrawable(createRoundRectDrawable(0xfff8302b, Paint.Style.FILL, mContext));
        otherTextView.setLayoutParams(layoutParams);
        otherTextView.setText(getLocalizedString(mContext, "other_pay_type"));
        buttonLayout.addView(otherTextView);
        // The other-payment button's listener is given the dialog, the order, the calling activity
        // and the pay listener.
        otherTextView.setOnClickListener(new PayOrderClickListener(PayDialog.this, orderInfo, activity, listener));

        TextView payTextView = new TextView(mContext);
        layoutParams = new LinearLayout.LayoutParams(0, dpToPx(35, mContext), 1);
        layoutParams.gravity = Gravity.CENTER;
        payTextView.setGravity(Gravity.CENTER);
        payTextView.setTextSize(spToPx(9, mContext));
        payTextView.setTextColor(Color.WHITE);
        payTextView.setBackgroundDrawable(createRoundRectDrawable(0xfff8302b, Paint.Style.FILL, mContext));
        payTextView.setLayoutParams(layoutParams);
        // If the pay type's name equals the resource key ali_pay_name, the name is looked up as a
        // localized string. Any other name is shown verbatim as the label.
        if (PayType.ALI_MM.getName().equals("ali_pay_name")) {
            payTextView.setText(getLocalizedString(mContext, PayType.ALI_MM.getName()));
        } else {
            payTextView.setText(PayType.ALI_MM.getName());
        }
        buttonLayout.addView(payTextView);
        // The direct pay button's listener gets the dialog, the pay listener and the order, but
        // not the activity.
        payTextView.setOnClickListener(new PayRechargeClickListener(PayDialog.this, listener, orderInfo));
        // The title is added before the close button, so the button draws on top where the two
        // overlap at the right edge.
        relativeLayout.addView(tipTextView);
        relativeLayout.addView(closeButton);
        contentLayout.addView(relativeLayout);

        contentLayout.addView(moneyTextView);
        contentLayout.addView(buttonLayout);
        // show() comes after every child is attached, so onCreate installs the full tree, and the
        // 401 report follows once the dialog is visible.
        show();
        (new DataAnalysisProtocol(mContext)).reportAnalysis("10", "401", "", mContext);
    }

    @Override
    public final void show() {
        super.show();
        ZHLoginSDK.getInstance().setFloatShown(true);
        setCancelable(false);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        ZHLoginSDK.getInstance().setFloatShown(false);
    }
}
