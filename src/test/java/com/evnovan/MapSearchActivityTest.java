/*
 * Checks the map screen: satellite view, zoom 7, a centre on the first point with one overlay, and
 * that a drag reports the centre as a toast and asks the geocoder for that position. The geocoder
 * shadow records the request and returns null, so the activity's path for no address runs.
 */
package com.evnovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.lanleno.evnovan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@Config(shadows = MapSearchActivityTest.GeocoderWithoutBackend.class)
public class MapSearchActivityTest extends WeatherTestBase {

	/** A geocoder with no backend service, which answers null; it keeps the position asked. */
	@Implements(Geocoder.class)
	public static class GeocoderWithoutBackend {
		/**
		 * Static so the test can read it after the activity calls the shadow; it keeps the last
		 * request across tests in this class.
		 */
		static double[] asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			asked = new double[] {latitude, longitude};
			return null;
		}
	}

	@Test
	public void mapCentresOnFirstPointAndDragShowsPosition() {
		MapSearchActivity activity = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		assertTrue(map.isSatellite());
		assertEquals(7, map.getZoomLevel());
		// The map centre is in microdegrees, so 34029776 is the 34.029776 that the toast shows.
		assertEquals(34029776, map.getMapCenter().getLatitudeE6());
		assertEquals(-5027560, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getOverlays().size());
		long now = SystemClock.uptimeMillis();
		// A move event at the view's centre, with no down event first, is enough to fire the
		// position report.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
				map.getWidth() / 2f, map.getHeight() / 2f, 0));
		assertEquals("Lat: 34.029776, Lon: -5.02756", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new double[] {34.029776, -5.02756}, GeocoderWithoutBackend.asked, 0);
	}
}
