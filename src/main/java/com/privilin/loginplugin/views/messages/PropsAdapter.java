/*
 * Adapts a list of PropsInfo items to list rows. getView reuses the PropsViewHolder kept in a
 * recycled row's tag, or makes a new one, then binds the item together with its position.
 * replaceData and appendData change the constructor's list in place and call notifyDataSetChanged
 * so the list redraws. The selection listener is stored in a package-visible field, alongside
 * checked and pendingView.
 */
package com.privilin.loginplugin.views.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.List;

public final class PropsAdapter extends BaseAdapter {

    /**
     * This is the list passed to the constructor, so the clear and addAll calls below change the
     * caller's list too.
     */
    List data;
    Context context;
    ResourceLoader resources;
    int checked;
    View pendingView;

    OnPropsSelectedListener selectionListener;

    public PropsAdapter(Context context, List data) {

        this.context = context;
        this.data = data;
        resources = ResourceLoader.getInstance(context);
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each getView call drops whatever reference pendingView holds before it binds a row.
        if (pendingView != null) {
            pendingView = null;
        }

        PropsViewHolder holder;
        if (convertView == null) {

            holder = new PropsViewHolder(this);

            convertView = holder.view;
            convertView.setTag(holder);

        } else {
            holder = (PropsViewHolder) convertView.getTag();
        }

        // The position is passed along with the item, so the holder knows which index it is
        // showing.
        holder.bind((PropsInfo) data.get(position), position);

        return convertView;
    }

    public final void replaceData(List data) {

        // A replace clears the list first, so an empty argument leaves the list empty.
        this.data.clear();
        this.data.addAll(data);

        notifyDataSetChanged();
    }

    public final void appendData(List data) {

        this.data.addAll(data);

        notifyDataSetChanged();
    }

    public final void setSelectionListener(OnPropsSelectedListener listener) {

        selectionListener = listener;
    }
}
