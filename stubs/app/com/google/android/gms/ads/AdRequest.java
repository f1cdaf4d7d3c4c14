// Stand-in for Google Play services' ad request (com.google.android.gms.ads.AdRequest). It carries
// nothing, since the ad stand-ins never ask a server.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
