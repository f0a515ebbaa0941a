/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here
 * serves: a View that keeps the map's centre, zoom, satellite
 * flag and overlays, hands touch events to its overlays (the top one first) and projects pixels
 * with Web Mercator tiles of 256 pixels. It draws nothing.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	/**
	 * No apiKey attribute is needed here; the real MapView throws without one.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The flag is ignored here; the real MapView shows zoom buttons when it is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public GeoPoint fromPixels(int x, int y) {
				double world = 256.0 * (1 << zoom);
				double lat = Math.toRadians(center.getLatitudeE6() / 1E6);
				double cx = (center.getLongitudeE6() / 1E6 + 180) / 360 * world;
				double cy = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
				double px = cx + x - getWidth() / 2.0;
				double py = cy + y - getHeight() / 2.0;
				double lon = px / world * 360 - 180;
				double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
				return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(lon * 1E6));
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		// There is no panning or zooming by touch here, unlike the real map.
		return super.onTouchEvent(event);
	}
}
