package com.m;

import com.util.GameLog;

/**
 * Logs the melds and wins the rule engine applies, by client seat (0 = this player).
 */
public final class ActionRecorder {
	private static final ActionRecorder instance = new ActionRecorder();
	/** kind 1 peng, 2 kong, 3 hu. */
	private static final String[] KIND_NAMES = { "?", "peng", "kong", "hu" };

	private ActionRecorder() {
	}

	public static ActionRecorder getInstance() {
		return instance;
	}

	public void record(byte kind, byte seat) {
		GameLog.log("ActionRecorder: seat " + seat + " " + KIND_NAMES[kind]);
	}
}
