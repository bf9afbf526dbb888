/*
 * Page pushed through PageManager that shows a notice as a scrollable rounded card with a title,
 * content text, an optional action button and a close icon. createView casts the page data to
 * ZHNoticeBean and builds every view in code. onClick tells the action button from the close icon
 * by view id. For notice type "1", the action continues into the security-center page or the
 * wallet flow; for any other type it opens the notice URL. Closing, or starting the wallet flow,
 * calls finish().
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;

public final class NoticeView extends BasePage
  implements View.OnClickListener
{
  /**
   * Set from the page data in createView, and read by onClick.
   */
  private ZHNoticeBean notice;
  private Button button;
  private ImageView closeButton;
  private ResourceLoader resourceLoader;

  public NoticeView(PageManager manager, Context context, Object data)
  {
    super(manager, context, data);
  }

  @Override
  protected final View createView(PageManager paramPageManager, Context paramContext)
  {
    // Data passed to the constructor must be a ZHNoticeBean, or this cast throws
    // ClassCastException.
    this.notice = ((ZHNoticeBean)this.data);
    this.context = paramContext;
    resourceLoader = ResourceLoader.getInstance(paramContext);
    Context localContext = paramContext;
    RelativeLayout localRelativeLayout1 = new RelativeLayout(localContext);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localRelativeLayout1.setPadding(PayUtils.dpToPx(10, localContext), PayUtils.dpToPx(10, localContext), PayUtils.dpToPx(10, localContext), PayUtils.dpToPx(10, localContext));
    localRelativeLayout1.setLayoutParams(localLayoutParams1);
    ScrollView localScrollView = new ScrollView(localContext);
    RelativeLayout.LayoutParams localLayoutParams2;
    // Orientation 1 lets the card fill the width. Any other value fixes it at 390 dp wide, with -2
    // being WRAP_CONTENT height.
    if (ZHLoginSDK.screenOrientation == 1)
      localLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    else
      localLayoutParams2 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(390, localContext), -2);
    localLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
    localScrollView.setLayoutParams(localLayoutParams2);
    localScrollView.setVerticalScrollBarEnabled(false);
    localScrollView.setHorizontalScrollBarEnabled(false);
    localScrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, localContext));
    // The 25 dp bottom padding leaves space below the last child inside the rounded background.
    localScrollView.setPadding(0, 0, 0, PayUtils.dpToPx(25, localContext));
    localRelativeLayout1.addView(localScrollView);
    RelativeLayout localRelativeLayout2 = new RelativeLayout(localContext);
    // ScrollView is a FrameLayout, so its child takes FrameLayout.LayoutParams. Gravity 17 is
    // Gravity.CENTER; it still takes effect because it mutates the same params object that was
    // already set.
    FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localRelativeLayout2.setLayoutParams(localLayoutParams3);
    localRelativeLayout2.setGravity(Gravity.CENTER);
    localLayoutParams3.gravity=17;
    localScrollView.addView(localRelativeLayout2);
    RelativeLayout localRelativeLayout3 = new RelativeLayout(localContext);
    localRelativeLayout3.setLayoutParams(localLayoutParams3);
    TextView localTextView1 = new TextView(localContext);
    // The title id anchors the content block, which is laid out BELOW it.
    localTextView1.setId(1049601);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
    localLayoutParams4.topMargin = PayUtils.dpToPx(25, localContext);
    localLayoutParams4.bottomMargin = PayUtils.dpToPx(10, localContext);
    localTextView1.setTextColor(-10855846);
    localTextView1.setTextSize(PayUtils.spToPx(12, localContext));
    localTextView1.setText(this.notice.getTitle());
    localTextView1.setLayoutParams(localLayoutParams4);
    LinearLayout localLinearLayout = new LinearLayout(localContext);
    // This id anchors the action button, which is placed BELOW the content block; the 40 dp side
    // margins match the button's.
    localLinearLayout.setId(1049862);
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams5.addRule(RelativeLayout.BELOW, 1049601);
    localLayoutParams5.bottomMargin = PayUtils.dpToPx(20, localContext);
    localLayoutParams5.leftMargin = PayUtils.dpToPx(40, localContext);
    localLayoutParams5.rightMargin = PayUtils.dpToPx(40, localContext);
    localLinearLayout.setGravity(Gravity.CENTER);
    localLinearLayout.setOrientation(LinearLayout.VERTICAL);
    localLinearLayout.setLayoutParams(localLayoutParams5);
    TextView localTextView2 = new TextView(localContext);
    RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
    localLayoutParams6.topMargin = PayUtils.dpToPx(25, localContext);
    localLayoutParams6.bottomMargin = PayUtils.dpToPx(10, localContext);
    localTextView2.setTextColor(-10855846);
    localTextView2.setTextSize(PayUtils.spToPx(9, localContext));
    localTextView2.setText(this.notice.getContent());
    localTextView2.setLayoutParams(localLayoutParams4);
    localLinearLayout.addView(localTextView2);
    this.button = new Button(localContext);
    // onClick tests for this id, so it must stay equal to the value checked there.
    this.button.setId(1049858);
    RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, localContext));
    localLayoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
    localLayoutParams7.addRule(RelativeLayout.BELOW, 1049862);
    localLayoutParams7.leftMargin = PayUtils.dpToPx(40, localContext);
    localLayoutParams7.rightMargin = PayUtils.dpToPx(40, localContext);
    this.button.setTextSize(PayUtils.spToPx(9, localContext));
    Button localButton = this.button;
    Context localContext2 = localContext;
    localButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
    this.button.setTextColor(Color.WHITE);
    this.button.setLayoutParams(localLayoutParams7);
    // A notice without button text hides the button with GONE, so it takes no room and cannot be
    // clicked.
    if (this.notice.getButton() != null)
      this.button.setText(this.notice.getButton());
    else
      this.button.setVisibility(View.GONE);
    this.closeButton = new ImageButton(localContext);
    // onClick tests for this id to close the page.
    this.closeButton.setId(1049861);
    RelativeLayout.LayoutParams localLayoutParams8 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, localContext), PayUtils.dpToPx(30, localContext));
    localLayoutParams8.topMargin = PayUtils.dpToPx(5, localContext);
    localLayoutParams8.rightMargin = PayUtils.dpToPx(5, localContext);
    localLayoutParams8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    localLayoutParams8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    this.closeButton.setBackgroundColor(0);
    this.closeButton.setPadding(PayUtils.dpToPx(2, localContext), PayUtils.dpToPx(2, localContext), PayUtils.dpToPx(2, localContext), PayUtils.dpToPx(2, localContext));
    this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    ImageView localImageView = this.closeButton;
    Context localContext3 = localContext;
    // The normal and pressed images feed the state drawable, and the third state is passed as
    // null.
    localImageView.setImageDrawable(PayUtils.createTriStateDrawable(this.resourceLoader.getDrawable("zh_close_normal.png"), this.resourceLoader.getDrawable("zh_close_press.png"), null));
    this.closeButton.setLayoutParams(localLayoutParams8);
    localRelativeLayout2.addView(localTextView1);
    localRelativeLayout2.addView(localLinearLayout);
    localRelativeLayout2.addView(this.button);
    localRelativeLayout2.addView(this.closeButton);
    RelativeLayout localRelativeLayout4 = localRelativeLayout1;
    // Both clickable views share this page as their listener, and onClick dispatches on their ids.
    this.button.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    DataAnalysisProtocol localDataAnalysisProtocol = new DataAnalysisProtocol(paramContext);
    return localRelativeLayout4;
  }

  @Override
  protected final void onDestroy()
  {
  }

  public final void onClick(View view) {
    // Action button branch. getType() must be non-null, since equals is called on it.
    if (view.getId() == 1049858)
    {
      if (this.notice.getType().equals("1"))
      {
        ZHLoginSDK.getInstance();
        // A logged-in user whose secureLevel is 0 goes to the security-center page, and this page
        // stays in place. Otherwise, including when there is no current user, the wallet flow
        // starts and the page finishes.
        if ((ZHLoginSDK.getCurrentUserInfo() != null))
        {
          ZHLoginSDK.getInstance();
          if (ZHLoginSDK.getCurrentUserInfo().secureLevel == 0)
          {
            SecurityCenterView securityCenterView = new SecurityCenterView(manager, context);
            manager.pushAnimated(securityCenterView, true);
            return;
          }
        }

        // The page context must be an Activity, because it is cast here for the wallet manager.
        PayManager.getInstance().getWalletManager().begin((Activity)this.context);
        finish();
        return;
      }
      // Any type other than "1" opens the notice URL with ACTION_VIEW. Flag 268435456 is
      // FLAG_ACTIVITY_NEW_TASK, and the page is not finished on this path.
      Uri localUri = Uri.parse(this.notice.getUrl());
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      localIntent.setFlags(268435456);
      this.context.startActivity(localIntent);
      return;
    }if (view.getId() == 1049861)
    {
      // Close icon: finishes the page with no other action.
      finish();
    }
  }
}
