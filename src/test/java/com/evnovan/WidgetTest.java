/*
 * Checks the home screen widget: a tap opens the splash, the provider schedules the update service
 * hourly and cancels that on disable, and the service fetches, stores and redraws the city, or
 * redraws the stored one when offline. The Launcher shadow forwards updates sent by provider to
 * the widget ids, so the test can read the widget's views.
 */
package com.evnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evnovan.impl.CityImpl;
import com.evnovan.widget.MyWidgetProvider;
import com.evnovan.widget.MyWidgetService;
import com.lanleno.evnovan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = WidgetTest.Launcher.class)
public class WidgetTest extends WeatherTestBase {

	/** The home screen's part, which Robolectric leaves out: an update by provider reaches its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Turns an update by ComponentName into an update by ids, which ShadowAppWidgetManager
			// applies to the views the test reads.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	ShadowAppWidgetManager widgets;
	ShadowAlarmManager alarms;
	int widget;

	@Before
	public void placeWidget() {
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Creating the widget runs the provider's update, which the tap test relies on for the
		// click handler and the alarm.
		widget = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
	}

	String shown(int id) {
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	void runService() {
		// startCommand with flags 0 and start id 1 runs one pass of the service; idle then lets
		// its posted work draw the widget.
		Robolectric.buildService(MyWidgetService.class).create().startCommand(0, 1);
		idle();
	}

	@Test
	public void providerOpensSplashOnTapAndSchedulesServiceHourly() {
		widgets.getViewFor(widget).findViewById(R.id.widget_content).performClick();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
		// Firing the alarm must start MyWidgetService, the hourly refresh.
		alarms.fireAlarm(alarm);
		assertEquals(MyWidgetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		new MyWidgetProvider().onDisabled(app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void serviceOnlineFetchesSavesAndRedraws() {
		runService();
		assertEquals("Paris", shown(R.id.widget_ville));
		assertEquals("5/12°c", shown(R.id.widget_maxMin));
		assertEquals("11°c", shown(R.id.widget_temp));
		assertEquals("scattered clouds", shown(R.id.widget_desc_temp));
		assertEquals(R.drawable.ic_03d, shadowOf(((ImageView) widgets.getViewFor(widget)
				.findViewById(R.id.widget_temp_photo)).getDrawable()).getCreatedFromResId());
		assertEquals("Paris", new CityImpl().getWeatherCityBDD(app).getName());
	}

	@Test
	public void serviceOfflineRedrawsStoredCityOrLeavesWidget() {
		online(false);
		runService();
		// Offline with nothing stored, the widget keeps the layout's default text, the app name.
		assertEquals(app.getString(R.string.app_name), shown(R.id.widget_ville));
		// Stores Casablanca directly, and the second offline run then redraws it.
		new CityImpl().addWeatherCityBDD(app, new CityImpl().getCity("en&q=Casablanca").getCity());
		runService();
		assertEquals("Casablanca", shown(R.id.widget_ville));
		assertEquals("sky is clear", shown(R.id.widget_desc_temp));
	}
}
