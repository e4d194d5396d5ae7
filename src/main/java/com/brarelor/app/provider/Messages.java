package com.brarelor.app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract constants for the messages provider; column names here must match the table built in
 * PmOpenHelper.
 */
public final class Messages {

	public static final String AUTHORITY = "com.brarelor.provider.pms";

	// This class cannot be instantiated
	private Messages() {
	}

	/**
	 * Message table
	 */
	public static final class Message implements BaseColumns {
		// This class cannot be instantiated
		private Message() {
		}

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/pm");

		/**
		 * MIME type for a set of message rows; CONTENT_ITEM_TYPE is the single-row counterpart.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aiba.provider.pms";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.aiba.provider.pms";

		/**
		 * message from
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String FORMUSER = "fromuser";

		/**
		 * message to
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String TOUSER = "touser";

		/**
		 * message time
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String TIME = "t_stamp";

		/**
		 * message content
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MESSAGE = "message";

		/**
		 * message flag
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String READ = "read";
	}

}
