/*
 * Holds one process-wide list of activities behind a lazily created singleton, which callers fill
 * with add and empty with removeActivity.
 */
package com.library.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the activities that are alive: BaseActivity adds each one in onCreate and removes it in
 * onDestroy.
 */
public class ActivityManagerTool {
	private static ActivityManagerTool activityManager;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized so that two threads asking first at the same time can't create two instances.
	 */
	public static synchronized ActivityManagerTool getActivityManager() {
		if (activityManager == null) {
			activityManager = new ActivityManagerTool();
		}
		return activityManager;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes by equals, first match only; an activity that was never added leaves the list
		// unchanged.
		activities.remove(activity);
	}
}
