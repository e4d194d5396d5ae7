package com.brarelor.app.api;

/**
 * Different states for connection.
 */
public enum ConnectionState {
    /** user is connected and authenticated */
    Authenticated,
    /** user is connected but not logged in */
    Connected,
    /** server is disconnected */
    Disconnected,
    /** server was disconnected abnormally */
    DisconnectedOnError;
}
