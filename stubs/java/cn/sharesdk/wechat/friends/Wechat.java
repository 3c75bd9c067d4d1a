/*
 * Stands in for ShareSDK (cn.sharesdk.wechat.friends.Wechat), not served as a Maven artifact.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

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
