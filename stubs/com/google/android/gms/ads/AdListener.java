/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves:
 * the callbacks of an ad load.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the real listener also has callbacks for a failed load and for the
 * ad opening and closing.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
