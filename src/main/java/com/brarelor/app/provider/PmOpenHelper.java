/*
 * Creates and versions the SQLite database that stores private messages. It has one table, ab_pms,
 * whose column names come from the Messages.Message constants, and its schema version comes from
 * MyApplication.PM_DATABASE_VERSION.
 */
package com.brarelor.app.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarelor.app.MyApplication;

class PmOpenHelper extends SQLiteOpenHelper {

	private static final String PM_DATABASE_NAME = "aiba_pm.db";

	PmOpenHelper(Context context) {
		super(context, PM_DATABASE_NAME, null,
				MyApplication.PM_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ab_pms ("
				+ Messages.Message.FORMUSER + " TEXT, "
				+ Messages.Message.TOUSER + " TEXT, "
				+ Messages.Message.MESSAGE + " TEXT, "
				+ Messages.Message.READ + " TEXT, "
				+ Messages.Message.TIME + " INTEGER"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored message instead of migrating it, then rebuilds the empty
		// table through onCreate.
		if (oldVersion < newVersion) {
			db.execSQL("DROP TABLE IF EXISTS ab_pms");
			onCreate(db);
		}
	}

}
