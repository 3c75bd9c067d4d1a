/*
 * Loads images over HTTP on a two-thread pool, crops each to a circle, and keeps the result in the
 * shared BitmapCache keyed by its full URL. preLoadHeadImageView only warms the cache for a head
 * image key, while showRoundImageAsyn shows a cached bitmap at once, or else a placeholder, and
 * later posts the loaded bitmap to the main thread. The ImageView's tag holds the URL it last
 * asked for, so a late result is shown only if the view still wants that URL. Both paths go
 * through load, which answers null on any failure, so nothing is cached or shown then.
 */
package com.melrelix.hbstockwarning.tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melrelix.hbstockwarning.net.UrlConnectHelper;

/**
 * 后台加载网络图片 (头像), 裁成圆形后放入 BitmapCache 并显示.
 */
public class AsynImageLoader {

	private static final String TAG = "AsynImageLoader";
	private static AsynImageLoader instance;

	/**
	 * Two worker threads cap how many downloads run at once; further tasks wait in the pool's
	 * queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * ImageView changes made from worker threads go through this main-looper handler, never
	 * straight from the pool.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Built lazily under the class lock, so concurrent first calls share one instance and one
	 * thread pool.
	 */
	public static synchronized AsynImageLoader getInstance() {
		if (instance == null) {
			instance = new AsynImageLoader();
		}
		return instance;
	}

	public static BitmapCache getCache() {
		return BitmapCache.getInstance();
	}

	/** 预先把头像 (head_image_path + key) 读进缓存 */
	public static void preLoadHeadImageView(final String headPicKey) {
		// The key is the full URL, the same key showRoundImageAsyn looks up, so a preloaded head
		// image is found there.
		final String url = UrlConnectHelper.head_image_path + headPicKey;
		if (getCache().containsKey(url)) {
			return;
		}
		getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = load(url);
				// A failed load leaves the cache untouched, so a later call tries the download
				// again.
				if (bitmap != null) {
					getCache().putBitmap(url, bitmap);
				}
			}
		});
	}

	/** 先显示占位图, 取到图片后显示圆形图片 */
	public void showRoundImageAsyn(final ImageView imageView, final String url, int placeholderResId) {
		// The tag is set before any early return, so an earlier load still pending for this view
		// sees a different tag and does not overwrite the new image.
		imageView.setTag(url);
		Bitmap cached = StringUtils.isEmpty(url) ? null : getCache().getBitmap(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The placeholder stays until a successful load is posted; an empty URL keeps it for good.
		imageView.setImageResource(placeholderResId);
		if (StringUtils.isEmpty(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				// Cached before posting, so other callers get the bitmap even if this view has
				// moved on.
				getCache().putBitmap(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A later call may have retagged this view with another URL; the stale
						// bitmap is then dropped.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and ten per read; a slow server ends in the catch and a null
			// result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream answers null for bytes it cannot decode, and that null is passed on
			// without rounding.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap == null ? null : toRound(bitmap);
		} catch (Exception e) {
			HBECLog.w(TAG, "load " + url + " " + e);
			return null;
		} finally {
			// Disconnect runs on every path, including the early return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The output is a square of the shorter edge, e.g. a 120x80 source gives 80x80 with a circle
	 * of radius 40 at (40,40); the shader places the source at its top-left corner, so the left
	 * 80x80 square shows and pixels outside the circle stay transparent.
	 */
	private static Bitmap toRound(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
