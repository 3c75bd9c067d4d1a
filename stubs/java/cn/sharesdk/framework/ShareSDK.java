/*
 * Stands in for ShareSDK (cn.sharesdk.framework.ShareSDK), not served as a Maven artifact:
 * initSDK keeps the context, getPlatform names one of the four platforms the app shares to.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context appContext;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		Platform p;
		if (Wechat.NAME.equals(name)) {
			p = new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			p = new WechatMoments();
		} else if (QZone.NAME.equals(name)) {
			p = new QZone();
		} else if (SinaWeibo.NAME.equals(name)) {
			p = new SinaWeibo();
		} else {
			return null;
		}
		p.setContext(appContext);
		return p;
	}
}
