/*
 * Holds the ImageView that a queued load request updates later.
 */
package com.privilin.payPlugin.utils;

import android.widget.ImageView;

public final class ImageTarget {

	final ImageView imageView;

	ImageTarget(ImageView imageView) {
		super();
		this.imageView = imageView;
	}

}
