/*
 * Stands in for ShareSDK (cn.sharesdk.tencent.qzone.QZone), not served as a Maven artifact.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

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
