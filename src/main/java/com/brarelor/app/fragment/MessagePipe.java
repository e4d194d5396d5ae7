package com.brarelor.app.fragment;

/**
 * The channel a host hands to a BaseFragment through setMessagePipe.
 */
public interface MessagePipe {
	void message(Object... args);
}
