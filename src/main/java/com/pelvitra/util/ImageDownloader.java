/*
 * Loads images from URLs on a shared pool of three daemon threads and posts each decoded bitmap to
 * the main thread to set on its ImageView. A static weak map remembers the last URL requested for
 * each view, and a bitmap is applied only if its URL still matches, so a reused view never ends up
 * with an older image. The pool, handler and map are static and shared by all instances.
 */
package com.pelvitra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片到ImageView
 */
public class ImageDownloader {
	// 后台线程设为守护线程，不阻止进程退出
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageDownloader");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Bound to the main looper so that setImageBitmap runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// 每个控件最后请求的图片地址（不占用控件的tag，调用方自己用tag）
	private static final Map<ImageView, String> urls = new WeakHashMap<ImageView, String>();
	private Context context;

	public ImageDownloader(Context context) {
		this.context = context;
	}

	public void download(final String url, final ImageView view) {
		if (url == null || view == null) {
			return;
		}
		// Recorded before queuing, so a later request for the same view overwrites it, and this
		// request's bitmap is then dropped when it arrives.
		urls.put(view, url);
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed or undecodable load leaves the view unchanged; nothing is retried.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						// 控件已换成别的图片地址时不再设置
						if (url.equals(urls.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null on any exception and also when BitmapFactory cannot decode the stream.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
