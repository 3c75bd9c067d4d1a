/*
 * Keeps one static stack of activities behind a lazily created singleton; pushActivity moves an
 * activity to the top, getCurrentActivity reads the top, and popAllActivity finishes and empties
 * everything.
 */
package com.melrelix.hbstockwarning.tools;

import java.util.Stack;

import android.app.Activity;

/**
 * 页面栈: BaseActivity 在 onPause 时压入, onResume 时移出.
 */
public class ActivityManager {

	private static Stack<Activity> activityStack;
	private static ActivityManager instance;

	private ActivityManager() {
	}

	public static ActivityManager getActivityManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/** 移出并关闭 */
	public void popActivity(Activity activity) {
		if (activity != null && activityStack != null) {
			activityStack.remove(activity);
		}
	}

	/** 栈顶的页面, 栈空时为 null */
	public Activity getCurrentActivity() {
		if (activityStack == null || activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Removing first keeps each activity in the stack at most once and moves a repeated push
		// to the top.
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/** 关闭栈中所有页面 */
	public void popAllActivity() {
		if (activityStack == null) {
			return;
		}
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Activities already finishing are only popped, so finish is not called on them again.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public int getActivityStackSize() {
		return activityStack == null ? 0 : activityStack.size();
	}
}
