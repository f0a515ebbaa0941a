/*
 * Takes one snapshot of the position in the constructor, trying GPS first and then the network
 * provider, and never listens for updates.
 */
package com.evnovan.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known position from the GPS or network provider. Without a fix the coordinates
 * stay 0, 0, which every caller treats as no fix.
 */
public class GPSTracker {

	boolean canGetLocation = false;
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				// Set as soon as a provider is enabled, even when it has no last location, so
				// canGetLocation can be true while the coordinates stay 0.
				canGetLocation = true;
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Stops at the first provider with a location, so a GPS fix wins over a
					// network one.
					break;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
