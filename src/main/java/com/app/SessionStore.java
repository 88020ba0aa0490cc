package com.app;

import android.content.Context;

import com.util.GameLog;

/**
 * Keeps the session value the server sends with each seat join (cmd 20, bits 16..23 of the value
 * at data[128]) in the client's log.
 */
public final class SessionStore {
	private static final SessionStore instance = new SessionStore();

	private SessionStore() {
	}

	/** The one store; the handler passes null. */
	public static SessionStore getInstance(Context context) {
		return instance;
	}

	public void record(int value) {
		GameLog.log("SessionStore.record " + value);
	}
}
