/*
 * Keeps a SQLite cache of profile JSON strings, keyed by uid, in the single table ab_caches.
 * saveProfile inserts or overwrites a row, getProfile reads the string back or null, and deleteAll
 * empties a named table.
 */
package com.brarelor.app.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local cache (table ab_caches) of other users' profiles (the JSON getProfile answered), by uid. */
public class AibaDB extends SQLiteOpenHelper {

	public AibaDB(Context context) {
		// Version 1: raising it runs onUpgrade, which drops the cache and recreates the table
		// empty.
		super(context, "aiba.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ab_caches (uid TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS ab_caches");
		onCreate(db);
	}

	public String getProfile(String uid) {
		Cursor c = getReadableDatabase().query("ab_caches", new String[] { "json" }, "uid=?", new String[] { uid },
				null, null, null);
		try {
			// null when no row exists for uid. The cursor is closed in both cases.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Empties a table; the settings' clear-cache empties ab_caches. */
	public void deleteAll(String table) {
		getWritableDatabase().delete(table, null, null);
	}

	public void saveProfile(String uid, String json) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("json", json);
		// Because uid is the primary key, replace overwrites an earlier entry for the same uid
		// instead of failing.
		getWritableDatabase().replace("ab_caches", null, values);
	}
}
