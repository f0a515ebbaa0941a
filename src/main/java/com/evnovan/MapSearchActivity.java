/*
 * Shows a satellite map with marker overlays and reports where the user drags. onCreate holds
 * coordinates in two parallel lists and tries to download a marker image. It wraps each placed
 * coordinate in its own AddItemizedOverlay and centers the map on the bounds of those points. The
 * inner overlay keeps its items in a list that ItemizedOverlay reads back through size and
 * createItem. On a drag, the overlay converts the touch to coordinates, shows them and
 * reverse-geocodes them.
 */
package com.evnovan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.lanleno.evnovan.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends MapActivity {
	GeoPoint geoPoint;
	OverlayItem overlayitem;
	AddItemizedOverlay itemizedOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// Index i of latitude pairs with index i of longitude, so the two lists must be kept the
		// same length.
		ArrayList<Double> latitude = new ArrayList<Double>();
		ArrayList<Double> longitude = new ArrayList<Double>();

		latitude.add(34.029776);
		latitude.add(35.029776);
		latitude.add(26.672639);
		latitude.add(32.44);
		longitude.add(-5.02756);
		longitude.add(-4.02756);
		longitude.add(-12.96506);
		longitude.add(-1.72506);
		
		MapView mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(false);
		mapView.setSatellite(true);

		MapController mc = mapView.getController();

		// Stays null unless the download below yields a drawable; any of the caught exceptions
		// leaves it null.
		Drawable image = null;

		try {
			Log.d("try", "in try");
			InputStream stream = (InputStream) new URL(
					"http://www.mameteo.ma/img/mobile/agadir/1/2013-07-25.png")
					.getContent();
			image = Drawable.createFromStream(stream, "src name");
			stream.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		}
		// Without the downloaded image the app's logo marks the points.
		if (image == null) {
			image = getResources().getDrawable(R.drawable.logo);
		}

		List<Overlay> mapOverlays = mapView.getOverlays();

		// Starting at the opposite extremes lets the first point set both bounds; all four are in
		// microdegrees, matching GeoPoint's E6 integers.
		int minLatitude = Integer.MAX_VALUE;
		int minLongitude = Integer.MAX_VALUE;
		int maxLatitude = Integer.MIN_VALUE;
		int maxLongitude = Integer.MIN_VALUE;

		// Only index 0 is visited, so only the first pair is placed and the other three entries
		// are never read.
		for (int i = 0; i < 1; i++) {

			// Degrees become microdegrees by multiplying by 1E6 and truncating: 34.029776 gives
			// 34029776 and -5.02756 gives -5027560.
			geoPoint = new GeoPoint((int) (latitude.get(i) * 1E6),
					(int) (longitude.get(i) * 1E6));

			minLatitude = Math.min(geoPoint.getLatitudeE6(), minLatitude);
			minLongitude = Math.min(geoPoint.getLongitudeE6(), minLongitude);
			maxLatitude = Math.max(geoPoint.getLatitudeE6(), maxLatitude);
			maxLongitude = Math.max(geoPoint.getLongitudeE6(), maxLongitude);

			itemizedOverlay = new AddItemizedOverlay(image,this);
			overlayitem = new OverlayItem(geoPoint, "Hello", "Sample Overlay item" + i);
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);
		}

		Log.d("mapOverlays", mapOverlays.size() + "");
		// Centers on the midpoint of the bounds; with one point both bounds equal it, so (34029776
		// + 34029776) / 2 gives back 34029776.
		mc.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2,
				(maxLongitude + minLongitude) / 2));
		mc.setZoom(7);
		mapView.postInvalidate();
	}

	public class AddItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();

		/**
		 * Set only by the two-argument constructor; the one-argument form leaves it null, while
		 * onTouchEvent passes it to Toast.
		 */
		private Context context;

		public AddItemizedOverlay(Drawable defaultMarker) {
			// boundCenterBottom anchors the marker so its bottom center sits on the item's point.
			super(boundCenterBottom(defaultMarker));
		}

		public AddItemizedOverlay(Drawable defaultMarker, Context context) {
			this(defaultMarker);
			this.context = context;
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mapOverlays.get(i);
		}

		@Override
		public int size() {
			return mapOverlays.size();
		}

		public void addOverlay(OverlayItem overlay) {
			mapOverlays.add(overlay);
			// populate must follow each change to the list so the overlay rereads size and
			// createItem; without it new items are not drawn.
			this.populate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {

			// This block runs on every move event while dragging.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// The projection maps the screen pixel under the finger to a map coordinate, which
				// is then divided by 1E6 to get back to degrees.
				GeoPoint geopoint = mapView.getProjection().fromPixels(
						(int) event.getX(), (int) event.getY());
				double lat = geopoint.getLatitudeE6() / 1E6;
				double lng = geopoint.getLongitudeE6() / 1E6;
				Toast.makeText(context,	"Lat: " + lat	+ ", Lon: " + lng, Toast.LENGTH_SHORT).show();
				
				Geocoder gcd = new Geocoder(MapSearchActivity.this);
				try {
					Log.d("in try","in try");
					// Asks for up to three addresses near the point; only the locality of the
					// first is shown, and a null or empty result shows nothing.
					List<Address> addresses  = gcd.getFromLocation(lat, lng, 3);
					Log.d("in try",String.valueOf(addresses));
					if (addresses != null && addresses.size() > 0) 
					    Toast.makeText(getBaseContext(), "geocoder"+addresses.get(0).getLocality(), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
						
			}
			// Returning false leaves the event unconsumed, so the map still pans with the drag.
			return false;
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; false reports that no route is shown.
		return false;
	}

}
