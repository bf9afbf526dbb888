/*
 * Drags and taps the floating window from raw touch events. On down it records the touch point and
 * the window's start position. On move it shifts the shared window params by the drag distance and
 * lays the buttons out toward the window's side. On release, a tap either toggles the button panel
 * or reports and hands off to the listener, and a drag snaps to an edge. It returns true, so the
 * view takes the whole gesture.
 */
package com.privilin.loginplugin.views;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class FloatTouchListener
  implements View.OnTouchListener
{
  private int windowStartX;
  private int windowStartY;
  private int touchDownX;
  private int touchDownY;
  private ZHFloateWindow window;

  FloatTouchListener(ZHFloateWindow paramZHFloateWindow)
  {
    this.window = paramZHFloateWindow;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction()) {
    case 0:
      // The restoreNormal argument is true only when the left button is GONE and the window is
      // shrunk or moved to the right.
      this.window.restoreNormal(( (this.window.leftButton.getVisibility() == View.GONE) && ((this.window.floateState == ZHFloateWindow.FloateState.shrinkToRight) || (this.window.floateState == ZHFloateWindow.FloateState.moveToRight) ) ));

      // Raw screen coordinates are used because the view itself moves while dragging; the down
      // point and start position together form the drag origin.
      this.touchDownX = ((int)paramMotionEvent.getRawX());
      this.touchDownY = ((int)paramMotionEvent.getRawY());

      this.windowStartX = ZHFloateWindow.windowParams.x;
      this.windowStartY = ZHFloateWindow.windowParams.y;
      break;
    case 2:
      // Offset from the down point, e.g. down at 100, now 160, start x 20 gives x = 80.
      int i = (int)paramMotionEvent.getRawX() - this.touchDownX;
      int j = (int)paramMotionEvent.getRawY() - this.touchDownY;
      ZHFloateWindow.windowParams.x = (this.windowStartX + i);
      ZHFloateWindow.windowParams.y = (this.windowStartY + j);

      // A negative x means the left side: the buttons go left and the countParams gravity flips to
      // RIGHT. Otherwise the mirror layout applies.
      if (ZHFloateWindow.windowParams.x < 0) {
        this.window.floateState = ZHFloateWindow.FloateState.moveToLeft;
        this.window.arrangeLeft();
        this.window.countParams.gravity = Gravity.RIGHT;
      } else {
        this.window.floateState = ZHFloateWindow.FloateState.moveToRight;
        this.window.arrangeRight();
        this.window.countParams.gravity = Gravity.LEFT;
      }
      ZHFloateWindow.windowManager.updateViewLayout(this.window.rootLayout, ZHFloateWindow.windowParams);
      break;
    case 1:
      // isTap compares the start and current window positions to tell a tap from a drag.
      if (ZHFloateWindow.isTap(this.windowStartX, this.windowStartY, ZHFloateWindow.windowParams.x, ZHFloateWindow.windowParams.y)) {
        // On a cloud device the tap is only reported; returning here skips the layout update, the
        // state change and the hide timer.
        if (PayUtils.isCloudDevice()) {
          new DataAnalysisProtocol(this.window.activity).reportAnalysis("8", "103", PayUtils.joinWithTab("1"), this.window.activity);

          return true;
        }
        // AliNoPwdAuth "0" picks the expand/collapse toggle; any other value, null included, sends
        // the tap to the listener with action "101".
        if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())) {
          this.window.leftButton.setOnClickListener(this.window);
          // isPending true means the panel is open, so this tap collapses it toward the side given
          // by x.
          if (this.window.isPending) {
            i = (int)paramMotionEvent.getRawX() - this.touchDownX;
            j = (int)paramMotionEvent.getRawY() - this.touchDownY;
            ZHFloateWindow.windowParams.x = (this.windowStartX + i);
            ZHFloateWindow.windowParams.y = (this.windowStartY + j);

            if (ZHFloateWindow.windowParams.x < 0) {
              this.window.floateState = ZHFloateWindow.FloateState.shrinkToLeft;
            } else {
              this.window.floateState = ZHFloateWindow.FloateState.shrinkToRight;
            }
            this.window.collapse();
          } else {
            // After a drag, the buttons are first laid out for the final side, then expanded.
            if (this.window.moved) {
              i = (int)paramMotionEvent.getRawX() - this.touchDownX;
              j = (int)paramMotionEvent.getRawY() - this.touchDownY;
              ZHFloateWindow.windowParams.x = (this.windowStartX + i);
              ZHFloateWindow.windowParams.y = (this.windowStartY + j);

              if (ZHFloateWindow.windowParams.x < 0) {
                this.window.arrangeLeft();
                this.window.countParams.gravity = Gravity.RIGHT;
              } else {
                this.window.arrangeRight();
                this.window.countParams.gravity = Gravity.LEFT;
              }
              ZHFloateWindow.windowManager.updateViewLayout(this.window.rootLayout, ZHFloateWindow.windowParams);

              // The new position is taken; the window counts as not moved again.
              this.window.moved = false;
            }

            this.window.expandButtons();

            new DataAnalysisProtocol(this.window.activity).reportAnalysis("8", "103", PayUtils.joinWithTab(new String[] { "1", "3" }), this.window.activity);
          }

          // Flipped after either branch, so taps alternate between collapse and expand.
          this.window.isPending = (!this.window.isPending);
        } else {
          new DataAnalysisProtocol(this.window.activity).reportAnalysis("8", "103", PayUtils.joinWithTab("1"), this.window.activity);

          this.window.listener.onAction("101");
        }
        // Applies the size changes of the tap (restoreNormal, collapse) to the window.
        ZHFloateWindow.windowManager.updateViewLayout(this.window.rootLayout, ZHFloateWindow.windowParams);
        // A window still in a move state settles into the shrink state on the same side.
        if (this.window.floateState == ZHFloateWindow.FloateState.moveToLeft) {
          this.window.floateState = ZHFloateWindow.FloateState.shrinkToLeft;
          this.window.arrangeLeft();
        } else if (this.window.floateState == ZHFloateWindow.FloateState.moveToRight) {
          this.window.floateState = ZHFloateWindow.FloateState.shrinkToRight;
          this.window.arrangeRight();
        }
        // Posts the window's hideRunnable to run 3 seconds after the tap.
        this.window.handler.postDelayed(this.window.hideRunnable, 3000L);
      }
      else {
        // Not a tap: the release ends a drag, so the window snaps to an edge.
        this.window.snapToEdge();
      }
    }

    return true;
  }
}
