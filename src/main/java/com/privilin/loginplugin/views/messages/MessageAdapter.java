/*
 * Feeds PushItem rows to a list view and holds the state that every row reads. getView reuses the
 * MessageViewHolder kept in a recycled row's tag, and bind rebuilds the row's contents. The
 * replace and append methods change the shared list in place, set the status flag and trigger a
 * redraw.
 */
package com.privilin.loginplugin.views.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.PushItem;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;

import java.util.List;

/**
 * 消息数据适配器
 */
public final class MessageAdapter extends BaseAdapter {

    Context context;
    /**
     * The flag applies to the whole adapter, so the last replace or append call decides it for
     * every row. Rows appended earlier are affected too.
     */
    int status; // 为 1 时隐藏消息的操作按钮

    /**
     * This is the same list object passed to the constructor. clear and addAll below therefore
     * change the caller's list as well.
     */
    private List items;

    ResourceLoader resources;
    MessageClickListener clickListener;


    public MessageAdapter(Context context, List items) {

        status = 0;
        new UpdateMessageStatusProtocol(context);
        this.context = context;
        this.items = items;
        resources = ResourceLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {

        MessageViewHolder holder;
        if (view == null) {
            // The holder builds its own root layout and does not use the null view passed in.
            // holder.view is the row to return.
            holder = new MessageViewHolder(this, view);
            view = holder.view;
            view.setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }

        // bind clears and rebuilds the row's children on every call. A recycled row keeps nothing
        // from its earlier item except the holder.
        holder.bind((PushItem) items.get(index));

        return view;
    }


    public final void replaceData(List list) {

        status = 0;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void replaceDataWithStatus(List list) {

        status = 1;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void appendData(List list) {

        status = 0;
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void appendDataWithStatus(List list) {

        status = 1;
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void setClickListener(MessageClickListener listener) {
        this.clickListener = listener;
    }
}
