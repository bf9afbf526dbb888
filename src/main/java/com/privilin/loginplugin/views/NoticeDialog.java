/*
 * Custom alert dialog with a title, optional subtitle and detail lines, and up to two bottom
 * buttons separated by a divider. onCreate builds the whole view tree in code and installs it with
 * setContentView; the setters then fill in or hide those views. The views exist only after
 * onCreate, which the platform runs when the dialog is created or first shown. Setters called
 * before that point hit a null view, and the getters return null. No click behaviour is attached
 * here; callers fetch the buttons with getLeftButton and getRightButton and add their own
 * listeners.
 */
package com.privilin.loginplugin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

public final class NoticeDialog
  extends AlertDialog
{
  private TextView titleView;
  private TextView subtitleView;
  private TextView detailView;
  private TextView leftButton;
  private TextView rightButton;
  /**
   * Shown and hidden together with the left button only; setRightButtonText never touches it.
   */
  private View buttonDivider;
  /**
   * Kept so that onCreate can build views with the context given to the constructor.
   */
  private Context context;
  
  public NoticeDialog(Context context)
  {
    super(context);
    this.context = context;
  }
  
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PayUtils.pxToDp(context, getWindow().getWindowManager().getDefaultDisplay().getWidth());
    PayUtils.pxToDp(context, getWindow().getWindowManager().getDefaultDisplay().getHeight());
    
    LinearLayout layout = new LinearLayout(context);
    // Wraps its content both ways; the minimums below keep even an empty dialog at least 200dp
    // wide and 100dp high.
    android.widget.LinearLayout.LayoutParams layoutParams = 
      new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layout.setLayoutParams(layoutParams);
    layout.setMinimumHeight(PayUtils.dpToPx(100, context));
    layout.setMinimumWidth(PayUtils.dpToPx(200, context));
    layout.setBackgroundColor(-1);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    
    // This rounded gradient replaces the plain background colour set a few lines above.
    layout.setBackground(PayUtils.createRoundedGradient(1, -2368549, -1, 10));
    
    this.titleView = new TextView(context);
    android.widget.LinearLayout.LayoutParams titleViewLayoutParams = new android.widget.LinearLayout.LayoutParams(
      -1, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleViewLayoutParams.topMargin = PayUtils.dpToPx(10, context);
    titleViewLayoutParams.bottomMargin = PayUtils.dpToPx(10, context);
    this.titleView.setLayoutParams(titleViewLayoutParams);
    this.titleView.setTextColor(-10066330);
    this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
    this.titleView.setTextSize(PayUtils.spToPx(15, context));
    
    this.subtitleView = new TextView(context);
    android.widget.LinearLayout.LayoutParams subtitleViewLayoutParams = new android.widget.LinearLayout.LayoutParams(
      -1, ViewGroup.LayoutParams.WRAP_CONTENT);
    subtitleViewLayoutParams.topMargin = PayUtils.dpToPx(5, context);
    subtitleViewLayoutParams.bottomMargin = PayUtils.dpToPx(5, context);
    this.subtitleView.setLayoutParams(subtitleViewLayoutParams);
    this.subtitleView.setTextColor(-10066330);
    this.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
    // Subtitle and detail stay on one line each, while the title has no such limit and can wrap.
    this.subtitleView.setSingleLine(true);
    this.subtitleView.setTextSize(PayUtils.spToPx(13, context));
    
    this.detailView = new TextView(context);
    android.widget.LinearLayout.LayoutParams detailViewLayoutParams = new android.widget.LinearLayout.LayoutParams(
      -1, ViewGroup.LayoutParams.WRAP_CONTENT);
    detailViewLayoutParams.topMargin = PayUtils.dpToPx(5, context);
    detailViewLayoutParams.bottomMargin = PayUtils.dpToPx(10, context);
    this.detailView.setLayoutParams(detailViewLayoutParams);
    this.detailView.setTextColor(-10066330);
    this.detailView.setGravity(Gravity.CENTER_HORIZONTAL);
    this.detailView.setSingleLine(true);
    this.detailView.setTextSize(PayUtils.spToPx(13, context));
    
    View splitter1 = new View(context);
    // A 1-pixel-high rule separating the text from the button row.
    splitter1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    splitter1.setBackgroundColor(-2368549);
    
    LinearLayout bottomButtons = new LinearLayout(context);
    android.widget.LinearLayout.LayoutParams bottomButtonsLayoutParams = new android.widget.LinearLayout.LayoutParams(
      -1, PayUtils.dpToPx(50, context));
    bottomButtons.setOrientation(LinearLayout.HORIZONTAL);
    bottomButtons.setLayoutParams(bottomButtonsLayoutParams);
    
    this.leftButton = new TextView(context);
    android.widget.LinearLayout.LayoutParams leftButtonLayoutParams = new android.widget.LinearLayout.LayoutParams(
      0, ViewGroup.LayoutParams.MATCH_PARENT);
    this.leftButton.setLayoutParams(leftButtonLayoutParams);
    // Width 0 with weight 1 on both buttons splits the row evenly. The weight set after
    // setLayoutParams still counts, because the view holds this same object. A GONE button is left
    // out of the weighting, so the remaining one fills the row.
    leftButtonLayoutParams.weight = 1.0F;
    this.leftButton.setTextColor(-10066330);
    this.leftButton.setGravity(Gravity.CENTER);
    this.leftButton.setSingleLine(true);
    this.leftButton.setBackground(PayUtils.createRoundRectStateDrawable(-1052689, -1));
    this.leftButton.setTextSize(PayUtils.spToPx(12, context));
    
    this.buttonDivider = new View(context);
    android.widget.LinearLayout.LayoutParams buttonDividerLayoutParams = new android.widget.LinearLayout.LayoutParams(
      1, ViewGroup.LayoutParams.MATCH_PARENT);
    this.buttonDivider.setLayoutParams(buttonDividerLayoutParams);
    this.buttonDivider.setBackgroundColor(-2368549);
    
    this.rightButton = new TextView(context);
    android.widget.LinearLayout.LayoutParams rightButtonLayoutParams = new android.widget.LinearLayout.LayoutParams(
      0, ViewGroup.LayoutParams.MATCH_PARENT);
    this.rightButton.setLayoutParams(rightButtonLayoutParams);
    rightButtonLayoutParams.weight = 1.0F;
    this.rightButton.setTextColor(-10066330);
    this.rightButton.setGravity(Gravity.CENTER);
    this.rightButton.setSingleLine(true);
    this.rightButton.setBackground(PayUtils.createRoundRectStateDrawable(-1052689, -1));
    this.rightButton.setTextSize(PayUtils.spToPx(12, context));
    
    bottomButtons.addView(this.leftButton);
    bottomButtons.addView(this.buttonDivider);
    bottomButtons.addView(this.rightButton);
    
    layout.addView(this.titleView);
    layout.addView(this.subtitleView);
    
    layout.addView(this.detailView);
    
    layout.addView(splitter1);
    layout.addView(bottomButtons);
    
    setContentView(layout);
  }
  
  /**
   * An overload taking String: a String argument picks this over Dialog's CharSequence setTitle.
   * It writes to the custom title view, not the window title.
   */
  public final void setTitle(String title)
  {
    this.titleView.setText(title);
  }
  
  public final void setSubtitle(String subtitle)
  {
    // Null or empty hides the line with GONE so it takes no space. For example, setSubtitle(null)
    // fails the equals test, then matches the null test.
    if (("".equals(subtitle)) || (subtitle == null))
    {
      this.subtitleView.setVisibility(View.GONE);
      return;
    }
    this.subtitleView.setVisibility(View.VISIBLE);
    this.subtitleView.setText(subtitle);
  }
  
  public final void setDetail(String detail)
  {
    // Same rule as the subtitle: null or "" removes the detail line from the layout.
    if (("".equals(detail)) || (detail == null))
    {
      this.detailView.setVisibility(View.GONE);
      return;
    }
    this.detailView.setVisibility(View.VISIBLE);
    this.detailView.setText(detail);
  }
  
  /**
   * Returned so callers can attach a click listener; the dialog sets none itself.
   */
  public final TextView getLeftButton()
  {
    return this.leftButton;
  }
  
  public final void setLeftButtonText(String text)
  {
    // Hiding the left button also hides the divider, so a lone right button has no line at its
    // edge.
    if (("".equals(text)) || (text == null))
    {
      this.leftButton.setVisibility(View.GONE);
      this.buttonDivider.setVisibility(View.GONE);
      return;
    }
    this.leftButton.setVisibility(View.VISIBLE);
    this.buttonDivider.setVisibility(View.VISIBLE);
    this.leftButton.setText(text);
  }
  
  public final TextView getRightButton()
  {
    return this.rightButton;
  }
  
  public final void setRightButtonText(String text)
  {
    // Unlike the left setter, this leaves the divider alone; with only the left button shown, the
    // divider stays visible beside it.
    if (("".equals(text)) || (text == null))
    {
      this.rightButton.setVisibility(View.GONE);
      return;
    }
    this.rightButton.setVisibility(View.VISIBLE);
    this.rightButton.setText(text);
  }
}
