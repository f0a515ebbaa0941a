/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here
 * serves: the base of an activity that holds a MapView. Nothing is drawn.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
