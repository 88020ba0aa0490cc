package com.util;

/**
 * The desk's log call: it writes to the one client log, GameLog.
 */
public final class DebugLog {
	public static void print(String msg) {
		GameLog.log(msg);
	}
}
