/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here
 * serves: one marked point of an ItemizedOverlay.
 */
package com.google.android.maps;

/**
 * There are no getters here; the real item has getPoint, getTitle and getSnippet.
 */
public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}
}
