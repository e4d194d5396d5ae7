package com.brarelor.app.common;

import com.brarelor.app.model.PMItem;

/**
 * One chat message as the chat screen shows it: a PMItem (sender, receiver, content, time) plus
 * the kind of message. A photo or voice message carries the key of its uploaded file; playStatus
 * is "1" once the voice message was played.
 */
public class ChatMessage extends PMItem {
	/** "text", "image" or "audio". */
	public String type = "text";
	public String mediaKey;
	/** Length of a voice message in seconds. */
	public String seconds;
	public String playStatus;
}
