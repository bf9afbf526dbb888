/*
 * Footer click handler for PullToRefreshListView. When a refresh listener is set, it shows a
 * localized loading text with an animated progress view, sets noMoreData and asks the listener for
 * more items. With no listener set, the click does nothing.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.payPlugin.PayUtils;

final class RefreshClickListener
  implements View.OnClickListener
{
  private PullToRefreshListView listView;
  
  RefreshClickListener(PullToRefreshListView paramPullToRefreshListView)
  {
    this.listView = paramPullToRefreshListView;
  }
  
  public final void onClick(View paramView)
  {
    if (this.listView.refreshListener != null)
    {
      this.listView.footerText.setText(PayUtils.getLocalizedString(this.listView.context, "loading"));
      this.listView.footerProgress.setVisibility(View.VISIBLE);
      PayUtils.startLoadingAnimation(this.listView.context, this.listView.footerProgress);
      this.listView.noMoreData = true;
      this.listView.refreshListener.onLoadMore();
    }
  }
}
