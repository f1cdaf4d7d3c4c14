/*
 * Wraps SQLiteOpenHelper so that the schema comes from arrays the caller gives, and insert and
 * update take parallel field and value arrays. CreateTables runs on first open, on any version
 * change and on demand through CreateTableIfNoExist. Every statement is CREATE TABLE IF NOT
 * EXISTS, so existing tables and their rows stay as they are, and a changed column list is not
 * applied to a table that already exists.
 */
package galtalio.SalesManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one database whose tables are described by three parallel arrays: the table names, and
 * for each table its column names and column types in the same order.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private String[] mTables;
	private String[][] mFieldNames;
	private String[][] mFieldTypes;

	public MySQLiteOpenHelper(Context context, String name, CursorFactory factory, int version,
			String[] tables, String[][] fieldNames, String[][] fieldTypes) {
		super(context, name, factory, version);
		mTables = tables;
		mFieldNames = fieldNames;
		mFieldTypes = fieldTypes;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CreateTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CreateTables(db);
	}

	public void CreateTableIfNoExist() {
		CreateTables(getWritableDatabase());
	}

	private void CreateTables(SQLiteDatabase db) {
		for (int i = 0; i < mTables.length; i++) {
			// For table t with names {a, b} and types {TEXT, INTEGER}, this builds CREATE TABLE IF
			// NOT EXISTS t (a TEXT, b INTEGER). mFieldTypes[i] needs at least as many entries as
			// mFieldNames[i], or the index throws.
			StringBuilder strSQL = new StringBuilder("CREATE TABLE IF NOT EXISTS " + mTables[i] + " (");
			for (int j = 0; j < mFieldNames[i].length; j++) {
				strSQL.append(j == 0 ? "" : ", ").append(mFieldNames[i][j]).append(" ").append(mFieldTypes[i][j]);
			}
			db.execSQL(strSQL.append(")").toString());
		}
	}

	/**
	 * An empty selection selects every row.
	 */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String[] fields, String[] values) {
		return getWritableDatabase().insert(table, null, ToContentValues(fields, values));
	}

	public int update(String table, String[] fields, String[] values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, ToContentValues(fields, values), whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * Pairs fields and values by index, so values needs at least fields.length entries. Each value
	 * goes in as a string.
	 */
	private static ContentValues ToContentValues(String[] fields, String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			cv.put(fields[i], values[i]);
		}
		return cv;
	}
}
