/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here
 * serves: moves the map's centre and zoom at once, without animation.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	/**
	 * The level is not clamped here; the real controller clamps it to the map's zoom range and
	 * returns that.
	 */
	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		return zoomLevel;
	}
}
