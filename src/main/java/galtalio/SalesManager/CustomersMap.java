package galtalio.SalesManager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * The map tab: one marker per contact with coordinates, titled with the contact's name.
 */
public class CustomersMap extends Activity {
	private GoogleMap mMap;
	private DBProcess mDBProcess;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapView mapView = new MapView(this);
		setContentView(mapView);
		mMap = mapView.getMap();
		mDBProcess = new DBProcess(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Contacts change in the other tabs, so the markers are rebuilt on every return.
		mMap.clear();
		Cursor c = mDBProcess.QueryContactFromLocation();
		while (c.moveToNext()) {
			// Coordinates are stored in microdegrees. A contact saved without them, or with text
			// that is not a number, is still returned by the location query and is skipped.
			LatLng position;
			try {
				position = new LatLng(Double.parseDouble(c.getString(5)) / 1E6,
						Double.parseDouble(c.getString(6)) / 1E6);
			} catch (NumberFormatException e) {
				continue;
			}
			mMap.addMarker(new MarkerOptions().position(position).title(c.getString(1)));
		}
		c.close();
	}

	@Override
	protected void onDestroy() {
		mDBProcess.close();
		super.onDestroy();
	}

	/**
	 * The position of the address's first match, or null when there is none or the geocoder
	 * fails.
	 */
	public static LatLng getGeoByAddress(String strAddress, Context context) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocationName(strAddress, 1);
			if (addresses != null && !addresses.isEmpty())
				return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
		} catch (Exception e) {
			Log.d(ConfigInfo.LOGCATTAG, e.toString());
		}
		return null;
	}
}
