// Stand-in for the geocoding service behind android.location.Geocoder, which Robolectric lacks (its
// getFromLocationName(String, int) times out). A Robolectric shadow: it answers from the places
// that a test or the start registers, and with an empty list for an address it doesn't know.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class GeocoderStub {
	private static final Map<String, double[]> PLACES = new HashMap<String, double[]>();

	public static void addPlace(String address, double latitude, double longitude) {
		PLACES.put(address, new double[] { latitude, longitude });
	}

	@Resetter
	public static void reset() {
		PLACES.clear();
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		double[] place = PLACES.get(locationName);
		if (place != null && maxResults > 0) {
			Address address = new Address(Locale.TAIWAN);
			address.setAddressLine(0, locationName);
			address.setLatitude(place[0]);
			address.setLongitude(place[1]);
			found.add(address);
		}
		return found;
	}
}
