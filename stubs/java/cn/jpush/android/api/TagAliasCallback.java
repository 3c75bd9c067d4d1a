/*
 * Stands in for the JPush client SDK (cn.jpush.android.api.TagAliasCallback): the answer to
 * JPushInterface.setAlias/setTags/setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 = success */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
