package nl.telvenex.alliance.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images over HTTP in the background and puts them in an ImageView on the main thread.
 * Loaded images are kept in a memory cache. When the same ImageView is asked for another image
 * before the first one arrives, only the last one is shown.
 */
public class ImageDownloader {

	private static final String LOG_TAG = "ImageDownloader";
	/** Longest side a downloaded image is decoded to. */
	private static final int MAX_SIZE = 1024;

	private static ImageDownloader imageDownloader;

	private final LruCache<String, Bitmap> cache;
	/** The image last asked for per view; touched on the main thread only. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	/** Daemon threads, so pending downloads never keep the process alive. */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, LOG_TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageDownloader() {
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static synchronized ImageDownloader getImageDownloader() {
		if (imageDownloader == null) {
			imageDownloader = new ImageDownloader();
		}
		return imageDownloader;
	}

	/**
	 * Shows the image at url in imageView. Call on the main thread. An empty url or a failed
	 * download leaves the view as it is.
	 */
	public void download(String url, final ImageView imageView) {
		if (url == null || url.trim().length() == 0 || imageView == null) {
			return;
		}
		final String address = url.trim().replace(" ", "%20");
		Bitmap cached = cache.get(address);
		if (cached != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		pending.put(imageView, address);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(address);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							cache.put(address, bitmap);
						}
						if (address.equals(pending.get(imageView))) {
							pending.remove(imageView);
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Null on a non-200 reply, an unreadable image or any error.
	 */
	private Bitmap downloadBitmap(String address) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.w(LOG_TAG, "Error " + status + " while retrieving bitmap from " + address);
				return null;
			}
			input = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = input.read(buffer)) != -1) {
				bytes.write(buffer, 0, length);
			}
			byte[] data = bytes.toByteArray();

			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int longest = Math.max(bounds.outWidth, bounds.outHeight);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (longest / options.inSampleSize > MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			Log.w(LOG_TAG, "Out of memory while decoding " + address);
		} catch (Exception e) {
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + address, e);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				// already failed or done
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
