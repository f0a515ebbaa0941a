/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves:
 * a load completes later on the main looper, as the real one does, and then calls the listener.
 * show() shows nothing, since no ad service is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Every load succeeds here, even with no ad unit ID set, which the real class requires before
	 * loadAd.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.d("InterstitialAd stand-in", "show " + adUnitId);
	}
}
