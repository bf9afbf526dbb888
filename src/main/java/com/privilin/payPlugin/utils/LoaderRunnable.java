/*
 * The body of ImageLoader's background thread. It drains the pending queue front first,
 * downloading each URL, caching a soft reference and posting the request to the handler. It then
 * waits on itself until loadBitmap notifies it.
 */
package com.privilin.payPlugin.utils;

import android.os.Message;

import com.privilin.payPlugin.PayUtils;

import java.lang.ref.SoftReference;

final class LoaderRunnable implements Runnable {

	private ImageLoader loader;

	LoaderRunnable(ImageLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public final void run() {

		while (loader.running) {
			while (loader.pendingQueue.size() > 0) {
				LoadRequest request = (LoadRequest) loader.pendingQueue.remove(0);
				request.bitmap = PayUtils.downloadBitmap(request.url);
				// A null download is cached too. Its reference yields null, so loadBitmap removes
				// the entry and a later call queues the URL again.
				loader.cache.put(request.url, new SoftReference(request.bitmap));
				if (loader.handler != null) {
					Message message = loader.handler.obtainMessage();
					message.obj = request;
					loader.handler.sendMessage(message);
				}
			}
			synchronized (this) {
				try {
					this.wait();
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}
	}

}
