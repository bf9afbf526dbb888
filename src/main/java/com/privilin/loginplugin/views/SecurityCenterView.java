/*
 * A PageManager page that shows a white rounded card prompting the user to bind a phone number or
 * an email, with a close button at its top-right corner. createView builds the whole layout in
 * code and reads the current user's secure level to decide which bind buttons appear. The page is
 * the click listener for all three buttons. Each bind button reports an analytics event and
 * replaces this page with a ZHBindView of the matching type, while close disables itself and calls
 * the manager's showTop. A shared timestamp throttles the bind buttons.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

public final class SecurityCenterView
  extends BasePage
  implements View.OnClickListener
{
  /**
   * Kept as a field because onClick disables it.
   */
  private ImageView closeButton;
  /**
   * Time in ms of the last bind-button click, shared by both bind buttons. It starts at 0, so the
   * first click always passes the one-second check. A phone click followed by an email click
   * within a second drops the second click.
   */
  private long time;
  
  public SecurityCenterView(PageManager paramPageManager, Context paramContext)
  {
    super(paramPageManager, paramContext);
  }
  
  @Override
  protected final View createView(PageManager paramPageManager, Context paramContext)
  {
    ResourceLoader localResourceLoader = ResourceLoader.getInstance(paramContext);
    // Full-size outer layer with 10 dp padding that centers the card.
    RelativeLayout localRelativeLayout1 = new RelativeLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localRelativeLayout1.setPadding(PayUtils.dpToPx(10, paramContext), PayUtils.dpToPx(10, paramContext), PayUtils.dpToPx(10, paramContext), PayUtils.dpToPx(10, paramContext));
    localRelativeLayout1.setGravity(Gravity.CENTER);
    localRelativeLayout1.setLayoutParams(localLayoutParams1);
    RelativeLayout localRelativeLayout2 = new RelativeLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams2;
    // With screenOrientation 1 the card fills the width; otherwise it is a fixed 390 dp wide. In
    // both cases it wraps its content's height.
    if (ZHLoginSDK.screenOrientation == 1) {
      localLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      localLayoutParams2 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(390, paramContext), -2);
    }
    localRelativeLayout2.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, paramContext));
    localRelativeLayout2.setLayoutParams(localLayoutParams2);
    localRelativeLayout1.addView(localRelativeLayout2);
    // Vertical column centered in the card, padded 40 dp on the top and sides and 10 dp at the
    // bottom. It holds the title row, the divider, the hint text and the bind buttons.
    LinearLayout localLinearLayout1 = new LinearLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
    localLinearLayout1.setPadding(PayUtils.dpToPx(40, paramContext), PayUtils.dpToPx(40, paramContext), PayUtils.dpToPx(40, paramContext), PayUtils.dpToPx(10, paramContext));
    localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
    localLinearLayout1.setLayoutParams(localLayoutParams3);
    // Horizontal title row made of the icon, the title and the low-safety label, centered as a
    // group.
    LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLinearLayout2.setGravity(Gravity.CENTER);
    localLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
    localLinearLayout2.setLayoutParams(localLayoutParams4);
    ImageView localImageView1 = new ImageView(paramContext);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams5.topMargin = PayUtils.dpToPx(20, paramContext);
    localLayoutParams5.bottomMargin = PayUtils.dpToPx(15, paramContext);
    localImageView1.setImageDrawable(localResourceLoader.getDrawable("zh_safety_icon.png"));
    // GONE takes no space, so the title's 10 dp left margin starts the row.
    localImageView1.setVisibility(View.GONE);
    localImageView1.setLayoutParams(localLayoutParams5);
    TextView localTextView1 = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams6.gravity = Gravity.CENTER_VERTICAL;
    localLayoutParams6.leftMargin = PayUtils.dpToPx(10, paramContext);
    localTextView1.setTextColor(-10066330);
    localTextView1.setPadding(0, 0, 0, PayUtils.dpToPx(10, paramContext));
    localTextView1.setTextSize(PayUtils.spToPx(13, paramContext));
    localTextView1.getPaint().setFakeBoldText(true);
    localTextView1.setText(PayUtils.getLocalizedString(paramContext, "zh_safety_title"));
    localTextView1.setLayoutParams(localLayoutParams6);
    TextView localTextView2 = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localTextView2.setTextColor(-1507071);
    localTextView2.setTextSize(PayUtils.spToPx(9, paramContext));
    localTextView2.getPaint().setFakeBoldText(true);
    localTextView2.setText(PayUtils.getLocalizedString(paramContext, "zh_safety_low"));
    localTextView2.setLayoutParams(localLayoutParams7);
    // INVISIBLE, unlike GONE, keeps the label's width in the centered row, so the title sits left
    // of true center.
    localTextView2.setVisibility(View.INVISIBLE);
    localLinearLayout2.addView(localImageView1);
    localLinearLayout2.addView(localTextView1);
    localLinearLayout2.addView(localTextView2);
    ImageView localImageView2 = new ImageView(paramContext);
    LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localImageView2.setImageDrawable(localResourceLoader.getDrawable("zh_hm_line.png"));
    localImageView2.setLayoutParams(localLayoutParams8);
    // The divider is invisible but still takes up its height in the column.
    localImageView2.setVisibility(View.INVISIBLE);
    TextView localTextView3 = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams9.leftMargin = PayUtils.dpToPx(10, paramContext);
    localLayoutParams9.rightMargin = PayUtils.dpToPx(10, paramContext);
    localTextView3.setTextColor(-5263441);
    localTextView3.setTextSize(PayUtils.spToPx(6, paramContext));
    localTextView3.getPaint().setFakeBoldText(true);
    localTextView3.setText(PayUtils.getLocalizedString(paramContext, "zh_safety_unsafe"));
    localTextView3.setLayoutParams(localLayoutParams9);
    // GONE, so this hint takes no space unless its visibility is changed.
    localTextView3.setVisibility(View.GONE);
    Button localButton1 = new Button(paramContext);
    // The three ids set here are what onClick compares against; changing one means changing the
    // matching branch there.
    localButton1.setId(1050113);
    LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(42, paramContext));
    localLayoutParams10.bottomMargin = PayUtils.dpToPx(10, paramContext);
    localButton1.setTextSize(PayUtils.spToPx(11, paramContext));
    // Both bind buttons share this 42 dp height, the 10 dp bottom gap and the same
    // createRoundRectStateDrawable background.
    localButton1.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
    localButton1.setTextColor(Color.WHITE);
    localButton1.getPaint().setFakeBoldText(true);
    localButton1.setGravity(Gravity.CENTER);
    localButton1.setText(PayUtils.getLocalizedString(paramContext, "zh_safety_bindphone"));
    localButton1.setLayoutParams(localLayoutParams10);
    Button localButton2 = new Button(paramContext);
    localButton2.setId(1050115);
    LinearLayout.LayoutParams localLayoutParams11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(42, paramContext));
    localLayoutParams11.bottomMargin = PayUtils.dpToPx(10, paramContext);
    localButton2.setTextSize(PayUtils.spToPx(11, paramContext));
    localButton2.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
    localButton2.setTextColor(Color.WHITE);
    localButton2.getPaint().setFakeBoldText(true);
    localButton2.setGravity(Gravity.CENTER);
    localButton2.setText(PayUtils.getLocalizedString(paramContext, "zh_safety_bindemail"));
    localButton2.setLayoutParams(localLayoutParams11);
    localLinearLayout1.addView(localLinearLayout2);
    localLinearLayout1.addView(localImageView2);
    localLinearLayout1.addView(localTextView3);
    ZHLoginSDK.getInstance();
    // Chooses the bind buttons from the current user's secure level: 2 adds only the phone button,
    // 3 adds only the email button, and any other value, such as 0 or 1, adds both.
    if (ZHLoginSDK.getCurrentUserInfo().secureLevel == 2) {
      localLinearLayout1.addView(localButton1);
    } else {
      ZHLoginSDK.getInstance();
      if (ZHLoginSDK.getCurrentUserInfo().secureLevel == 3) {
        localLinearLayout1.addView(localButton2);
      } else {
        localLinearLayout1.addView(localButton1);
        localLinearLayout1.addView(localButton2);
      }
    }
    // An ImageButton stored in an ImageView field; only ImageView methods are used on it.
    this.closeButton = new ImageButton(paramContext);
    this.closeButton.setId(1050114);
    RelativeLayout.LayoutParams localLayoutParams12 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, paramContext), PayUtils.dpToPx(30, paramContext));
    localLayoutParams12.topMargin = PayUtils.dpToPx(5, paramContext);
    localLayoutParams12.rightMargin = PayUtils.dpToPx(5, paramContext);
    // Pinned to the card's top-right corner with a 5 dp inset.
    localLayoutParams12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    localLayoutParams12.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    // The transparent background means only the close image shows. The 5 dp padding shrinks the
    // image inside the 30 dp square, and FIT_CENTER keeps its aspect ratio.
    this.closeButton.setBackgroundColor(0);
    this.closeButton.setPadding(PayUtils.dpToPx(5, paramContext), PayUtils.dpToPx(5, paramContext), PayUtils.dpToPx(5, paramContext), PayUtils.dpToPx(5, paramContext));
    this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.closeButton.setImageDrawable(PayUtils.createTriStateDrawable(localResourceLoader.getDrawable("close_w_normal.png"), localResourceLoader.getDrawable("close_w_press.png"), null));
    this.closeButton.setLayoutParams(localLayoutParams12);
    localRelativeLayout2.addView(localLinearLayout1);
    // Added after the column so that, in the RelativeLayout, it is drawn above the column's
    // top-right area.
    localRelativeLayout2.addView(this.closeButton);
    ZHLoginSDK.getInstance();
    // Hides the button that the level check above left out for levels 2 and 3; for other levels
    // both buttons stay visible.
    if (ZHLoginSDK.getCurrentUserInfo().getSecureLevel() == 2) {
      localButton2.setVisibility(View.GONE);
    }
    ZHLoginSDK.getInstance();
    if (ZHLoginSDK.getCurrentUserInfo().getSecureLevel() == 3) {
      localButton1.setVisibility(View.GONE);
    }
    // This page handles all three clicks in onClick and tells them apart by id.
    localButton1.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    localButton2.setOnClickListener(this);
    return localRelativeLayout1;
  }
  
  /**
   * No cleanup runs when the page is destroyed.
   */
  @Override
  protected final void onDestroy() {}
  
  public final void onClick(View paramView)
  {
    if (paramView.getId() == 1050113)
    {
      // ignore repeated clicks within one second
      if (System.currentTimeMillis() - this.time < 1000L)
      {
        // A rejected click still restarts the window. With clicks at 0, 600 and 1500 ms, only the
        // first is accepted, since 1500 - 600 = 900 is under 1000.
        this.time = System.currentTimeMillis();
        return;
      }
      this.time = System.currentTimeMillis();
      // Reports event "106-1" under category "2" before switching pages.
      new DataAnalysisProtocol(this.context).reportAnalysis("2", "106-1", "", this.context);
      ZHBindView localZHBindView1 = new ZHBindView(this.manager, this.context, ZHBindView.BindViewType.bindPhone);
      // replace swaps this page for the phone-binding ZHBindView built with the same manager and
      // context.
      this.manager.replace(this, localZHBindView1);
    }
    else if (paramView.getId() == 1050114)
    {
      // Disabled before showTop, so later taps on this button deliver no more clicks; nothing in
      // this class enables it again.
      this.closeButton.setEnabled(false);
      this.manager.showTop();
    }
    else if (paramView.getId() == 1050115)
    {
      // Same one-second guard as the phone button, using the same time field.
      if (System.currentTimeMillis() - this.time < 1000L)
      {
        this.time = System.currentTimeMillis();
        return;
      }
      this.time = System.currentTimeMillis();
      // Reports "106-2" and then opens the email-binding view the same way.
      new DataAnalysisProtocol(this.context).reportAnalysis("2", "106-2", "", this.context);
      ZHBindView localZHBindView2 = new ZHBindView(this.manager, this.context, ZHBindView.BindViewType.bindEmail);
      this.manager.replace(this, localZHBindView2);
    }
  }
}
