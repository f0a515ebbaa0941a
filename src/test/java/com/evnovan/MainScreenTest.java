/*
 * Drives MainActivity through its user paths against the local forecast server: launch with and
 * without a fix or network, tapping forecast rows, refresh, search, locate, the home and back
 * dialogs, the timed reload, ads and analytics. Every launch goes through the splash, so
 * MainActivity receives the parcelled intent the splash built. AsyncTasks run inline, so after a
 * click that posts work to the main looper a test calls idle before reading the views.
 */
package com.evnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evnovan.impl.CityImpl;
import com.evnovan.utils.DatabaseHandler;
import com.evnovan.utils.GlobalVariables;
import com.google.android.gms.ads.AdView;
import com.lanleno.evnovan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;

public class MainScreenTest extends WeatherTestBase {

	@Test
	public void launchOnlineWithFixAsksByCoordinatesSavesAndOpensMain() {
		// The server answers 48.9, 2.3 with Paris, as the later asserts show; with a fix the
		// splash asks by coordinates and passes gps true.
		fix(48.9, 2.3);
		Intent intent = splash();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("gps", false));
		assertEquals(48.9, intent.getDoubleExtra(GlobalVariables.LAT, 0), 0);
		assertEquals(200, intent.getIntExtra("code", 0));
		// The splash has already saved the fetched city before MainActivity opens.
		assertEquals("Paris", new DatabaseHandler(app).getTemp().getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("Paris - FR", title(main));
		assertEquals(5, main.city.getWeatherCity().size());
	}

	@Test
	public void launchOfflineShowsStoredCityOrErrorPanel() {
		online(false);
		// With no network and nothing stored, the main screen must show the error panel.
		assertFalse(showsCity(launch()));
		// Rabat is fetched and stored while the connectivity shadow is off; the request still
		// reaches the local server, and the next launch shows the stored city.
		new CityImpl().addWeatherCityBDD(app, new CityImpl().getCity("en&q=Rabat").getCity());
		MainActivity main = launch();
		assertTrue(showsCity(main));
		assertEquals("Rabat - MA", title(main));
		assertEquals("sky is clear", text(main, R.id.weather_desc));
		// The four texts are joined with spaces: temperature with °c, humidity and clouds with %,
		// wind with Km/h.
		assertEquals("18°c 75% 15% 5Km/h", text(main, R.id.weather_now) + " " + text(main, R.id.humidity)
				+ " " + text(main, R.id.cloud) + " " + text(main, R.id.wind));
		assertEquals("11° / 19°", text(main, R.id.maxMin_day0));
	}

	@Test
	public void mainScreenShowsTodayAndFiveRows() {
		fix(48.9, 2.3);
		MainActivity main = launch();
		assertTrue(showsCity(main));
		assertEquals("Clouds", text(main, R.id.weather_main));
		assertEquals("scattered clouds", text(main, R.id.weather_desc));
		assertEquals("11°c", text(main, R.id.weather_now));
		assertEquals("81%", text(main, R.id.humidity));
		assertEquals("40%", text(main, R.id.cloud));
		assertEquals("4Km/h", text(main, R.id.wind));
		// Drawables are compared by resource id through the shadow, since the drawable objects
		// differ.
		assertEquals(R.drawable.ic_03d, shadowOf(main.findViewById(R.id.weather_icon).getBackground())
				.getCreatedFromResId());
		assertEquals("5° / 12°", text(main, R.id.maxMin_day0));
		assertEquals("4° / 11°", text(main, R.id.maxMin_day4));
		assertEquals(R.drawable.ic_02d, shadowOf(main.findViewById(R.id.weather_day4).getBackground())
				.getCreatedFromResId());
		assertFalse(text(main, R.id.day4).isEmpty());
	}

	@Test
	public void tapOnForecastRowFillsMainPanel() {
		MainActivity main = launch();
		// Tapping a row replaces today's panel with that day but leaves the row texts unchanged,
		// as the day0 assert shows.
		main.findViewById(R.id.ln_day2).performClick();
		assertEquals("moderate rain", text(main, R.id.weather_desc));
		assertEquals("9°c", text(main, R.id.weather_now));
		assertEquals("5° / 12°", text(main, R.id.maxMin_day0));
	}

	@Test
	public void refreshFromErrorPanelLoadsDefaultCityAndSavesIt() {
		online(false);
		MainActivity main = launch();
		// The network comes back only after launch, so the screen starts on the error panel and
		// the refresh has to fill it.
		online(true);
		main.findViewById(R.id.btn_refresh).performClick();
		idle();
		assertTrue(showsCity(main));
		assertEquals("Paris - FR", title(main));
		assertEquals("Paris", new DatabaseHandler(app).getTemp().getName());
	}

