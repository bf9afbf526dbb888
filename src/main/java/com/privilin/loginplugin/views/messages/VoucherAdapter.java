/*
 * Feeds VoucherBean rows to a list view. It creates a VoucherViewHolder for each new row and gets
 * it back from the view tag for recycled rows. Holders and their click listeners use the
 * package-visible fields directly: selectable gates highlighting, checked holds the selected
 * position, listener receives selections, and dialog keeps the last dialog shown.
 */
package com.privilin.loginplugin.views.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.MessageDialog;

import java.util.List;

/**
 * 代金券列表适配器
 */
public final class VoucherAdapter extends BaseAdapter {

	ResourceLoader resources;

	Context context;

	/**
	 * This is a raw list; getView casts each element to VoucherBean, so an element of any other
	 * type throws ClassCastException.
	 */
	private List data;
	
	boolean selectable;
	
	/**
	 * It starts at 0, so when selectable is true the first row is highlighted and reported on its
	 * first bind.
	 */
	int checked;
	
	MessageDialog dialog;
	
	VoucherSelectListener listener;
	
	public VoucherAdapter(Context context, List data, boolean selectable) {
        this.context = context;
        this.data = data;
        this.selectable = selectable;
        resources = ResourceLoader.getInstance(context);
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherViewHolder holder;

		if (convertView == null) {
			holder = new VoucherViewHolder(this);
			convertView = holder.rootLayout;
			convertView.setTag(holder);
		} else {
			holder = (VoucherViewHolder) convertView.getTag();
		}
		//绑定代金券数据
		holder.bind((VoucherBean)data.get(position),position);

		return convertView;
	}

	/**
	 * Replaces the contents in place, keeping the list object the adapter was built with.
	 */
	public void setItems(List data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void addItems(List data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void setListener(VoucherSelectListener listener) {
		this.listener = listener;
	}
}
