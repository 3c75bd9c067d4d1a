/*
 * Stands in for ShareSDK (cn.sharesdk.framework.Platform), not served as a Maven artifact. A
 * share platform: share(ShareParams) checks that the platform's client app is installed
 * (clientPackage, if the platform needs one) and answers the listener on the main thread with
 * onComplete (the shared fields) or onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	/** What is shared; each platform has its own subclass. */
	public static class ShareParams {
		protected final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(params);
		}
	}

	protected Context context;
	private PlatformActionListener listener;

	public abstract String getName();

	/** The client app this platform shares through, or null if it needs none. */
	protected abstract String clientPackage();

	/** The error reported when the client app is missing. */
	protected Throwable clientMissing() {
		return new IllegalStateException(getName() + " client not installed");
	}

	void setContext(Context context) {
		this.context = context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		final PlatformActionListener l = listener;
		final Throwable error = clientInstalled() ? null : clientMissing();
		// The outcome is always posted to the main thread here, and onCancel is never called;
		// ShareSDK itself calls the listener on a worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (error != null) {
					l.onError(Platform.this, ACTION_SHARE, error);
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, params.toMap());
				}
			}
		});
	}

	private boolean clientInstalled() {
		String pkg = clientPackage();
		if (pkg == null) {
			return true;
		}
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
