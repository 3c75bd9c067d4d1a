/*
 * Stands in for ShareSDK (cn.sharesdk.framework.PlatformActionListener), not served as a Maven
 * artifact: the outcome of Platform.share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
