package com.brarelor.app.data;

/** data.AppInfo (blockedUids) under the name MessageFragment2 uses. */
public class BlockedUserStore extends AppInfo {
}
