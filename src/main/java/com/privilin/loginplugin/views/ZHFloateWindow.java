/*
 * Shows a draggable floating button over the app in its own window, which docks to the left or
 * right screen edge and can expand into two side buttons with a message count, a badge and a red
 * dot. setContext must run first to store the activity, resource loader, main-thread handler and
 * screen width. buildLayout then builds the views once, along with the static window manager and
 * window parameters, and showFloate adds the root layout to the window and snaps it to an edge.
 * floateState records the docked side and whether auto-shrink applies, and snapToEdge, collapse,
 * restoreNormal and expandButtons read it to pick layout rules, drawables and animation direction.
 * Touch handling, the delayed shrink task and the animation callbacks live in helper classes that
 * are given this instance.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

/**
 * getInstance hands out one shared instance, but the constructor is public, so separate instances
 * can still be created and each keeps its own views.
 */
public final class ZHFloateWindow implements View.OnClickListener {
   private ResourceLoader resources;
   RelativeLayout rootLayout;
   Activity activity;
   FrameLayout floateButton = null;
   TextView countView;
   TextView badge;
   TextView redDot;
   FrameLayout leftButton;
   RelativeLayout rightButton;
   RelativeLayout.LayoutParams floateParams;
   private RelativeLayout.LayoutParams leftButtonParams;
   private RelativeLayout.LayoutParams rightButtonParams;
   private RelativeLayout.LayoutParams badgeParams;
   private RelativeLayout.LayoutParams redDotParams;
   FrameLayout.LayoutParams countParams;
   /**
    * Screen width in pixels, set by setContext; snapToEdge sets the window x to plus or minus half
    * of it to reach either edge.
    */
   private int screenWidth = 0;
   /**
    * True while rootLayout is added to the window manager; showFloate and hideFloate check and
    * flip it so the view is not added or removed twice.
    */
   private boolean attached = false;
   /**
    * Static, so it is shared by every instance and survives a rebuild; buildLayout creates it only
    * when it is null.
    */
   static WindowManager windowManager = null;
   /**
    * Static and created once, so the window position set by snapToEdge is kept when the layout is
    * rebuilt.
    */
   static WindowManager.LayoutParams windowParams = null;
   /**
    * Docked side; the shrink values are used when autoShrink is set, and collapse picks the small
    * drawable only for those.
    */
   FloateState floateState;
   boolean moved;
   private static ZHFloateWindow instance;
   ActionListener listener;
   Handler handler;
   /**
    * FloatRefreshTask, posted 3000 ms after showing or snapping when autoShrink is set;
    * restoreNormal and hideFloate remove it from the handler.
    */
   Runnable hideRunnable;
   boolean autoShrink;
   boolean isPending;
   /**
    * When true, the count view shows even when the message total is zero.
    */
   boolean alwaysVisible = false;
   Drawable normalDrawable;
   private Drawable smallLeftDrawable;
   private Drawable smallRightDrawable;

   public ZHFloateWindow() {
      this.floateState = ZHFloateWindow.FloateState.moveToLeft;
   }

   public static ZHFloateWindow getInstance() {
      return instance == null?(instance = new ZHFloateWindow()):instance;
   }

   /**
    * The ids are the ones given in buildLayout: 131074 is leftButton and 131075 is rightButton.
    */
   public void onClick(View view) {
      switch(view.getId()) {
      case 131074:
         if(this.listener != null) {
            this.listener.onAction("104");
         }
         break;
      case 131075:
         // Only the first tap clears the red dot: the flag is set, the dot hidden and the state
         // saved through LoginManager.
         if(!ZHUserInfo.getInstance().getAcRed()) {
            ZHUserInfo.getInstance().setAcRed(true);
            redDot.setVisibility(View.INVISIBLE);
            LoginManager.getInstance().save();
         }

         (new DataAnalysisProtocol(activity)).reportAnalysis("8", "106", "", activity);
         PayDialog dialog = new PayDialog(activity);
         dialog.showActivityDialog(ZHUserInfo.getInstance().getAuthMessage(), "101", new AlipayClickListener(this,dialog));
         dialog.setCancelable(false);
         // The floating window is removed while the dialog is up, and setCancelable(false) keeps
         // the back key from dismissing that dialog.
         hideFloate();
      }
   }

