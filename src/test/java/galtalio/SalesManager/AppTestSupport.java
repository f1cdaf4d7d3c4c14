/*
 * Base class for the app's Robolectric tests. Before each test, setUpPhone registers
 * ContactsStubProvider and CallLogStubProvider under the contacts and call log authorities, sets
 * ConfigInfo.MESSAGE_SEND_TYPE to 0 and opens a DBProcess, which addContact and addGroup use to
 * seed rows. launch runs an activity through its full setup and then idles. The dialog helpers act
 * on the latest AlertDialog, and waitFor polls for work done off the main thread.
 */
package galtalio.SalesManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.CallLogStubProvider;
import stubs.ContactsStubProvider;

/** What the tests share: the start, the phone's stand-ins and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected Context context;
	protected DBProcess db;

	@Before
	public void setUpPhone() {
		context = RuntimeEnvironment.getApplication();
		// Registering both providers before anything runs sends the app's resolver calls for
		// ContactsContract.AUTHORITY and CallLog.AUTHORITY to these classes for the whole test.
		Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogStubProvider.class, CallLog.AUTHORITY);
		ConfigInfo.MESSAGE_SEND_TYPE = 0;
		db = new DBProcess(context);
	}

	/** The launcher, as the app starts, with the 2-second start delay passed. */
	protected SalesManager startApp() {
		SalesManager main = Robolectric.buildActivity(SalesManager.class).setup().get();
		// A timed idle moves the looper clock forward and runs the delayed messages that fall due,
		// so the start work is done before the test goes on.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return main;
	}

	protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		T launched = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return launched;
	}

	protected <T extends Activity> T launch(Class<T> activity, Bundle extras) {
		return launch(activity, new Intent(context, activity).putExtras(extras));
	}

	/** Lets posted work and a layout pass run. */
	protected static void idle() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message() {
		// String.valueOf turns a null message into the text "null" instead of throwing, so a
		// dialog without a message fails the assertion with a readable value.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	protected static void clickButton(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	protected static void clickItem(int index) {
		shadowOf(dialog()).clickOnItem(index);
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Waits for work that the app runs on a thread of its own. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep plus an idle, about five seconds of waiting. The
		// final assertTrue fails the test if the condition never became true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected CONTACTINFO addContact(String name, String phone, String email, String address, int group) {
		CONTACTINFO contact = new CONTACTINFO();
		contact.strName = name;
		contact.strPhone = phone;
		contact.strEmail = email;
		contact.strAddr = address;
		// Every seeded contact gets the same coordinates in microdegrees, which become 25.033964
		// and 121.564468 after dividing by 1E6. Its UUID is built from its name, and the tests use
		// that UUID to find it again.
		contact.strLatitude = "25033964";
		contact.strLongitude = "121564468";
		contact.strUUID = "uuid-" + name;
		contact.strDate = "2026-12-01 10:00:00";
		contact.iGroup = group;
		db.AddContactData(contact);
		return contact;
	}

	protected int addGroup(String name, int type) {
		db.AddGroup(name, type);
		android.database.Cursor c = db.QueryGroupFromGroupTypeAndName(type, name);
		// Takes the first row that matches both type and name. Column 0 is the id that contacts
		// store as their group, as the tests later compare with column 9.
		c.moveToNext();
		int id = c.getInt(0);
		c.close();
		return id;
	}

	/** A contact in the phone's own contacts, with a name, a number and further data rows. */
	protected Uri addPhoneContact(String name, String phone, ContentValues... rows) {
		// An empty ContentValues creates the raw contact. Its id is the last path segment of the
		// returned URI, and every data row is linked to it.
		Uri raw = context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
		long id = Long.parseLong(raw.getLastPathSegment());
		insertData(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
		insertData(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
		for (ContentValues row : rows) {
			row.put(Data.RAW_CONTACT_ID, id);
			context.getContentResolver().insert(Data.CONTENT_URI, row);
		}
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(id));
	}

	private void insertData(long id, String mimeType, String column, String value) {
		ContentValues row = new ContentValues();
		row.put(Data.RAW_CONTACT_ID, id);
		row.put(Data.MIMETYPE, mimeType);
		row.put(column, value);
		context.getContentResolver().insert(Data.CONTENT_URI, row);
	}

	/**
	 * The row has no RAW_CONTACT_ID yet; addPhoneContact puts it in before inserting.
	 */
	protected static ContentValues row(String mimeType, String column, String value) {
		ContentValues row = new ContentValues();
		row.put(Data.MIMETYPE, mimeType);
		row.put(column, value);
		return row;
	}
}
