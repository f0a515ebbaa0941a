/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here
 * serves: an overlay of items with one marker, which the
 * subclass hands in through size() and createItem() each time it calls populate().
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps never reach items here: there is no onTap(int), which the real overlay calls for the
 * touched item.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	/** The marker is not drawn, since the map draws nothing. */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Puts the marker's bottom centre on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		marker.setBounds(-w / 2, -marker.getIntrinsicHeight(), w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}
}
