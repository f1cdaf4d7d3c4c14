/*
 * Wraps one SQLite database named SalesDB behind small query, insert, update and delete methods
 * for contacts, messages, groups, message-service accounts and settings. The tables, fieldNames
 * and fieldTypes arrays describe the schema in parallel, indexed by the TABLE_ constants, and the
 * constructor hands all three to MySQLiteOpenHelper. Every method finds its table name through
 * those same indices and forwards the call to the shared helper. Query methods return an open
 * Cursor that the caller owns and must close. close() releases the helper once the owner is done
 * with the object.
 */
package galtalio.SalesManager;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class DBProcess {
	/**
	 * Indices into tables, fieldNames and fieldTypes: each constant picks the row that describes
	 * one table, so reordering any of the arrays means changing these values too.
	 */
	public final static int TABLE_CONTACT_OLD = 0;
	public final static int TABLE_MESSAGE_OLD = 1;
	public final static int TABLE_CONTACT = 2;
	public final static int TABLE_GROUP = 3;
	public final static int TABLE_MESSAGE = 4;
	public final static int TABLE_MESSAGE_INFO = 5;
	public final static int TABLE_SETTING = 6;
	public final static int TABLE_LOGIN = 7;

	/**
	 * Names of the eight tables; the contact and message entries at indices 0 and 1 are touched
	 * only by the *Old methods.
	 */
	public static final String tables[] = { "contact", "message", "contact_new",
			"contact_group", "message_new", "SendMessageInfo","Setting", "UserInfo" };
	/**
	 * Column names for each table, in the order query results return them. contact_new repeats the
	 * old contact columns and appends groupType, and message_new does the same for message, so a
	 * column index such as 1 for f_name means the same thing in both layouts.
	 */
	public static final String fieldNames[][] = {
			{ "f_id", "f_name", "f_address", "f_cal", "f_mail", "f_latitude",
					"f_longitude", "f_uuid", "f_date" },
			{ "f_id", "f_message", "f_date" },
			{ "f_id", "f_name", "f_address", "f_cal", "f_mail", "f_latitude",
					"f_longitude", "f_uuid", "f_date", "groupType" },
			{ "f_id", "f_group", "grouptype" },
			{ "f_id", "f_message", "f_date", "groupType" },
			{"f_id","MsgCompany","UserID","Password"},
			{"Type","Value"},
			{"f_id","f_username","f_password","f_ischeck"}
	        };
	/**
	 * SQLite column types matching fieldNames entry for entry. Each row has as many entries as its
	 * fieldNames row (9, 3, 10, 3, 4, 4, 2, 4), and that must stay true when a column is added.
	 * The Setting row declares no primary key, so Type is only the lookup key used by the setting
	 * update and delete methods.
	 */
	public static final String fieldTypes[][] = {
			{ "INTEGER PRIMARY KEY", "text", "text", "text", "text", "INTEGER",
					"INTEGER", "text", "text" },
			{ "INTEGER PRIMARY KEY", "text", "text" },
			{ "INTEGER PRIMARY KEY", "text", "text", "text", "text", "INTEGER",
					"INTEGER", "text", "text", "INTEGER" },
			{ "INTEGER PRIMARY KEY", "text", "INTEGER" },
			{ "INTEGER PRIMARY KEY", "text", "text", "INTEGER" },
			{"INTEGER PRIMARY KEY","text","text","text"},
			{"text","text"},
			{"INTEGER PRIMARY KEY","text","text","INTEGER"}
	        };

	/**
	 * Values stored in contact_group.grouptype to say what kind of item a group holds; EditContact
	 * reads groups with GROUP_TYPE_CONTACT to fill its spinner.
	 */
	public static final int GROUP_TYPE_CONTACT = 0;
	public static final int GROUP_TYPE_MESSAGE = 1;
	public static final int GROUP_TYPE_PRODUCT = 2;

	/**
	 * Created in the constructor and shared by every method; close() closes it but does not clear
	 * the reference.
	 */
	MySQLiteOpenHelper mMySQLiteOpenHelper;

	/**
	 * Opens the helper with database name SalesDB, version ConfigInfo.DBVERSION and the schema
	 * arrays above, then calls CreateTableIfNoExist before any other method can reach the helper.
	 */
	public DBProcess(Context context) {
		mMySQLiteOpenHelper = new MySQLiteOpenHelper(context, "SalesDB", null,
				ConfigInfo.DBVERSION, tables, fieldNames, fieldTypes);
		mMySQLiteOpenHelper.CreateTableIfNoExist();
	}

	/**
	 * Synchronized and guarded by a null check. The helper is closed but kept, so any call made
	 * after this goes to a closed helper.
	 */
	public synchronized void close() {
		if (mMySQLiteOpenHelper != null) {
			mMySQLiteOpenHelper.close();
		}
	}

	/**
	 * Selects every row of the old message table with an empty where string and no arguments;
	 * QueryContactOld below does the same for the old contact table.
	 */
	Cursor QueryMessageOld() {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_MESSAGE_OLD];

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_MESSAGE_OLD],
				fields, "", null, null, null, null);

		return DBCursor;

	}

	Cursor QueryContactOld() {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_CONTACT_OLD];

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT_OLD],
				fields, "", null, null, null, null);

		return DBCursor;

	}

	/**
	 * Null where clause and null arguments remove every row of the old contact table; the helper's
	 * delete result is returned unchanged, and DeleteAllMSGOld works the same way.
	 */
	int DeleteAllContactOld() {
		int iResult = 0;
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_CONTACT_OLD], null,
				null);
		return iResult;
	}

	int DeleteAllMSGOld() {
		int iResult = 0;
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_MESSAGE_OLD], null,
				null);
		return iResult;
	}

	Cursor QueryMessage() {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_MESSAGE];

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_MESSAGE], fields,
				"", null, null, null, null);

		return DBCursor;
	}

	/**
	 * Returns all contact_new rows with its ten columns, f_id through groupType, so getString(1)
	 * is the name and index 9 is the group.
	 */
	Cursor QueryContact() {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_CONTACT];

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT], fields,
				"", null, null, null, null);

		return DBCursor;
	}

	/**
	 * Exact match on groupType, with the id bound as its decimal string (3 becomes "3").
	 * EditContact stores -1 for its 一般 entry, so those contacts match iGroupID -1.
	 */
	Cursor QueryContactFromGroupID(int iGroupID) {
		Cursor DBCursor;

		String[] fields = fieldNames[TABLE_CONTACT];
		String strWhere = "groupType=?";
		String[] strSelection = { Integer.toString(iGroupID) };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT], fields,
				strWhere, strSelection, null, null, null);
		return DBCursor;
	}

	/**
	 * Substring search: the name is wrapped in % on both sides, so "Lee" becomes "%Lee%" and
	 * matches any f_name containing it. An empty name gives "%%", which matches every non-null
	 * name. The phone and email searches below follow the same pattern on f_cal and f_mail.
	 */
	Cursor QueryContactFromName(String strName) {
		Cursor DBCursor;

		String[] fields = fieldNames[TABLE_CONTACT];
		String strWhere = "f_name like ?";
		String[] strSelection = { "%" + strName + "%" };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT], fields,
				strWhere, strSelection, null, null, null);
		return DBCursor;
	}

	Cursor QueryContactFromEmail(String strEmail) {
		Cursor DBCursor;

		String[] fields = fieldNames[TABLE_CONTACT];
		String strWhere = "f_mail like ?";
		String[] strSelection = { "%" + strEmail + "%" };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT], fields,
				strWhere, strSelection, null, null, null);
		return DBCursor;

	}

	Cursor QueryContactFromPhone(String strPhone) {
		Cursor DBCursor;

		String[] fields = fieldNames[TABLE_CONTACT];
		String strWhere = "f_cal like ?";
		String[] strSelection = { "%" + strPhone + "%" };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT], fields,
				strWhere, strSelection, null, null, null);
		return DBCursor;

	}

	/**
	 * Exact match on f_uuid, the key EditContact receives in its extras; if UUIDs are unique, the
	 * cursor holds at most one row.
	 */
	Cursor QueryContactFromID(String strUUID) {
		Cursor DBCursor;

		String[] fields = fieldNames[TABLE_CONTACT];
		String strWhere = "f_uuid=?";
		String[] strSelection = { strUUID };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT], fields,
				strWhere, strSelection, null, null, null);
		return DBCursor;

	}

	/**
	 * Keeps contacts whose latitude and longitude are both greater than 0, binding "0" to each
	 * placeholder. The column list is the nine old-contact names, so the cursor ends at f_date and
	 * carries no groupType.
	 */
	Cursor QueryContactFromLocation() {
		Cursor DBCursor;

		String[] fields = fieldNames[TABLE_CONTACT_OLD];
		String strWhere = "f_latitude>? And f_longitude>?";
		String[] strSelection = { "0", "0" };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_CONTACT], fields,
				strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	/**
	 * Inserts one contact_new row: names and values pair by position, and the group id is
	 * converted to text and placed last. f_id is not supplied, so SQLite assigns it as the INTEGER
	 * PRIMARY KEY. The method returns true without checking the insert's outcome.
	 */
	boolean AddContactData(CONTACTINFO ContactInfo) {
		String ContractfieldName[] = { "f_name", "f_address", "f_cal",
				"f_mail", "f_latitude", "f_longitude", "f_uuid", "f_date",
				"groupType" };
		String strValue[] = { ContactInfo.strName, ContactInfo.strAddr,
				ContactInfo.strPhone, ContactInfo.strEmail,
				ContactInfo.strLatitude, ContactInfo.strLongitude,
				ContactInfo.strUUID, ContactInfo.strDate,
				Integer.toString(ContactInfo.iGroup) };
		mMySQLiteOpenHelper.insert(tables[TABLE_CONTACT], ContractfieldName,
				strValue);
		return true;
	}

	/**
	 * Same scheme for message_new: body, date and group id as text, with f_id left to SQLite.
	 */
	boolean AddMessage(MESSAGEINFO MessageInfo) {
		String ContractfieldName[] = { "f_message", "f_date", "groupType" };
		String strValue[] = { MessageInfo.strMSG, MessageInfo.strDate,
				Integer.toString(MessageInfo.iGroup) };
		mMySQLiteOpenHelper.insert(tables[TABLE_MESSAGE], ContractfieldName,
				strValue);
		return true;
	}

	/**
	 * Rewrites the body, date and group of the message whose f_id equals strID; the result is true
	 * whether or not a row matched.
	 */
	boolean UpdateMessageFromID(String strNewBody, int iGroup, String strDate,
			String strID) {
		String ContractfieldName[] = { "f_message", "f_date", "groupType" };
		String strValue[] = { strNewBody, strDate, Integer.toString(iGroup) };
		String strIndex[] = { strID };
		mMySQLiteOpenHelper.update(tables[TABLE_MESSAGE],
				ContractfieldName, strValue, "f_id=?", strIndex);

		return true;
	}

	/**
	 * mList must hold exactly six values in the order of the first six names (name, address,
	 * phone, mail, latitude, longitude). The group id fills slot mList.size(), so with six entries
	 * it lands at index 6 beside groupType. f_uuid and f_date are left unchanged, and every row
	 * with that UUID is updated.
	 */
	boolean UpdateContact(List<String> mList, String strUUID, int iGroupID) {
		String ContractfieldName[] = { "f_name", "f_address", "f_cal",
				"f_mail", "f_latitude", "f_longitude", "groupType" };
		String strValue[] = new String[mList.size() + 1];
		for (int i = 0; i < mList.size(); i++)
			strValue[i] = mList.get(i);

		strValue[mList.size()] = Integer.toString(iGroupID);
		String strWhereValue[] = { strUUID };
		mMySQLiteOpenHelper.update(tables[TABLE_CONTACT],
				ContractfieldName, strValue, "f_uuid=?", strWhereValue);
		return true;
	}

	/**
	 * Deletes by UUID and returns the helper's result; DeleteAllContact and DeleteAllMSG below
	 * clear their whole tables by passing a null where clause.
	 */
	int DeleteContact(String strUUID) {
		int iResult = 0;

		String strSelection[] = { strUUID };
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_CONTACT], "f_uuid=?",
				strSelection);

		return iResult;
	}

	int DeleteAllContact() {
		int iResult = 0;
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_CONTACT], null, null);
		return iResult;
	}

	int DeleteAllMSG() {
		int iResult = 0;
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_MESSAGE], null, null);
		return iResult;
	}

	/**
	 * Removes the message whose f_id equals iIndex, bound as its decimal string.
	 */
	int DeleteMSG(int iIndex) {
		int iResult = 0;

		String strSelection[] = { Integer.toString(iIndex) };
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_MESSAGE], "f_id=?",
				strSelection);
		return iResult;
	}

	/**
	 * Same %term% substring match as the contact searches, applied to the message body.
	 */
	Cursor QueryMessageLike(String strLike) {
		Cursor DBCursor;

		String[] fields = fieldNames[TABLE_MESSAGE];
		String strWhere = "f_message Like ?";
		String[] strSelection = { "%" + strLike + "%" };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_MESSAGE], fields,
				strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	Cursor QueryMessageFromGroupID(int iGroupID) {
		Cursor DBCursor;
		String[] strSelection;
		String[] fields = fieldNames[TABLE_MESSAGE];
		String strWhere = "groupType = ?";
		strSelection = new String[] { Integer.toString(iGroupID) };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_MESSAGE], fields,
				strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	/**
	 * Lists the groups of one kind; for example, GROUP_TYPE_CONTACT binds "0". Columns come back
	 * as f_id, f_group, grouptype, which is why EditContact reads the id at index 0 and the name
	 * at index 1.
	 */
	Cursor QueryGroupFromGroupType(int iGroupType) {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_GROUP];
		String strWhere = "grouptype=?";
		String[] strSelection = { Integer.toString(iGroupType) };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_GROUP], fields,
				strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	/**
	 * Renames the group with the given f_id and leaves its grouptype unchanged.
	 */
	void UpdateGroupFromID(String strGroupName, int iGroupID) {
		String GroupfieldName[] = { "f_group" };
		String strValue[] = { strGroupName };
		String strWhereValue[] = { Integer.toString(iGroupID) };
		mMySQLiteOpenHelper.update(tables[TABLE_GROUP],
				GroupfieldName, strValue, "f_id=?", strWhereValue);

	}

	/**
	 * Both conditions must hold, so the same name under another grouptype does not match.
	 */
	Cursor QueryGroupFromGroupTypeAndName(int iGroupType, String strGroupName) {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_GROUP];
		String strWhere = "f_group=? and grouptype=?";
		String[] strSelection = { strGroupName, Integer.toString(iGroupType) };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_GROUP], fields,
				strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	Cursor QueryGroupNameFromID(int iID) {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_GROUP];
		String strWhere = "f_id=?";
		String[] strSelection = { Integer.toString(iID) };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_GROUP], fields,
				strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	int DeleteGroupFromId(int iIndex) {
		int iResult = 0;

		String strSelection[] = { Integer.toString(iIndex) };
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_GROUP], "f_id=?",
				strSelection);
		return iResult;
	}

	/**
	 * Inserts a group with its name and kind; nothing here prevents two groups from sharing both
	 * name and type.
	 */
	boolean AddGroup(String strGroupName, int iType) {
		String GroupfieldName[] = { "f_group", "grouptype" };
		String strValue[] = { strGroupName, Integer.toString(iType) };
		mMySQLiteOpenHelper.insert(tables[TABLE_GROUP], GroupfieldName,
				strValue);
		return true;
	}

	/**
	 * Looks up account rows by MsgCompany; the cursor columns are f_id, MsgCompany, UserID,
	 * Password.
	 */
	Cursor QueryUserIDPwdFromMsgCompany(String strCompany) {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_MESSAGE_INFO];
		String strWhere = "MsgCompany=?";
		String[] strSelection = { strCompany };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_MESSAGE_INFO],
				fields, strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	boolean AddMessageInfo(String strCompany, String strUserID,
			String strUserPwd) {
		String MsgInfofieldName[] = { "MsgCompany", "UserID", "Password" };
		String strValue[] = { strCompany, strUserID, strUserPwd };
		mMySQLiteOpenHelper.insert(tables[TABLE_MESSAGE_INFO], MsgInfofieldName,
				strValue);
		return true;
	}

	/**
	 * Overwrites UserID and Password on every row with that MsgCompany. If no row matches, nothing
	 * changes, and a new company has to go through AddMessageInfo.
	 */
	void UpdateMessageInfo(String strCompanyName, String strUserID,
			String strUserPwd) {
		String MsgInfofieldName[] = { "UserID", "Password" };
		String strValue[] = { strUserID, strUserPwd };
		String strWhereValue[] = { strCompanyName };

		mMySQLiteOpenHelper.update(tables[TABLE_MESSAGE_INFO], MsgInfofieldName,
				strValue, "MsgCompany=?", strWhereValue);
	}

	/**
	 * Matches on UserID rather than company, so every company row using that user id is removed.
	 */
	int DeleteMessageInfoFromUserId(String strUserID) {
		int iResult = 0;

		String strSelection[] = { strUserID };
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_MESSAGE_INFO],
				"UserID=?", strSelection);
		return iResult;
	}

	/**
	 * Reads Setting rows by Type. Type is not unique, so the cursor can hold several rows if
	 * AddSettingValue ran more than once for one type.
	 */
	Cursor QuerySettingValueFromType(String strType) {
		Cursor DBCursor;
		String[] fields = fieldNames[TABLE_SETTING];
		String strWhere = "Type=?";
		String[] strSelection = { strType };

		DBCursor = mMySQLiteOpenHelper.select(tables[TABLE_SETTING],
				fields, strWhere, strSelection, null, null, null);

		return DBCursor;
	}

	boolean AddSettingValue(String strType, String strValue) {
		String SettingfieldName[] = {"Type", "Value"};
		String strValueInsert[] = { strType, strValue };
		mMySQLiteOpenHelper.insert(tables[TABLE_SETTING], SettingfieldName,
				strValueInsert);
		return true;
	}

	/**
	 * Changes Value on every row with the given Type and inserts nothing when the type is absent.
	 */
	void UpdateSettingValue(String strType, String strValue) {
		String SettingfieldName[] = {"Value" };
		String strValueUpdate[] = { strValue };
		String strWhereValue[] = { strType };

		mMySQLiteOpenHelper.update(tables[TABLE_SETTING], SettingfieldName,
				strValueUpdate, "Type=?", strWhereValue);
	}

	/**
	 * Removes every row of that Type and returns the helper's delete result.
	 */
	int DeleteSettingValueFromType(String strType) {
		int iResult = 0;

		String strSelection[] = { strType };
		iResult = mMySQLiteOpenHelper.delete(tables[TABLE_SETTING],
				"Type=?", strSelection);
		return iResult;
	}
}
