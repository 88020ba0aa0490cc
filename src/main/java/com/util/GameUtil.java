package com.util;

import com.drabevel.Player;

/**
 * Helpers of the round record (RoundRecord).
 */
public final class GameUtil {
	private static final String[] POINT_NAMES = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	/** Suit 0, 1, 2 of a tile value (value / 16). */
	private static final String[] SUIT_NAMES = { "万", "条", "筒" };

	private GameUtil() {
	}

	/** Whether bit number bit (0 = lowest) of value is set. */
	public static boolean hasBit(int value, int bit) {
		return ((value >> bit) & 1) == 1;
	}

	/** Multiplier of n fan: every fan doubles, so 2 to the power n (0 gives 1). */
	public static int fanMultiplier(byte n) {
		return 1 << n;
	}

	public static int maxOf(short[] values) {
		int max = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] > max)
				max = values[i];
		}
		return max;
	}

	/**
	 * Owner and state of the kong of tile, from the record entries: seat * 256 + state, where seat
	 * is the index in players and state is the kong byte (kind << 4 | mark). 0 when no entry holds
	 * the tile. Each entry lists up to four kongs in result[16..23] (packet data[33..40]) as
	 * pairs: result[16 + 2k] the tile, result[17 + 2k] its state.
	 */
	public static short gangInfo(short tile, Player[] players) {
		for (int seat = 0; seat < players.length; seat++) {
			short[] r = players[seat].result;
			for (int k = 16; k < 24; k += 2) {
				if (r[k] == tile)
					return (short) (seat * 256 + r[k + 1]);
			}
		}
		return 0;
	}

	/** Text of a tile, e.g. point 3, suit 0 gives "三万". */
	public static String cardName(byte point, byte suit) {
		return POINT_NAMES[point] + SUIT_NAMES[suit];
	}
}
