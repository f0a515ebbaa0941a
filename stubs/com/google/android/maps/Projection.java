/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here
 * serves: turns screen pixels into map points.
 */
package com.google.android.maps;

/**
 * Only fromPixels exists here; the real interface also has toPixels.
 */
public interface Projection {

	GeoPoint fromPixels(int x, int y);
}
