/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves:
 * an ad request, built and handed to loadAd.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	/**
	 * Only build() exists here; the real Builder also takes keywords and test devices.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
