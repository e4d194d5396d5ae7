/*
 * Holds one shared XMPP connection in static fields. init registers the packet providers once, and
 * openConnection builds the config once, connects, logs in as the current user, and closes the
 * link again if login did not succeed. getConnection is the entry point; blockUser and unblockUser
 * send on whatever connection it left, so it must have run first. The connection listener copies
 * each state change into STATUS and XmppManager.status, and on connect it attaches a chat listener
 * so that chats opened by others feed messageListener. That listener filters each incoming message
 * and stores it through the content resolver.
 */
package com.brarelor.app.util;

import android.content.ContentValues;
import android.util.Log;

import com.brarelor.app.MyApplication;
import com.brarelor.app.api.AibaDB;
import com.brarelor.app.api.CommonApi;
import com.brarelor.app.api.ConnectionState;
import com.brarelor.app.api.XmppManager;
import com.brarelor.app.api.HttpRequest;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.provider.Messages;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.carbons.provider.CarbonManagerProvider;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.delay.provider.DelayInfoProvider;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.disco.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class XmppTool {
    public enum XMPPStatus {
        Authenticated,
        Connected,
        Disconnected,
        DisconnectedOnError
    }
	/**
	 * When true, the authenticated callback closes the connection instead of sending presence.
	 */
	public static boolean suspend = false;
	
    private static XMPPTCPConnection con = null;

    private final static DiscoverInfo.Identity AIBA_IDENTITY = new DiscoverInfo.Identity("client", "aiba", "android");

    private static ConnectionConfiguration connConfig = null;

    private static boolean inited = false;
    
	/**
	 * Only chats started by the other side get messageListener.
	 */
	private static ChatManagerListener chatManagerListener = new ChatManagerListener() {

        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            if(!createdLocally) {
                chat.addMessageListener(XmppTool.messageListener);
            }
        }
    };
	
    /**
     * Uids whose profile fetch returned a user; fetch threads add to it, so every access locks on
     * it. Once a uid is in, its profile is not fetched again.
     */
    private static ArrayList<String> hasProfile = new ArrayList<String>();

    public static MessageListener messageListener = new MessageListener() {
        @Override
        public void processMessage(Chat chat, Message message) {
            // The uid checks below read the current user, so nothing runs without one.
            if(HttpRequestApi.getUser() == null)
                return;

            AibaLog.e("XMPP", message.toXML().toString());

            String fromName = org.jivesoftware.smack.util.StringUtils.parseBareAddress(message.getFrom());

            String toName = org.jivesoftware.smack.util.StringUtils.parseBareAddress(message.getTo());

            // The uid is the part of the bare JID before '@'.
            final String from_uid = fromName.split("@")[0];

            String to_uid = toName.split("@")[0];

            // Messages from uid 8 are dropped before any other check.
            if ("8".equals(from_uid)) {
                return;
            }

            // This runs before the body checks, so a flagged message without text still counts. It
            // applies when the flag is true and the message is for the current user: the sender's
            // cached profile is read, and api_updatepm_privacy is called unless pm_privacy is
            // already "1". Failures are only printed.
            if (Boolean.TRUE.equals(org.jivesoftware.smackx.jiveproperties.JivePropertiesManager.getProperty(message, "paid")) && to_uid != null && to_uid.equals(HttpRequestApi.getUser().uid)) {
                AibaLog.e("XMPP", "getPaid() == true");
                try {
                AibaDB db = new AibaDB(MyApplication.getAppContext());
                User user = HttpRequestApi.getSimpleProfileCache(db, from_uid);
                db.close();
                if (user!=null && !"1".equals(user.pm_privacy)) {
                    CommonApi.api_updatepm_privacy(from_uid);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only spaces are stripped, so a body of tabs or newlines still passes.
            if (message.getBody() == null || message.getBody().replace(" ", "").equals(""))
                return;

            // Drops echoes of the user's own messages and messages addressed to another uid.
            if (from_uid.equals(HttpRequestApi.getUser().uid))
                return;

            if (!to_uid.equals(HttpRequestApi.getUser().uid))
                return;

            boolean profileKnown;
            synchronized (hasProfile) {
                profileKnown = hasProfile.contains(from_uid);
            }
            // The fetch runs on a new thread, and the uid is added only when a user comes back, so
            // a failed fetch is retried on the next message. Until a fetch finishes, each new
            // message from that sender starts another one.
            if (!profileKnown) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            User user = HttpRequestApi.getSimpleProfile(from_uid, 0);
                            if(user != null)
                            {
                                synchronized (hasProfile) {
                                    hasProfile.add(from_uid);
                                }
                            }
                        } catch (Exception e1) {
                        }

                    }
                }).start();
            }

            // Defaults to the arrival time. A delay stamp replaces it, checking the newer
            // namespace first and then the legacy one.
            long t_stamp = System.currentTimeMillis();

            DelayInformation timestamp = null;
            try {
                PacketExtension p1 = message.getExtension("delay", "urn:xmpp:delay");
                if (p1 instanceof DelayInformation) {
                    timestamp = (DelayInformation) p1;
                }
                if (timestamp == null) {
                    PacketExtension p2 = message.getExtension("x", "jabber:x:delay");
                    if (p2 instanceof DelayInformation) {
                        timestamp = (DelayInformation) p2;
                    }
                }

                if (timestamp != null) {
                    t_stamp = timestamp.getStamp().getTime();
                    Log.i("xmpp", t_stamp + "");
                }

                // alert sits inside the try, so an exception in the delay lookup skips it while
                // the message is still stored.
                CommonApi.alert();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored unread, with the full bare JIDs rather than uids and t_stamp as milliseconds
            // in text.
            ContentValues data = new ContentValues();

            data.put("fromuser", fromName);
            data.put("touser", toName);
            data.put("message", message.getBody());
            data.put("read", "0");
            data.put("t_stamp", "" + t_stamp);

            MyApplication.getAppContext().getContentResolver().insert(Messages.Message.CONTENT_URI, data);
        }
    };

    /**
     * Written only by myConnectionListener; starts as Disconnected.
     */
    public static XMPPStatus STATUS = XMPPStatus.Disconnected;
    private static void init() {

        // Set first so the providers are registered once; "received" is registered under two
        // namespaces, and each pair is a separate key.
        inited = true;

        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
        ProviderManager.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInfoProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:delay", new DelayInfoProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
        ProviderManager.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
        ServiceDiscoveryManager.setDefaultIdentity(AIBA_IDENTITY);
        ProviderManager.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new ForwardedProvider());
        ProviderManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new CarbonManagerProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new CarbonManagerProvider());
    }

    /**
     * Drops the connection object so the next getConnection builds a fresh XMPPTCPConnection;
     * connConfig and the providers are kept.
     */
    public static void reset() {
        closeConnection();

        con = null;
    }

    /**
     * Config is built once, with PLAIN SASL at priority 0, sent only over TLS. Connects only when
     * the network is available. The listener is removed before adding so repeated calls never
     * register it twice. Errors are swallowed; callers must check isConnected.
     */
    private static void openConnection() {

        AibaLog.i("XMPP", "openConnection");
        
        try {
            if (!inited) {
                init();
            }
            if (XmppTool.connConfig == null) {

                XmppTool.connConfig = new ConnectionConfiguration(com.brarelor.app.api.Config.CHAT_HOST, com.brarelor.app.api.Config.CHAT_PORT, com.brarelor.app.api.Config.CHAT_SERVICE);

                XmppTool.connConfig.setCompressionEnabled(false);

                XmppTool.connConfig.setReconnectionAllowed(true);
                SASLAuthentication.supportSASLMechanism("PLAIN", 0);
                XmppTool.connConfig.setDebuggerEnabled(false);

                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            }

            if (con == null) {
                con = new XMPPTCPConnection(XmppTool.connConfig);
            }

            // Without network no connect is tried, the link stays down and getConnection returns
            // null.
            if (HttpRequest.isNetworkAvailable()) {
                con.removeConnectionListener(myConnectionListener);
                con.addConnectionListener(myConnectionListener);
                con.connect();
                // The chat account is the uid, with the chat password of the own profile.
                if (HttpRequestApi.getUser() != null) con.login(HttpRequestApi.getUser().uid, com.brarelor.app.api.SWDataProvider.getMyProfile().objectForKey("xmpp_password").stringValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
            AibaLog.e("XMPP", "openConnection Exception");
        }
        // A missing user, a failed login or a swallowed exception all end here unauthenticated.
        // Closing such a link means getConnection's second check passes only after a successful
        // login.
        if (con != null && !con.isAuthenticated()) {
            closeConnection();
        }
    }

    /**
     * Returns null if a connection attempt still leaves it disconnected. One caller at a time: a
     * link another thread is connecting is handed out once that thread has also logged it in.
     */
    public static synchronized XMPPConnection getConnection() {
        if (con != null && con.isConnected()) {
            return con;
        }

        openConnection();

        if (con != null && con.isConnected()) {
            return con;
        }

        return null;
    }

    public static boolean isConnected() {

        if (con == null) {
            return false;
        }

        return con.isConnected();
    }

    /**
     * Chat listeners are removed so the next connected callback finds the list empty and adds
     * chatManagerListener again. This does nothing when not connected, and disconnect errors are
     * ignored.
     */
    public static void closeConnection() {
        if (con != null && con.isConnected()) {
            AibaLog.i("xmpp", "close connection");
            for (ChatManagerListener cml : ChatManager.getInstanceFor(con).getChatListeners()) {
                ChatManager.getInstanceFor(con).removeChatListener(cml);
            }
            try {
                con.disconnect();
            } catch (Exception e) {

            }
        }
    }

    private static ConnectionListener myConnectionListener = new ConnectionListener() {

        // Uses the static con, not conn. Presence is sent on a new thread, and if suspend is set
        // by then, the link is closed instead.
        @Override
        public void authenticated(XMPPConnection conn) {
            STATUS = XMPPStatus.Authenticated;
            XmppManager.status = ConnectionState.Authenticated;
            AibaLog.e("xmpp", "XMPPStatus.authenticated-->" + con.getUser());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (suspend == false) {
                        try {
                            con.sendPacket(new Presence(Presence.Type.available));
                        } catch (Exception e) {
                        }
                    } else {
                        closeConnection();
                    }
                }
            }).start();
        }

        @Override
        public void connected(XMPPConnection conn) {

            STATUS = XMPPStatus.Connected;

            XmppManager.status = ConnectionState.Connected;

            AibaLog.e("xmpp", "XMPPStatus.Connected");

            // The listener is added only when the manager has none, so repeated connects do not
            // stack it.
            if (con != null) {
                ChatManager cm = ChatManager.getInstanceFor(con);
                if (cm != null) {
                    if (cm.getChatListeners() == null || cm.getChatListeners().isEmpty()) {
                        cm.addChatListener(chatManagerListener);
                    }
                }
            }

        }

        @Override
        public void connectionClosed() {
            STATUS = XMPPStatus.Disconnected;
            XmppManager.status = ConnectionState.Disconnected;
            AibaLog.e("xmpp", "XMPPStatus.Disconnected");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            STATUS = XMPPStatus.DisconnectedOnError;
            XmppManager.status = ConnectionState.DisconnectedOnError;
            AibaLog.e("xmpp", "XMPPStatus.DisconnectedOnError");
        }

        // Reconnect callbacks only log; STATUS changes only in the callbacks above.
        @Override
        public void reconnectingIn(int seconds) {
            AibaLog.e("xmpp", "XMPPStatus.reconnectingIn");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            AibaLog.e("xmpp", "XMPPStatus.reconnectionFailed");
        }

        @Override
        public void reconnectionSuccessful() {
            AibaLog.e("xmpp", "XMPPStatus.reconnectionSuccessful");

        }
    };

    /**
     * 黑名单
     */
    public static void blockUser(final String uid) throws SmackException.NotConnectedException {

        // Sends a blocking IQ for uid, XML-escaped, on the fixed chat domain. con must exist, so
        // getConnection must have run first; a disconnected link throws NotConnectedException.
        // Every block request carries the same fixed packet id, which getPacketID also returns.
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<block xmlns='urn:xmpp:blocking'><item jid='" + org.jivesoftware.smack.util.StringUtils.escapeForXML(uid) + "@chat.matchsite.example'/></block>";
            }

            @Override
            public String getPacketID() {
                return "block1";
            }
        };

        iq.setType(IQ.Type.SET);
        iq.setPacketID("block1");

        con.sendPacket(iq);

    }

    public static void unblockUser(final String uid) throws SmackException.NotConnectedException {
    	
        // Same as blockUser, but sends an unblock element with its own fixed id.
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<unblock xmlns='urn:xmpp:blocking'><item jid='" + org.jivesoftware.smack.util.StringUtils.escapeForXML(uid) + "@chat.matchsite.example'/></unblock>";
            }

            @Override
            public String getPacketID() {
                return "unblock1";
            }
        };

        iq.setType(IQ.Type.SET);
        iq.setPacketID("unblock1");

        con.sendPacket(iq);
    }
}
