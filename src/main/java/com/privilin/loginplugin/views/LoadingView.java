/*
 * Builds a loading panel for a login screen and swaps it with a separate content view. The panel
 * is a centred vertical LinearLayout holding a message, a progress bar whose animation starts at
 * construction, a hidden safety icon and a cancel button. The constructor only creates the views;
 * callers must place getLayout() in their hierarchy alongside contentView themselves. showLoading
 * picks which of the two is visible and resets the spinner, and setProgressVisible trades the
 * spinner for the icon. The remaining setters change the message, the cancel button's text and
 * state, and its click handling.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class LoadingView {
    private LinearLayout layout;
    private ProgressBar progressBar;
    private ImageView safetyIcon;
    private Button cancelButton;
    private TextView messageView;

    /**
     * Must be non-null: the constructor's final showLoading call already dereferences it.
     */
    private View contentView; //当显示为loading界面时，将要被隐藏的控件，比如用户登录界面

    private ResourceLoader resources;

    /**
     * pressedColor and normalColor only feed the cancel button's state drawable; the panel starts
     * hidden with contentView visible.
     */
    public LoadingView(Context context, View contentView, int normalColor, int pressedColor) {
        resources = ResourceLoader.getInstance(context);

        this.contentView = contentView;
        //loading界面容器
        layout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        layout.setPadding(PayUtils.dpToPx(40, context), 0, PayUtils.dpToPx(40, context), 0);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lp);

        //提示信息文本：正在登陆...
        messageView = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(PayUtils.dpToPx(10, context), PayUtils.dpToPx(15, context), PayUtils.dpToPx(10, context), 0);
        lp.gravity = Gravity.CENTER;
        messageView.setText(PayUtils.getLocalizedString(context, "zh_login_logining"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xFF5A5A5A);
        messageView.setTextSize(PayUtils.spToPx(8, context));
        messageView.setLayoutParams(lp);

        // 加载动画
        progressBar = new ProgressBar(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = PayUtils.dpToPx(10, context);
        progressBar.setLayoutParams(lp);
        // The animation is started once here, whatever the visibility; later calls only toggle
        // whether the bar is shown.
        PayUtils.startLoadingAnimation(context, progressBar);

        // 安全盾牌图标，默认隐藏
        safetyIcon = new ImageView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = PayUtils.dpToPx(10, context);
        // The drawable is loaded by file name through ResourceLoader and stays GONE until
        // setProgressVisible(false).
        safetyIcon.setBackgroundDrawable(resources.getDrawable("zh_safety_icon.png"));
        safetyIcon.setVisibility(View.GONE);
        safetyIcon.setLayoutParams(lp);

        // 取消按钮
        cancelButton = new Button(context);
        cancelButton.setId(1048582);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                PayUtils.dpToPx(40, context));
        lp.gravity = Gravity.CENTER;
        lp.topMargin = PayUtils.dpToPx(10, context);
        cancelButton.setLayoutParams(lp);
        cancelButton.setTextSize(PayUtils.spToPx(9, context));
        cancelButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(
                pressedColor,
                normalColor));
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setText(PayUtils.getLocalizedString(context, "zh_login_cancle"));
        cancelButton.setLayoutParams(lp);

        layout.addView(messageView);
        layout.addView(progressBar);
        layout.addView(safetyIcon);
        layout.addView(cancelButton);

        // Starts in the non-loading state: panel GONE, contentView VISIBLE, spinner preset for the
        // next time the panel appears.
        showLoading(false);
    }

    public final void showLoading(boolean showLoadingView) {
        if (showLoadingView) {
            layout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so every showLoading call restores the spinner and hides the
        // safety icon, undoing any earlier setProgressVisible(false).
        setProgressVisible(true);
    }

    /**
     * Exactly one of spinner and safety icon is visible after each call; true shows the spinner
     * and false shows the icon.
     */
    public final void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            safetyIcon.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            safetyIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void setMessage(String message) {
        messageView.setText(message);
    }

    public final void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * GONE also removes the button's space from the vertical layout, so the column closes up below
     * the progress area.
     */
    public final void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public final void setCancelEnabled(boolean enable) {
        cancelButton.setEnabled(enable);
    }

    public final void setCancelListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }

    /**
     * The caller attaches this container itself; its params are FILL_PARENT wide and wrap-content
     * tall.
     */
    public final LinearLayout getLayout() {
        return layout;
    }

}
