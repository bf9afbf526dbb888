/*
 * Vertical layout with a content TextView above a toggle TextView. setDesc stores the text and
 * marks the layout as unchecked. The next onLayout counts the lines once, then either hides the
 * toggle or posts a CollapsibleToggleRunnable. A tap on the toggle only clears the flag and
 * requests layout, so the same check runs again.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

/**
 * Text shown collapsed to three lines with an expand/collapse toggle below it. The toggle only
 * appears when the text needs more than three lines.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener
{
  private static final int MAX_LINES = 3;

  /** 1 collapsed, 2 expanded (as set before the first layout), 0 short text without toggle. */
  int state;
  TextView contentView;
  TextView toggleView;
  String expandText = "展开";
  String collapseText = "收起";
  /**
   * Set once onLayout has checked the line count, so later layout passes skip the check until
   * setDesc or a click clears it.
   */
  private boolean laidOut;

  public CollapsibleTextView(Context context)
  {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    this.contentView = new TextView(context);
    this.contentView.setTextColor(0xFF666666);
    this.contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.toggleView = new TextView(context);
    this.toggleView.setTextColor(0xFFF8302B);
    this.toggleView.setGravity(Gravity.RIGHT);
    this.toggleView.setPadding(0, PayUtils.dpToPx(2, context), 0, 0);
    this.toggleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.toggleView.setVisibility(View.GONE);
    this.toggleView.setOnClickListener(this);
    addView(this.contentView);
    addView(this.toggleView);
  }

  public final void setDesc(CharSequence text, TextView.BufferType bufferType)
  {
    this.contentView.setText(text, bufferType);
    // Reset to 2 for every new text, whatever the previous state was.
    this.state = 2;
    this.laidOut = false;
    requestLayout();
  }

  @Override
  public void onClick(View v)
  {
    this.laidOut = false;
    requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    if (!this.laidOut)
    {
      this.laidOut = true;
      // getLineCount reflects the pass super.onLayout just made: for example, 5 lines go to the
      // posted runnable, while 2 lines set state 0 and hide the toggle.
      if (this.contentView.getLineCount() <= MAX_LINES)
      {
        this.state = 0;
        this.toggleView.setVisibility(View.GONE);
        this.contentView.setMaxLines(MAX_LINES + 1);
      }
      else
      {
        // post defers the work until after this layout pass, instead of changing views in the
        // middle of it.
        post(new CollapsibleToggleRunnable(this));
      }
    }
  }
}
