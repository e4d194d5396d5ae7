/*
 * Part of the stand-in for the app's backend server (not available): reads a member's message
 * archive on the local chat server (Prosody's mod_mam, XEP-0313 with XEP-0059 paging), logged in
 * with the chat account the stand-in provisioned (user name the uid, its chat password), so the
 * server's PM store learns the chats that pass through the chat server. The session sends no
 * presence and uses its own resource, so messages still go to the member's app, or offline.
 * Chat host, port and domain: the system properties brarelor.chat.host (default 127.0.0.1),
 * brarelor.chat.port (default 15222) and brarelor.chat.domain (default chat.matchsite.example).
 */
package server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

final class ChatArchive {

	private static final String MAM = "urn:xmpp:mam:2";
	private static final int PAGE = 50;

	/** One archived message: bare JIDs, the sender's stanza id, the archive's id and time (s). */
	static final class Item implements PacketExtension {
		String archiveId;
		String from;
		String to;
		String id;
		String body;
		long time;

		@Override
		public String getElementName() {
			return "result";
		}

		@Override
		public String getNamespace() {
			return MAM;
		}

		@Override
		public CharSequence toXML() {
			return "";
		}
	}

	static {
		ProviderManager.addExtensionProvider("result", MAM, new ResultProvider());
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
	}

	private ChatArchive() {
	}

	/** The archive of uid after the archive id `after` (null: all of it), oldest first. */
	static List<Item> read(String uid, String password, String after) throws Exception {
		ConnectionConfiguration cfg = new ConnectionConfiguration(System.getProperty("brarelor.chat.host", "127.0.0.1"),
				Integer.parseInt(System.getProperty("brarelor.chat.port", "15222")),
				System.getProperty("brarelor.chat.domain", "chat.matchsite.example"));
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		cfg.setSendPresence(false);
		cfg.setReconnectionAllowed(false);
		XMPPTCPConnection con = new XMPPTCPConnection(cfg);
		List<Item> items = new ArrayList<Item>();
		try {
			con.connect();
			con.login(uid, password, "backend");
			for (int n = PAGE; n == PAGE;) {
				PacketCollector results = con.createPacketCollector(new PacketExtensionFilter("result", MAM));
				final String page = "<set xmlns='http://jabber.org/protocol/rsm'><max>" + PAGE + "</max>"
						+ (after == null ? "" : "<after>" + StringUtils.escapeForXML(after) + "</after>") + "</set>";
				IQ query = new IQ() {
					@Override
					public String getChildElementXML() {
						return "<query xmlns='" + MAM + "'>" + page + "</query>";
					}
				};
				query.setType(IQ.Type.SET);
				// The archive sends its messages before the answer, on the same stream.
				con.createPacketCollectorAndSend(query).nextResultOrThrow();
				n = 0;
				for (Packet p; (p = results.pollResult()) != null; n++) {
					Item item = (Item) p.getExtension("result", MAM);
					items.add(item);
					after = item.archiveId;
				}
				results.cancel();
			}
		} finally {
			con.disconnect();
		}
		return items;
	}

	/** Parses <result id><forwarded><delay stamp/><message from to id><body/></message>. */
	private static final class ResultProvider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			Item item = new Item();
			item.archiveId = parser.getAttributeValue("", "id");
			int depth = parser.getDepth();
			for (int e = parser.next(); !(e == XmlPullParser.END_TAG && parser.getDepth() == depth); e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				if ("delay".equals(parser.getName())) {
					item.time = Instant.parse(parser.getAttributeValue("", "stamp")).getEpochSecond();
				} else if ("message".equals(parser.getName())) {
					item.from = StringUtils.parseBareAddress(parser.getAttributeValue("", "from"));
					item.to = StringUtils.parseBareAddress(parser.getAttributeValue("", "to"));
					item.id = parser.getAttributeValue("", "id");
				} else if ("body".equals(parser.getName()) && item.body == null) {
					item.body = parser.nextText();
				}
			}
			return item;
		}
	}
}
