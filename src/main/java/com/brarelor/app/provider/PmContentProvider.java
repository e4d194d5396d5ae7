package com.brarelor.app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The chat messages (content://com.brarelor.provider.pms/pm) in PmOpenHelper's table ab_pms:
 * XmppTool inserts what arrives, the chat screen inserts what it sends and reads a conversation
 * back. Every change notifies observers of the URI and is timed for _lastupdate().
 */
public class PmContentProvider extends ContentProvider {

	private static final String TABLE = "ab_pms";

	private static long lastUpdate = 0;

	private PmOpenHelper helper;

	/** When the messages last changed (ms), 0 before the first change. */
	public static long _lastupdate() {
		return lastUpdate;
	}

	@Override
	public boolean onCreate() {
		helper = new PmOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return Messages.Message.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = helper.getWritableDatabase().insert(TABLE, null, values);
		changed(uri);
		return Uri.withAppendedPath(Messages.Message.CONTENT_URI, String.valueOf(rowId));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		changed(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		if (count > 0) {
			changed(uri);
		}
		return count;
	}

	private void changed(Uri uri) {
		lastUpdate = System.currentTimeMillis();
		getContext().getContentResolver().notifyChange(uri, null);
	}
}
