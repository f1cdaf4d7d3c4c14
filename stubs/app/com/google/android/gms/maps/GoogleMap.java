// Stand-in for Google Play services' map (com.google.android.gms.maps.GoogleMap). It renders
// nothing and keeps the markers it is given, which getMarkers lists.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		mMarkers.add(marker);
		return marker;
	}

	public void clear() {
		mMarkers.clear();
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}
}
