/*
 * Flips a CollapsibleTextView between its two display states by writing straight into that view's
 * fields: the content line limit, the toggle label's text and visibility, and the state value.
 * Each run moves exactly one step. A state other than 1 or 2 leaves everything unchanged.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class CollapsibleToggleRunnable
  implements Runnable
{
  private CollapsibleTextView collapsibleTextView;
  
  CollapsibleToggleRunnable(CollapsibleTextView paramCollapsibleTextView)
  {
    this.collapsibleTextView = paramCollapsibleTextView;
  }
  
  @Override
  public final void run()
  {
    // state 2 is expanded, state 1 is collapsed to three lines
    if (this.collapsibleTextView.state == 2)
    {
      this.collapsibleTextView.contentView.setMaxLines(3);
      this.collapsibleTextView.toggleView.setVisibility(View.VISIBLE);
      this.collapsibleTextView.toggleView.setText(this.collapsibleTextView.expandText);
      this.collapsibleTextView.state = 1;
    }
    else if (this.collapsibleTextView.state == 1)
    {
      // Integer.MAX_VALUE lifts the line limit so the full text shows.
      this.collapsibleTextView.contentView.setMaxLines(Integer.MAX_VALUE);
      this.collapsibleTextView.toggleView.setVisibility(View.VISIBLE);
      this.collapsibleTextView.toggleView.setText(this.collapsibleTextView.collapseText);
      this.collapsibleTextView.state = 2;
    }
  }
}
