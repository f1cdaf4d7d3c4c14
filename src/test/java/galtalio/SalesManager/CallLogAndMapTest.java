/*
 * Tests the call log screen and the map tab. The call log test puts calls into the call log
 * provider, opens CallLogActivity for one number and checks the rows, their formatting and both
 * search modes. The map test stores contacts with numeric, empty, negative and non-numeric
 * coordinates, then checks which of them become markers and that resuming rebuilds the markers.
 */
package galtalio.SalesManager;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CallLogAndMapTest extends AppTestSupport {
	private void addCall(String number, String date, int seconds, int type) throws Exception {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		// The text is parsed in the default time zone and stored as epoch milliseconds, which is
		// the form CallLog.Calls.DATE holds.
		call.put(CallLog.Calls.DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime());
		call.put(CallLog.Calls.DURATION, seconds);
		call.put(CallLog.Calls.TYPE, type);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	private String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void search(Object... fields) {
		// The arguments alternate view id and text, so search(id1, "a", id2, "b") fills two fields
		// and then presses the positive button.
		for (int i = 0; i < fields.length; i += 2)
			((TextView) dialog().findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		clickButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void callLogListsTheContactsCallsAndSearchesByDateOrDuration() throws Exception {
		addCall("0912345678", "2026-12-01 10:00:00", 125, CallLog.Calls.INCOMING_TYPE);
		addCall("0912345678", "2026-12-02 09:30:00", 0, CallLog.Calls.MISSED_TYPE);
		addCall("0912345678", "2026-12-03 18:00:00", 600, CallLog.Calls.OUTGOING_TYPE);
		addCall("0922333444", "2026-12-02 11:00:00", 300, CallLog.Calls.INCOMING_TYPE);
		Bundle extras = new Bundle();
		extras.putString("PHONE", "0912345678");
		extras.putString("NAME", "王小明");
		CallLogActivity calls = launch(CallLogActivity.class, extras);
		ListView list = (ListView) calls.findViewById(R.id.listViewCallLog);
		assertEquals("王小明-0912345678", ((TextView) calls.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		// Calls are listed newest first. The 125-second call sits at position 2 and shows as
		// 02:05, that is 2 minutes 5 seconds, while 600 seconds shows as 10:00.
		assertEquals("2026-12-03\n18:00:00", row(list, 0, R.id.call_date));
		assertEquals("通話時間\n10:00", row(list, 0, R.id.call_duration));
		assertEquals("通話時間\n02:05", row(list, 2, R.id.call_duration));

		((RadioButton) calls.findViewById(R.id.radioDuration)).setChecked(true);
		click(calls, R.id.imageButtonSearchCall);
		search(R.id.editTextStartSecond, "100", R.id.editTextEndSecond, "700");
		// A range of 100 to 700 seconds keeps the 125- and 600-second calls and drops the missed
		// call of 0 seconds.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("通話時間\n02:05", row(list, 1, R.id.call_duration));

		((RadioButton) calls.findViewById(R.id.radioDate)).setChecked(true);
		click(calls, R.id.imageButtonSearchCall);
		search(R.id.editTextDateStart, "2026-12-02", R.id.editTextTimeStart, "00:00",
				R.id.EditTextDateEnd, "2026-12-03", R.id.EditTextTimeEnd, "12:00");
		// The range runs from midnight of the second call's day to noon of the third call's day,
		// so only the 09:30 call qualifies; the 18:00 call falls after the end.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2026-12-02\n09:30:00", row(list, 0, R.id.call_date));
	}

	@Test
	public void mapShowsAMarkerPerContactWithCoordinatesAndReloadsOnResume() {
		addContact("王小明", "0912345678", "", "", -1);
		CONTACTINFO none = addContact("無座標", "0922333444", "", "", -1);
		// Each special contact is deleted and stored again with altered coordinates, because
		// addContact always sets the shared numeric pair.
		db.DeleteContact(none.strUUID);
		none.strLatitude = "";
		none.strLongitude = "";
		db.AddContactData(none);
		CONTACTINFO unplaced = addContact("未定位", "0922333444", "", "", -1);
		db.DeleteContact(unplaced.strUUID);
		// A value of -1 parses as a number. The single marker expected below therefore means the
		// location query itself does not return this contact.
		unplaced.strLatitude = "-1";
		unplaced.strLongitude = "-1";
		db.AddContactData(unplaced);
		CONTACTINFO words = addContact("文字座標", "0922333444", "", "", -1);
		db.DeleteContact(words.strUUID);
		words.strLatitude = "北緯24度";
		db.AddContactData(words);

		ActivityController<CustomersMap> controller = Robolectric.buildActivity(CustomersMap.class).setup();
		GoogleMap map = ((MapView) ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content))
				.getChildAt(0)).getMap();
		// Of the four contacts, only the first yields a marker: 25033964 / 1E6 gives 25.033964.
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("王小明", marker.getTitle());
		assertEquals(25.033964, marker.getPosition().latitude, 1e-9);
		assertEquals(121.564468, marker.getPosition().longitude, 1e-9);

		addContact("林美麗", "0933111222", "", "", -1);
		// Pausing and resuming runs onResume again, which clears the map and rebuilds it from the
		// database, now with two placed contacts.
		controller.pause().resume();
		assertEquals(2, map.getMarkers().size());
	}
}
