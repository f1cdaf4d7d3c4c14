// Stand-in for Google Play services' ad size (com.google.android.gms.ads.AdSize): the banner size
// only.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
