package com.aldatia.auth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images on a pool of threads and reports each one on the main thread:
 * imageLoaded(1, index, type, bitmap) on success, imageLoaded(0, index, type, null) on failure.
 */
public class AsyncImageLoader {

	private static final int TIMEOUT = 10000;

	public interface ImageLoadedListener {
		void imageLoaded(int result, int position, int imgType, Bitmap bitmap);
	}

	private final ExecutorService pool;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ImageLoadedListener imageLoadedListener;

	/**
	 * @param threads the number of downloads that run at once
	 */
	public AsyncImageLoader(int threads) {
		pool = Executors.newFixedThreadPool(threads);
	}

	public void setImageLoadedListener(ImageLoadedListener listener) {
		this.imageLoadedListener = listener;
	}

	public void download(final int index, final int type, final String url) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (imageLoadedListener != null) {
							imageLoadedListener.imageLoaded(bitmap != null ? 1 : 0, index, type, bitmap);
						}
					}
				});
			}
		});
	}

	/** Downloads and decodes one picture on the calling thread; null on failure. */
	public static Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			// Like the service requests, pictures go over plain http while the SSL switch is off.
			connection = (HttpURLConnection) new URL(NPHttpPost.plainHttpIfNoSSL(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			NPGameLog.d("AsyncImageLoader", url + " " + e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
