/*
 * Stand-in for the app's backend server (not available): the in-memory state of the backend
 * stand-in. It starts empty; every record is made by a call the app sends. Times are Unix
 * seconds. The server serialises all calls, so nothing here locks.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	/** A member: account, profile fields as the app names them, and relations to others. */
	static final class Member {
		String uid;
		String salt;
		String hash;
		String token;
		String xmppPassword;
		String avatarId;
		int bean;
		long regtime;
		long lastvisit;
		/** Flat profile fields under the names UserNew reads (nickname, height, living_province_id...). */
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		/** Match criteria under the names of UserNew.Match_require (age_begin, height_end...). */
		final Map<String, String> match = new LinkedHashMap<String, String>();
		/** Verification states: realname, house, car, video, callingcard -> "1" under review. */
		final Map<String, String> auth = new LinkedHashMap<String, String>();
		final Map<String, String> noticeConfig = new LinkedHashMap<String, String>();
		final Map<String, String> sns = new HashMap<String, String>();
		final List<String> photoIds = new ArrayList<String>();
		/** Members this one likes or follows: uid -> time in ms, the latest last. */
		final LinkedHashMap<String, Long> likes = new LinkedHashMap<String, Long>();
		final LinkedHashMap<String, Long> follows = new LinkedHashMap<String, Long>();
		final Set<String> blocks = new HashSet<String>();
		/** What this member paid for, as "kind:uid" (contact, date, user, matchmaker, applicant). */
		final Set<String> paid = new HashSet<String>();
		/** Free-bean combos already claimed. */
		final Set<String> claimed = new HashSet<String>();
		/** Visitors of this member: uid -> time of the last visit in ms, the latest last. */
		final LinkedHashMap<String, Long> visitors = new LinkedHashMap<String, Long>();
		/** When the member last read its like and visitor lists (ms). */
		long likesSeen;
		long visitorsSeen;
		int reported;
		/** Files sent with applyAuth: type -> file key. */
		final Map<String, String> authFiles = new HashMap<String, String>();
		/** Members who asked this one for attention (seek): uid -> time in ms. */
		final LinkedHashMap<String, Long> seekers = new LinkedHashMap<String, Long>();
		/** Members whose messages this one let through (updatePMPrivacy). */
		final Set<String> pmAllowed = new HashSet<String>();
		int point;
		String contactList;
		String deviceToken;
		/** The last id read from this member's chat archive (ChatArchive). */
		String archiveRead;
	}

	/** A private message (the server's copy: sayHi and the PM lists). */
	static final class Pm {
		String id;
		String from;
		String to;
		String content;
		long created;
		boolean read;
		/** A chat message: its sender's uid and stanza id (ChatArchive); null for the others. */
		String key;
		/** Found in the sender's archive only, not yet in the receiver's: the receiver does not see it. */
		boolean held;
	}

	/** A single recommended by a member (matchmaker); its profile fields under the names sent. */
	static final class Recommend {
		String rid;
		String uid;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		long created;
		int views;
		final Set<String> likes = new HashSet<String>();
	}

	/** A meeting (the Page screens' dates, by mid; a member may hold several). */
	static final class Meeting {
		String mid;
		String uid;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		long created;
		/** "1" open, "0" cancelled, "2" complete. */
		String status = "1";
		/** applicant uid -> "0" applied, "1" chosen, "-1" ignored. */
		final LinkedHashMap<String, String> applicants = new LinkedHashMap<String, String>();
		final Set<String> unlocked = new HashSet<String>();
		/** applicants who paid so that the owner sees them without unlocking. */
		final Set<String> paid = new HashSet<String>();
	}

	static final class Photo {
		String id;
		String uid;
		String key;
	}

	static final class Wish {
		String id;
		String uid;
		String description;
		String poiName;
		String weixin;
		String latitude;
		String longitude;
		String status = "1";
		long created;
		int views;
		final List<String> photoUrls = new ArrayList<String>();
		final Set<String> attenders = new LinkedHashSet<String>();
	}

	/** A comment on a wish, a date or a recommendation (target names which). */
	static final class Comment {
		String id;
		String target;
		String uid;
		String relatedUid;
		String content;
		long created;
	}

	/** A wish notice for a member: type comment, reply or 11 (attend). */
	static final class Notice {
		String toUid;
		String fromUid;
		String type;
		String content;
		String wishId;
		long created;
		boolean read;
	}

	/** A member's date (one per member, keyed by the owner's uid). */
	static final class Dating {
		String uid;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		long created;
		/** applicant uid -> status: "0" waiting, "1" chosen, "-1" refused. */
		final LinkedHashMap<String, String> applicants = new LinkedHashMap<String, String>();
		final Map<String, Long> applied = new HashMap<String, Long>();
	}

	/** A request of one member for another's contact: status 0 asked, 1 agreed, -1 refused. */
	static final class Ask {
		String from;
		String to;
		int status;
		long created;
	}

	static final class Order {
		String number;
		String uid;
		String platform;
		String service;
		int amount;
		long created;
	}

	/** A tip for a member (an invitation to upload photos or to verify). */
	static final class Tip {
		String toUid;
		String fromUid;
		String type;
		String content;
		long created;
	}

	final Map<String, Member> users = new LinkedHashMap<String, Member>();
	final Map<String, String> tokens = new HashMap<String, String>();
	/** Tokens replaced by a newer log-in of the same member. */
	final Set<String> oldTokens = new HashSet<String>();
	/** Mobile number or e-mail -> the last code sent to it. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
	final Map<String, Wish> wishes = new LinkedHashMap<String, Wish>();
	final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	final List<Notice> notices = new ArrayList<Notice>();
	final Map<String, Dating> dates = new LinkedHashMap<String, Dating>();
	final List<Ask> asks = new ArrayList<Ask>();
	final Map<String, Order> orders = new HashMap<String, Order>();
	final List<Tip> tips = new ArrayList<Tip>();
	final List<String[]> reports = new ArrayList<String[]>();
	final List<Pm> pms = new ArrayList<Pm>();
	/** The keys of every chat message taken into pms, deleted ones too, so none comes back. */
	final Set<String> pmKeys = new HashSet<String>();
	final Map<String, Recommend> recommends = new LinkedHashMap<String, Recommend>();
	final Map<String, Meeting> meetings = new LinkedHashMap<String, Meeting>();
	private int nextId = firstId();

	/**
	 * 1000, or a million past the ids of a store made before in this JVM (a test's other Robolectric
	 * sandbox starts its own stand-in), so their members' chat accounts on the one chat server differ.
	 */
	private static int firstId() {
		synchronized (System.getProperties()) {
			int first = Integer.getInteger("brarelor.store.ids", 1000);
			System.setProperty("brarelor.store.ids", String.valueOf(first + 1000000));
			return first;
		}
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	/** The member whose uid, username, mobile or e-mail is the given account, or null. */
	Member find(String account) {
		if (account == null) {
			return null;
		}
		for (Member m : users.values()) {
			if (account.equals(m.uid) || account.equalsIgnoreCase(m.fields.get("username"))
					|| account.equals(m.fields.get("mobile")) || account.equalsIgnoreCase(m.fields.get("email"))) {
				return m;
			}
		}
		return null;
	}

	Ask ask(String from, String to) {
		for (Ask a : asks) {
			if (a.from.equals(from) && a.to.equals(to)) {
				return a;
			}
		}
		return null;
	}
}
