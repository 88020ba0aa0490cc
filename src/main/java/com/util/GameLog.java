package com.util;

import android.util.Log;

/**
 * The client's one log. Every line goes to android.util.Log with the tag TAG (under Robolectric,
 * ShadowLog.stream can copy it to a file).
 */
public final class GameLog {
	public static final String TAG = "Mahjong";

	private GameLog() {
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
