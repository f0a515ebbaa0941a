/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves:
 * the banner size the app names.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * This carries no width or height here, unlike the real constant, which sizes the banner to
	 * the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
