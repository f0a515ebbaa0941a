/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * here serves: it logs the activity starts and stops that the real one would report.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static EasyTracker instance;

	/**
	 * The context goes unused here; the real EasyTracker reads its tracking settings from the
	 * app's resources through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker stand-in", "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker stand-in", "activityStop " + activity.getClass().getSimpleName());
	}
}
