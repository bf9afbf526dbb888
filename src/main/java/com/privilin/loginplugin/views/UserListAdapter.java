/*
 * Supplies rows for the saved user records, which are fetched once from the SDK's status handler
 * at construction; the first record is skipped. Each row is a vertical LinearLayout with a 1px
 * divider above a single-line marquee name. Rows are reused through a UserListViewHolder kept in
 * the row's tag, and each bind attaches a UserSelectListener for the row's user.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

/**
 * 提供用户列表的适配器
 */
public final class UserListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList users;
	final LoginView loginPanel;

	public UserListAdapter(final LoginView loginView, Context context) {
		super();
		this.loginPanel = loginView;
		users = ZHLoginSDK.getInstance().getStatusHandler()
				.getUserRecords();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The first record is left out: with 4 records, 3 rows show records 1 to 3.
		return this.users.size() - 1;
	}

	@Override
	public final Object getItem(int i) {
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		UserListViewHolder viewHolder;
		LinearLayout linearLayout;
		// A reused row already carries its holder as its tag, so only its text and listener change
		// below.
		if (view != null) {
			linearLayout = (LinearLayout) view;
			viewHolder = (UserListViewHolder) view.getTag();
		} else {
			LoginView loginPanel = this.loginPanel;
			viewHolder = new UserListViewHolder();
			linearLayout = new LinearLayout(this.context);
            
			// Row height is the panel's buttonSize converted from dp.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(loginPanel.buttonSize, this.context));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(params);
			 
			viewHolder.divider = new ImageView(this.context);
            LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            viewHolder.divider.setBackgroundColor(-2368549);
            viewHolder.divider.setLayoutParams(lineparams);
            
            viewHolder.nameView = new ZHAlwaysMarqueeTextView(this.context);
			LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			userParams.gravity = Gravity.CENTER_VERTICAL;
			userParams.weight = 1.0F;
			viewHolder.nameView.setSingleLine();
			viewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL);
			viewHolder.nameView.setPadding(PayUtils.dpToPx(10, this.context), 0, PayUtils.dpToPx(8, this.context), 0);
			viewHolder.nameView.setEllipsize(TruncateAt.MARQUEE);
			viewHolder.nameView.setTextColor(-10855846);
			viewHolder.nameView.setTextSize(PayUtils.spToPx(loginPanel.textSize, this.context));
			viewHolder.nameView.setLayoutParams(userParams);

			linearLayout.addView(viewHolder.divider);
			linearLayout.addView(viewHolder.nameView);
			linearLayout.setTag(viewHolder);
		}

		// Row i reads record i + 1, to match the record skipped in getCount.
		final ZHUserInfo userInfo = (ZHUserInfo)this.users.get(i + 1);
		viewHolder.nameView.setText(userInfo.localUserName);
		// A new listener is set on every bind, so a reused row selects the user it now shows, not
		// the one it was built for.
		linearLayout.setOnClickListener(new UserSelectListener(this, userInfo));
		return linearLayout;
	}
}
