package com.brarelor.app.data;

import com.brarelor.app.api.Config;

import java.util.List;

/** App-wide values of the V6 screens. */
public class AppInfo {
	/** The official and service accounts (api.Config.Aiba_List): no profile opens for them. */
	public static List<String> blockedUids = Config.Aiba_List;
	/** The chat address last used, reloaded from the "xmpp_tag" preferences when empty. */
	public static String xmpp = "";
}
