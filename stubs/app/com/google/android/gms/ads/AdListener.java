// Stand-in for Google Play services' ad listener (com.google.android.gms.ads.AdListener). The ad
// stand-ins never load an ad, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
