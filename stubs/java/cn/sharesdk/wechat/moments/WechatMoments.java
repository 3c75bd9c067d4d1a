/*
 * Stands in for ShareSDK (cn.sharesdk.wechat.moments.WechatMoments), not served as a Maven artifact.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String clientPackage() {
		return "com.tencent.mm";
	}

	@Override
	protected Throwable clientMissing() {
		return new WechatClientNotExistException();
	}
}
