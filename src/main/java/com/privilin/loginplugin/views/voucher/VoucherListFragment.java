/*
 * Lists vouchers fetched with SEARCH_TYPE_TO_USE, with pull-to-refresh and load-more paging but no
 * selection. onCreateView builds the layout in code and requests page 0 through VouchersManager;
 * results arrive in onGetVouchersSuccess or onGetVouchersFailed. VoucherRefreshListener, in the
 * same package, reuses the voucher and voucherManager fields to request page 0 again or the next
 * page, so onCreateView must run before any refresh or callback.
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
import java.util.List;

public final class VoucherListFragment extends Fragment  implements OnGetVouchersListener{
	private LinearLayout emptyView;
	private static VoucherListFragment instance;
	VouchersManager voucherManager;
	private Context mContext;
	/**
	 * Request parameters sent on every fetch; its page number, a decimal string, records the last
	 * page requested and is rewritten by VoucherRefreshListener.
	 */
	VoucherBean voucher;
	/**
	 * Only the initial, empty list given to the adapter; the success callback works on a local
	 * list instead of this field.
	 */
	private ArrayList vouchers;
	private PullToRefreshListView listView;
	private VoucherAdapter adapter;

	public VoucherListFragment(){

	}

	/**
	 * Lazily creates and then returns one shared instance; synchronized so concurrent first calls
	 * cannot create two.
	 */
	public static synchronized VoucherListFragment getInstance() {
		if (instance == null) {
			instance = new VoucherListFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		voucherManager = new VouchersManager(mContext);
		voucher = new VoucherBean();
		voucher.setSearch_type(VoucherBean.SEARCH_TYPE_TO_USE);
		voucher.setVoucher_type("0");
		voucher.setPagenum("0");
		// Sent before the views below exist; the callbacks use listView and emptyView, so they
		// must not arrive before this method returns.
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
		layoutParam1.addRule(RelativeLayout.BELOW,1048579);
		layoutParam1.addRule(RelativeLayout.ABOVE,1048580);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setLayoutParams(layoutParam1);
		listView.setDivider(null);
		listView.setDividerHeight(30);
		listView.setVisibility(View.VISIBLE);

		vouchers = new ArrayList();
		// Unlike GameVoucherFragment, no select listener is set on this adapter.
		adapter = new VoucherAdapter(mContext,vouchers, false);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new VoucherRefreshListener(this));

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
		textParam.bottomMargin = PayUtils.dpToPx(10, mContext);
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(textParam);
		text.setText(PayUtils.getLocalizedString(mContext, "voucher_not_use_text"),TextView.BufferType.SPANNABLE);
		text.setTextSize(PayUtils.spToPx(10, mContext));
		text.setTextColor(0xff5a5a5a);
		// setTextIsSelectable lets the user select and copy this text.
		text.setTextIsSelectable(true);
		// Third line in the empty view, absent from GameVoucherFragment's version, with text taken
		// from the "gongzhonghao" string key.
		TextView text2 = new TextView(mContext);
		LinearLayout.LayoutParams text2Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text2Param.gravity = Gravity.CENTER;
		text2Param.bottomMargin = PayUtils.dpToPx(15, mContext);
		text2.setTextIsSelectable(true);
		text2.setGravity(Gravity.CENTER);
		text2.setLayoutParams(text2Param);
		text2.setText(PayUtils.getLocalizedString(mContext, "gongzhonghao"));
		text2.setTextSize(PayUtils.spToPx(12, mContext));
		text2.setTextColor(0xff5a5a5a);
		emptyView.addView(title);
		emptyView.addView(text);
		emptyView.addView(text2);
		// Hidden until page 0 comes back empty or fails.
		emptyView.setVisibility(View.GONE);

		relative.addView(listView);
		// Added after the list so, when shown, it is drawn above it.
		relative.addView(emptyView);
		return relative;
	}

	@Override
	public void onGetVouchersSuccess(UserInfo data) {
		// This local list shadows the vouchers field.
		List vouchers = data.getList();
		// Page above 0: a load-more, appended to the list. With pagenum 2 and token "2" noMore is
		// called; with token "4" the load-more ends and more can be requested. Unlike
		// GameVoucherFragment, this branch never calls onRefreshFinish.
		if (Integer.parseInt(voucher.getPagenum()) > 0) {
			adapter.addItems(vouchers);
			if (Integer.parseInt(voucher.getPagenum()) == Integer.parseInt(data.getToken())) {
				listView.noMore();
			} else {
				listView.onLoadmoreFinish();
			}
		} else {
			// Page 0: an empty result swaps the list for the empty view; there is no bottom bar
			// here to hide.
			if (vouchers.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// Replaces all items, dropping pages loaded earlier.
			adapter.setItems(vouchers);
			listView.onRefreshFinish();
			listView.onLoadmoreFinish();
		}
	}

	@Override
	public void onGetVouchersFailed(ZHErrorInfo info) {
		listView.onRefreshFinish();
		listView.onLoadmoreFinish();
		// A failed page 0 shows the empty view; a failed later page leaves loaded items visible.
		// Either way info.desc is shown as a toast.
		if (Integer.parseInt(voucher.getPagenum()) <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		Toast.makeText(mContext, info.desc, Toast.LENGTH_SHORT).show();
	}
}
