/*
 * Carries one image download from the queue to the handler. Equality compares URLs alone.
 */
package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;

final class LoadRequest {
	ImageTarget target;
	String url;
	Bitmap bitmap;

	@Override
	public final boolean equals(Object obj) {
		LoadRequest other = ((LoadRequest) obj);
		return other.url.equals(this.url);
	}
}
