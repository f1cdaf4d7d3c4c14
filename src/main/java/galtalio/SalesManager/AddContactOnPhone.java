/*
 * Turns one contact's loose fields into a single ContactsContract batch and hands it to the
 * content resolver. ADD starts the batch with the raw contact insert, then queues one data row per
 * kind through AddRow, which ties each row to that first insert by back reference. Put and IsEmpty
 * decide which values go in, and AddPhone handles the two typed numbers. Nothing reaches the
 * provider until the final applyBatch, so the raw contact and its rows are sent in one call.
 */
package galtalio.SalesManager;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/**
 * Writes one contact into the phone's contacts.
 */
public class AddContactOnPhone {
	private Context mContext;

	public AddContactOnPhone(Context context) {
		mContext = context;
	}

	/**
	 * One batch: a RawContacts row, then a Data row for each kind of value given. Null or empty
	 * values are left out. An empty account name stores the contact on the phone itself. Throws
	 * when the contacts provider refuses the batch.
	 */
	public void ADD(String strAccountName, String strDisplayName, String strNickName, String strCompany,
			String strJobTitle, String strMobilePhone, String strWorkPhone, String strEmail,
			String strStreet, String strCity, String strCountry, String strPostcode) throws Exception {
		// The raw contact insert has to be operation 0, because every data row built by AddRow
		// takes its RAW_CONTACT_ID from result 0 of this batch.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, IsEmpty(strAccountName) ? null : strAccountName)
				.build());

		// A separate ContentValues for each kind lets AddRow judge that kind by its size. With
		// only a display name given, the batch holds two operations.
		ContentValues name = new ContentValues();
		Put(name, StructuredName.DISPLAY_NAME, strDisplayName);
		AddRow(ops, StructuredName.CONTENT_ITEM_TYPE, name);

		ContentValues nick = new ContentValues();
		Put(nick, Nickname.NAME, strNickName);
		AddRow(ops, Nickname.CONTENT_ITEM_TYPE, nick);

		ContentValues org = new ContentValues();
		Put(org, Organization.COMPANY, strCompany);
		Put(org, Organization.TITLE, strJobTitle);
		AddRow(ops, Organization.CONTENT_ITEM_TYPE, org);

		AddPhone(ops, strMobilePhone, Phone.TYPE_MOBILE);
		AddPhone(ops, strWorkPhone, Phone.TYPE_WORK);

		ContentValues email = new ContentValues();
		Put(email, Email.ADDRESS, strEmail);
		AddRow(ops, Email.CONTENT_ITEM_TYPE, email);

		ContentValues postal = new ContentValues();
		Put(postal, StructuredPostal.STREET, strStreet);
		Put(postal, StructuredPostal.CITY, strCity);
		Put(postal, StructuredPostal.COUNTRY, strCountry);
		Put(postal, StructuredPostal.POSTCODE, strPostcode);
		// The formatted address is only set when at least one postal part was given, so a contact
		// with no address gets no postal row. A city with no street still gets a row, with an
		// empty formatted address.
		if (postal.size() > 0) {
			// The formatted address is what the app reads back, so it is the street as typed.
			postal.put(StructuredPostal.FORMATTED_ADDRESS, IsEmpty(strStreet) ? "" : strStreet);
		}
		AddRow(ops, StructuredPostal.CONTENT_ITEM_TYPE, postal);

		mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	private void AddPhone(ArrayList<ContentProviderOperation> ops, String strNumber, int iType) {
		// The check has to come before the puts because the type is always put: without it, an
		// empty number would still produce a row holding only its type.
		if (IsEmpty(strNumber))
			return;
		ContentValues phone = new ContentValues();
		phone.put(Phone.NUMBER, strNumber);
		phone.put(Phone.TYPE, iType);
		AddRow(ops, Phone.CONTENT_ITEM_TYPE, phone);
	}

	private void AddRow(ArrayList<ContentProviderOperation> ops, String strMimeType, ContentValues values) {
		if (values.size() == 0)
			return;
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, strMimeType)
				.withValues(values)
				.build());
	}

	private static void Put(ContentValues values, String strKey, String strValue) {
		if (!IsEmpty(strValue))
			values.put(strKey, strValue);
	}

	private static boolean IsEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
