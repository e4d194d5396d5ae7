package com.brarelor.app.provider;

import android.net.Uri;

/** The chat message table's URI under the name PMActivity uses (Messages.Message.CONTENT_URI). */
public class MessageContract {
	public static final Uri messageUri = Messages.Message.CONTENT_URI;
}
