/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves:
 * the banner is a plain empty View that a layout can hold. No ad service is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		// A plain View: the size is the layout's.
	}

	/**
	 * The ID may be set again here; the real AdView throws when it is set a second time.
	 */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView stand-in", "banner request for " + adUnitId);
	}
}
