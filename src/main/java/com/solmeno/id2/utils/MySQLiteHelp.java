/*
 * Provides a SQLiteOpenHelper that opens a readable database in every constructor and keeps that
 * connection in a field. All later statements and queries run on that connection until closeDB().
 * Creating or upgrading the database only runs a create-if-missing statement for the permission
 * table. The query helpers turn cursor rows into lists of column-to-value maps and close the
 * cursors they open themselves.
 */
package com.solmeno.id2.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the database in the constructor. Each instance holds its own connection until closeDB().
 */
public class MySQLiteHelp extends SQLiteOpenHelper {

	private final static String TAG = "MySQLiteHelp";

	/**
	 * Default schema version, used by the two-argument constructor.
	 */
	private static final int version = 1;

	private SQLiteDatabase db;

	public MySQLiteHelp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
		getDBConn();

	}

	public MySQLiteHelp(Context context, String name, int version) {

		super(context, name, null, version);

		getDBConn();

	}

	public MySQLiteHelp(Context context, String name) {

		super(context, name, null, version);

		getDBConn();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// getReadableDatabase() has not returned yet while onCreate runs, so the field must be set
		// here before creatPermissionDB uses it.
		this.db = db;

		creatPermissionDB();
		Log.v(TAG,"Database is created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.v(TAG,"Update database");
		// Upgrading only re-runs the create-if-missing statement, so existing rows and columns
		// stay as they were.
		this.db = db;
		creatPermissionDB();
	}

	private void creatPermissionDB() {

		String permission = "create table if not exists permission(_id integer primary key autoincrement, mac text,main_email text,child_email text)";

		db.execSQL(permission);

	}

	public void closeDB() {

		// Clears the field after closing so a later getDBConn() would reopen the database.
		if (db != null) {
			db.close();
			db = null;
		}

		close();

	}

	private void getDBConn() {

		// The lock is on the class, so it is shared by every instance. getReadableDatabase() may
		// call onCreate, which already sets db.
		synchronized (MySQLiteHelp.class) {

			if (db == null) {

				db = getReadableDatabase();

			}

		}

	}

	public boolean operateTable(final String sql, Object... objs) {

		try {
			// Calling with no extra arguments passes an empty array, not null, so only an explicit
			// null uses the plain execSQL form.
			if(objs==null){
				db.execSQL(sql);
			}else{
				db.execSQL(sql, objs);
			}
			Log.v(TAG,"operateTable true");
		} catch (SQLException e) {
			Log.v(TAG,"operateTable false");
			e.printStackTrace();
			return false;
		}

		return true;

	}

	public Cursor query(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	public List<Map<String, Object>> swapCursorToList(Cursor cursor) {
		List<Map<String, Object>> liscertainty = new ArrayList<Map<String, Object>>();

		if (cursor != null && cursor.getCount() > 0) {
			String[] cols = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < cols.length; i++) {
					String ck = cols[i];
					// INTEGER values are read as 32-bit ints and FLOAT values as floats. NULL
					// cells match no case, so their column is left out of that row's map.
					int type = cursor.getType(i);
					switch (type) {
						case Cursor.FIELD_TYPE_INTEGER:
							map.put(ck, cursor.getInt(i));
							break;

						case Cursor.FIELD_TYPE_BLOB:
							map.put(ck, cursor.getBlob(i));
							break;

						case Cursor.FIELD_TYPE_STRING:
							map.put(ck, cursor.getString(i));
							break;

						case Cursor.FIELD_TYPE_FLOAT:
							map.put(ck, cursor.getFloat(i));
							break;
					}
				}
				liscertainty.add(map);
			}
		}

		return liscertainty;
	}

	public List<Map<String , Object>> queryReturnList(String sql, String ... args) {

		Cursor cursor = db.rawQuery(sql, args);
		try {
			return swapCursorToList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Returns the number of rows the query yields, or 0 if no cursor comes back.
	 */
	public int getCount(String sql,String ... args){
		int count=0;
		Cursor cursor = db.rawQuery(sql, args);
		if(cursor!=null){
			count=cursor.getCount();
			cursor.close();
		}
		return count;
	}

}
