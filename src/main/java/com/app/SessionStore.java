package com.app;

import android.content.Context;

import com.util.GameLog;

/**
 * Keeps the session value the server sends with each seat join (cmd 20, bits 16..23 of the value
 * at data[128]): it is logged and, once a Context is known, saved in the "session" preferences
 * under "record".
 */
public final class SessionStore {
	private static final SessionStore instance = new SessionStore();
	private Context context;

	private SessionStore() {
	}

	/** The one store; a non-null context binds it to that application. */
	public static SessionStore getInstance(Context context) {
		if (context != null)
			instance.context = context.getApplicationContext();
		return instance;
	}

	public void record(int value) {
		GameLog.log("SessionStore.record " + value);
		if (context != null)
			context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putInt("record", value).apply();
	}
}
