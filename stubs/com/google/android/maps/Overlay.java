/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here
 * serves: a layer of the map that may take touch events.
 */
package com.google.android.maps;

import android.view.MotionEvent;

/**
 * There is no draw or onTap here, unlike the real Overlay.
 */
public abstract class Overlay {

	/** @return true when the overlay took the event, so the map does not see it. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
