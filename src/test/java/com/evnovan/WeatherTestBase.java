/*
 * Shared setup for the Robolectric tests: it starts one local forecast server for the whole run,
 * rewrites the app's request URL to that server before each test, and runs AsyncTasks inline on
 * the calling thread. Helpers switch the network, set a GPS fix, idle the main looper, launch the
 * splash and the main screen, and read titles, texts and toasts.
 */
package com.evnovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.evnovan.utils.GlobalVariables;
import com.lanleno.evnovan.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import forecastapi.ForecastServer;

/**
 * Points the app at the forecast stand-in on loopback and runs its AsyncTasks in line, so that a
 * test sees each answer once the main looper is idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WeatherTestBase {

	/**
	 * Static so every test class shares one server; it is started on first use and never stopped
	 * here.
	 */
	static ForecastServer api;

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void pointAtStandIn() throws IOException {
		if (api == null) {
			// Port 0 lets the system choose a free port, which baseUrl then reports.
			api = ForecastServer.start(0);
		}
		// Runs before every test because pointAtDeadServer changes the shared URL.
		pointAt(api.baseUrl());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
	/**
	 * Saved at construction so online(true) can restore the same NetworkInfo after online(false)
	 * cleared it.
	 */
	final NetworkInfo connected = connectivity.getActiveNetworkInfo();

	/** Puts baseUrl in place of the API's host in the app's request URL; the path stays. */
	static void pointAt(String baseUrl) {
		// Replaces the scheme and host up to the first slash, so the path stays. The pattern only
		// matches http URLs, so a second call replaces the host the first one put in as long as
		// each baseUrl starts with http.
		GlobalVariables.url_requette = GlobalVariables.url_requette.replaceFirst("^http://[^/]+", baseUrl);
	}

	/** Points the app at a port whose server has stopped, so each request fails to connect. */
	static void pointAtDeadServer() throws IOException {
		// Starting and then stopping a server gives a port that nothing listens on, so every
		// connection is refused.
		ForecastServer dead = ForecastServer.start(0);
		dead.stop();
		pointAt(dead.baseUrl());
	}

	void online(boolean on) {
		shadowOf(connectivity).setActiveNetworkInfo(on ? connected : null);
	}

	void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// Only the GPS provider gets a location, and GPSTracker tries that provider first.
		shadowOf(app.getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Launches the splash as the launcher does; returns the intent it starts the main screen with,
	 * parcelled and read back as it crosses to another activity.
	 */
	Intent splash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back makes City's Parcelable code run as
		// it would between activities.
		shadowOf(splash).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class, splash()).setup().get();
	}

	void assertToast(int message) {
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	static boolean showsCity(MainActivity main) {
		return main.findViewById(R.id.relative).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.linear_erreur).getVisibility() == View.GONE;
	}

	static String title(MainActivity main) {
		return main.getSupportActionBar().getTitle().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
