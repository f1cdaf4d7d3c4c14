/*
 * Collects a contact's name, address, phone, email, coordinates and group in a form and saves it
 * through DBProcess. Fields can be typed, filled from a scanned vCard QR code, or taken from a
 * contact picked in the phone's address book; coordinates can also come from geocoding the typed
 * address. Both scan and pick return through onActivityResult, which copies the parsed values into
 * the edit boxes. Saving checks name and phone first and asks for confirmation when a coordinate
 * is blank. It then clears the form so another contact can be entered while the activity stays
 * open.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class AddContact extends Activity {
	private EditText mEditTextName, mEditTextAddr, mEditTextLatitude, mEditTextLongitude;
	private EditText mEditTextPhone, mEditTextMail;
	private Button mButton_OK, mButtonCancel, mButtonQrcode,mButton_import_contact;
	private Button mBtnGetGPSPos;
	private DBProcess mDBProcess;

	private static final int PICK_CONTACT = 2;
	Spinner spinnerGroup;
	/**
	 * Groups backing the spinner, in the same order as its entries, so a spinner position indexes
	 * this list directly; entry 0 is always the built-in group with id -1.
	 */
	List<GROUPINFO> mListGroup = new ArrayList<GROUPINFO>();
	/**
	 * Spinner position of the chosen group; it stays 0, the built-in group, until the user picks
	 * another.
	 */
	int miGroupSelect = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addcontact);

		mDBProcess = new DBProcess(this);
		mEditTextName = (EditText) findViewById(R.id.editTextName);
		mEditTextAddr = (EditText) findViewById(R.id.editTextAddr);
		mEditTextPhone = (EditText) findViewById(R.id.editTextPhone);
		// 電話號碼輸入
		mEditTextPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		// 讀取群組
		AddGroupToSpinner();

		// 經緯度
		mEditTextLongitude = (EditText) findViewById(R.id.editTextLongitude);
		mEditTextLatitude = (EditText) findViewById(R.id.editTextLatitude);

		mBtnGetGPSPos = (Button) findViewById(R.id.buttonGetGPS);
		mBtnGetGPSPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Geocodes the typed address; on success each coordinate is multiplied by 1E6 and
				// truncated to int, e.g. 25.0330 becomes 25033000.
				LatLng location = CustomersMap.getGeoByAddress(
						mEditTextAddr.getText().toString(), AddContact.this);
				if (location == null) {
					DiaplayAlertDialog("取得經緯度失敗,請確認是否有開啟3G或是WIFI!");
				} else {
					mEditTextLongitude.setText(Integer.toString(location != null ? (int) (location.latitude * 1E6)
							: 0));
					mEditTextLatitude.setText(Integer.toString(location != null ? (int) (location.longitude * 1E6)
							: 0));
				}
			}
		});

		mEditTextMail = (EditText) findViewById(R.id.editTextEmail);
		mButton_import_contact = (Button) findViewById(R.id.button_import_contact);

		mButton_OK = (Button) findViewById(R.id.buttonOK);
		mButton_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: an empty name or phone (after trimming) stops first, then
				// the phone format check, then the coordinate check. A blank coordinate opens a
				// confirm dialog whose OK button performs the save.
				if ("".equals(mEditTextName.getText().toString().trim())
						|| "".equals(mEditTextPhone.getText().toString()
								.trim())) {
					String strDataNoComplete = getResources().getText(
							R.string.str_DataNoComplete).toString();
					DiaplayAlertDialog(strDataNoComplete);

				} else {
					if (IsTrueData.isPhoneNumberValid(mEditTextPhone.getText()
							.toString()) == false)
						DiaplayAlertDialog("請確認輸入電話");
					else {
						// 經緯度為空時先詢問是否新增
						if (mEditTextLongitude.getText().toString().isEmpty()
								|| mEditTextLatitude.getText().toString()
										.isEmpty()) {
							DiaplayGPSErrorAlertDialog("經緯度未填寫,將無法在地圖上顯示,是否確定要新增?");
						} else {

							// 新增資料庫
							AddContactToDB();
						}
					}
				}
			}
		});

		// QRCODE listenner
		mButtonQrcode = (Button) findViewById(R.id.buttonQrcode);
		mButtonQrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Launches an external barcode scanner, and if none is installed the helper shows
				// the given download prompt; the scan result arrives in onActivityResult.
				IntentIntegrator.initiateScan(AddContact.this, "Barcode Scan",
						"您需要下載二維碼掃描器處理此功能", "前往 下載", "停止");

			}
		});

		// Import Contact listener
		mButton_import_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// PICK_CONTACT lets onActivityResult tell this result apart from the scanner's.
				startActivityForResult(pickContactIntent, PICK_CONTACT);
			}
		});

		// 關閉listener
		mButtonCancel = (Button) findViewById(R.id.buttonCancel);
		mButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

	}

	// 新增一般群組以外的群組
	private void AddGroupToSpinner() {
		// Loads the contact-type groups, reading column 0 as the id and column 1 as the name; both
		// lists are filled in step so their indexes match the spinner positions.
		Cursor DBCursor = mDBProcess.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_CONTACT);
		List<String> strListGroup = new ArrayList<String>();

		// 建立一個一般群組
		GROUPINFO GroupInfoNormal = new GROUPINFO();
		GroupInfoNormal.iID = -1;
		GroupInfoNormal.strGroupName = "一般";
		mListGroup.add(GroupInfoNormal);
		strListGroup.add(GroupInfoNormal.strGroupName); // spinnerlist 放入此群組

		// 讀取所有群組
		while (DBCursor.moveToNext()) {
			GROUPINFO GroupInfo = new GROUPINFO();
			GroupInfo.iID = DBCursor.getInt(0);
			GroupInfo.strGroupName = DBCursor.getString(1);

			strListGroup.add(GroupInfo.strGroupName);
			mListGroup.add(GroupInfo);
		}

		DBCursor.close();
		spinnerGroup = (Spinner) findViewById(R.id.spinnerGroup);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, strListGroup);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGroup.setAdapter(adapter);
		spinnerGroup
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView adapterView,
							View view, int position, long id) {
						// Only the position is stored; AddContactToDB maps it to a group id
						// through mListGroup.
						miGroupSelect = position;
					}

					@Override
					public void onNothingSelected(AdapterView arg0) {
					}
				});
	}

	protected void AddContactToDB() {
		// 將資料寫入資料庫
		CONTACTINFO ContactInfo = new CONTACTINFO();
		// A random UUID gives each save a fresh key, so saving the same form twice produces two
		// different keys.
		ContactInfo.strUUID = UUID.randomUUID().toString();
		ContactInfo.strName = mEditTextName.getText().toString();
		ContactInfo.strAddr = mEditTextAddr.getText().toString();
		ContactInfo.strPhone = mEditTextPhone.getText().toString();
		ContactInfo.strEmail = mEditTextMail.getText().toString();
		ContactInfo.strLatitude = mEditTextLongitude.getText().toString();
		ContactInfo.strLongitude = mEditTextLatitude.getText().toString();
		// The built-in group stores id -1, the others their database id.
		ContactInfo.iGroup = mListGroup.get(miGroupSelect).iID;

		Calendar c = Calendar.getInstance();
		// Local time in the fixed-width form "yyyy-MM-dd HH:mm:ss", which sorts as text in time
		// order.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		ContactInfo.strDate = formattedDate;
		mDBProcess.AddContactData(ContactInfo);

		// The form is cleared after each save so the next contact can be entered; the activity is
		// not finished here.
		mEditTextName.setText("");
		mEditTextAddr.setText("");
		mEditTextPhone.setText("");
		mEditTextMail.setText("");
		mEditTextLongitude.setText("");
		mEditTextLatitude.setText("");

		// Marks the result OK with the starting intent, so a later Cancel, which only calls
		// finish, still returns OK once a contact has been saved.
		setResult(RESULT_OK, getIntent());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The scanner helper returns non-null only for its own request code, so a contact-pick
			// result skips this block.
			IntentResult IntResult = IntentIntegrator.parseActivityResult(
					requestCode, resultCode, data);
			if (IntResult != null) {
				// we have a result
				String strQrInfo = IntResult.getContents();
				IntResult.getFormatName();

				// Only text containing BEGIN:VCARD is treated as a card; other scanned text leaves
				// the form unchanged.
				if (IsCard(strQrInfo)) {
					String strName = GetName(strQrInfo);
					String strPhone = GetPhone(strQrInfo);
					String strAddr = GetAddress(strQrInfo);
					String strMail = GetMail(strQrInfo);

					mEditTextName.setText(strName);
					mEditTextPhone.setText(strPhone);
					mEditTextAddr.setText(strAddr);
					mEditTextMail.setText(strMail);
				}
			}

			switch (requestCode) {
			case PICK_CONTACT:
				try {
					// A cancelled picker delivers null data, so getData throws and the inner catch
					// skips filling the form.
					Uri Contact = data.getData();
					if (Contact != null) {
						String strPhoneNumber = "";
						String emailAddress = "";
						String name = "";

						String strAddress = "";

						String[] projection = new String[] { ContactsContract.Contacts._ID,
								ContactsContract.Contacts.DISPLAY_NAME, // 有電話號碼
								ContactsContract.Contacts.HAS_PHONE_NUMBER, };

						Cursor managedCursor = managedQuery(Contact,
								projection, null, null, null);
						if (managedCursor.moveToFirst()) {
							int nameColumn = managedCursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
							int HasPhoneNumberColumn = managedCursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

							int contactIDColumn = managedCursor
									.getColumnIndex(ContactsContract.Contacts._ID);

							name = managedCursor.getString(nameColumn);
							String IsPhone = managedCursor
									.getString(HasPhoneNumberColumn);
							String strContactIdID = managedCursor
									.getString(contactIDColumn);
							// HAS_PHONE_NUMBER comes back as text such as "1" or "0", so it is
							// parsed before the comparison.
							if (Integer.parseInt(IsPhone) > 0) {
								// get number phone
								Cursor pCur = getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { strContactIdID },
										null);
								// Each matching row overwrites the previous one, so the contact's
								// last listed number is kept; the email loop below works the same
								// way.
								while (pCur.moveToNext()) {
									strPhoneNumber = pCur
											.getString(pCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								}
								pCur.close();
							}

							// Get Email
							Cursor emails = getContentResolver().query(
									ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
									new String[] { strContactIdID }, null);
							while (emails.moveToNext()) {
								emailAddress = emails.getString(emails
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							}
							emails.close();

							// Get ADDRESS
							Cursor cursorAddresses = getContentResolver().query(
						            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
						            null,
						            ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
						            new String[] { strContactIdID },
						            null);
							int postFormattedNdx = cursorAddresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
							//  loop through cursor struct addresses, take the first non-empty one
							while (cursorAddresses.moveToNext()) {
								strAddress = cursorAddresses.getString(postFormattedNdx);
								
								if (strAddress != null && strAddress.length() > 0) {
									break;
								}
								strAddress = "";
							}
						    Log.i("SALESKIT",strAddress);
						    cursorAddresses.close();		
							
							// Fields are filled even when phone, email or address were not found,
							// in which case they are set to "".
							mEditTextName.setText(name);
							mEditTextPhone.setText(strPhoneNumber);
							mEditTextAddr.setText(strAddress);
							mEditTextMail.setText(emailAddress);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean IsCard(String strQrInfo) {
		final String strFirst = "BEGIN:VCARD";

		if (strQrInfo.indexOf(strFirst) != -1)
			return true;
		else
			return false;
	}

	/**
	 * Returns the text between the marker and the next newline, or "" when the marker is missing
	 * or has no newline after it. For example, "BEGIN:VCARD\nN:Test\nTEL:0912\nEND:VCARD" with
	 * "\nTEL:" gives "0912".
	 */
	private String ParserQrInfo(String strQrInfo, String strParam) {
		int iStart = strQrInfo.indexOf(strParam);
		String strData = "";

		if (iStart != -1) {
			int iEnd = strQrInfo.indexOf("\n", iStart + strParam.length());
			if (iEnd != -1)
				strData = strQrInfo.substring(iStart + strParam.length(), iEnd);
		}
		return strData;
	}

	private String GetName(String strQrInfo) {
		
		// The leading newline ties the match to the start of a line, so "\nN:" does not match the
		// N: inside an FN: line.
		String str_QR_Name = "\nN:";
		return ParserQrInfo(strQrInfo, str_QR_Name);
	}

	private String GetPhone(String strQrInfo) {
		final String str_QR_TEL = "\nTEL:";

		return ParserQrInfo(strQrInfo, str_QR_TEL);
	}

	private String GetAddress(String strQrInfo) {
		final String str_QR_ADR = "\nADR:";

		return ParserQrInfo(strQrInfo, str_QR_ADR);
	}

	private String GetMail(String strQrInfo) {
		final String str_QR_MAIL = "\nEMAIL:";

		return ParserQrInfo(strQrInfo, str_QR_MAIL);
	}

	// --------------------------------------alertd dialog
	AlertDialog DiaplayGPSErrorAlertDialog(String strMsg) {
		AlertDialog AlDiag = new AlertDialog.Builder(this)
				.setTitle(R.string.str_Error)
				.setMessage(strMsg)
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked OK so do some stuff */
								AddContactToDB();
							}

						})
				.setNegativeButton(R.string.CANCEL,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

		return AlDiag;
	}

	/**
	 * Error dialog whose OK button only dismisses it; the dialog is already shown when it is
	 * returned.
	 */
	AlertDialog DiaplayAlertDialog(String strMsg) {
		AlertDialog AlDiag = new AlertDialog.Builder(this)
				.setTitle(R.string.str_Error)
				.setMessage(strMsg)
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}

						}).show();

		return AlDiag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id is matched in onMenuItemSelected to open the system wireless settings.
		menu.add(0, ConfigInfo.OPENINTERNETSETTING, 0, R.string.INTERNETSETTING);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case ConfigInfo.OPENINTERNETSETTING:
			// Open wireless setting page
			Intent intentSetting = new Intent(
					Settings.ACTION_WIRELESS_SETTINGS);
			if (intentSetting != null) {
				startActivity(intentSetting);

			}
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}
}
