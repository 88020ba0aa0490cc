package com.util;

/**
 * The kongs of the current round, in order: the rule engine appends each kong tile (ops 16, 32,
 * 64) up to 17 entries, the round record reads them for the kong money, and the desk clears them
 * for the next round.
 */
public final class ConstVar {
	public static short[] gangValues = new short[17];
	public static int gangCount = 0;

	private ConstVar() {
	}
}