	@Test
	public void refreshOfflineOrForUnknownCityToasts() {
		MainActivity main = launch();
		online(false);
		main.findViewById(R.id.btn_refresh).performClick();
		// The offline refresh shows its toast with no idle, so it stops before any request.
		assertFalse(showsCity(main));
		assertToast(R.string.message_erreur_connection);
		online(true);
		// The server answers this name as not found, so the refresh reaches it and ends with the
		// search error toast.
		new DatabaseHandler(app).updateConfig("Atlantis", 0.0, 0.0);
		main.findViewById(R.id.btn_refresh).performClick();
		idle();
		assertToast(R.string.message_search_erreur);
	}

	/** Opens the search dialog from the menu, types the name and taps search. */
	static Dialog search(MainActivity main, String name) {
		shadowOf(main).clickMenuItem(R.id.action_search);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.EditSearch)).setText(name);
		dialog.findViewById(R.id.popup_btn_search).performClick();
		// Lets the posted result of the inline request reach the views before the caller checks
		// them.
		idle();
		return dialog;
	}

	@Test
	public void searchShowsTypedCity() {
		MainActivity main = launch();
		Dialog dialog = search(main, "new york");
		assertFalse(dialog.isShowing());
		assertEquals("New York - US", title(main));
		assertEquals("sky is clear", text(main, R.id.weather_desc));
	}

	@Test
	public void searchForUnknownCityToastsAndCancelCloses() {
		MainActivity main = launch();
		search(main, "Atlantis");
		assertToast(R.string.message_search_erreur);
		// A failed search leaves the shown city unchanged.
		assertEquals("Paris - FR", title(main));
		shadowOf(main).clickMenuItem(R.id.action_search);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.popup_btn_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void locateShowsCityAtCurrentPosition() throws IOException {
		MainActivity main = launch();
		fix(40.7, -74.0);
		shadowOf(main).clickMenuItem(R.id.action_location_found);
		idle();
		assertEquals("New York - US", title(main));

		// After locate found New York, the next locate cannot connect; the home dialog still names
		// NEW YORK, so the failed request kept the shown city.
		pointAtDeadServer();
		shadowOf(main).clickMenuItem(R.id.action_location_found);
		idle();
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(main.getString(R.string.title_message_config, "NEW YORK"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void locateWithoutFixOrInternetToasts() {
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.action_location_found);
		// No fix is set yet, so locate stops with the GPS message before the network is checked.
		assertToast(R.string.message_localize_gps);
		fix(40.7, -74.0);
		online(false);
		shadowOf(main).clickMenuItem(R.id.action_location_found);
		assertToast(R.string.message_localize_internet);
		assertEquals("Paris - FR", title(main));
	}

	@Test
	public void homeButtonStoresShownCityAsDefault() {
		// The server answers this position with Rabat, which the home dialog names in upper case.
		fix(34.0, -6.8);
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(android.R.id.home);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.title_message_config, "RABAT"),
				shadowOf(dialog).getMessage().toString());
		// The negative button is the one that saves; the stored config becomes the query q=Rabat.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("q=Rabat", new DatabaseHandler(app).getConfig());
	}

	@Test
	public void backShowsExitDialogAndCancelStays() {
		MainActivity main = launch();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.title_message_exit), shadowOf(dialog).getMessage().toString());
		// The positive button here cancels the exit: the dialog closes and the activity is not
		// finishing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void shownCityIsRefreshedEveryFifteenMinutes() {
		MainActivity main = launch();
		main.findViewById(R.id.ln_day2).performClick();
		// After 14 minutes the tapped day is still shown; the fifteenth minute brings the timed
		// reload, which restores today's description.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
		assertEquals("moderate rain", text(main, R.id.weather_desc));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("scattered clouds", text(main, R.id.weather_desc));
	}

	@Test
	public void adsShowBannerAndInterstitial() {
		MainActivity main = launch();
		RelativeLayout pub = (RelativeLayout) main.findViewById(R.id.pub);
		assertTrue(pub.getChildAt(0) instanceof AdView);
		// The first log line under this tag records the interstitial shown with the configured
		// unit id.
		assertEquals("show " + GlobalVariables.ad_unit_id_interstitiel,
				ShadowLog.getLogsForTag("InterstitialAd stand-in").get(0).msg);
	}

	@Test
	public void analyticsTracksStartAndStop() {
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class, splash()).setup();
		// Start is logged during setup and stop after pause and stop, so the log holds them at
		// index 0 and 1.
		controller.pause().stop();
		assertEquals("activityStart MainActivity",
				ShadowLog.getLogsForTag("EasyTracker stand-in").get(0).msg);
		assertEquals("activityStop MainActivity",
				ShadowLog.getLogsForTag("EasyTracker stand-in").get(1).msg);
	}
}
