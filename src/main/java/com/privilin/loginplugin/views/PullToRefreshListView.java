/*
 * A ListView with a pull-down header and a load-more footer, each hidden by a negative top padding
 * equal to its own measured height. Touch moves made while the header row is at the top stretch
 * the header and switch displayMode between Pull_Down and Release_Refresh. Releasing in
 * Release_Refresh starts Refreshing and calls the RefreshCallback, and the header stays open until
 * onRefreshFinish. Scroll callbacks set loadingMore while the last row is in view, the next idle
 * or fling state opens the footer, and onLoadmoreFinish hides it again.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

/**
 * 支持下拉刷新和上拉加载的列表视图
 */
public class PullToRefreshListView extends ListView implements
		OnScrollListener {
	private RelativeLayout footerView, headerView;
	private PullToRefreshListView.DisplayMode displayMode;
	/**
	 * Y of the last ACTION_DOWN, used as the origin for each move's drag distance; set to -1 on
	 * release.
	 */
	private int downY;
	/**
	 * Adapter position of the first visible row as of the latest onScroll; 0 means the header row
	 * is at the top.
	 */
	private int firstVisible;
	private boolean loadingMore;
	Context context;
	ProgressBar footerProgress, headerProgress;
	RefreshCallback refreshListener;
	private TextView headerText;
	TextView footerText;
	boolean noMoreData;
	/**
	 * Measured once during construction and reused as the negative padding that hides the footer.
	 */
	private int footerHeight;
	private int headerHeight;

	{
		displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
		loadingMore = false;
		noMoreData = false;
	}

	/**
	 * Disables the footer so its click no longer loads; INVISIBLE keeps the footer's space.
	 */
	public void noMore() {
		footerText
				.setText(PayUtils.getLocalizedString(context, "no_more"));
		footerView.setEnabled(false);
		footerProgress.clearAnimation();
		footerProgress.setVisibility(View.INVISIBLE);
	}

	public PullToRefreshListView(Context context) {
		super(context);
		this.context = context;
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	public PullToRefreshListView(final Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.context = context;
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	public PullToRefreshListView(final Context context, AttributeSet attrSet,
			int styleId) {
		super(context, attrSet, styleId);
		this.context = context;
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	private void initFooter() {
		footerView = new RelativeLayout(context);
		LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(layoutParam);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, PayUtils.dpToPx(10, context), 0, PayUtils
				.dpToPx(10, context) + 30);
		footerText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				-1, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		footerText.setLayoutParams(layoutParams);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, PayUtils.dpToPx(5, context), 0, PayUtils
				.dpToPx(10, context));
		footerText.setTextColor(0xff666666);
		footerText.setTextSize(PayUtils.spToPx(13, context));
		footerText.setText(PayUtils.getLocalizedString(
				context, "list_load_more"));
		footerProgress = new ProgressBar(context);
		android.widget.RelativeLayout.LayoutParams progressLayout = new android.widget.RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, context), PayUtils.dpToPx(30,
						context));
		progressLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		footerProgress.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable("loading.png"));
		footerProgress.setLayoutParams(progressLayout);
		progressLayout.setMargins(
				PayUtils.dpToPx(30, context), PayUtils
						.dpToPx(10, context),
				PayUtils.dpToPx(20, context), PayUtils
						.dpToPx(10, context));
		footerProgress.setLayoutParams(progressLayout);
		footerProgress.setVisibility(View.INVISIBLE);
		footerView.addView(footerText);
		footerView.addView(footerProgress);
		// The height measured here includes the 10dp top and 10dp+30 bottom padding set above, so
		// the negative top padding that replaces it collapses the whole footer.
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);
		footerView.setOnClickListener(new RefreshClickListener(this));
	}

	private void initHeader() {
		headerView = new RelativeLayout(context);
		LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(layoutParam);
		headerText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				-2, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerText.setLayoutParams(layoutParams);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(0, PayUtils.dpToPx(5, context), 0, 0);
		headerText.setTextSize(PayUtils.spToPx(13, context));
		headerText.setTextColor(0xff666666);
		headerText.setText(PayUtils.getLocalizedString(
				context, "list_pull_to_refresh"));
		headerProgress = new ProgressBar(context);
		android.widget.RelativeLayout.LayoutParams progressLayout = new android.widget.RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, context), PayUtils.dpToPx(30,
						context));
		progressLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerProgress.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable("loading.png"));
		headerProgress.setLayoutParams(progressLayout);
		progressLayout.setMargins(
				PayUtils.dpToPx(30, context), PayUtils
						.dpToPx(10, context),
				PayUtils.dpToPx(20, context), 0);
		headerProgress.setLayoutParams(progressLayout);
		headerProgress.setVisibility(View.INVISIBLE);
		headerView.addView(headerProgress);
		headerView.addView(headerText);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView);
	}

	/**
	 * Measures a view before it is laid out, so its height is known before it goes into the list.
	 * A positive fixed height is measured EXACTLY; MATCH_PARENT and WRAP_CONTENT are negative, so
	 * they are measured UNSPECIFIED and give the content's natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		super.setAdapter(listAdapter);
		// Position 0 is the header row, so selecting 1 opens the list with the header scrolled out
		// of view.
		setSelection(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Action codes are the MotionEvent constants 0 ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE.
		switch (motionEvent.getAction()) {
		case 0: {
			downY = (int) motionEvent.getY();
			break;
		}
		case 2: {
			// While refreshing, moves leave the header alone until onRefreshFinish resets the
			// mode.
			if (displayMode == PullToRefreshListView.DisplayMode.Refreshing) {
				break;
			}
			// The header's padding follows half the drag, offset by the header's height. With
			// headerHeight 60, a 150px drag gives -60 + 75 = 15, which is above zero, so Pull_Down
			// becomes Release_Refresh; an 80px drag gives -20, which turns Release_Refresh back
			// into Pull_Down.
			int n = -headerHeight + ((int) motionEvent.getY() - downY) / 2;
			// Returning true consumes the move, so the list does not scroll while the header is
			// being pulled.
			if (firstVisible == 0 && n > -headerHeight) {
				if (n > 0
						&& displayMode == PullToRefreshListView.DisplayMode.Pull_Down) {
					displayMode = PullToRefreshListView.DisplayMode.Release_Refresh;
					refreshHeaderViewState();
				} else if (n < 0
						&& displayMode == PullToRefreshListView.DisplayMode.Release_Refresh) {
					displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
					refreshHeaderViewState();
				}
				headerView.setPadding(0, n, 0, 0);
				return true;
			}
			break;
		}
		case 1: {
			downY = -1;
			if (displayMode == PullToRefreshListView.DisplayMode.Pull_Down) {
				// Released before passing the threshold: the header slides back out of sight.
				headerView.setPadding(0, -headerHeight, 0, 0);
				break;
			}
			if (displayMode == PullToRefreshListView.DisplayMode.Release_Refresh) {
				// Zero padding holds the header fully open for the whole refresh.
				headerView.setPadding(0, 0, 0, 0);
				displayMode = PullToRefreshListView.DisplayMode.Refreshing;
				refreshHeaderViewState();
				headerProgress.setVisibility(View.VISIBLE);
				PayUtils.startLoadingAnimation(context,
						headerProgress);
				if (refreshListener != null) {
					// With no listener the header still shows as refreshing until onRefreshFinish
					// is called.
					refreshListener.onRefresh();
				}
				break;
			}
			break;
		}
		}
		return super.onTouchEvent(motionEvent);
	}

	/**
	 * Hides the footer again and clears both flags, so the footer can reappear the next time the
	 * last row comes into view.
	 */
	public void onLoadmoreFinish() {
		footerProgress.clearAnimation();
		footerProgress.setVisibility(View.INVISIBLE);
		footerText.setText(PayUtils.getLocalizedString(context,
				"list_load_more"));
		footerView.setPadding(0, -footerHeight, 0, 0);
		loadingMore = false;
		noMoreData = false;
	}

	/**
	 * Re-enables the footer that noMore disabled and returns to Pull_Down, which lets drags move
	 * the header again.
	 */
	public void onRefreshFinish() {
		footerView.setEnabled(true);
		footerText.setText(PayUtils.getLocalizedString(context,
				"list_load_more"));
		headerProgress.clearAnimation();
		// GONE takes the spinner out of the header's layout; refreshHeaderViewState makes it
		// VISIBLE again on the next refresh.
		headerProgress.setVisibility(View.GONE);
		headerView.setPadding(0, -headerHeight, 0, 0);
		displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
	}

	/**
	 * Keeps headerText in step with displayMode; only Refreshing also shows and starts the
	 * spinner.
	 */
	private void refreshHeaderViewState() {
		if (displayMode == PullToRefreshListView.DisplayMode.Pull_Down) {
			headerText.setText(PayUtils.getLocalizedString(
					context, "list_pull_to_refresh"));
			return;
		}

		if (displayMode == PullToRefreshListView.DisplayMode.Release_Refresh) {
			headerText.setText(PayUtils.getLocalizedString(
					context, "list_release_to_refresh"));
			return;
		}

		if (displayMode == PullToRefreshListView.DisplayMode.Refreshing) {
			headerProgress.setVisibility(View.VISIBLE);
			PayUtils.startLoadingAnimation(context,
					headerProgress);
			headerText.setText(PayUtils.getLocalizedString(
					context, "list_refreshing"));
			return;
		}
		return;
	}

	/**
	 * States 0 and 2 are SCROLL_STATE_IDLE and SCROLL_STATE_FLING. When the list settles or flings
	 * with its last row in view and noMoreData is false, the footer is opened with zero padding.
	 * The list then jumps to getCount() so the footer is seen.
	 */
	public void onScrollStateChanged(AbsListView absListView, int n) {
		if ((n == 0 || n == 2) && loadingMore && !noMoreData) {
			footerView.setPadding(0, 0, 0, 0);
			footerProgress.clearAnimation();
			footerProgress.setVisibility(View.INVISIBLE);
			setSelection(getCount());
		}

	}

	/**
	 * n is the first visible position, n2 the visible count and n3 the total, which includes
	 * header and footer. With 5, 6 and 11, 5 + 6 = 11 reaches the end, so loadingMore is set; the
	 * n3 > 0 check keeps an empty list from counting as loading.
	 */
	public void onScroll(AbsListView absListView, int n, int n2, int n3) {
		firstVisible = n;
		if (n + n2 >= n3 && n3 > 0) {
			loadingMore = true;
			return;
		}
		loadingMore = false;
	}

	public void setOnRefreshListener(RefreshCallback refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Pull_Down means hidden or pulled short of the threshold, Release_Refresh means pulled past
	 * it, and Refreshing means held open until onRefreshFinish.
	 */
	private enum DisplayMode {
		Pull_Down, Release_Refresh, Refreshing;
	}
}