   public Activity getActivity() {
      return this.activity;
   }

   public void setContext(Context context) {
      // The context must be an Activity, or this cast throws ClassCastException; buildLayout needs
      // the activity and resources set here.
      this.activity = (Activity) context;
      this.resources = ResourceLoader.getInstance(this.activity);
      // The handler is bound to the main looper, so the delayed shrink task runs on the UI thread.
      this.handler = new Handler(context.getMainLooper());
      this.hideRunnable = new FloatRefreshTask(this);
      DisplayMetrics metric = new DisplayMetrics();
      this.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
      this.screenWidth = metric.widthPixels;
      int heightPixels = metric.heightPixels;
   }

   public void buildLayout() {
      this.normalDrawable = this.resources.getDrawable("floate_normal.png");
      this.smallLeftDrawable = this.resources.getDrawable("floate_small_left.png");
      this.smallRightDrawable = this.resources.getDrawable("floate_small_right.png");
      Drawable userCenter = this.resources.getDrawable("floate_user_center.png");
      Drawable activity = this.resources.getDrawable("floate_activity.png");
      this.attached = false;
      // Views are built only when the button or a static window piece is missing; otherwise the
      // existing views are kept and only the drawables are reloaded.
      if(this.floateButton == null || windowManager == null || windowParams == null) {
         this.rootLayout = new RelativeLayout(this.activity.getApplicationContext());
         ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         this.rootLayout.setLayoutParams(rootLayoutParams);
         this.floateButton = new FrameLayout(this.activity.getApplicationContext());
         this.floateButton.setId(131073);
         // Full size is 66 by 50 dp; collapse narrows the width to 30 dp and restoreNormal brings
         // it back.
         this.floateParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(66, this.activity), PayUtils.dpToPx(50, this.activity));
         this.floateButton.setLayoutParams(this.floateParams);
         this.floateButton.setBackgroundDrawable(this.normalDrawable);
         this.countView = new TextView(this.activity);
         this.countParams = new FrameLayout.LayoutParams(PayUtils.dpToPx(16, this.activity), PayUtils.dpToPx(16, this.activity));
         this.countParams.gravity = Gravity.RIGHT;
         this.countView.setBackgroundDrawable(PayUtils.createPillDrawable(Paint.Style.FILL));
         this.countView.setLayoutParams(this.countParams);
         this.countView.setTextSize(PayUtils.spToPx(8, this.activity));
         this.countView.setTextColor(Color.WHITE);
         this.countView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
         this.leftButton = new FrameLayout(this.activity.getApplicationContext());
         this.leftButton.setId(131074);
         this.leftButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(33, this.activity), PayUtils.dpToPx(42, this.activity));
         this.leftButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
         this.leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         // Default left-dock order: floateButton, then leftButton, then rightButton; arrangeRight
         // reverses it.
         this.leftButtonParams.addRule(RelativeLayout.RIGHT_OF, 131073);
         this.leftButton.setLayoutParams(this.leftButtonParams);
         this.leftButtonParams.setMargins(PayUtils.dpToPx(8, this.activity), PayUtils.dpToPx(10, this.activity), PayUtils.dpToPx(8, this.activity), PayUtils.dpToPx(1, this.activity));
         this.leftButton.setBackgroundDrawable(userCenter);
         this.rightButton = new RelativeLayout(this.activity.getApplicationContext());
         this.rightButton.setId(131075);
         this.rightButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(33, this.activity), PayUtils.dpToPx(42, this.activity));
         this.rightButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
         this.rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         this.rightButtonParams.addRule(RelativeLayout.RIGHT_OF, 131074);
         this.rightButton.setLayoutParams(this.rightButtonParams);
         this.rightButtonParams.setMargins(PayUtils.dpToPx(8, this.activity), PayUtils.dpToPx(10, this.activity), PayUtils.dpToPx(8, this.activity), PayUtils.dpToPx(1, this.activity));
         this.rightButton.setBackgroundDrawable(activity);
         this.rightButton.setOnClickListener(this);
         this.redDot = new TextView(this.activity);
         this.redDotParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(11, this.activity), PayUtils.dpToPx(11, this.activity));
         this.redDotParams.addRule(RelativeLayout.RIGHT_OF, 131075);
         this.redDotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         this.redDot.setBackgroundDrawable(PayUtils.createPillDrawable(Paint.Style.FILL));
         this.redDot.setLayoutParams(this.redDotParams);
         this.badge = new TextView(this.activity);
         this.badgeParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(12, this.activity), PayUtils.dpToPx(12, this.activity));
         this.badgeParams.addRule(RelativeLayout.LEFT_OF, 131075);
         this.badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         this.badge.setBackgroundDrawable(PayUtils.createPillDrawable(Paint.Style.FILL));
         this.badge.setLayoutParams(this.badgeParams);
         this.badge.setTextSize(PayUtils.spToPx(5, this.activity));
         this.badge.setTextColor(Color.WHITE);
         this.badge.setGravity(Gravity.CENTER);
         this.badgeParams.setMargins(PayUtils.dpToPx(0, this.activity), PayUtils.dpToPx(3, this.activity), PayUtils.dpToPx(3, this.activity), PayUtils.dpToPx(0, this.activity));
         this.floateButton.addView(this.countView);
         this.rootLayout.addView(this.floateButton);
         this.rootLayout.addView(this.leftButton);
         this.rootLayout.addView(this.badge);
         this.rootLayout.addView(this.redDot);
         this.rootLayout.addView(this.rightButton);
         // The side buttons, badge and red dot start GONE and appear only through expandButtons,
         // invalidate or showFloate.
         this.leftButton.setVisibility(View.GONE);
         this.badge.setVisibility(View.GONE);
         this.redDot.setVisibility(View.GONE);
         this.rightButton.setVisibility(View.GONE);
         this.countView.setVisibility(View.VISIBLE);
      }

      if(windowParams == null) {
         windowParams = new WindowManager.LayoutParams();
         windowParams.type = 2003;
         windowParams.format = 1;
         windowParams.flags = 8;
         windowParams.width = -2;
         windowParams.height = PayUtils.dpToPx(50, this.activity);
         // A new LayoutParams has x of 0, so this gives minus half the screen width, e.g. a width
         // of 1080 gives -540, and snapToEdge then docks the window on the left.
         windowParams.x = -(this.screenWidth - windowParams.x) / 2;
         windowParams.y = 0;
      }

      if(windowManager == null) {
         windowManager = (WindowManager)this.activity.getApplicationContext().getSystemService("window");
      }

      // The count stays hidden until invalidate or showFloate finds something to show.
      if(!this.alwaysVisible) {
         this.countView.setVisibility(View.INVISIBLE);
      }

      this.rootLayout.setOnTouchListener(new FloatTouchListener(this));
      // Matches the negative starting x, which docks on the left.
      this.floateState = ZHFloateWindow.FloateState.moveToLeft;
   }

   public void markMoved() {
      this.moved = true;
   }

   void arrangeLeft() {
      // RelativeLayout keeps earlier rules, so each rule from arrangeRight is removed by passing 0
      // before the left-dock rules are set again.
      this.rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
      this.floateParams.addRule(RelativeLayout.RIGHT_OF, 0);
      this.leftButtonParams.addRule(RelativeLayout.RIGHT_OF, 0);
      this.badgeParams.addRule(RelativeLayout.RIGHT_OF, 0);
      this.redDotParams.addRule(RelativeLayout.LEFT_OF, 0);
      this.leftButtonParams.addRule(RelativeLayout.RIGHT_OF, 131073);
      this.rightButtonParams.addRule(RelativeLayout.RIGHT_OF, 131074);
      this.badgeParams.addRule(RelativeLayout.LEFT_OF, 131075);
      this.redDotParams.addRule(RelativeLayout.RIGHT_OF, 131075);
      this.badgeParams.setMargins(PayUtils.dpToPx(0, this.activity), PayUtils.dpToPx(3, this.activity), PayUtils.dpToPx(3, this.activity), PayUtils.dpToPx(0, this.activity));
      // The negative left margin of 14 dp pulls the red dot back over the corner of rightButton.
      this.redDotParams.setMargins(PayUtils.dpToPx(-14, this.activity), PayUtils.dpToPx(5, this.activity), PayUtils.dpToPx(0, this.activity), PayUtils.dpToPx(0, this.activity));
   }

   void arrangeRight() {
      // Mirror of arrangeLeft: rightButton sits at the parent's left, leftButton right of it, and
      // floateButton last, so the main button ends at the right screen edge.
      this.rightButtonParams.addRule(RelativeLayout.RIGHT_OF, 0);
      this.leftButtonParams.addRule(RelativeLayout.RIGHT_OF, 0);
      this.badgeParams.addRule(RelativeLayout.LEFT_OF, 0);
      this.redDotParams.addRule(RelativeLayout.RIGHT_OF, 0);
      this.rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      this.floateParams.addRule(RelativeLayout.RIGHT_OF, 131074);
      this.leftButtonParams.addRule(RelativeLayout.RIGHT_OF, 131075);
      this.badgeParams.addRule(RelativeLayout.RIGHT_OF, 131075);
      this.redDotParams.addRule(RelativeLayout.LEFT_OF, 131075);
      this.badgeParams.setMargins(PayUtils.dpToPx(3, this.activity), PayUtils.dpToPx(3, this.activity), PayUtils.dpToPx(0, this.activity), PayUtils.dpToPx(0, this.activity));
      // The negative right margin of 14 dp pulls the red dot over the left corner of rightButton.
      this.redDotParams.setMargins(PayUtils.dpToPx(0, this.activity), PayUtils.dpToPx(5, this.activity), PayUtils.dpToPx(-14, this.activity), PayUtils.dpToPx(0, this.activity));
   }

   public void showFloate() {
      // Nothing is shown when PayUtils reports a cloud device or a whitelisted package.
      if(!PayUtils.isCloudDevice() && !PayUtils.isWhitelistedPackage(this.activity)) {
         // When getAliNoPwdAuth returns "1", the side buttons and badge are forced GONE.
         if("1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())) {
            this.rightButton.setVisibility(View.GONE);
            this.leftButton.setVisibility(View.GONE);
            this.badge.setVisibility(View.GONE);
         }

         if(!this.attached) {
            if(windowManager != null && this.floateButton != null && windowParams != null) {
               this.floateButton.setEnabled(true);
               windowManager.addView(this.rootLayout, windowParams);
               // Flips to true, since this branch runs only when it was false.
               this.attached = !this.attached;
               if(this.autoShrink) {
                  this.handler.postDelayed(this.hideRunnable, 3000L);
               }
            }

            // Docks the window to the edge nearest its current x and applies the matching layout
            // rules.
            this.snapToEdge();
            // The count is shown only while the badge is GONE; invalidate shows one or the other,
            // never both.
            if((this.alwaysVisible || ZHUserInfo.getInstance().getMessageTotalNum() > 0) && this.badge.getVisibility() == View.GONE) {
               this.countView.setVisibility(View.VISIBLE);
            }

            // A true getAcRed means the red dot was already opened in onClick, so it stays
            // invisible.
            if(ZHUserInfo.getInstance().getAcRed()) {
               this.redDot.setVisibility(View.INVISIBLE);
            }

         }
      }
   }

   public void hideFloate() {
      // The red dot is hidden even when the window is not attached.
      this.redDot.setVisibility(View.GONE);
      if(this.attached) {
         if(this.rootLayout != null && windowManager != null) {
            this.rootLayout.isActivated();
            windowManager.removeView(this.rootLayout);
            // collapse must run before setEnabled(false), since it returns at once for a disabled
            // button.
            this.collapse();
            // Disabling the button makes any later collapse or restoreNormal call do nothing until
            // showFloate enables it again.
            this.floateButton.setEnabled(false);
            this.handler.removeCallbacks(this.hideRunnable);
            // collapsed without a tap: the next tap expands again
            this.isPending = false;
         }

         this.attached = !this.attached;
      }
   }

   /**
    * The side is chosen by the sign of x: x of -20 docks left at -540 on a 1080 px screen, while x
    * of 0 or more docks right at 540. With autoShrink set, the state becomes the shrink variant
    * and the shrink task is queued for 3000 ms later.
    */
   void snapToEdge() {
      if(windowParams.x < 0) {
         windowParams.x = -this.screenWidth / 2;
         if(this.autoShrink) {
            this.floateState = ZHFloateWindow.FloateState.shrinkToLeft;
            this.arrangeLeft();
            this.handler.postDelayed(this.hideRunnable, 3000L);
         } else {
            this.floateState = ZHFloateWindow.FloateState.moveToLeft;
            this.arrangeLeft();
         }

         // The count is placed on the side away from the screen edge: right when docked left, left
         // when docked right.
         this.countParams.gravity = Gravity.RIGHT;
      } else {
         windowParams.x = this.screenWidth / 2;
         if(this.autoShrink) {
            this.floateState = ZHFloateWindow.FloateState.shrinkToRight;
            this.arrangeRight();
            this.handler.postDelayed(this.hideRunnable, 3000L);
         } else {
            this.floateState = ZHFloateWindow.FloateState.moveToRight;
            this.arrangeRight();
         }

         this.countParams.gravity = Gravity.LEFT;
      }

      this.countView.setLayoutParams(this.countParams);
      // Applies the new x and the changed child rules; the root layout must already be added to
      // the window manager.
      windowManager.updateViewLayout(this.rootLayout, windowParams);
   }

   /**
    * Returns at once when the button is disabled. Otherwise it hides the side buttons, badge and
    * red dot, narrows the button to 30 dp in a window 60 dp high, and sets the small drawable for
    * the shrink states; the move states keep the current drawable.
    */
   void collapse() {
      if(this.floateButton.isEnabled()) {
         this.redDot.setVisibility(View.GONE);
         this.badge.setVisibility(View.GONE);
         this.leftButton.setVisibility(View.GONE);
         this.rightButton.setVisibility(View.GONE);
         if(this.alwaysVisible || ZHUserInfo.getInstance().getMessageTotalNum() > 0) {
            this.countView.setVisibility(View.VISIBLE);
         }

         this.floateParams.width = PayUtils.dpToPx(30, this.activity);
         windowParams.width = -2;
         windowParams.height = PayUtils.dpToPx(60, this.activity);
         this.countParams.width = PayUtils.dpToPx(16, this.activity);
         this.countParams.height = PayUtils.dpToPx(16, this.activity);
         if(this.floateState == ZHFloateWindow.FloateState.shrinkToLeft) {
            this.floateButton.setBackgroundDrawable(this.smallLeftDrawable);
         } else if(this.floateState == ZHFloateWindow.FloateState.shrinkToRight) {
            this.floateButton.setBackgroundDrawable(this.smallRightDrawable);
         }

      }
   }

   public void invalidate() {
      int messageNum = ZHUserInfo.getInstance().getMessageTotalNum();
      String displayMessage = "";
      // The badge shows in place of the count only when getAliNoPwdAuth is "0" and the side
      // buttons are not GONE.
      if(this.alwaysVisible || messageNum > 0) {
         if("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()) && this.rightButton.getVisibility() != View.GONE) {
            this.countView.setVisibility(View.GONE);
            this.badge.setVisibility(View.VISIBLE);
         } else {
            this.countView.setVisibility(View.VISIBLE);
            this.badge.setVisibility(View.GONE);
         }

         // The text is left empty when there are no messages or getSecureLevel returns 0;
         // otherwise 3 shows as "3" and 12 as "9+".
         if(messageNum > 0 && ZHUserInfo.getInstance().getSecureLevel() != 0) {
            displayMessage = messageNum > 9?"9+":messageNum + "";
         }

         this.badge.setText(displayMessage);
         this.countView.setText(displayMessage);
      } else {
         // With nothing to show the count is made INVISIBLE, not GONE, so it still keeps its space
         // inside floateButton.
         this.countView.setVisibility(View.INVISIBLE);
         this.badge.setVisibility(View.GONE);
      }

   }

   public void setAlwaysVisible(boolean alwaysVisible) {
      this.alwaysVisible = alwaysVisible;
   }

   public void setListener(ActionListener listener) {
      this.listener = listener;
   }

   // Brings the button back to its full size and drawable, cancelling any pending shrink
   void restoreNormal(boolean hideButtons) {
      if(this.floateButton.isEnabled()) {
         // INVISIBLE rather than GONE keeps each view's space in the layout, so the root is
         // already at full width before expandButtons makes them visible.
         if(hideButtons) {
            this.redDot.setVisibility(View.INVISIBLE);
            if(this.alwaysVisible || ZHUserInfo.getInstance().getMessageTotalNum() > 0) {
               this.badge.setVisibility(View.INVISIBLE);
            }

            this.leftButton.setVisibility(View.INVISIBLE);
            this.rightButton.setVisibility(View.INVISIBLE);
         }

         this.handler.removeCallbacks(this.hideRunnable);
         this.floateParams.width = PayUtils.dpToPx(66, this.activity);
         windowParams.width = -2;
         windowParams.height = PayUtils.dpToPx(50, this.activity);
         this.countParams.width = PayUtils.dpToPx(16, this.activity);
         this.countParams.height = PayUtils.dpToPx(16, this.activity);
         this.floateButton.setBackgroundDrawable(this.normalDrawable);
         // As in showFloate, the count returns only while the badge is GONE.
         if((this.alwaysVisible || ZHUserInfo.getInstance().getMessageTotalNum() > 0) && this.badge.getVisibility() == View.GONE) {
            this.countView.setVisibility(View.VISIBLE);
         }

         if(ZHUserInfo.getInstance().getAcRed()) {
            this.redDot.setVisibility(View.INVISIBLE);
         }
      }
   }

   // A move of less than 5 px on both axes counts as a tap
   static boolean isTap(int downX, int downY, int upX, int upY) {
      // For example, down at (100, 200) and up at (104, 196) differ by 4 on each axis and count as
      // a tap; a difference of 5 on either axis does not.
      if(Math.abs(upX - downX) < 5 && Math.abs(upY - downY) < 5) {
         return true;
      }
      return false;
   }

   // Slides the side buttons out from the edge the window is docked at
   void expandButtons() {
      this.countView.setVisibility(View.GONE);
      // Right-side states slide the buttons in from positive offsets; the left-side states fall
      // through to the code below.
      if(this.floateState != ZHFloateWindow.FloateState.moveToLeft && this.floateState != ZHFloateWindow.FloateState.shrinkToLeft) {
         if(this.floateState == ZHFloateWindow.FloateState.moveToRight || this.floateState == ZHFloateWindow.FloateState.shrinkToRight) {
            TranslateAnimation animation = new TranslateAnimation(this.floateButton.getWidth(), 0.0F, 0.0F, 0.0F);
            // rightButton starts a further leftButton width away, so both buttons appear to come
            // out from behind the main button.
            TranslateAnimation rightAnimation = new TranslateAnimation(this.floateButton.getWidth() + this.leftButton.getWidth(), 0.0F, 0.0F, 0.0F);
            animation.setDuration(300L);
            rightAnimation.setDuration(300L);
            this.rightButton.setVisibility(View.VISIBLE);
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setAnimation(animation);
            this.leftButton.startAnimation(animation);
            this.rightButton.setAnimation(rightAnimation);
            this.rightButton.startAnimation(rightAnimation);
            animation.setAnimationListener(new RedDotAnimationListener(this));
         }
         return;
      }

      // Negative start offsets for the left dock: with a floateButton 198 px wide and a leftButton
      // 99 px wide, the buttons start at -198 and -297 and end at 0 after 300 ms.
      TranslateAnimation animation = new TranslateAnimation(0 - this.floateButton.getWidth(), 0.0F, 0.0F, 0.0F);
      TranslateAnimation rightAnimation = new TranslateAnimation(0 - this.floateButton.getWidth() - this.leftButton.getWidth(), 0.0F, 0.0F, 0.0F);
      animation.setDuration(300L);
      rightAnimation.setDuration(300L);
      this.rightButton.setVisibility(View.VISIBLE);
      this.leftButton.setVisibility(View.VISIBLE);
      this.leftButton.setAnimation(animation);
      this.leftButton.startAnimation(animation);
      this.rightButton.startAnimation(rightAnimation);
      // The left side uses a different listener class than the right side; both receive this
      // instance and are attached to the leftButton animation.
      animation.setAnimationListener(new RedDotBadgeAnimationListener(this));
   }

   /**
    * The moveTo values mean docked without auto-shrink and the shrinkTo values mean docked with
    * auto-shrink.
    */
   public static enum FloateState {
      moveToLeft,
      moveToRight,
      shrinkToLeft,
      shrinkToRight;

      private FloateState() {
      }
   }
}
