/*
 * Non-cancellable AlertDialog wrapper that shows a spinner beside a message, with a confirm-button
 * row below, all built in code. The constructor already shows the dialog. After that, dismiss and
 * show may be called repeatedly; the pair removes and recreates the spinner, so each showing gets
 * a fresh, animated ProgressBar. Callers set the text with setMessage, reveal the button with
 * showEnsureButton and attach its action with setOnOkListener.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class LoadingDialog
{
  private Context context;
  private TextView messageView;
  private ProgressBar progressBar;
  private LinearLayout rootLayout;
  private Button ensureButton;
  private LinearLayout ensureLayout;
  /**
   * Created and shown in the constructor. Because the Back key and outside taps are both disabled,
   * only dismiss() closes it.
   */
  private AlertDialog dialog;
  private LinearLayout messageLayout;
  private ResourceLoader resourceLoader;

  public LoadingDialog(Context context)
  {
    this.context = context;
    resourceLoader= ResourceLoader.getInstance(context);
    this.dialog = new AlertDialog.Builder(context).create();
    this.dialog.setCancelable(false);
    this.dialog.setCanceledOnTouchOutside(false);
    // The dialog is shown before its window content is set at the end of the constructor, so
    // rootLayout replaces the layout the dialog installs when first shown.
    this.dialog.show();

    this.rootLayout = new LinearLayout(context);
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    rootParams.leftMargin = PayUtils.dpToPx(10, context);
    rootParams.rightMargin = PayUtils.dpToPx(10, context);
    this.rootLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, context));
    this.rootLayout.setGravity(Gravity.CENTER);
    this.rootLayout.setOrientation(LinearLayout.VERTICAL);
    this.rootLayout.setPadding(0, PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context));
    this.rootLayout.setLayoutParams(rootParams);

    this.messageLayout = new LinearLayout(context);
    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    messageParams.leftMargin = PayUtils.dpToPx(10, context);
    messageParams.rightMargin = PayUtils.dpToPx(10, context);
    this.messageLayout.setGravity(Gravity.CENTER);
    this.messageLayout.setPadding(PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context), 0);
    this.messageLayout.setLayoutParams(messageParams);

    this.messageView = new TextView(context);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.rightMargin = PayUtils.dpToPx(5, context);
    this.messageView.setTextColor(-13421773);
    this.messageView.setTextSize(PayUtils.spToPx(8, context));
    this.messageView.setPadding(PayUtils.dpToPx(10, context), 0, 0, 0);
    this.messageView.setLayoutParams(titleParams);

    // addView appends, so here the spinner lands before the message text. After a dismiss and
    // show, it is re-added after the text instead.
    addProgressBar();
    this.messageLayout.addView(this.messageView);

    this.ensureLayout = new LinearLayout(context);
    LinearLayout.LayoutParams ensureLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    ensureLayoutParams.topMargin = PayUtils.dpToPx(10, context);
    this.ensureLayout.setGravity(Gravity.CENTER);
    // The confirm row starts as GONE and takes no space until showEnsureButton is called.
    this.ensureLayout.setVisibility(View.GONE);
    this.ensureLayout.setLayoutParams(ensureLayoutParams);

    this.ensureButton = new Button(context);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(120, context), PayUtils.dpToPx(42, context));
    this.ensureButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
    this.ensureButton.setText(PayUtils.getLocalizedString(context, "ensure2"));
    this.ensureButton.setTextColor(Color.WHITE);
    this.ensureButton.setTextSize(PayUtils.spToPx(8, context));
    this.ensureButton.setLayoutParams(buttonParams);
    this.ensureLayout.addView(this.ensureButton);

    this.rootLayout.addView(this.messageLayout);
    this.rootLayout.addView(this.ensureLayout);

    this.dialog.getWindow().setContentView(this.rootLayout);
  }

  public final void setMessage(String message) {
    this.messageView.setText(message);
  }

  public final void setOnOkListener(View.OnClickListener listener)
  {
    this.ensureButton.setOnClickListener(listener);
  }

  /**
   * Removing the spinner and nulling the field lets the next show() build a new one through
   * addProgressBar.
   */
  public final void dismiss() {
    if (this.dialog.isShowing())
    {
      this.dialog.dismiss();

      if (this.progressBar != null) {
        this.messageLayout.removeView(this.progressBar);
        this.progressBar = null;
      }
    }
  }

  public final void show() {
    // Context is cast to Activity, so this object must be built with an Activity. Nothing happens
    // while the dialog is already up or the activity is finishing.
    if ((!this.dialog.isShowing()) && (!((Activity)this.context).isFinishing()))
    {
      this.dialog.show();
      addProgressBar();
    }
  }

  public final boolean isShowing() {
    return this.dialog.isShowing();
  }

  public final void showEnsureButton() {
    this.ensureLayout.setVisibility(View.VISIBLE);
  }

  public final void hideEnsureButton() {
    this.ensureLayout.setVisibility(View.GONE);
  }

  public final void hideMessage() {
    this.messageView.setVisibility(View.GONE);
  }

  public final Context getContext() {
    return this.context;
  }

  /**
   * Only hides the spinner and keeps the instance. It reappears only after dismiss() drops it and
   * show() builds a new one.
   */
  public final void hideProgress() {
    if (this.progressBar != null) {
      this.progressBar.clearAnimation();
      this.progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Does nothing while a spinner exists, which keeps at most one in messageLayout. Each new
   * spinner is 30 dp square, uses loading.png as its background and has its animation started by
   * PayUtils.
   */
  private void addProgressBar() {
    if (this.progressBar == null) {
      this.progressBar = new ProgressBar(this.context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));
      this.progressBar.setBackgroundDrawable(this.resourceLoader.getDrawable("loading.png"));
      this.progressBar.setLayoutParams(params);
      PayUtils.startLoadingAnimation(context, this.progressBar);
      this.messageLayout.addView(this.progressBar);
    }
  }
}
