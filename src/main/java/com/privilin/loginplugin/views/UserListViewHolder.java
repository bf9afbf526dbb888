/*
 * Divider and name views of one user row, cached in the row's tag.
 */
package com.privilin.loginplugin.views;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用户列表的几个View
 */
public final class UserListViewHolder {
	ImageView divider;
	TextView nameView;
}
