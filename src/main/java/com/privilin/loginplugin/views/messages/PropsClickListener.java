/*
 * Handles a tap on a props row: only an item in state "1" becomes the adapter's checked position,
 * is highlighted at once and is reported to the selection listener.
 */
package com.privilin.loginplugin.views.messages;

import android.view.View;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

final class PropsClickListener implements View.OnClickListener {
	private PropsViewHolder holder;
	private PropsInfo props;
	private int position;
	PropsClickListener(PropsViewHolder holder, PropsInfo props,int position) {
		this.holder = holder;
		this.props=props;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		if ("1".equals(this.props.getState())) {
			this.holder.contentLayout.setBackgroundDrawable(this.holder.adapter.resources.getDrawable("ZHSelectCell.png"));
			// notifyDataSetChanged rebinds every row, so the previously checked row goes back to
			// the unselected background.
			this.holder.adapter.checked=position;
			this.holder.adapter.notifyDataSetChanged();
			if (holder.adapter.selectionListener!=null) {
				holder.adapter.selectionListener.onPropsSelected(this.props);
			}
		}
	}

}
