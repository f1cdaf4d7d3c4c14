// Stand-in for Google Play services' marker (com.google.android.gms.maps.model.Marker): the
// position and title it was added with.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng mPosition;
	private final String mTitle;

	public Marker(LatLng position, String title) {
		mPosition = position;
		mTitle = title;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}
}
