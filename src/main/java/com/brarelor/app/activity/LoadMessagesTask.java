package com.brarelor.app.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.common.ChatMessage;
import com.brarelor.app.common.UserInfo;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.provider.Messages;
import com.brarelor.app.util.XmppTool;
import com.brarelor.app.widget.AppToast;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat screen's work, chosen by the first argument:
 * 1 loads the conversation (the server's copy and the messages kept in the provider, each once) and
 * marks the peer's messages read; a second argument 2 also loads the peer's profile for the header.
 * 2 reloads the user's own profile (the VIP state after the shop), the peer's and the conversation.
 * 3 sends PMActivity.sendType over XMPP: the box text (or the opening message), or the uploaded
 * photo or voice file (key in recordPath, seconds in recordSeconds), and keeps it in the provider.
 * A photo travels as "[image:KEY]" and a voice message as "[audio:KEY:SECONDS]".
 */
final class LoadMessagesTask extends AsyncTask<Integer, Void, Boolean> {

	private static final Pattern MEDIA = Pattern.compile("^\\[(image|audio):([^:\\]]+)(?::(\\d+))?\\]$");

	private final PMActivity activity;
	private int op;
	private String sentType;
	private UserInfo peer;
	private ArrayList<ChatMessage> result = new ArrayList<ChatMessage>();
	private String errorMessage = "操作失败";

	LoadMessagesTask(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		op = params[0];
		try {
			if (op == 3) {
				send();
				return true;
			}
			if (op == 2) {
				HttpRequestApi.setUser(HttpRequestApi.getProfile(null));
			}
			if (op == 2 || params.length > 1 && params[1] == 2) {
				peer = new UserInfo(SWDataProvider.getProfile(activity.peerUid));
			}
			load();
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	private static String jid(String uid) {
		return uid + "@" + Config.CHAT_SERVICE;
	}

	private void send() throws Exception {
		sentType = activity.sendType;
		String body;
		if ("image".equals(sentType)) {
			body = "[image:" + activity.recordPath + "]";
		} else if ("audio".equals(sentType)) {
			body = "[audio:" + activity.recordPath + ":" + activity.recordSeconds + "]";
		} else {
			body = activity.inputContent;
			if (body.replace(" ", "").length() == 0) {
				body = activity.initialMessage;
			}
		}
		XMPPConnection con = XmppTool.getConnection();
		if (con == null) {
			throw new Exception("聊天服务器连接失败");
		}
		Message message = new Message(jid(activity.peerUid), Message.Type.chat);
		message.setBody(body);
		con.sendPacket(message);

		ContentValues data = new ContentValues();
		data.put(Messages.Message.FORMUSER, jid(ApiService._uid()));
		data.put(Messages.Message.TOUSER, jid(activity.peerUid));
		data.put(Messages.Message.MESSAGE, body);
		data.put(Messages.Message.READ, "1");
		data.put(Messages.Message.TIME, System.currentTimeMillis());
		activity.getContentResolver().insert(Messages.Message.CONTENT_URI, data);
	}

	private void load() throws Exception {
		String me = ApiService._uid();
		String avatar = peer != null ? peer.avatar_s : activity.getIntent().getStringExtra("avatar");
		try {
			for (PMItem item : ApiService.getmypmone(activity.peerUid, "1")) {
				ChatMessage m = message(item.pmid, item.senderid, item.receiverid, item.content, item.time, me, avatar);
				result.add(m);
			}
		} catch (Exception e) {
			// without the server's copy the messages kept here still show
		}
		ArrayList<ChatMessage> listed = new ArrayList<ChatMessage>(result);

		ContentResolver resolver = activity.getContentResolver();
		String[] args = { jid(activity.peerUid), jid(me), jid(me), jid(activity.peerUid) };
		Cursor c = resolver.query(Messages.Message.CONTENT_URI,
				new String[] { "rowid", Messages.Message.FORMUSER, Messages.Message.TOUSER, Messages.Message.MESSAGE,
						Messages.Message.TIME },
				"(" + Messages.Message.FORMUSER + "=? AND " + Messages.Message.TOUSER + "=?) OR ("
						+ Messages.Message.FORMUSER + "=? AND " + Messages.Message.TOUSER + "=?)",
				args, Messages.Message.TIME + " ASC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					ChatMessage m = message(c.getString(0), c.getString(1).split("@")[0], c.getString(2).split("@")[0],
							c.getString(3), c.getString(4), me, avatar);
					if (!listed(listed, m)) {
						result.add(m);
					}
				}
			} finally {
				c.close();
			}
		}
		Collections.sort(result, new Comparator<ChatMessage>() {
			@Override
			public int compare(ChatMessage a, ChatMessage b) {
				return Long.valueOf(millis(a.time)).compareTo(millis(b.time));
			}
		});

		ContentValues read = new ContentValues();
		read.put(Messages.Message.READ, "1");
		resolver.update(Messages.Message.CONTENT_URI, read, Messages.Message.FORMUSER + "=? AND "
				+ Messages.Message.TOUSER + "=? AND " + Messages.Message.READ + "=?", new String[] { args[0], args[1], "0" });
	}

	/**
	 * The server's copy holds the chat too: a message kept here that it lists (same sender and text,
	 * within ten minutes) shows once. Each listed message stands for one kept message.
	 */
	private static boolean listed(ArrayList<ChatMessage> listed, ChatMessage m) {
		for (ChatMessage s : listed) {
			if (s.senderid.equals(m.senderid) && s.content.equals(m.content)
					&& Math.abs(millis(s.time) - millis(m.time)) < 10 * 60 * 1000) {
				listed.remove(s);
				return true;
			}
		}
		return false;
	}

	private static long millis(String time) {
		try {
			long t = Long.parseLong(time);
			return t < 100000000000L ? t * 1000 : t;
		} catch (Exception e) {
			return 0;
		}
	}

	private ChatMessage message(String id, String from, String to, String body, String time, String me, String avatar) {
		ChatMessage m = new ChatMessage();
		m.pmid = id;
		m.senderid = from;
		m.receiverid = to;
		m.content = body == null ? "" : body;
		m.time = time;
		m.pm_privacy = activity.pmPrivacy;
		m.senderavatar = from.equals(me) ? ApiService._user().avatar_s : avatar;
		Matcher media = MEDIA.matcher(m.content);
		if (media.matches()) {
			m.type = media.group(1);
			m.mediaKey = media.group(2);
			m.seconds = media.group(3);
			for (Object o : activity.messageList) {
				if (m.mediaKey.equals(((ChatMessage) o).mediaKey)) {
					m.playStatus = ((ChatMessage) o).playStatus;
				}
			}
		}
		return m;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (activity.isFinishing()) {
			return;
		}
		if (!success) {
			AppToast.makeText(errorMessage);
			return;
		}
		if (op == 3) {
			if (!"image".equals(sentType) && !"audio".equals(sentType)) {
				activity.inputText.setText("");
				activity.initialMessage = null;
			}
			return;
		}
		if (peer != null) {
			activity.peerVip = peer.vip_status;
			activity.loaded = true;
			PMActivity.showHeader(activity, peer);
		}
		int before = activity.messageList.size();
		activity.messageList.clear();
		activity.messageList.addAll(result);
		activity.chatAdapter.notifyDataSetChanged();

		// the unlock footer shows while a message of the peer's is locked (the rule of the bubbles)
		boolean locked = false;
		for (ChatMessage m : result) {
			locked |= !m.senderid.equals(ApiService._uid()) && "text".equals(m.type)
					&& !"1".equals(ApiService._user().vip_status) && !Config.Aiba_List.contains(m.senderid)
					&& !"1".equals(m.pm_privacy);
		}
		if (locked && activity.listView.getFooterViewsCount() == 0) {
			activity.listView.addFooterView(activity.footerView, null, false);
		} else if (!locked && activity.listView.getFooterViewsCount() > 0) {
			activity.listView.removeFooterView(activity.footerView);
		}
		if (activity.firstLoad || result.size() != before) {
			activity.listView.setSelection(activity.listView.getCount() - 1);
		}
		activity.firstLoad = false;
		activity.loadFinished = true;
	}
}
