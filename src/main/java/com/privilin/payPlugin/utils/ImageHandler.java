/*
 * Runs on the handler's looper thread when a download finishes. It shows the bitmap only if the
 * ImageView's tag still equals the request URL; otherwise it clears the view, so a reused view
 * never shows a stale image.
 */
package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {

        LoadRequest request = ((LoadRequest) message.obj) ;
        ImageTarget target = request.target;
        String url = request.url;
        Bitmap bitmap = request.bitmap;

        if (url.equals(target.imageView.getTag().toString())) {
            target.imageView.setImageBitmap(bitmap);
        } else {
            target.imageView.setImageResource(0);
        }
    }
}
