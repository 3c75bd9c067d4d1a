/*
 * Stands in for ShareSDK (cn.sharesdk.wechat.utils.WechatClientNotExistException): reported when
 * WeChat is not installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
	private static final long serialVersionUID = 1L;

	public WechatClientNotExistException() {
		super("WeChat client not installed");
	}
}
