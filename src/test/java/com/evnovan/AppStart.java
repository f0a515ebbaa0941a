/*
 * Runs the app end to end under Robolectric and prints the main screen as text. The splash starts
 * with real background threads against the local forecast server; the run waits for the splash's
 * next intent, builds MainActivity from it, waits again, then reports the title, today's values
 * and five forecast rows, or the error panel. System properties choose a GPS fix and whether the
 * network is up.
 */
package com.evnovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lanleno.evnovan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test (Surefire's name pattern leaves it out): launches SplashActivity as a phone
 * would, with real background threads, against the forecast stand-in, follows it into MainActivity
 * and prints what the main screen shows. Run by name, as the README says, with -Dgps=LAT,LON for a
 * fix (none by default) and -Donline=false for no network.
 */
public class AppStart extends WeatherTestBase {

	@Test
	public void start() throws InterruptedException {
		// Replaces the inline executor set by the base class, so tasks run on a thread pool as on
		// a device, and the loops below must poll for their results.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		String gps = System.getProperty("gps", "");
		if (!gps.isEmpty()) {
			// Expects LAT,LON with a comma: a missing second part throws
			// ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException.
			fix(Double.parseDouble(gps.split(",")[0]), Double.parseDouble(gps.split(",")[1]));
		}
		online(Boolean.parseBoolean(System.getProperty("online", "true")));

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls every 20 ms for at most 500 rounds, about ten seconds; if the splash starts
		// nothing in that time, next stays null.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Gives the main screen's own background work about half a second to land before the views
		// are read.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			idle();
		}

		System.out.println("\n== Main screen (forecast stand-in at " + api.baseUrl() + ")");
		if (!showsCity(main)) {
			String toast = ShadowToast.getTextOfLatestToast();
			System.out.println("Error panel shown, with the " + text(main, R.id.btn_refresh)
					+ " button." + (toast == null ? "" : " Toast: " + toast));
			return;
		}
		System.out.println("Title:  " + title(main) + "   background: "
				+ name(main, main.findViewById(R.id.scrollView).getBackground()));
		System.out.println("Today:  " + text(main, R.id.weather_main) + ", "
				+ text(main, R.id.weather_desc) + ", " + text(main, R.id.weather_now) + ", humidity "
				+ text(main, R.id.humidity) + ", clouds " + text(main, R.id.cloud) + ", wind "
				+ text(main, R.id.wind) + ", icon "
				+ name(main, main.findViewById(R.id.weather_icon).getBackground()));
		int[][] rows = { { R.id.day0, R.id.maxMin_day0, R.id.weather_day0 },
				{ R.id.day1, R.id.maxMin_day1, R.id.weather_day1 },
				{ R.id.day2, R.id.maxMin_day2, R.id.weather_day2 },
				{ R.id.day3, R.id.maxMin_day3, R.id.weather_day3 },
				{ R.id.day4, R.id.maxMin_day4, R.id.weather_day4 } };
		for (int[] row : rows) {
			System.out.println(String.format("  %-8s %-10s %s", text(main, row[0]), text(main, row[1]),
					name(main, main.findViewById(row[2]).getBackground())));
		}
	}

	/**
	 * Maps a background drawable back to its resource entry name through Robolectric's record of
	 * the id it was created from; a view with no background prints none.
	 */
	static String name(Activity activity, Drawable drawable) {
		return drawable == null ? "none"
				: activity.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}
}
