package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd: loading finishes at once with no network, and
 * showing opens the ad's full-screen activity and marks the ad shown.
 */
public class InterstitialAd {
	private final Context context;
	private boolean loaded;
	private boolean shown;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		shown = true;
		context.startActivity(new Intent().setClassName(context, "com.google.android.gms.ads.AdActivity"));
	}

	public boolean isShown() {
		return shown;
	}
}
