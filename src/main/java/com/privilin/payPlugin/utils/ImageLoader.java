/*
 * Loads images into ImageViews without blocking. displayImage tags the view with its URL and shows
 * a cached bitmap at once, or shows null while a LoadRequest is queued. The LoaderRunnable thread,
 * started in the constructor, downloads each queued URL, caches it behind a SoftReference and
 * posts it to ImageHandler. That handler applies the bitmap only when the view's tag still
 * matches.
 */
package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageLoader {

    Map cache;
    List pendingQueue;
    boolean running = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this loader, so
     * results are delivered on that thread.
     */
    Handler handler = new ImageHandler();
    private Runnable loaderTask = new LoaderRunnable(this);

    public ImageLoader() {
        cache = new HashMap();
        pendingQueue = new ArrayList();
        running = true;
        new Thread(loaderTask).start();
    }

    public final void displayImage(ImageView imageView, String url) {
        imageView.setTag(url);
        Bitmap bitmap = loadBitmap(url,new ImageTarget(imageView));

        // A null bitmap clears the view until ImageHandler delivers the downloaded image.
        imageView.setImageBitmap(bitmap);

    }

    private Bitmap loadBitmap(String url,ImageTarget target) {

        if (cache.containsKey(url)) {
            SoftReference softReference = (SoftReference) cache.get(url);
            Bitmap b = (Bitmap) softReference.get();
            if (b != null) {
                return b;
            } else {
                // A cleared soft reference is dropped, but nothing is queued on this call. The URL
                // is fetched only on the next displayImage for it.
                cache.remove(url);
            }

        } else {
            LoadRequest request = new LoadRequest();
            request.url =url;
            request.target = target;
            // contains relies on LoadRequest.equals, which compares URLs only. A second view
            // asking for a URL that is still pending adds no request of its own.
            if (!pendingQueue.contains(request)) {
                pendingQueue.add(request);
                // notify needs the monitor of loaderTask, which is the same object LoaderRunnable
                // waits on as this.
                synchronized (loaderTask) {
                    loaderTask.notify();
                }
            }
        }

        return null;

    }

}
