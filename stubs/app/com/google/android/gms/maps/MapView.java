// Stand-in for Google Play services' map view (com.google.android.gms.maps.MapView). No machine here
// runs Google Play services, so it draws no map; it only holds the GoogleMap stand-in.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	private final GoogleMap mMap = new GoogleMap();

	public MapView(Context context) {
		super(context);
	}

	public GoogleMap getMap() {
		return mMap;
	}
}
