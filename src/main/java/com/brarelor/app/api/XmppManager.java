package com.brarelor.app.api;

/** The chat connection's state as the V6 screens read it; util.XmppTool keeps it with its own STATUS. */
public class XmppManager {
	public static ConnectionState status = ConnectionState.Disconnected;
	public static boolean connected;
}
