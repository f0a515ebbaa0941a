package com.evnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.lanleno.evnovan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MapSearchActivityTest extends WeatherTestBase {

	@Test
	public void mapCentresOnFirstPointAndDragShowsPosition() {
		MapSearchActivity activity = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		assertTrue(map.isSatellite());
		assertEquals(7, map.getZoomLevel());
		assertEquals(34029776, map.getMapCenter().getLatitudeE6());
		assertEquals(-5027560, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getOverlays().size());
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
				map.getWidth() / 2f, map.getHeight() / 2f, 0));
		assertEquals("Lat: 34.029776, Lon: -5.02756", ShadowToast.getTextOfLatestToast());
	}
}
