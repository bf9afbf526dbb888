/*
 * Shows the vouchers fetched with SEARCH_TYPE_GAME_TO_USE in a pull-to-refresh list and lets the
 * user pick one and confirm it. onCreateView builds the whole layout in code and requests page 0
 * through VouchersManager, which reports back through onGetVouchersSuccess or onGetVouchersFailed.
 * One VoucherBean, voucher, is shared with the package's listener classes: it holds the request
 * parameters, whose page number the refresh listener rewrites, and the fields of the chosen
 * voucher, which the select listener fills and the confirm listener returns. Every field the
 * callbacks and listeners touch is assigned in onCreateView, so it has to run first.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.UserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.manager.VouchersManager;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.messages.VoucherAdapter;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

public final class GameVoucherFragment extends Fragment implements OnClickListener, OnGetVouchersListener{
	/**
	 * Sizes in dp, converted to pixels with PayUtils.dpToPx when initBottomBar builds the bar and
	 * its button.
	 */
	private int bottomBarHeight = 50;
	private int buttonHeight = 35;
	private int buttonPadding = 22;

	private LinearLayout emptyView;
	private static GameVoucherFragment instance;
	/**
	 * Package-private so GameVoucherRefreshListener can issue requests with it.
	 */
	VouchersManager voucherManager;
	private Context mContext;
	/**
	 * Package-private: request parameters (search type, voucher type, page number as a decimal
	 * string) and, after a selection, the chosen voucher's fields, in the same object.
	 */
	VoucherBean voucher;
	/**
	 * Replaced by the latest page each time onGetVouchersSuccess runs; after the first success it
	 * no longer refers to the list given to the adapter's constructor.
	 */
	private ArrayList vouchers;
	private PullToRefreshListView listView;
	private VoucherAdapter adapter;
	private View bottomBar;
	public GameVoucherFragment(){

	}

	/**
	 * Lazily creates one shared instance; synchronized so two threads calling at once cannot each
	 * create one. Each later call returns that same fragment, whose onCreateView rebuilds the
	 * views and requests page 0 again.
	 */
	public static synchronized GameVoucherFragment getInstance() {
		if (instance == null) {
			instance = new GameVoucherFragment();

		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		voucherManager = new VouchersManager(mContext);
		voucher = new VoucherBean();
		voucher.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		voucher.setVoucher_type("0");
		voucher.setPagenum("0");
		// The request is sent before any view exists; the callbacks use listView, emptyView and
		// bottomBar, which are only assigned below, so they must not arrive before this method
		// returns.
		voucherManager.getVouchers(this, voucher );
		RelativeLayout relative = new RelativeLayout(mContext);
		FrameLayout.LayoutParams layouParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		relative.setLayoutParams(layouParams);

		RelativeLayout.LayoutParams layoutParam1;
		listView = new PullToRefreshListView(mContext);
		layoutParam1= new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setVerticalScrollBarEnabled(true);
		// 1048579 is the id initBottomBar gives the confirm button.
		layoutParam1.addRule(RelativeLayout.BELOW,1048579);
		layoutParam1.addRule(RelativeLayout.ABOVE,1048580);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setLayoutParams(layoutParam1);
		listView.setDivider(null);
		listView.setDividerHeight(30);
		listView.setVisibility(View.VISIBLE);

		vouchers = new ArrayList();
		adapter = new VoucherAdapter(mContext, vouchers, true);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new GameVoucherRefreshListener(this));

		// Tapping a voucher copies its fields into voucher, which is what the confirm button later
		// checks and returns.
		adapter.setListener(new GameVoucherSelectListener(this));
		emptyView = new LinearLayout(mContext);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW,1048579);

		params.setMargins(PayUtils.dpToPx(10, mContext),
				PayUtils.dpToPx(10, mContext),
				PayUtils.dpToPx(10, mContext),
				PayUtils.dpToPx(10, mContext));
		emptyView.setLayoutParams(params);
		emptyView.setGravity(Gravity.CENTER_VERTICAL);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setBackgroundDrawable(PayUtils.createRoundedGradient(1, Color.TRANSPARENT, Color.WHITE, PayUtils.dpToPx(10, mContext)));
		TextView title = new TextView(mContext);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParam.gravity = Gravity.CENTER;
		titleParam.topMargin = PayUtils.dpToPx(10, mContext);
		titleParam.bottomMargin = PayUtils.dpToPx(10, mContext);
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(titleParam);
		title.setText(PayUtils.getLocalizedString(mContext, "voucher_not_use_title"));
		title.setTextSize(PayUtils.spToPx(12, mContext));
		title.setTextColor(0xff333333);
		TextView text = new TextView(mContext);
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParam.gravity = Gravity.CENTER;
		textParam.bottomMargin = PayUtils.dpToPx(15, mContext);
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(textParam);
		text.setText(PayUtils.getLocalizedString(mContext, "voucher_not_use_text"));
		text.setTextSize(PayUtils.spToPx(10, mContext));
		text.setTextColor(0xff5a5a5a);
		emptyView.addView(title);
		emptyView.addView(text);
		// Hidden until page 0 comes back empty or fails.
		emptyView.setVisibility(View.GONE);

		relative.addView(listView);
		bottomBar = initBottomBar();
		relative.addView(bottomBar);
		// Added last so that, when shown, it is drawn above the list and the bar.
		relative.addView(emptyView);
		return relative;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Builds the bottom-aligned bar, bottomBarHeight dp tall, holding a single centered confirm
	 * button buttonHeight dp tall with buttonPadding dp on each side.
	 */
	private LinearLayout initBottomBar(){
		LinearLayout bottomBarView = new LinearLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				PayUtils.dpToPx(bottomBarHeight,mContext));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBarView.setOrientation(LinearLayout.VERTICAL);
		bottomBarView.setGravity(Gravity.CENTER);
		bottomBarView.setLayoutParams(params);
		bottomBarView.setBackgroundDrawable(PayUtils.createRoundedGradient(
				1, 0xffeeeeee, 0xddfff3f3, 0));
		TextView btnView = new TextView(mContext);
		// This id is the anchor named by the BELOW rules in onCreateView.
		btnView.setId(1048579);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				PayUtils.dpToPx(buttonHeight,mContext)
		);
		btnView.setLayoutParams(buttonParams);
		btnView.setGravity(Gravity.CENTER);
		btnView.setPadding(PayUtils.dpToPx(buttonPadding, mContext),
				PayUtils.dpToPx(0, mContext),
				PayUtils.dpToPx(buttonPadding, mContext),
				PayUtils.dpToPx(0, mContext));
		btnView.setBackgroundDrawable(
				PayUtils.createRoundRectStateDrawable(
						0xffdb7a00,
						0xfffe7200
				));
		btnView.setTextColor(Color.WHITE);
		btnView.setTextSize(PayUtils.
				spToPx(11,mContext));
		btnView.setText(PayUtils.getLocalizedString(mContext,"sure_employ"));
		btnView.setOnClickListener(this);
		bottomBarView.addView(btnView);
		// A view keeps one click listener, so this replaces the fragment set above; taps go to
		// ConfirmClickListener and the fragment's empty onClick is not reached from this button.
		btnView.setOnClickListener(new ConfirmClickListener(this));
		return bottomBarView;
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onGetVouchersSuccess(UserInfo data) {
		// Unchecked cast: assumes the list holds VoucherBean objects.
		vouchers = (ArrayList<VoucherBean>) data.getList();
		listView.onRefreshFinish();
		// A page number above 0 means a load-more, so the page is appended. The token is parsed as
		// the last page number: with pagenum 3 and token "3" noMore is called, with token "5" the
		// load-more ends and another is allowed. A non-numeric token makes parseInt throw.
		if (Integer.parseInt(voucher.getPagenum()) > 0) {
			adapter.addItems(vouchers);
			if (Integer.parseInt(voucher.getPagenum()) == Integer.parseInt(data.getToken())) {
				listView.noMore();
			} else {
				listView.onLoadmoreFinish();
			}
		} else {
			// Page 0, from the first load or a pull-to-refresh: an empty result hides the list and
			// the bottom bar, so nothing can be confirmed.
			if (vouchers.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}
			// Replaces the list contents rather than appending, so a refresh drops earlier pages.
			adapter.setItems(vouchers);
			listView.onRefreshFinish();
			listView.onLoadmoreFinish();
		}
	}

	/**
	 * Any failure stops both loading indicators; a failed first page swaps in the empty view, while
	 * pages already shown stay. info.desc is shown as a toast.
	 */
	@Override
	public void onGetVouchersFailed(ZHErrorInfo info) {
		listView.onRefreshFinish();
		listView.onLoadmoreFinish();
		if (Integer.parseInt(voucher.getPagenum()) <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		Toast.makeText(mContext, info.desc, Toast.LENGTH_SHORT).show();
	}
}
