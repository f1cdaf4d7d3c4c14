/*
 * Drives the contact screens end to end on top of AppTestSupport: the grouped list, adding,
 * editing and deleting contacts, the long-press actions, search, sync with the phone's contacts,
 * and export to a file and back. openContacts starts the app, launches ContactActivity and keeps
 * its expandable list. longPress fires the list's long-click listener with a packed child
 * position, which opens the action dialog that clickItem then answers by index. Native graphics
 * mode lets the QR card bitmap be decoded back to text.
 */
package galtalio.SalesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.GeocoderStub;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactTest extends AppTestSupport {
	private ContactActivity contacts;
	private ExpandableListView list;

	private void openContacts() {
		// The app is started before the contact screen opens, and the list is looked up once for
		// the helper methods below.
		startApp();
		contacts = launch(ContactActivity.class, new Intent());
		list = (ExpandableListView) contacts.findViewById(R.id.expandableListViewContact);
	}

	private ExpandableListAdapter adapter() {
		return list.getExpandableListAdapter();
	}

	private String child(int group, int child) {
		return ((CONTACTINFO) adapter().getChild(group, child)).strName;
	}

	private void longPress(int group, int child) {
		// The listener is called directly, with the child's packed position in the id argument;
		// getPackedPositionForChild(0, 0) encodes the first child of the first group.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0,
				ExpandableListView.getPackedPositionForChild(group, child));
		idle();
	}

	/** The first value (data1) of the given kind that the phone holds for the named contact. */
	private String phoneValue(Uri kind, String name) {
		// Finds the contact by display name, then queries the given data kind by its contact_id.
		// data1 is the column that Phone.NUMBER, Email.ADDRESS and
		// StructuredPostal.FORMATTED_ADDRESS all map to.
		Cursor contact = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { name }, null);
		assertTrue(contact.moveToNext());
		Cursor rows = context.getContentResolver().query(kind, null, "contact_id = " + contact.getLong(0), null, null);
		assertTrue(rows.moveToNext());
		return rows.getString(rows.getColumnIndex("data1"));
	}

	@Test
	public void listShowsGeneralFirstThenContactGroups() {
		int vip = addGroup("VIP", DBProcess.GROUP_TYPE_CONTACT);
		addGroup("促銷", DBProcess.GROUP_TYPE_MESSAGE);
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		addContact("陳大同", "0922333444", "tung@example.tw", "台中市", vip);
		openContacts();
		// There are two sections, the general one first and then VIP. The message-type group is
		// not a contact group and gets no section.
		assertEquals(2, adapter().getGroupCount());
		assertEquals("一般", ((GROUPINFO) adapter().getGroup(0)).strGroupName);
		assertEquals("VIP", ((GROUPINFO) adapter().getGroup(1)).strGroupName);
		assertEquals("王小明", child(0, 0));
		assertEquals("陳大同", child(1, 0));
	}

	@Test
	public void addContactSavesIntoTheChosenGroupAfterConfirmingEmptyCoordinates() {
		int vip = addGroup("VIP", DBProcess.GROUP_TYPE_CONTACT);
		openContacts();
		click(contacts, R.id.buttonAdd);
		AddContact add = launch(AddContact.class, shadowOf(contacts).getNextStartedActivityForResult().intent);
		type(add, R.id.editTextName, "林美麗");
		type(add, R.id.editTextPhone, "02-27208889");
		type(add, R.id.editTextEmail, "li@example.tw");
		((Spinner) add.findViewById(R.id.spinnerGroup)).setSelection(1);
		idle();
		click(add, R.id.buttonOK);
		// The form has no coordinates, so saving first asks for confirmation, and the row is only
		// written after the positive button.
		assertEquals("經緯度未填寫,將無法在地圖上顯示,是否確定要新增?", message());
		clickButton(DialogInterface.BUTTON_POSITIVE);

		Cursor c = db.QueryContactFromName("林美麗");
		assertTrue(c.moveToNext());
		// Column 3 holds the phone and column 9 the group id. Spinner position 1 picked the VIP
		// group, which comes after the first entry.
		assertEquals("02-27208889", c.getString(3));
		assertEquals(vip, c.getInt(9));
		// After a save the form is cleared and the activity's result is RESULT_OK.
		assertEquals("", ((EditText) add.findViewById(R.id.editTextName)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
	}

	@Test
	public void getGpsFillsCoordinatesFromTheAddress() {
		GeocoderStub.addPlace("台北市信義區市府路1號", 25.5, 121.25);
		openContacts();
		AddContact add = launch(AddContact.class, new Intent());
		type(add, R.id.editTextAddr, "台北市信義區市府路1號");
		click(add, R.id.buttonGetGPS);
		// The address resolves to 25.5 and 121.25, and the fields hold these values times 1E6:
		// 25500000 in editTextLongitude and 121250000 in editTextLatitude.
		assertEquals("25500000", ((EditText) add.findViewById(R.id.editTextLongitude)).getText().toString());
		assertEquals("121250000", ((EditText) add.findViewById(R.id.editTextLatitude)).getText().toString());
	}

	@Test
	public void scannedVcardFillsTheForm() {
		openContacts();
		AddContact add = launch(AddContact.class, new Intent());
		click(add, R.id.buttonQrcode);
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(add).getNextStartedActivity().getAction());
		// The scan result is fed straight into onActivityResult with IntentIntegrator's request
		// code. The vCard's N, TEL, ADR and EMAIL lines fill the matching fields.
		add.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent()
				.putExtra("SCAN_RESULT", "BEGIN:VCARD\nN:張三\nTEL:0933111222\nADR:高雄市\nEMAIL:san@example.tw\nEND:VCARD\n")
				.putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
		assertEquals("張三", ((EditText) add.findViewById(R.id.editTextName)).getText().toString());
		assertEquals("0933111222", ((EditText) add.findViewById(R.id.editTextPhone)).getText().toString());
		assertEquals("高雄市", ((EditText) add.findViewById(R.id.editTextAddr)).getText().toString());
		assertEquals("san@example.tw", ((EditText) add.findViewById(R.id.editTextEmail)).getText().toString());
	}

	@Test
	public void pickedPhoneContactFillsTheForm() {
		// This phone contact carries its address only as FORMATTED_ADDRESS, and that is what the
		// form's address field shows after the pick.
		Uri picked = addPhoneContact("黃小華", "0955666777", row(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "hua@example.tw"),
				row(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, "台南市"));
		openContacts();
		AddContact add = launch(AddContact.class, new Intent());
		click(add, R.id.button_import_contact);
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// receiveResult answers the pending pick request with the contact URI as its result data.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("黃小華", ((EditText) add.findViewById(R.id.editTextName)).getText().toString());
		assertEquals("0955666777", ((EditText) add.findViewById(R.id.editTextPhone)).getText().toString());
		assertEquals("hua@example.tw", ((EditText) add.findViewById(R.id.editTextEmail)).getText().toString());
		assertEquals("台南市", ((EditText) add.findViewById(R.id.editTextAddr)).getText().toString());
	}

	@Test
	public void editContactChangesNameAndGroup() {
		int vip = addGroup("VIP", DBProcess.GROUP_TYPE_CONTACT);
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		openContacts();
		longPress(0, 0);
		clickItem(0);
		IntentForResult edit = shadowOf(contacts).getNextStartedActivityForResult();
		EditContact editor = launch(EditContact.class, edit.intent);
		assertEquals("王小明", ((EditText) editor.findViewById(R.id.editTextName)).getText().toString());
		type(editor, R.id.editTextName, "王大明");
		((Spinner) editor.findViewById(R.id.spinnerGroup)).setSelection(1);
		idle();
		click(editor, R.id.buttonOK);
		assertTrue(editor.isFinishing());

		// The editor's result is passed back to the list by hand. The list then shows the renamed
		// contact in the VIP section and none in the general one.
		shadowOf(contacts).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
		assertEquals(0, adapter().getChildrenCount(0));
		assertEquals("王大明", child(1, 0));
		Cursor c = db.QueryContactFromID("uuid-王小明");
		assertTrue(c.moveToNext());
		assertEquals(vip, c.getInt(9));
	}

	@Test
	public void contactActionsDialCallTextAndMail() {
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		openContacts();
		longPress(0, 0);
		// Action items as this class uses them: 0 edit, 1 dial, 2 text, 3 mail, 4 QR card, 5
		// export to phone, 7 delete.
		clickItem(1);
		Intent dial = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0912345678", dial.getDataString());

		list.expandGroup(0);
		// A plain tap on a child calls the number at once with ACTION_CALL, while dialog item 1
		// only opens the dialer. Flat position 1 is the first child after the header of expanded
		// group 0.
		list.performItemClick(null, 1, 0);
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0912345678", call.getDataString());

		longPress(0, 0);
		clickItem(2);
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(SendSmsActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("0912345678", sms.getStringExtra("PhoneNumber"));

		longPress(0, 0);
		clickItem(3);
		// The mail intent comes wrapped in another intent, so the ACTION_SEND intent is read from
		// its EXTRA_INTENT.
		Intent mail = shadowOf(contacts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Arrays.asList("ming@example.tw"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
	}

	@Test
	public void qrCardHoldsTheContactsVcard() throws Exception {
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		openContacts();
		longPress(0, 0);
		clickItem(4);
		ImageView image = (ImageView) dialog().findViewById(R.id.imageViewQrcode);
		Bitmap card = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[card.getWidth() * card.getHeight()];
		card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
		// Reads the pixels back and decodes them with ZXing's QR reader. The vCard keeps empty ORG
		// and URL lines for fields the contact lacks.
		String vcard = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels)))).getText();
		assertEquals("BEGIN:VCARD\nN:王小明\nTEL:0912345678\nORG:\nADR:台北市\nEMAIL:ming@example.tw\nURL:\nEND:VCARD\n", vcard);
	}

	@Test
	public void exportToPhoneWritesTheContactOnce() {
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		openContacts();
		longPress(0, 0);
		clickItem(5);
		assertEquals(contacts.getString(R.string.EXPORT_SUCCESS), ShadowToast.getTextOfLatestToast());
		// Export writes through the phone's contacts provider, so the values are read back from
		// the phone, email and postal data.
		assertEquals("0912345678", phoneValue(Phone.CONTENT_URI, "王小明"));
		assertEquals("ming@example.tw", phoneValue(Email.CONTENT_URI, "王小明"));
		assertEquals("台北市", phoneValue(StructuredPostal.CONTENT_URI, "王小明"));

		longPress(0, 0);
		clickItem(5);
		// A second export of the same contact is refused with CONTACT_EXIST, and no second copy is
		// written.
		assertEquals(contacts.getString(R.string.CONTACT_EXIST), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteOneCheckedAndAll() {
		for (String name : new String[] { "甲", "乙", "丙", "丁" })
			addContact(name, "0912345678", "", "", -1);
		openContacts();
		longPress(0, 0);
		// Item 7 deletes the pressed contact after confirmation, which removes the first child
		// from both the list and the database.
		clickItem(7);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, adapter().getChildrenCount(0));
		assertFalse(db.QueryContactFromName("甲").moveToNext());

		// Edit mode shows the bulk bar. A ticked box stays ticked when the row view is built
		// again, and a checked row hides its own action button.
		shadowOf(contacts).clickMenuItem(ConfigInfo.MENU_EDIT);
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.linearLayoutEdit).getVisibility());
		View row = adapter().getChildView(0, 0, false, null, list);
		row.findViewById(R.id.checkBoxContact).performClick();
		View fresh = adapter().getChildView(0, 0, false, null, list);
		assertTrue(((CheckBox) fresh.findViewById(R.id.checkBoxContact)).isChecked());
		assertEquals(View.GONE, fresh.findViewById(R.id.button_contact_operate).getVisibility());
		click(contacts, R.id.buttonDelete);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, adapter().getChildrenCount(0));
		assertFalse(db.QueryContactFromName("乙").moveToNext());

		click(contacts, R.id.buttonDeleteAll);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, adapter().getChildrenCount(0));
		assertFalse(db.QueryContact().moveToNext());
	}

	@Test
	public void searchByPhoneWithVoiceInput() {
		addContact("王小明", "0912345678", "ming@example.tw", "", -1);
		addContact("陳大同", "0922333444", "tung@example.tw", "", -1);
		openContacts();
		click(contacts, R.id.buttonSearch);
		android.app.AlertDialog search = dialog();
		((RadioGroup) search.findViewById(R.id.radioGroupSearch)).check(R.id.radioPhone);
		search.findViewById(R.id.buttonVoiceSearch).performClick();
		IntentForResult voice = shadowOf(contacts).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
		// The recognizer returns one candidate, which is listed in a dialog; choosing item 0 puts
		// it into the search field.
		shadowOf(contacts).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("0922"))));
		clickItem(0);
		assertEquals("0922", ((TextView) search.findViewById(R.id.editTextSearch)).getText().toString());
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A phone search for 0922 matches only the second contact's number, 0922333444.
		assertEquals(1, adapter().getChildrenCount(0));
		assertEquals("陳大同", child(0, 0));
	}

	@Test
	public void syncImportsPhoneContactsAndExportsOurs() throws Exception {
		addPhoneContact("黃小華", "0955666777", row(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "hua@example.tw"),
				row(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, "台南市"));
		GeocoderStub.addPlace("台南市", 23.0, 120.25);
		addPhoneContact("雅婷", "0966777888");
		addPhoneContact("林志明", "0977888999", row(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "中正路1號"));
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		// This local name contains a phone contact's name, yet that phone contact is still
		// imported, as the count of five below shows.
		addContact("陳雅婷", "0911222333", "", "", -1);
		openContacts();
		click(contacts, R.id.buttonSync);
		// Sync runs on a thread of its own, so the test polls until the general section holds five
		// contacts: two saved beforehand and three from the phone.
		waitFor(() -> adapter().getChildrenCount(0) == 5);
		Cursor street = db.QueryContactFromName("林志明");
		assertTrue(street.moveToNext());
		// A phone contact that has only a street and no formatted address is imported with an
		// empty address, which is column 2.
		assertEquals("", street.getString(2));

		Cursor c = db.QueryContactFromName("黃小華");
		assertTrue(c.moveToNext());
		// Imported values: the formatted address becomes the address, and the geocoder's 23.0 and
		// 120.25 are stored as 23000000 and 120250000. Group -1 puts the contact in the general
		// section.
		assertEquals(Arrays.asList("黃小華", "台南市", "0955666777", "hua@example.tw", "23000000", "120250000"),
				Arrays.asList(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
		assertEquals(-1, c.getInt(9));
		// The other direction also happened: the app's own contact now exists on the phone.
		assertEquals("0912345678", phoneValue(Phone.CONTENT_URI, "王小明"));
	}

	@Test
	public void contactsGoToAFileAndComeBack() throws Exception {
		// External storage is marked as mounted so that the export can write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int vip = addGroup("VIP", DBProcess.GROUP_TYPE_CONTACT);
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		addContact("陳大同", "0922333444", "tung@example.tw", "台中市", vip);
		openContacts();
		click(contacts, R.id.buttonExport);
		FilePath save = launch(FilePath.class, shadowOf(contacts).getNextStartedActivityForResult().intent);
		click(save, R.id.btstart);
		ListView files = save.getListView();
		// After btstart the list holds a single entry, the exported file.
		assertEquals(1, files.getAdapter().getCount());

		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		// A long press on the file opens a menu. The later steps use item 0 to view the file, 1 to
		// delete it and 2 to import it.
		clickItem(0);
		LogViewActivity log = launch(LogViewActivity.class, shadowOf(save).getNextStartedActivity());
		String text = ((TextView) log.findViewById(R.id.textViewLog)).getText().toString();
		// Each contact is written as one semicolon-separated line: name, address, phone, email,
		// both coordinates, date and group name.
		assertTrue(text, text.contains("陳大同;台中市;0922333444;tung@example.tw;25033964;121564468;2026-12-01 10:00:00;VIP"));

		db.DeleteAllContact();
		click(contacts, R.id.buttonImport);
		IntentForResult load = shadowOf(contacts).getNextStartedActivityForResult();
		FilePath in = launch(FilePath.class, load.intent);
		files = in.getListView();
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		clickItem(2);
		// Import runs on its own thread and finishes the file screen, and its result code is then
		// handed to the list.
		waitFor(in::isFinishing);
		shadowOf(contacts).receiveResult(load.intent, shadowOf(in).getResultCode(), null);
		assertEquals("王小明", child(0, 0));
		// The group name VIP stored in the file puts that contact back in the second section.
		assertEquals("陳大同", child(1, 0));

		FilePath again = launch(FilePath.class, load.intent);
		files = again.getListView();
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		clickItem(1);
		// Item 1 deletes the file, which leaves the list empty.
		assertEquals(0, files.getAdapter().getCount());
	}
}
