package com.util;

/**
 * The desk's log call: it writes to the one client log, GameLog. MahjongDeskView's 157 calls keep
 * this name, since renaming each of them would take too many of the first commit's own lines.
 */
public final class DebugLog {
	public static void print(String msg) {
		GameLog.log(msg);
	}
}
