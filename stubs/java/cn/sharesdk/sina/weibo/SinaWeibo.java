/*
 * Stands in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo), not served as a Maven artifact.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String clientPackage() {
		return null; // shares through the web page
	}

}
