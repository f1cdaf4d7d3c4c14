// Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), backed by an in-memory
// SQLite database, which Robolectric lacks. It answers the app's queries (contacts, one contact by
// its Uri, and phone, e-mail and postal rows by contact_id) and stores the RawContacts and Data
// rows that an insert or a batch writes. A raw contact is its own contact here.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.List;

public class ContactsStubProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
				+ " has_phone_number INTEGER DEFAULT 0, account_type TEXT, account_name TEXT)");
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY,"
				+ " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT");
		for (int i = 1; i <= 15; i++)
			data.append(", data").append(i).append(" TEXT");
		db.execSQL(data.append(")").toString());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("contacts")) {
			qb.setTables("contacts");
			if (path.size() > 1)
				qb.appendWhere("_id=" + Long.parseLong(path.get(1)));
		} else {
			qb.setTables("data");
			String kind = path.size() > 1 ? path.get(1) : "";
			String mimeType = kind.equals("phones") ? Phone.CONTENT_ITEM_TYPE
					: kind.equals("emails") ? Email.CONTENT_ITEM_TYPE
					: kind.equals("postals") ? StructuredPostal.CONTENT_ITEM_TYPE : null;
			if (mimeType != null) {
				qb.appendWhere("mimetype = ");
				qb.appendWhereEscapeString(mimeType);
			}
		}
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		if (table.equals("raw_contacts"))
			return ContentUris.withAppendedId(uri, db.insertOrThrow("contacts", "display_name", values));

		values.put("contact_id", values.getAsLong("raw_contact_id"));
		long id = db.insertOrThrow("data", null, values);
		String mimeType = values.getAsString("mimetype");
		ContentValues contact = new ContentValues();
		if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))
			contact.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
		if (Phone.CONTENT_ITEM_TYPE.equals(mimeType))
			contact.put("has_phone_number", 1);
		if (contact.size() > 0)
			db.update("contacts", contact, "_id=?", new String[] { values.getAsString("contact_id") });
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The real contacts provider applies updates; this stub throws on every update.
		throw new UnsupportedOperationException("the app does not update contacts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The real provider removes rows on delete; this stub throws instead.
		throw new UnsupportedOperationException("the app does not delete contacts");
	}

	@Override
	public String getType(Uri uri) {
		// The real provider answers with the MIME type of the Uri; this stub always gives null.
		return null;
	}
}
