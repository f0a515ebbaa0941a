/*
 * Checks rules below the screens: how getCity reads a forecast answer and what it returns for an
 * unknown city or a refused connection, how the database keeps one last city with its days and a
 * default city query, how the background follows the local hour, that a 0, 0 fix counts as none,
 * and that a non-200 answer brings the error panel.
 */
package com.evnovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnovan.classe.City;
import com.evnovan.classe.ReturnJson;
import com.evnovan.classe.WeatherCity;
import com.evnovan.impl.CityImpl;
import com.evnovan.utils.DatabaseHandler;
import com.lanleno.evnovan.R;

import org.junit.Test;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

public class RulesTest extends WeatherTestBase {

	@Test
	public void getCityParsesAnswerAndLeavesNotFoundAndDeadServerEmpty() throws IOException {
		ReturnJson found = new CityImpl().getCity("en&lat=40.8&lon=-73.9");
		assertEquals(200, found.getCode());
		City city = found.getCity();
		assertEquals(5128581, city.getId());
		assertEquals("New York", city.getName());
		assertEquals("US", city.getCountry());
		assertEquals(-74.006, city.getLon(), 0);
		assertEquals(40.7143, city.getLat(), 0);
		assertEquals(5, city.getWeatherCity().size());
		WeatherCity day = city.getWeatherCity().get(1);
		// Days are consecutive, so each date is the previous one plus 86400 seconds.
		assertEquals(city.getWeatherCity().get(0).getDate() + 86400, day.getDate());
		assertEquals(600, day.getId());
		assertEquals("light snow", day.getDescription());
		assertEquals(-2.2, day.getMin(), 1e-9);
		assertEquals(-0.8, day.getMorn(), 1e-9);

		ReturnJson missing = new CityImpl().getCity("en&q=Atlantis");
		// Not found still parses as JSON, so success is 1 while code stays 0 and the city stays
		// empty; a caller must check the code, not success.
		assertEquals(1, missing.getSuccess());
		assertEquals(0, missing.getCode());
		assertEquals(0, missing.getCity().getId());

		pointAtDeadServer();
		ReturnJson none = new CityImpl().getCity("en&q=Paris");
		// A refused connection gives success 0 and code 0, which differs from the not-found case
		// only in success.
		assertEquals(0, none.getSuccess());
		assertEquals(0, none.getCode());
	}

	@Test
	public void databaseKeepsLastCityWithItsDaysAndTheDefaultCity() {
		DatabaseHandler db = new DatabaseHandler(app);
		assertEquals(0, db.getTemp().getId());
		// Before any update the default query is q=Paris; updateConfig stores the name with spaces
		// turned to underscores, as New York becomes New_York.
		assertEquals("q=Paris", db.getConfig());
		db.updateConfig("New York", -74.0, 40.7);
		assertEquals("q=New_York", db.getConfig());

		City rabat = new CityImpl().getCity("en&q=Rabat").getCity();
		// Storing Paris and then Rabat leaves only Rabat, so addTemp replaces rather than appends.
		db.addTemp(new CityImpl().getCity("en&q=Paris").getCity());
		db.addTemp(rabat);
		City stored = db.getTemp();
		assertEquals(rabat.getId(), stored.getId());
		assertEquals("MA", stored.getCountry());
		assertEquals(rabat.getLon(), stored.getLon(), 0);
		assertEquals(rabat.getLat(), stored.getLat(), 0);
		assertEquals(5, stored.getWeatherCity().size());
		WeatherCity sent = rabat.getWeatherCity().get(3), read = stored.getWeatherCity().get(3);
		assertEquals(sent.getDate(), read.getDate());
		double[] sentValues = { sent.getMin(), sent.getMax(), sent.getMorn(), sent.getEve(),
				sent.getNight(), sent.getDay(), sent.getPressure(), sent.getHumidity(),
				sent.getSpeed(), sent.getClouds() };
		double[] readValues = { read.getMin(), read.getMax(), read.getMorn(), read.getEve(),
				read.getNight(), read.getDay(), read.getPressure(), read.getHumidity(),
				read.getSpeed(), read.getClouds() };
		// Delta 0 makes the comparison exact: the database must return the doubles unchanged.
		assertArrayEquals(sentValues, readValues, 0);
		assertEquals(sent.getMain(), read.getMain());
		assertEquals(sent.getDescription(), read.getDescription());
		assertEquals(sent.getIcon(), read.getIcon());
	}

	@Test
	public void backgroundFollowsTheHour() {
		MainActivity main = launch();
		TimeZone zone = TimeZone.getDefault();
		int[][] hours = { { 3, R.drawable.night }, { 4, R.drawable.daylight },
				{ 12, R.drawable.sunset }, { 20, R.drawable.night } };
		try {
			for (int[] hour : hours) {
				// Picks the GMT offset that makes the local hour equal the wanted one: at 15 UTC,
				// hour 3 gives floorMod(3 - 15, 24) = 12, so GMT+12:00.
				int offset = Math.floorMod(hour[0] - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
				TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
				// Redraws day0, and the assert expects the background to be chosen again from the
				// current hour.
				main.getData(main.day0);
				assertEquals(hour[1], shadowOf(main.findViewById(R.id.scrollView).getBackground())
						.getCreatedFromResId());
			}
		} finally {
			// Restores the zone even when an assert fails, since the default time zone is shared
			// by every later test.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void fixAtZeroZeroCountsAsNoFixAndTheDefaultCityIsAsked() {
		new DatabaseHandler(app).updateConfig("New York", -74.0, 40.7);
		fix(0, 0);
		Intent intent = splash();
		// A default of true makes the assert fail if the extra is missing.
		assertFalse(intent.getBooleanExtra("gps", true));
		assertEquals("New York", ((City) intent.getParcelableExtra("city")).getName());
	}

	@Test
	public void launchWithNon200AnswerShowsErrorPanelAndToast() {
		new DatabaseHandler(app).updateConfig("Atlantis", 0.0, 0.0);
		MainActivity main = launch();
		assertFalse(showsCity(main));
		assertToast(R.string.message_erreur);
	}
}
