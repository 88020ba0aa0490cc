/*
 * Applies mahjong table events to the client-side model: draws, discards, peng, the three kong
 * forms, a win and the final reveal of every hand, updating each PlayerInfo's hand slots, meld
 * slots and counts on a shared MahjongTable. A hand is a list of CardView slots whose first
 * handCount entries are live. Removing tiles copies trailing tiles into the freed slots, hides the
 * last ones, lowers handCount and, for seat 0, re-sorts with sortHand. Only seat 0's tiles are
 * known by value; other seats just gain or lose hidden slots. applyOption decodes a packed action
 * and dispatches to the show methods.
 */
package com.cyberix.wanzhouzdh;

import android.content.Context;

import com.drabevel.GameConfig;
import com.drabevel.GangItem;
import com.game.CardView;
import com.game.PlayerInfo;
import com.util.BitmapLoader;
import com.util.ConstVar;
import com.util.GameLog;
import com.util.ScreenConfig;
import com.m.ActionRecorder;

import java.util.List;

/**
 * Holds the Context that BitmapLoader.load needs for tile images; the static members work without
 * it.
 */
public final class RuleEngine {
	/**
	 * Set by the constructor and cleared by release(); passed to every BitmapLoader.load call in
	 * this class.
	 */
	private Context context;

	public RuleEngine(Context context) {
		this.context = context;
	}

	/**
	 * Resolves a tile face image for a seat. The name is the seat's image prefix followed by the
	 * decimal of timeLimits[seat] + value, narrowed to short, with "s" in front when
	 * ScreenConfig.mode is 1. For example, prefix P, offset 100 and tile 17 give P117, or sP117 in
	 * mode 1. tileBitmapIdRaw builds the same name without the mode prefix.
	 */
	private int tileBitmapId(MahjongTable table, byte seat, short value) {
		String name = table.imagePrefixes[seat]
				+ Short.toString((short) (table.timeLimits[seat] + value));
		String i = ((1 == ScreenConfig.mode) ? "s" : "") + name;
		return BitmapLoader.load(context, i);
	}

	/**
	 * Bubble-sorts the first count slots so that higher kinds come first and ranks rise within a
	 * kind. Only each slot's value and bitmapId are swapped, never the CardView objects, so x, y
	 * and visibility stay with the slot position. Does nothing when count is zero, negative or
	 * above handCount. It stops after a pass with no swap, so an already sorted hand costs one
	 * pass.
	 */
	public static void sortHand(PlayerInfo player, byte count) {
		if (count <= 0 || count > player.handCount)
			return;
		for (byte k = 0; k < count; k++) {
			int exchange = 0;
			for (byte i = 0; i < count - 1; i++) {
				byte km = ((CardView) (player.cards.get(i))).getKind();
				byte pm = ((CardView) (player.cards.get(i))).getRank();
				byte km1 = ((CardView) (player.cards.get(i + 1))).getKind();
				byte pm1 = ((CardView) (player.cards.get(i + 1))).getRank();
				GameLog.log("pm = " + pm + " pm1 = " + pm1);
				// A swap happens when the left kind is lower, or when the kinds match and the left
				// rank is higher. Kinds 1 then 2 swap, ranks 5 then 3 of one kind swap, and kinds
				// 2 then 1 stay as they are.
				if ((km < km1)
						|| ((byte) km == (byte) km1 && (byte) pm > (byte) pm1)) {
					exchange = 1;
					// The raw stored value, not getValue, is carried across, so the swap moves
					// each slot's stored value unchanged.
					int t_int_bitmap_id = ((CardView) (player.cards.get(i))).bitmapId;
					short t_position_name = ((CardView) (player.cards.get(i)))
							.getRawValue();
					((CardView) (player.cards.get(i))).bitmapId = ((CardView) (player.cards
							.get(i + 1))).bitmapId;
					((CardView) (player.cards.get(i)))
							.setValue(((CardView) (player.cards.get(i + 1)))
									.getRawValue());
					((CardView) (player.cards.get(i + 1))).bitmapId = t_int_bitmap_id;
					((CardView) (player.cards.get(i + 1)))
							.setValue(t_position_name);
				}
			}
			// A pass with no swap means the whole range is already in order.
			if (exchange == 0)
				break;
		}
	}

	/**
	 * Hides one tile in the 108-entry wall by counting currentTurn visible tiles back from mjLast.
	 * If the hidden tile sat at mjFirst or mjLast, that end is pulled inward. Walking rule: a
	 * hidden tile at an even index steps to the next index and one at an odd index steps back
	 * three; a counted visible tile steps back two from even or three from odd. With currentTurn
	 * 2, mjLast 10 and all tiles visible, tile 10 is counted, then tile 8 is counted and hidden.
	 */
	public static void drawFromBack(MahjongTable deskInfo) {
		int gangj = 0;
		int t_FindDunNum = 0;
		int stepCount = 0;
		// An even mjLast is the start itself; an odd one moves to the next index. Adding 108
		// before the modulo keeps every index in 0..107, so 107 becomes 0.
		if (deskInfo.mjLast % 2 == 0)
			gangj = (short) ((deskInfo.mjLast + 108) % 108);
		else
			gangj = (short) ((deskInfo.mjLast + 1 + 108) % 108);
		GameLog.log("jiepai_back2 + deskInfo.sezhi = " + deskInfo.currentTurn
				+ " gangj = " + gangj + " deskInfo.mjLast = "
				+ deskInfo.mjLast);
		// Runs until currentTurn visible tiles have been counted, or until the guard below sets
		// t_FindDunNum to -1. When currentTurn is zero or less, the body never runs.
		while (t_FindDunNum >= 0 && t_FindDunNum < deskInfo.currentTurn) {
			GameLog.log("jiepai_back2 gangj = " + gangj
					+ " deskInfo.mjLast = " + deskInfo.mjLast + " draw = "
					+ deskInfo.wallTiles[gangj].visible + " t_FindDunNum = "
					+ t_FindDunNum);
			// Hidden tiles are stepped over without being counted.
			if (!deskInfo.wallTiles[gangj].visible) {
				if ((int) gangj % 2 == 0)
					gangj = (short) ((gangj + 1 + 108) % 108);
				else
					gangj = (short) ((gangj - 3 + 108) % 108);
			} else {
				t_FindDunNum++;
				// The currentTurn-th visible tile is the one taken; gangj stays on it for the end
				// checks below.
				if (t_FindDunNum == deskInfo.currentTurn) {
					deskInfo.wallTiles[gangj].visible = false;
					GameLog.log("jiepai_back2 + gangj = " + gangj);
				} else {
					if ((int) gangj % 2 == 0)
						gangj = (short) ((gangj - 2 + 108) % 108);
					else
						gangj = (short) ((gangj - 3 + 108) % 108);
				}
			}
			// 最多遍历一圈牌墙
			stepCount++;
			if (stepCount >= 108) {
				// For any positive currentTurn, -1 no longer matches, so no tile is hidden and the
				// end adjustments below are skipped.
				t_FindDunNum = -1;
				GameLog.log("jiepai_back2 ERR");
				break;
			}
		}
		GameLog.log("jiepai_back2 1 t_FindDunNum = " + t_FindDunNum
				+ " sNum = " + deskInfo.currentTurn);
		// This is also true when currentTurn is 0: nothing was hidden and gangj is still the start
		// index.
		if (t_FindDunNum == deskInfo.currentTurn) {
			GameLog.log("jiepai_back2 1 gangj = " + gangj + " mjFirst = "
					+ deskInfo.mjFirst);
			// Taking the tile at mjFirst moves mjFirst forward one index at a time past hidden
			// tiles, for example from 20 to 21 when 20 is hidden and 21 is visible. When mjFirst
			// meets mjLast, isWei drops to 0, mjFirst stays there and the loop ends.
			if (gangj == deskInfo.mjFirst) {
				int isWei = 1;
				while (deskInfo.wallTiles[deskInfo.mjFirst].visible == false
						&& isWei > 0) {
					if (deskInfo.mjLast == deskInfo.mjFirst)
						isWei = 0;
					GameLog.log("jiepai_back2 isWei = " + isWei);
					deskInfo.mjFirst = (short) ((deskInfo.mjFirst + isWei) % 108);
				}
			}
			GameLog.log("jiepai_back2 2 gangj = " + gangj + " mjFirst = "
					+ deskInfo.mjFirst);
			GameLog.log("jiepai_back2 2 gangj = " + gangj
					+ " deskInfo.mjLast = " + deskInfo.mjLast);
			// Taking the tile at mjLast moves mjLast with the same pair stepping (+1 from even, -3
			// from odd) until it rests on a visible tile or reaches mjFirst.
			if (gangj == deskInfo.mjLast) {
				while (!deskInfo.wallTiles[deskInfo.mjLast].visible) {
					if (deskInfo.mjLast == deskInfo.mjFirst)
						break;
					if ((int) deskInfo.mjLast % 2 == 0) {
						deskInfo.mjLast = (short) ((deskInfo.mjLast + 1 + 108) % 108);
					} else {
						deskInfo.mjLast = (short) ((deskInfo.mjLast - 3 + 108) % 108);
					}
				}
			}
			GameLog.log("jiepai_back2 3 gangj = " + gangj
					+ " deskInfo.mjLast = " + deskInfo.mjLast);

		}

	}

	/**
	 * Shows a concealed kong for a seat in meld slot optCount: three backs from
	 * backDrawables[seat] and the tile face on top. Seat 0 then takes its four copies out of the
	 * hand; the other seats only drop their last four slots. Any exception is logged and the rest
	 * of the update is abandoned, with earlier changes left in place.
	 */
	private void showConcealedKong(MahjongTable deskInfo, byte seatIndex,
			short value, GameConfig layout) {
		try {
			byte card_index1 = -1;
			byte card_index2 = -1;
			byte card_index3 = -1;
			byte card_index4 = -1;
			CardView t_card_inf_to_replace = new CardView();
			CardView t_card_inf_to_replace2 = new CardView();
			CardView t_card_inf_to_replace3 = new CardView();
			CardView t_card_inf_to_replace4 = new CardView();
			int t_int_bitmap_id = 0;
			PlayerInfo player = deskInfo.seats[seatIndex];
			int t_int_bitmap_id_lmj = deskInfo.backDrawables[seatIndex];
			player.slots.get(player.optCount).first.bitmapId = t_int_bitmap_id_lmj;
			player.slots.get(player.optCount).second.bitmapId = t_int_bitmap_id_lmj;
			player.slots.get(player.optCount).third.bitmapId = t_int_bitmap_id_lmj;
			player.slots.get(player.optCount).value = value;

			String tstr = deskInfo.imagePrefixes[seatIndex]
					+ Short.toString((short) (deskInfo.timeLimits[seatIndex] + value));
			tstr = ((1 == ScreenConfig.mode) ? "s" : "") + tstr;
			t_int_bitmap_id = BitmapLoader.load(context, tstr);
			player.slots.get(player.optCount).top.bitmapId = t_int_bitmap_id;
			// 145 overwrites the tile value written above. countGangChoices ignores slots holding
			// 0 or 145, so a concealed kong is never offered as an add-kong target.
			player.slots.get(player.optCount).value = 145;
			switch (seatIndex) {
			case 0:
				// 以下是将自己手上暗杠需要的牌直接值删除,并将剩余的牌归位到正常排列的位置
				// 先将所有的麻将牌全部后移

				for (byte i = 0; i < player.handCount; i++) {
					// The shift is three meld tile widths plus 8 pixels to make room for the new
					// meld. It is applied before the search, so it stays even if the search below
					// fails.
					player.cards.get(i).x += ((3 * layout.meld0TileWidth) + 8);
				}
				// Each of the four searches starts after the previous hit, so card_index1..4 come
				// out strictly increasing, which the compaction cases below rely on.
				for (byte i = 0; i < player.handCount; i++) {
					if (value == player.cards.get(i).getValue()) {
						card_index1 = i;
						break;
					} else
						card_index1 = -1;
				}
				for (byte i = (byte) (card_index1 + 1); i < player.handCount; i++) {
					if (i != card_index1
							&& value == player.cards.get(i).getValue()) {
						card_index2 = i;
						break;
					} else
						card_index2 = -1;
				}
				for (byte i = (byte) (card_index2 + 1); i < player.handCount; i++) {
					if (i != card_index1 && i != card_index2
							&& value == player.cards.get(i).getValue()) {
						card_index3 = i;
						break;
					} else
						card_index3 = -1;
				}
				for (byte i = (byte) (card_index3 + 1); i < player.handCount; i++) {
					if (i != card_index1 && i != card_index2
							&& i != card_index3
							&& value == player.cards.get(i).getValue()) {
						card_index4 = i;
						break;
					} else
						card_index4 = -1;
				}
				// Compaction, with n = handCount: the non-kong tiles among the last four slots are
				// copied into the kong slots that lie before n-4. Then the last four slots are
				// hidden, handCount drops by 4 and the hand is re-sorted. Each branch handles one
				// placement of the four indices.
				if (-1 != card_index1 && -1 != card_index2
						&& -1 != card_index3 && -1 != card_index4) {
					// All four copies already fill the last four slots, so hiding them is enough
					// and no tile has to move.
					if (card_index1 == player.handCount - 4
							&& card_index2 == player.handCount - 3
							&& card_index3 == player.handCount - 2
							&& card_index4 == player.handCount - 1) {
						player.cards.get(card_index1).visible = false;
						player.cards.get(card_index2).visible = false;
						player.cards.get(card_index3).visible = false;
						player.cards.get(card_index4).visible = false;
						player.handCount = (byte) (player.handCount - 4);
					} else if (card_index2 == player.handCount - 4) // 一个倒着两个
					{
						// card_index2 is n-4, so only card_index1 lies early, and the single
						// non-kong tile among the last four goes there. With n 14 and copies at 3,
						// 10, 11 and 13, tile 12 moves to slot 3.
						if (card_index3 == player.handCount - 3) {
							if (card_index4 == player.handCount - 2) {
								t_card_inf_to_replace
										.setValue(player.cards.get(
												player.handCount - 1)
												.getRawValue());
								t_card_inf_to_replace.bitmapId = player.cards
										.get(player.handCount - 1).bitmapId;
							} else if (card_index4 == player.handCount - 1) {
								t_card_inf_to_replace
										.setValue(player.cards.get(
												player.handCount - 2)
												.getRawValue());
								t_card_inf_to_replace.bitmapId = player.cards
										.get(player.handCount - 2).bitmapId;
							}
							// 将点数放到倒牌的位置
							player.cards.get(card_index1)
									.setValue(t_card_inf_to_replace
											.getRawValue());
							player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
							// 并将剩下的最后4张牌直接设置成不可见
							player.cards.get(player.handCount - 4).visible = false;
							player.cards.get(player.handCount - 3).visible = false;
							player.cards.get(player.handCount - 2).visible = false;
							player.cards.get(player.handCount - 1).visible = false;
							player.handCount = (byte) (player.handCount - 4);
							sortHand(player, player.handCount);
						} else if (card_index3 == player.handCount - 2) {
							// card_index3 at n-2 forces card_index4 to n-1, which leaves tile n-3
							// as the one to move.
							if (card_index4 == player.handCount - 1) {
								t_card_inf_to_replace
										.setValue(player.cards.get(
												player.handCount - 3)
												.getRawValue());
								t_card_inf_to_replace.bitmapId = player.cards
										.get(player.handCount - 3).bitmapId;
								// 将点数放到倒牌的位置
								player.cards.get(card_index1)
										.setValue(t_card_inf_to_replace
												.getRawValue());
								player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
								// 并将剩下的最后4张牌直接设置成不可见
								player.cards.get(player.handCount - 4).visible = false;
								player.cards.get(player.handCount - 3).visible = false;
								player.cards.get(player.handCount - 2).visible = false;
								player.cards.get(player.handCount - 1).visible = false;
								player.handCount = (byte) (player.handCount - 4);
								sortHand(player, player.handCount);
							} else {
								GameLog.log("error in showAnGang!");
							}
						}
					} else if (card_index2 == player.handCount - 3) {
						// card_index2 at n-3 means card_index1 is below n-4, because n-4 itself
						// was handled by the first case. The tile at n-4 therefore fills
						// card_index1.
						if (card_index3 == player.handCount - 2
								&& card_index4 == player.handCount - 1) {
							t_card_inf_to_replace
									.setValue(player.cards.get(
											player.handCount - 4).getRawValue());
							t_card_inf_to_replace.bitmapId = player.cards.get(
									player.handCount - 4).bitmapId;
							// 将点数放到倒牌的位置
							player.cards.get(card_index1)
									.setValue(t_card_inf_to_replace
											.getRawValue());
							player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
							// 并将剩下的最后4张牌直接设置成不可见
							player.cards.get(player.handCount - 4).visible = false;
							player.cards.get(player.handCount - 3).visible = false;
							player.cards.get(player.handCount - 2).visible = false;
							player.cards.get(player.handCount - 1).visible = false;
							player.handCount = (byte) (player.handCount - 4);
							sortHand(player, player.handCount);
						} else {
							GameLog.log("err in AnGang1111");
						}
					} else if (card_index3 == player.handCount - 4) // 两个倒着一个中间有一个
					{
						// card_index3 is n-4, so the two slots of n-3..n-1 that card_index4 does
						// not hold supply card_index1 and card_index2.
						if (card_index4 == player.handCount - 3) {
							t_card_inf_to_replace
									.setValue(player.cards.get(
											player.handCount - 2)
											.getRawValue());
							t_card_inf_to_replace.bitmapId = player.cards.get(
									player.handCount - 2).bitmapId;
							t_card_inf_to_replace2
									.setValue(player.cards.get(
											player.handCount - 1)
											.getRawValue());
							t_card_inf_to_replace2.bitmapId = player.cards.get(
									player.handCount - 1).bitmapId;
						} else if (card_index4 == player.handCount - 2) {
							t_card_inf_to_replace
									.setValue(player.cards.get(
											player.handCount - 3)
											.getRawValue());
							t_card_inf_to_replace.bitmapId = player.cards.get(
									player.handCount - 3).bitmapId;
							t_card_inf_to_replace2
									.setValue(player.cards.get(
											player.handCount - 1)
											.getRawValue());
							t_card_inf_to_replace2.bitmapId = player.cards.get(
									player.handCount - 1).bitmapId;
						} else if (card_index4 == player.handCount - 1) {
							t_card_inf_to_replace
									.setValue(player.cards.get(
											player.handCount - 2)
											.getRawValue());
							t_card_inf_to_replace.bitmapId = player.cards.get(
									player.handCount - 2).bitmapId;
							t_card_inf_to_replace2
									.setValue(player.cards.get(
											player.handCount - 3)
											.getRawValue());
							t_card_inf_to_replace2.bitmapId = player.cards.get(
									player.handCount - 3).bitmapId;
						} else {
							GameLog.log("err in AnGang222");
						}
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					} else if (card_index3 == player.handCount - 3) {
						// With card_index3 at n-3, the tile at n-4 and whichever of n-2 or n-1
						// card_index4 leaves free fill card_index1 and card_index2.
						if (card_index4 == player.handCount - 2) {
							t_card_inf_to_replace
									.setValue(player.cards.get(
											player.handCount - 4)
											.getRawValue());
							t_card_inf_to_replace.bitmapId = player.cards.get(
									player.handCount - 4).bitmapId;
							t_card_inf_to_replace2
									.setValue(player.cards.get(
											player.handCount - 1)
											.getRawValue());
							t_card_inf_to_replace2.bitmapId = player.cards.get(
									player.handCount - 1).bitmapId;
						} else if (card_index4 == player.handCount - 1) {
							t_card_inf_to_replace
									.setValue(player.cards.get(
											player.handCount - 4)
											.getRawValue());
							t_card_inf_to_replace.bitmapId = player.cards.get(
									player.handCount - 4).bitmapId;
							t_card_inf_to_replace2
									.setValue(player.cards.get(
											player.handCount - 2)
											.getRawValue());
							t_card_inf_to_replace2.bitmapId = player.cards.get(
									player.handCount - 2).bitmapId;
						} else {
							GameLog.log("err in AnGang3333!");
						}
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					} else if (card_index3 == player.handCount - 2) {
						// card_index3 at n-2 with card_index4 at n-1 leaves tiles n-4 and n-3 to
						// move.
						if (card_index4 == player.handCount - 1) {
							t_card_inf_to_replace
									.setValue(player.cards.get(
											player.handCount - 4)
											.getRawValue());
							t_card_inf_to_replace.bitmapId = player.cards.get(
									player.handCount - 4).bitmapId;
							t_card_inf_to_replace2
									.setValue(player.cards.get(
											player.handCount - 3)
											.getRawValue());
							t_card_inf_to_replace2.bitmapId = player.cards.get(
									player.handCount - 3).bitmapId;
						} else {
							GameLog.log("err in AnGang444!");
						}
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					} else if (card_index4 == player.handCount - 4) // 三张倒着 一张
																	// 附近在中间
					{
						// From here on, card_index1..3 all lie before n-4, so the three non-kong
						// tiles among the last four fill them. In this branch card_index4 is n-4,
						// and tiles n-3, n-2 and n-1 move.
						t_card_inf_to_replace.setValue(player.cards.get(
								player.handCount - 3).getRawValue());
						t_card_inf_to_replace.bitmapId = player.cards.get(
								player.handCount - 3).bitmapId;
						t_card_inf_to_replace2.setValue(player.cards.get(
								player.handCount - 2).getRawValue());
						t_card_inf_to_replace2.bitmapId = player.cards.get(
								player.handCount - 2).bitmapId;
						t_card_inf_to_replace3.setValue(player.cards.get(
								player.handCount - 1).getRawValue());
						t_card_inf_to_replace3.bitmapId = player.cards.get(
								player.handCount - 1).bitmapId;
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						player.cards.get(card_index3)
								.setValue(t_card_inf_to_replace3.getRawValue());
						player.cards.get(card_index3).bitmapId = t_card_inf_to_replace3.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					} else if (card_index4 == player.handCount - 3) {
						// card_index4 at n-3: tiles n-4, n-2 and n-1 move into card_index1, 2 and
						// 3.
						t_card_inf_to_replace.setValue(player.cards.get(
								player.handCount - 4).getRawValue());
						t_card_inf_to_replace.bitmapId = player.cards.get(
								player.handCount - 4).bitmapId;
						t_card_inf_to_replace2.setValue(player.cards.get(
								player.handCount - 2).getRawValue());
						t_card_inf_to_replace2.bitmapId = player.cards.get(
								player.handCount - 2).bitmapId;
						t_card_inf_to_replace3.setValue(player.cards.get(
								player.handCount - 1).getRawValue());
						t_card_inf_to_replace3.bitmapId = player.cards.get(
								player.handCount - 1).bitmapId;
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						player.cards.get(card_index3)
								.setValue(t_card_inf_to_replace3.getRawValue());
						player.cards.get(card_index3).bitmapId = t_card_inf_to_replace3.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					} else if (card_index4 == player.handCount - 2) {
						t_card_inf_to_replace.setValue(player.cards.get(
								player.handCount - 3).getRawValue());
						t_card_inf_to_replace.bitmapId = player.cards.get(
								player.handCount - 3).bitmapId;
						t_card_inf_to_replace2.setValue(player.cards.get(
								player.handCount - 4).getRawValue());
						t_card_inf_to_replace2.bitmapId = player.cards.get(
								player.handCount - 4).bitmapId;
						t_card_inf_to_replace3.setValue(player.cards.get(
								player.handCount - 1).getRawValue());
						t_card_inf_to_replace3.bitmapId = player.cards.get(
								player.handCount - 1).bitmapId;
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						player.cards.get(card_index3)
								.setValue(t_card_inf_to_replace3.getRawValue());
						player.cards.get(card_index3).bitmapId = t_card_inf_to_replace3.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					} else if (card_index4 == player.handCount - 1) {
						t_card_inf_to_replace.setValue(player.cards.get(
								player.handCount - 3).getRawValue());
						t_card_inf_to_replace.bitmapId = player.cards.get(
								player.handCount - 3).bitmapId;
						t_card_inf_to_replace2.setValue(player.cards.get(
								player.handCount - 2).getRawValue());
						t_card_inf_to_replace2.bitmapId = player.cards.get(
								player.handCount - 2).bitmapId;
						t_card_inf_to_replace3.setValue(player.cards.get(
								player.handCount - 4).getRawValue());
						t_card_inf_to_replace3.bitmapId = player.cards.get(
								player.handCount - 4).bitmapId;
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						player.cards.get(card_index3)
								.setValue(t_card_inf_to_replace3.getRawValue());
						player.cards.get(card_index3).bitmapId = t_card_inf_to_replace3.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					} else {
						// All four copies lie before n-4, so each of the last four tiles moves
						// into one of them. With n 14 and copies at 0, 2, 5 and 7, tiles 11, 12,
						// 10 and 13 land in slots 0, 2, 5 and 7.
						t_card_inf_to_replace.setValue(player.cards.get(
								player.handCount - 3).getRawValue());
						t_card_inf_to_replace.bitmapId = player.cards.get(
								player.handCount - 3).bitmapId;
						t_card_inf_to_replace2.setValue(player.cards.get(
								player.handCount - 2).getRawValue());
						t_card_inf_to_replace2.bitmapId = player.cards.get(
								player.handCount - 2).bitmapId;
						t_card_inf_to_replace3.setValue(player.cards.get(
								player.handCount - 4).getRawValue());
						t_card_inf_to_replace3.bitmapId = player.cards.get(
								player.handCount - 4).bitmapId;
						t_card_inf_to_replace4.setValue(player.cards.get(
								player.handCount - 1).getRawValue());
						t_card_inf_to_replace4.bitmapId = player.cards.get(
								player.handCount - 1).bitmapId;
						// 将末尾的牌放到暗杠牌的位置
						player.cards.get(card_index1)
								.setValue(t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(card_index2)
								.setValue(t_card_inf_to_replace2.getRawValue());
						player.cards.get(card_index2).bitmapId = t_card_inf_to_replace2.bitmapId;
						player.cards.get(card_index3)
								.setValue(t_card_inf_to_replace3.getRawValue());
						player.cards.get(card_index3).bitmapId = t_card_inf_to_replace3.bitmapId;
						player.cards.get(card_index4)
								.setValue(t_card_inf_to_replace4.getRawValue());
						player.cards.get(card_index4).bitmapId = t_card_inf_to_replace4.bitmapId;
						// 并将剩下的最后4张牌直接设置成不可见
						player.cards.get(player.handCount - 4).visible = false;
						player.cards.get(player.handCount - 3).visible = false;
						player.cards.get(player.handCount - 2).visible = false;
						player.cards.get(player.handCount - 1).visible = false;
						player.handCount = (byte) (player.handCount - 4);
						sortHand(player, player.handCount);
					}
				} else {
					// With fewer than four copies, it returns before the slot is made visible or
					// optCount advances.
					GameLog.log("showAnGang\u51fa\u9519,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u6697\u6760\u7684\u724c!");
					return;
				}
				break;
			case 3:
				// 让车和场中的间隔增加
				for (byte i = 0; i < player.handCount; i++) {
					// Seat 3 moves up by three meldShiftY3 less 6, seat 1 moves down by three
					// meldShiftY1 less 4, and seat 2 moves left by three meld2TileWidth plus 3.
					player.cards.get(i).y -= ((3 * layout.meldShiftY3) - 6);
				}
				// Opponent tiles are not identified, so the last four slots stand for the kong and
				// are hidden whatever they hold.
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.cards.get(player.handCount - 4).visible = false;
				player.handCount = (byte) (player.handCount - 4);
				break;
			case 1:
				// 让车和场中的间隔增加
				for (byte i = 0; i < player.handCount; i++) {
					player.cards.get(i).y += ((3 * layout.meldShiftY1 - 4));
				}
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.cards.get(player.handCount - 4).visible = false;
				player.handCount = (byte) (player.handCount - 4);
				break;
			case 2:
				// 让车和场中的间隔增加
				for (byte i = 0; i < player.handCount; i++) {
					player.cards.get(i).x -= ((3 * layout.meld2TileWidth + 3));
				}
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.cards.get(player.handCount - 4).visible = false;
				player.handCount = (byte) (player.handCount - 4);
				break;
			}
			// Reached by every path that neither returned nor threw: the meld becomes visible and
			// optCount moves on to the next free slot.
			player.slots.get(player.optCount).visible = true;
			player.optCount++;
		} catch (Exception err) {
			// Any exception, such as an index past the end of slots or cards, is logged and
			// swallowed.
			GameLog.log("Exception in showAngang err:" + err.toString());
		}

	}

	/**
	 * Shows a peng (optype 8) or chi (optype 4) in meld slot optCount, removes two tiles from the
	 * hand, hides the shown discard and advances optCount. For seat 0, the hand must hold one tile
	 * equal to value and another equal to minus1; those two are removed. Any other optype leaves
	 * the slot images unchanged.
	 */
	private void showChiOrPeng(MahjongTable deskInfo, byte seatIndex,
			short value, short minus1, short minus2, GameConfig layout,
			short optype) {
		byte card_index1 = -1; // 第一张牌在手中用户手中的索引值
		byte card_index2 = -1; // 第二张牌在手中用户手中的索引值
		CardView t_card_inf_to_replace = new CardView(); // 占位用的替换的牌的信息
		CardView t_card_inf_to_replace2 = new CardView();
		PlayerInfo player = deskInfo.seats[seatIndex];
		if (seatIndex == 0) {
			for (byte i = 0; i < player.handCount; i++) {
				if (value == player.cards.get(i).getValue()) {
					card_index1 = i;
					break;
				} else
					card_index1 = -1;
			}
			// The second search restarts at 0 but skips card_index1. A peng (minus1 equal to
			// value) therefore finds two distinct copies, and for a chi card_index2 may lie before
			// card_index1; the two are then swapped, as the compaction below needs them in order.
			for (byte i = 0; i < player.handCount; i++) {
				if (i != card_index1 && minus1 == player.cards.get(i).getValue()) {
					card_index2 = i;
					break;
				} else
					card_index2 = -1;
			}
			// If either tile is missing, it returns before any slot or hand change.
			if (-1 == card_index1 || -1 == card_index2) {
				GameLog.log("showChi_Peng\uff1a\u51fa\u9519,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u8981\u5403\u78b0\u7684\u724c");
				return;
			}
			if (card_index2 < card_index1) {
				byte first = card_index2;
				card_index2 = card_index1;
				card_index1 = first;
			}
		}
		// 更新用户所采取的操作列表
		if (8 == optype) // 碰牌
		{
			// A peng shows value on all three tiles; a chi shows value, minus1 and minus2 in that
			// order.
			int t_int_bitmap_id = tileBitmapId(deskInfo, seatIndex, value);
			player.slots.get(player.optCount).first.bitmapId = t_int_bitmap_id;
			player.slots.get(player.optCount).second.bitmapId = t_int_bitmap_id;
			player.slots.get(player.optCount).third.bitmapId = t_int_bitmap_id;
		} else if (4 == optype) {
			int t_int_bitmap_id = tileBitmapId(deskInfo, seatIndex, value);
			int t_int_bitmap_id_lmj = tileBitmapId(deskInfo, seatIndex, minus1);
			int t_int_bitmap_id_rmj = tileBitmapId(deskInfo, seatIndex, minus2);
			player.slots.get(player.optCount).first.bitmapId = t_int_bitmap_id;
			player.slots.get(player.optCount).second.bitmapId = t_int_bitmap_id_lmj;
			player.slots.get(player.optCount).third.bitmapId = t_int_bitmap_id_rmj;
		}
		// Only a peng stores its tile value and pengIndex in the slot. countGangChoices and
		// showAddKong later match hand tiles against this value. pengIndex takes pendingGang,
		// which dealCard uses as the seat whose discard is on show.
		if (value == minus1) {
			GameLog.log("\u78b0\u724c\u5012\u94fa!");
			player.slots.get(player.optCount).value = value;
			player.slots.get(player.optCount).pengIndex = deskInfo.pendingGang;
			GameLog.log("\u78b0\u724c\uff1aseatindex = " + seatIndex
					+ " player.optMaJiong.get(" + player.optCount
					+ ").peng_index  = "
					+ player.slots.get(player.optCount).pengIndex
					+ " deskInfo.last_outmj_index = " + deskInfo.pendingGang);
		}
		switch (seatIndex) {
		case 0:
			// 以下是将自己吃碰需要的牌直接值删除,并将剩下的牌归位到正常排列的位置
			// 先将所有的麻将牌全部后移
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).x += ((3 * layout.meld0TileWidth) + 8);
			}
			if (card_index1 == player.handCount - 2
					&& card_index2 == player.handCount - 1) {
				player.cards.get(card_index1).visible = false;
				player.cards.get(card_index2).visible = false;
				player.handCount = (byte) (player.handCount - 2);
			} else if (card_index2 == player.handCount - 1) {
				// 将倒数第二张牌放到第一张牌的位置
				t_card_inf_to_replace.setValue(player.cards.get(
						player.handCount - 2).getRawValue());
				t_card_inf_to_replace.bitmapId = player.cards.get(
						player.handCount - 2).bitmapId;
				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
				// 并将剩下的最后2张牌直接设置成不可见
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.handCount = (byte) (player.handCount - 2);
			} else if (card_index2 == player.handCount - 2) {
				// card_index2 is n-2, so card_index1 lies below it and the tile at n-1 fills it.
				// With n 11 and tiles at 4 and 9, slot 10 moves to slot 4.
				t_card_inf_to_replace.setValue(player.cards.get(
						player.handCount - 1).getRawValue());
				t_card_inf_to_replace.bitmapId = player.cards.get(
						player.handCount - 1).bitmapId;
				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.handCount = (byte) (player.handCount - 2);
			} else {
				// Both tiles lie before n-2: tile n-2 fills card_index1, tile n-1 fills
				// card_index2, and the hand is then re-sorted.
				t_card_inf_to_replace.setValue(player.cards.get(
						player.handCount - 1).getRawValue());
				t_card_inf_to_replace.bitmapId = player.cards.get(
						player.handCount - 1).bitmapId;
				t_card_inf_to_replace2.setValue(player.cards.get(
						player.handCount - 2).getRawValue());
				t_card_inf_to_replace2.bitmapId = player.cards.get(
						player.handCount - 2).bitmapId;
				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace2.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace2.bitmapId;
				player.cards.get(card_index2).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index2).bitmapId = t_card_inf_to_replace.bitmapId;
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(card_index1).visible = true;
				player.cards.get(card_index2).visible = true;
				player.handCount = (byte) (player.handCount - 2);
				sortHand(player, player.handCount);
			}
			break;
		case 3:
			// 让车和场中的间隔增加
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).y -= ((3 * layout.meldShiftY3) - 6);
			}
			player.cards.get(player.handCount - 1).visible = false;
			player.cards.get(player.handCount - 2).visible = false;
			player.handCount = (byte) (player.handCount - 2);
			break;
		case 2:
			// 让车和场中的间隔增加
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).x -= ((3 * layout.meld2TileWidth + 3));
			}
			player.cards.get(player.handCount - 1).visible = false;
			player.cards.get(player.handCount - 2).visible = false;
			player.handCount = (byte) (player.handCount - 2);
			break;
		case 1:
			// 让车和场中的间隔增加
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).y += ((3 * layout.meldShiftY1) - 4);
			}
			player.cards.get(player.handCount - 1).visible = false;
			player.cards.get(player.handCount - 2).visible = false;
			player.handCount = (byte) (player.handCount - 2);
			break;
		}
		player.slots.get(player.optCount).visible = true;
		player.optCount++;
		// diceSprite holds the discard on show. Hiding it stops dealCard from filing the tile into
		// the discarder's pile, because dealCard only does that while diceSprite is visible.
		deskInfo.diceSprite.visible = false;
	}

	/**
	 * Derives the seat masks of players 1 to 3 from players[0]'s one-bit mask, going round the
	 * bits 1, 2, 4, 8. players[3] gets the next bit, players[2] the one after, and players[1] the
	 * one after that. For mask 2, players 3, 2 and 1 get 4, 8 and 1. Any other mask leaves the
	 * three unchanged; players[0].seatIndex becomes 0 in every case.
	 */
	public static void flipSeats(PlayerInfo[] players) {
		int i;
		byte seat_index_server_temp;
		seat_index_server_temp = players[0].seatMask;
		players[0].seatIndex = 0;
		switch (seat_index_server_temp) {
		case 1: {
			players[3].seatMask = 2;
			players[2].seatMask = 4;
			players[1].seatMask = 8;
			break;
		}
		case 2: {
			players[3].seatMask = 4;
			players[2].seatMask = 8;
			players[1].seatMask = 1;
			break;
		}
		case 4: {
			players[3].seatMask = 8;
			players[2].seatMask = 1;
			players[1].seatMask = 2;
			break;
		}
		case 8: {
			players[3].seatMask = 1;
			players[2].seatMask = 2;
			players[1].seatMask = 4;
			break;
		}
		default: {
		}
		}
		for (i = 0; i < 4; i++) {
			GameLog.log("flictServeSeatToClientSeat i = " + i
					+ "serverseat = " + players[i].seatMask);
		}
	}

	/**
	 * Bubble-sorts a packed hand row in the same order as sortHand. Kind is bits 4-7 and rank is
	 * bits 0-3, so 0x23 has kind 2 and rank 3. packed[14] holds the tile count.
	 */
	private static void sortPacked(short[] packed, boolean hasWinTile) {
		int i, k;
		byte km, pm, km1, pm1;
		byte count;
		if (hasWinTile) {
			// With hasWinTile, the last counted tile is left out so it keeps its place at the end.
			// With 14 tiles, only indices 0..12 are sorted.
			count = (byte) (packed[14] - 1);
		} else
			count = (byte) packed[14];
		for (k = 0; k < count; k++) {
			int exchange = 0;
			for (i = 0; i < count - 1; i++, i = (byte) i) {
				km = (byte) ((packed[i] >> 4) & 0xF);
				pm = (byte) (packed[i] & 0xF);
				km1 = (byte) ((packed[i + 1] >> 4) & 0xF);
				pm1 = (byte) (packed[i + 1] & 0xF);
				if ((km < km1) || (km == km1 && pm > pm1)) {
					exchange = 1;
					short t = packed[i];
					packed[i] = packed[i + 1];
					packed[i + 1] = t;
				}
			}
			if (exchange == 0)
				break;
		}

	}

	/**
	 * Inclusive test of a point against a rectangle given by its top-left corner and size; a point
	 * on any edge counts as inside.
	 */
	public static boolean inRect(float tlx, float tly, int regionW,
			int regionH, float lx, float ly) {
		return (lx >= tlx && lx <= tlx + regionW && ly >= tly && ly <= tly
				+ regionH);
	}

	/**
	 * The same inclusive test against a tile's current x and y and its getWidth and getHeight. tlx
	 * and tly are the touch point.
	 */
	public static boolean hitTest(CardView tile, float tlx, float tly) {
		float tileX = tile.x;
		float tileY = tile.y;
		float width = tile.getWidth();
		float height = tile.getHeight();
		return tlx >= tileX && tlx <= tileX + width && tly >= tileY
				&& tly <= tileY + height;
	}

	/**
	 * True when the live hand holds at least three tiles equal to tile; the scan stops at the
	 * third match.
	 */
	public static boolean canGang(short tile, PlayerInfo player) {
		byte count = 0;
		for (byte i = 0; i < player.handCount; i++) {
			if (tile == player.cards.get(i).getValue()) {
				count++;
				if (3 == count)
					break;
			}
		}
		if (3 == count)
			return true;
		else
			return false;
	}

	/**
	 * Fills the gang panel with up to three kong choices for seat 0 and returns how many were
	 * shown. Concealed kongs get flag 0x20 and add-kongs flag 0x40, matching the codes 32 and 64
	 * that applyOption handles. Once items 0 to 2 are all in use, further choices are dropped and
	 * not counted.
	 */
	public static byte countGangChoices(MahjongTable deskInfo) {
		byte flag = 0;
		short t_mj_index = 0;
		byte count_same_mj = 0; // 要检测的牌与手中相同的牌的张数
		PlayerInfo player = deskInfo.seats[0];
		List<GangItem> hideOps = deskInfo.gangPanel.items;
		for (byte i = 0; i < 7; i++) {
			hideOps.get(i).visible = false;
			hideOps.get(i).flag = 0;
			hideOps.get(i).setValue((short) 0);
		}
		// All seven items have been reset, and any selection in progress is cancelled with them.
		deskInfo.gangPanel.selecting = false;
		// A tile offers a concealed kong when three equal tiles follow it, so only the first of
		// four copies qualifies and each set is offered once. With copies at 2, 3, 4 and 5, only i
		// = 2 sees three later matches.
		for (byte i = 0; i < player.handCount; i++) {
			// 一、先检测手上的是否有暗杠的牌
			t_mj_index = player.cards.get(i).getValue();

			count_same_mj = 0; // 要检测的牌与手中相同的牌的张数
			byte size = player.handCount;
			for (byte j = (byte) (i + 1); j < size; j++) {
				if (player.cards.get(j).getValue() == t_mj_index) {
					count_same_mj++;
					if (count_same_mj > 2)
						break;
				}
			}
			if (3 == count_same_mj) {
				// 找到有暗杠的机会,显示出来
				if (hideOps.get(0).visible == false) {
					hideOps.get(0).bitmapId = player.cards.get(i).bitmapId;
					hideOps.get(0).setValue(player.cards.get(i).getValue());
					hideOps.get(0).flag = (byte) 0x20;
					hideOps.get(0).visible = true;
					flag++;
				} else if (hideOps.get(1).visible == false) {
					hideOps.get(1).bitmapId = player.cards.get(i).bitmapId;
					hideOps.get(1).setValue(player.cards.get(i).getValue());
					hideOps.get(1).flag = (byte) 0x20;
					hideOps.get(1).visible = true;
					flag++;
				} else if (hideOps.get(2).visible == false) {
					hideOps.get(2).bitmapId = player.cards.get(i).bitmapId;
					hideOps.get(2).setValue(player.cards.get(i).getValue());
					hideOps.get(2).flag = (byte) 0x20;
					hideOps.get(2).visible = true;
					flag++;
				}
			}
		}
		// 二、再检测手上是否有跟自己出了的麻将有关的可以开杠的牌
		for (byte i = 0; i < player.optCount; i++) {
			GameLog.log("opt :draw = " + player.slots.get(i).visible
					+ " mj_value = " + player.slots.get(i).value);
			// Visible meld slots whose stored value is neither 0 nor the concealed-kong marker 145
			// are add-kong candidates. Each hand tile equal to the slot value adds a choice.
			if (player.slots.get(i).visible == true
					&& player.slots.get(i).value != 0
					&& player.slots.get(i).value != 145) {
				for (byte j = 0; j < player.handCount; j++) {
					if (player.slots.get(i).value == player.cards.get(j)
							.getValue()) {
						if (hideOps.get(0).visible == false) {
							hideOps.get(0).bitmapId = player.cards.get(j).bitmapId;
							hideOps.get(0).setValue(
									player.cards.get(j).getValue());
							hideOps.get(0).flag = (byte) 0x40;
							hideOps.get(0).visible = true;
							flag++;
						} else if (hideOps.get(1).visible == false) {
							hideOps.get(1).bitmapId = player.cards.get(j).bitmapId;
							hideOps.get(1).setValue(
									player.cards.get(j).getValue());
							hideOps.get(1).flag = (byte) 0x40;
							hideOps.get(1).visible = true;
							flag++;
						} else if (hideOps.get(2).visible == false) {
							hideOps.get(2).bitmapId = player.cards.get(j).bitmapId;
							hideOps.get(2).setValue(
									player.cards.get(j).getValue());
							hideOps.get(2).flag = (byte) 0x40;
							hideOps.get(2).visible = true;
							flag++;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Like tileBitmapId, but never adds the "s" prefix, whatever ScreenConfig.mode is.
	 */
	private int tileBitmapIdRaw(MahjongTable deskInfo, byte seat, short tile) {
		String name = deskInfo.imagePrefixes[seat]
				+ Short.toString((short) (deskInfo.timeLimits[seat] + tile));
		return BitmapLoader.load(context, name);
	}

	/**
	 * Shows an exposed kong: meld slot optCount gets the tile face on all four tiles and keeps
	 * value as its slot value, and three tiles leave the hand. Seat 0 must hold three copies of
	 * value, found in increasing index order. Other seats drop their last three slots.
	 */
	private void showExposedKong(MahjongTable deskInfo, byte seatIndex,
			short value, GameConfig layout) {
		byte card_index1 = -1;
		byte card_index2 = -1;
		byte card_index3 = -1;
		CardView t_card_inf_to_replace = new CardView();
		CardView t_card_inf_to_replace2 = new CardView();
		CardView t_card_inf_to_replace3 = new CardView();
		int t_int_bitmap_id = 0;
		PlayerInfo player = deskInfo.seats[seatIndex];
		if (seatIndex == 0) {
			for (byte i = 0; i < player.handCount; i++) {
				if (value == player.cards.get(i).getValue()) {
					card_index1 = i;
					break;
				} else
					card_index1 = -1;
			}
			for (byte i = (byte) (card_index1 + 1); i < player.handCount; i++) {
				if (i != card_index1
						&& value == player.cards.get(i).getValue()) {
					card_index2 = i;
					break;
				} else
					card_index2 = -1;
			}
			for (byte i = (byte) (card_index2 + 1); i < player.handCount; i++) {
				if (i != card_index1 && i != card_index2
						&& value == player.cards.get(i).getValue()) {
					card_index3 = i;
					break;
				} else
					card_index3 = -1;
			}
			// With fewer than three copies, it returns with no slot or hand change.
			if (-1 == card_index1 || -1 == card_index2 || -1 == card_index3) {
				GameLog.log("showGangPai\u51fa\u9519,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u8981\u6760\u7684\u724c!");
				return;
			}
		}
		// 更新用户所采取的操作列表
		String tstr1 = deskInfo.imagePrefixes[seatIndex]
				+ Short.toString((short) (deskInfo.timeLimits[seatIndex] + value));
		tstr1 = ((1 == ScreenConfig.mode) ? "s" : "") + tstr1;
		t_int_bitmap_id = BitmapLoader.load(context, tstr1);
		player.slots.get(player.optCount).first.bitmapId = t_int_bitmap_id;
		player.slots.get(player.optCount).second.bitmapId = t_int_bitmap_id;
		player.slots.get(player.optCount).third.bitmapId = t_int_bitmap_id;
		player.slots.get(player.optCount).top.bitmapId = t_int_bitmap_id;

		player.slots.get(player.optCount).value = (value);
		switch (seatIndex) {
		case 0:
			// 以下是将自己杠牌需要的牌直接值删除,并将剩下的牌归位到正常排列的位置
			// 先将所有的麻将牌全部后移
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).x += ((3 * layout.meld0TileWidth) + 8);
			}
			// Compaction, with n = handCount: non-kong tiles among the last three move into the
			// kong slots before n-3, the last three are hidden and handCount drops by 3. In this
			// first case no tile has to move.
			if (card_index1 == player.handCount - 3
					&& card_index2 == player.handCount - 2
					&& card_index3 == player.handCount - 1) {
				player.cards.get(card_index1).visible = false;
				player.cards.get(card_index2).visible = false;
				player.cards.get(card_index3).visible = false;
				player.handCount = (byte) (player.handCount - 3);
			} else if (card_index2 == player.handCount - 3) {
				// card_index2 at n-3 leaves card_index1 early, and the free slot of n-2 or n-1
				// fills it. For example, copies at 5, 11 and 13 with n 14 move tile 12 to slot 5.
				if (card_index3 == player.handCount - 2) {
					t_card_inf_to_replace.setValue(player.cards.get(
							player.handCount - 1).getRawValue());
					t_card_inf_to_replace.bitmapId = player.cards.get(
							player.handCount - 1).bitmapId;
				} else if (card_index3 == player.handCount - 1) {
					t_card_inf_to_replace.setValue(player.cards.get(
							player.handCount - 2).getRawValue());
					t_card_inf_to_replace.bitmapId = player.cards.get(
							player.handCount - 2).bitmapId;
				} else
					GameLog.log("showGangPai  \u51fa\u95191111");

				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;

				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.handCount = (byte) (player.handCount - 3);
				sortHand(player, player.handCount);
			} else if (card_index2 == player.handCount - 2) {
				// card_index2 at n-2 forces card_index3 to n-1, so tile n-3 fills card_index1.
				if (card_index3 == player.handCount - 1) {
					t_card_inf_to_replace.setValue(player.cards.get(
							player.handCount - 3).getRawValue());
					t_card_inf_to_replace.bitmapId = player.cards.get(
							player.handCount - 3).bitmapId;
					// 将点数放到倒牌的位置
					player.cards.get(card_index1).setValue(
							t_card_inf_to_replace.getRawValue());
					player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
					// 并将剩下的最后3张牌直接设置成不可见
					player.cards.get(player.handCount - 1).visible = false;
					player.cards.get(player.handCount - 2).visible = false;
					player.cards.get(player.handCount - 3).visible = false;
					player.handCount = (byte) (player.handCount - 3);
					sortHand(player, player.handCount);
				} else
					GameLog.log("showGangPai   \u51fa\u95192222");
			} else if (card_index3 == player.handCount - 3) {
				// 现将倒着的牌的信息记录,并将他们的位置向后退一个,然后将最后一位的牌放到他们的后面
				// 这时候这3个牌的位置就变成了正位
				t_card_inf_to_replace.setValue(player.cards.get(
						player.handCount - 1).getRawValue());
				// Here card_index1 and card_index2 are before n-3: tile n-2 goes to card_index1
				// and tile n-1 to card_index2.
				t_card_inf_to_replace.bitmapId = player.cards.get(
						player.handCount - 1).bitmapId;
				t_card_inf_to_replace2.setValue(player.cards.get(
						player.handCount - 2).getRawValue());
				t_card_inf_to_replace2.bitmapId = player.cards.get(
						player.handCount - 2).bitmapId;
				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace2.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace2.bitmapId;
				player.cards.get(card_index2).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index2).bitmapId = t_card_inf_to_replace.bitmapId;
				// 并将剩下的最后3张牌直接设置成不可见
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.cards.get(card_index1).visible = true;
				player.cards.get(card_index2).visible = true;
				player.handCount = (byte) (player.handCount - 3);
				sortHand(player, player.handCount);
			} else if (card_index3 == player.handCount - 2) {
				// 现将倒着的牌的信息记录,并将他们的位置向后退一个,然后将最后一位的牌放到他们的后面
				// 这时候这3个牌的位置就变成了正位
				t_card_inf_to_replace.setValue(player.cards.get(
						player.handCount - 1).getRawValue());
				// card_index3 at n-2: tiles n-3 and n-1 fill card_index1 and card_index2.
				t_card_inf_to_replace.bitmapId = player.cards.get(
						player.handCount - 1).bitmapId;
				t_card_inf_to_replace2.setValue(player.cards.get(
						player.handCount - 3).getRawValue());
				t_card_inf_to_replace2.bitmapId = player.cards.get(
						player.handCount - 3).bitmapId;
				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace2.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace2.bitmapId;
				player.cards.get(card_index2).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index2).bitmapId = t_card_inf_to_replace.bitmapId;
				// 并将剩下的最后3张牌直接设置成不可见
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.cards.get(card_index1).visible = true;
				player.cards.get(card_index2).visible = true;
				player.handCount = (byte) (player.handCount - 3);
				sortHand(player, player.handCount);
			} else if (card_index3 == player.handCount - 1) {
				// 现将倒着的牌的信息记录,并将他们的位置向后退一个,然后将最后一位的牌放到他们的后面
				// 这时候这3个牌的位置就变成了正位
				t_card_inf_to_replace.setValue(player.cards.get(
						player.handCount - 2).getRawValue());
				// card_index3 at n-1: tiles n-3 and n-2 fill card_index1 and card_index2.
				t_card_inf_to_replace.bitmapId = player.cards.get(
						player.handCount - 2).bitmapId;
				t_card_inf_to_replace2.setValue(player.cards.get(
						player.handCount - 3).getRawValue());
				t_card_inf_to_replace2.bitmapId = player.cards.get(
						player.handCount - 3).bitmapId;
				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace2.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace2.bitmapId;
				player.cards.get(card_index2).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index2).bitmapId = t_card_inf_to_replace.bitmapId;
				// 并将剩下的最后3张牌直接设置成不可见
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.cards.get(card_index1).visible = true;
				player.cards.get(card_index2).visible = true;
				player.handCount = (byte) (player.handCount - 3);
				sortHand(player, player.handCount);
			} else {
				// All three copies lie before n-3, so tiles n-2, n-1 and n-3 fill card_index1, 2
				// and 3. These slots are hidden first and shown again once refilled.
				player.cards.get(card_index1).visible = false;
				player.cards.get(card_index2).visible = false;
				player.cards.get(card_index3).visible = false;

				t_card_inf_to_replace.setValue(player.cards.get(
						player.handCount - 1).getRawValue());
				t_card_inf_to_replace.bitmapId = player.cards.get(
						player.handCount - 1).bitmapId;
				t_card_inf_to_replace2.setValue(player.cards.get(
						player.handCount - 2).getRawValue());
				t_card_inf_to_replace2.bitmapId = player.cards.get(
						player.handCount - 2).bitmapId;
				t_card_inf_to_replace3.setValue(player.cards.get(
						player.handCount - 3).getRawValue());
				t_card_inf_to_replace3.bitmapId = player.cards.get(
						player.handCount - 3).bitmapId;
				player.cards.get(card_index1).setValue(
						t_card_inf_to_replace2.getRawValue());
				player.cards.get(card_index1).bitmapId = t_card_inf_to_replace2.bitmapId;
				player.cards.get(card_index2).setValue(
						t_card_inf_to_replace.getRawValue());
				player.cards.get(card_index2).bitmapId = t_card_inf_to_replace.bitmapId;

				player.cards.get(card_index3).setValue(
						t_card_inf_to_replace3.getRawValue());
				player.cards.get(card_index3).bitmapId = t_card_inf_to_replace3.bitmapId;
				player.cards.get(player.handCount - 1).visible = false;
				player.cards.get(player.handCount - 2).visible = false;
				player.cards.get(player.handCount - 3).visible = false;
				player.cards.get(card_index1).visible = true;
				player.cards.get(card_index2).visible = true;
				player.cards.get(card_index3).visible = true;
				player.handCount = (byte) (player.handCount - 3);
				sortHand(player, player.handCount);
			}
			break;
		case 3:
			// 让车和场中的间隔增加
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).y -= ((3 * layout.meldShiftY3) - 6);
			}
			// Other seats lose their last three slots after the seat-specific shift.
			player.cards.get(player.handCount - 1).visible = false;
			player.cards.get(player.handCount - 2).visible = false;
			player.cards.get(player.handCount - 3).visible = false;
			player.handCount = (byte) (player.handCount - 3);
			break;
		case 2:
			// 让车和场中的间隔增加
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).x -= ((3 * layout.meld2TileWidth + 3));
			}
			player.cards.get(player.handCount - 1).visible = false;
			player.cards.get(player.handCount - 2).visible = false;
			player.cards.get(player.handCount - 3).visible = false;
			player.handCount = (byte) (player.handCount - 3);
			break;
		case 1:
			// 让车和场中的间隔增加
			for (byte i = 0; i < player.handCount; i++) {
				player.cards.get(i).y += ((3 * layout.meldShiftY1) - 4);
			}
			player.cards.get(player.handCount - 1).visible = false;
			player.cards.get(player.handCount - 2).visible = false;
			player.cards.get(player.handCount - 3).visible = false;
			player.handCount = (byte) (player.handCount - 3);
			break;
		}
		player.slots.get(player.optCount).visible = true;
		player.optCount++;
		// Hiding the shown discard keeps dealCard from filing it into the discarder's pile.
		deskInfo.diceSprite.visible = false;
	}

	/**
	 * True when the live hand holds at least two tiles equal to tile; the scan stops at the
	 * second.
	 */
	public static boolean canPeng(short tile, PlayerInfo player) {
		byte count = 0;
		for (byte i = 0; i < player.handCount; i++) {
			if (tile == player.cards.get(i).getValue()) {
				count++;
				if (2 == count)
					break;
			}
		}
		if (count > 1)
			return true;
		else
			return false;
	}

	/**
	 * Adds a fourth tile to the seat's first meld whose slot value equals value and takes one tile
	 * from the hand. Seat 0 must hold a copy, otherwise the method returns unchanged; if no meld
	 * matches, nothing changes either. The meld's slot and seat are kept in pendingHu so that a
	 * win on this tile can find it.
	 */
	private static void showAddKong(MahjongTable deskInfo, byte seatIndex,
			short value) {
		byte card_index1 = -1;
		CardView t_card_inf_to_replace = new CardView();
		PlayerInfo player = deskInfo.seats[seatIndex];
		byte opt_toal_count = player.optCount;
		if (seatIndex == 0) {
			for (byte i = 0; i < player.handCount; i++) {
				if (value == player.cards.get(i).getValue()) {
					card_index1 = i;
					break;
				} else
					card_index1 = -1;
			}
			if (-1 == card_index1) {
				GameLog.log("showKaiGang\u51fa\u9519\uff0c\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u8981\u6760\u7684\u724c!");
				return;
			}
		}
		// opt_toal_count fixes the bound before any change, and the first matching slot ends the
		// search.
		for (byte i = 0; i < opt_toal_count; i++) {
			if (player.slots.get(i).value == value) {
				GameLog.log("\u627e\u5230\u78b0\u6760\u7684\u724c  \u724c\u503c\u4e3a:"
						+ value
						+ " player.optMaJiong.get("
						+ i
						+ ").peng_index = "
						+ player.slots.get(i).pengIndex);
				GameLog.log("\u627e\u5230\u78b0\u6760\u7684\u724c  \u724c\u503c\u4e3a:seatindex = " + seatIndex
						+ " player.optMaJiong.get(" + i + ").peng_index  = "
						+ player.slots.get(i).pengIndex);

				// The top tile copies the first tile's image, turning the meld into four. The
				// packing below gives, for example, 0x12 for slot 2 on seat 1; applyOption case
				// 128 splits it back with >> 4 and & 0xF.
				player.slots.get(i).top.bitmapId = player.slots.get(i).first.bitmapId;
				// 低4位是操作序号, 高4位是座位号
				deskInfo.pendingHu = (byte) ((i & 0xF) | ((seatIndex << 4) & 0xF0));
				// Other seats simply hide their last slot.
				if (seatIndex != 0) {
					player.cards.get(player.handCount - 1).visible = false;
					player.handCount--;
				} else {
					player.cards.get(card_index1).visible = false;
					t_card_inf_to_replace.setValue(player.cards.get(
							player.handCount - 1).getRawValue());
					t_card_inf_to_replace.bitmapId = player.cards.get(
							player.handCount - 1).bitmapId;
					// When the copy was not in the last slot, the last tile moves into its place
					// and the hand is re-sorted. Otherwise, lowering handCount alone drops it.
					if (card_index1 != deskInfo.seats[seatIndex].handCount - 1) {

						player.cards.get(card_index1).setValue(
								t_card_inf_to_replace.getRawValue());
						player.cards.get(card_index1).bitmapId = t_card_inf_to_replace.bitmapId;
						player.cards.get(player.handCount - 1).visible = false;
						player.cards.get(card_index1).visible = true;
						player.handCount--;
						sortHand(player, player.handCount);
					} else
						player.handCount--;
				}
				break;
			}
		}
	}

	/**
	 * After this, instance methods that load images pass a null Context to BitmapLoader.load.
	 */
	public final void release() {
		context = null;
	}

	/**
	 * Decodes one server action and applies it to the table. big carries the action code in its
	 * top 16 bits and arr0 in its low 12 bits; small carries arr1 in bits 16-27 and arr2 in its
	 * low 12 bits, so big 0x00080011 is action 8 on tile 17. The codes are 8 peng, 16 exposed
	 * kong, 32 concealed kong, 64 add-kong and 128 win; any other code is ignored.
	 */
	public final void applyOption(byte seatIndex, int big, int small,
			MahjongTable deskInfo, GameConfig layout, byte favor,
			byte diceTotal) {
		short op = (short) (big >> 16);
		short arr0 = (short) (big & 0xfff);
		short arr1 = (short) ((small >> 16) & 0xfff);
		short arr2 = (short) (small & 0xfff);

		GameLog.log("In daoPu:opt = " + op + "   seatindex = " + seatIndex
				+ "  mj1 = " + arr0 + "  mj2 = " + arr1 + "  mj3 = " + arr2
				+ "  valueA = " + big + "  valueB = " + small + " arr0 = "
				+ diceTotal);
		switch (op) {
		case 8: {
			// roundNumber is 1 after a peng or a win and 2 after any kong.
			deskInfo.roundNumber = 1;
			// op is passed as optype, so the meld is drawn as a peng.
			showChiOrPeng(deskInfo, seatIndex, arr0, arr1, arr2, layout, op);
			ActionRecorder.getInstance().record((byte) 1, seatIndex);
			break;
		}
		case 16: {
			GameLog.log("\u8ba1\u7b97\u6760 \u522b\u4eba\u724c \u6760=" + seatIndex + " \u70b9\u6760 = "
					+ deskInfo.pendingGang);
			// A kong's tile goes into ConstVar.gangValues only while gangCount is 0..16, so at
			// most 17 are stored and later ones are skipped.
			if (ConstVar.gangCount >= 0
					&& ConstVar.gangCount < 17) {
				ConstVar.gangValues[ConstVar.gangCount++] = arr0;
			}
			deskInfo.roundNumber = 2;
			showExposedKong(deskInfo, seatIndex, arr0, layout);
			ActionRecorder.getInstance().record((byte) 2, seatIndex);
			// currentTurn becomes diceTotal mod 7, with 0 raised to 1, so a positive diceTotal
			// gives 1..6: 9 gives 2 and 7 gives 1. drawFromBack counts this many visible wall
			// tiles back from mjLast.
			deskInfo.currentTurn = diceTotal % 7;
			if (deskInfo.currentTurn == 0)
				deskInfo.currentTurn = 1;
			// In the background the dice roll is skipped. Otherwise the dice images are loaded,
			// and this thread polls diceReady every 20 ms until other code sets it; an interrupt
			// is printed and the polling goes on.
			if (deskInfo.inBackground)
				deskInfo.diceRolling = false;
			else {
				deskInfo.loadDiceBitmaps();
				while (!deskInfo.diceReady)
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				// diceReady is cleared before the roll starts, so the next kong waits for a fresh
				// signal.
				deskInfo.diceReady = false;
				deskInfo.diceRolling = true;
			}
			break;
		}
		case 32: {
			if (ConstVar.gangCount >= 0
					&& ConstVar.gangCount < 17) {
				ConstVar.gangValues[ConstVar.gangCount++] = arr0;
			}
			deskInfo.roundNumber = 2;
			// A concealed kong uses the same bookkeeping and dice wait as the exposed kong above.
			showConcealedKong(deskInfo, seatIndex, arr0, layout);
			ActionRecorder.getInstance().record((byte) 2, seatIndex);
			deskInfo.currentTurn = diceTotal % 7;
			if (deskInfo.currentTurn == 0)
				deskInfo.currentTurn = 1;
			if (deskInfo.inBackground)
				deskInfo.diceRolling = false;
			else {
				deskInfo.loadDiceBitmaps();
				while (!deskInfo.diceReady)
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				deskInfo.diceReady = false;
				deskInfo.diceRolling = true;
			}
			break;
		}
		case 64: {
			if (ConstVar.gangCount >= 0
					&& ConstVar.gangCount < 17) {
				// An add-kong takes its tile from arr2, not arr0.
				ConstVar.gangValues[ConstVar.gangCount++] = arr2;
			}
			GameLog.log("\u8ba1\u7b97\u6760 \u5f00\u6760=" + seatIndex);
			deskInfo.roundNumber = 2;
			showAddKong(deskInfo, seatIndex, arr2);
			ActionRecorder.getInstance().record((byte) 2, seatIndex);
			deskInfo.currentTurn = diceTotal % 7;
			if (deskInfo.currentTurn == 0)
				deskInfo.currentTurn = 1;
			if (deskInfo.inBackground)
				deskInfo.diceRolling = false;
			else {
				deskInfo.loadDiceBitmaps();
				while (!deskInfo.diceReady)
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				deskInfo.diceReady = false;
				deskInfo.diceRolling = true;
			}
			break;
		}
		case 128: {
			// On a win, score accumulates favor. showLeftTiles tests score against each seat's
			// seatMask, so distinct one-bit values build up a set of winners.
			deskInfo.isLastRound = false;
			deskInfo.roundNumber = 1;
			deskInfo.score += favor;
			short t_last_mj_value = 0;
			// The winning tile is the discard on show when diceSprite is visible; otherwise it is
			// the tile of the meld that showAddKong recorded in pendingHu. That slot's value is
			// then zeroed so it no longer offers an add-kong. gangStep keeps its earlier value
			// when neither source exists.
			if (deskInfo.diceSprite.visible || deskInfo.pendingHu != -1) {
				if (deskInfo.diceSprite.visible) {
					t_last_mj_value = deskInfo.diceSprite.getValue();
					deskInfo.diceSprite.visible = false;
				} else if (deskInfo.pendingHu != -1) {
					t_last_mj_value = deskInfo.seats[deskInfo.pendingHu >> 4].slots
							.get(deskInfo.pendingHu & 0xF).value;
					deskInfo.seats[deskInfo.pendingHu >> 4].slots.get(deskInfo.pendingHu & 0xF).value = 0;
				}
				deskInfo.gangStep = t_last_mj_value;
			}
			ActionRecorder.getInstance().record((byte) 3, seatIndex);
			GameLog.log("\u80e1\u724c \u662f\u5426\u6709\u62a2\u6760 seatindex=" + seatIndex
					+ " (short)(valueB & 0xff) = " + (short) (small & 0xff)
					+ " deskInfo.last_gang = " + deskInfo.pendingHu);
			break;
		}
		}
	}

	/**
	 * Collects the hands revealed at round end and, once all four are complete, lays them out face
	 * up. favor is the seat whose tiles arrive in this call. seatCoords[seat] gathers tile values
	 * in entries 0..13 and keeps the count in entry 14. Images are named from _lc[seat] followed
	 * by the decimal of the tile plus _li[seat].
	 */
	public final void showLeftTiles(byte favor, int big, int small,
			MahjongTable deskInfo, char[] _lc, short[] _li, GameConfig layout) {
		byte realIndex = 0;
		byte over_count = 0; // 一共有几家打上来了牌
		short[] mj_seat = new short[4];
		try {
			// The tiles are the low bytes of each 16-bit half, in this order: small's low half,
			// small's high half, big's low half, big's high half.
			mj_seat[0] = (short) (small & 0xFF);
			mj_seat[1] = (short) ((small >> 16) & 0xFF);
			mj_seat[2] = (short) (big & 0xFF);
			mj_seat[3] = (short) ((big >> 16) & 0xFF);
			// 找到第一个空位, 没有空位时从0开始
			for (byte i = 0; i < 14; i++) {
				if (deskInfo.seatCoords[favor][i] == 0) {
					realIndex = i;
					break;
				}
			}
			GameLog.log("showLeftMj inHandCount = " + deskInfo.seats[favor].handCount);
			byte k = 0;
			// Takes the four values in order, skipping zeros, until the seat's count reaches its
			// handCount. A 13-tile hand arriving four per call therefore needs four calls.
			while (deskInfo.seatCoords[favor][14] < deskInfo.seats[favor].handCount) {
				if (mj_seat[k] != 0 && realIndex < 15 && realIndex >= 0) {
					GameLog.log("in showLeftMJ seatindex = " + favor
							+ "  index = " + realIndex
							+ " players[seatindex].inHandCount = "
							+ deskInfo.seats[favor].handCount
							+ " deskInfo.daopumj[seatindex][14] = "
							+ deskInfo.seatCoords[favor][14]);
					deskInfo.seatCoords[favor][realIndex] = mj_seat[k];
					deskInfo.seatCoords[favor][14]++;
					realIndex++;
				}
				k++;
				if (k > 3)
					break;
			}
			GameLog.log("daopumj0 = " + deskInfo.seatCoords[0][14] + "daopumj1 = "
					+ deskInfo.seatCoords[1][14] + "daopumj2 = "
					+ deskInfo.seatCoords[2][14] + "daopumj3 = "
					+ deskInfo.seatCoords[3][14]);
			for (byte i = 0; i < 4; i++, i = (byte) i) {
				// A seat is complete when its gathered count equals its handCount; nothing is
				// drawn until all four seats are complete.
				if (deskInfo.seatCoords[i][14] == deskInfo.seats[i].handCount) {
					over_count++;
					GameLog.log("over_count = " + over_count);
				}
			}
			if (over_count != 4)
				return;
			// 让所有人的牌都重新排序
			for (byte i = 0; i < 4; i++, i = (byte) i) {
				// A winning seat whose hand size is 3k+2 holds the winning tile last, so that tile
				// is left out of the sort. For 14 tiles, (14-2)%3 is 0.
				if (((deskInfo.seats[i].seatMask & deskInfo.score) != 0)
						&& ((deskInfo.seats[i].handCount - 2) % 3 == 0)) {
					sortPacked(deskInfo.seatCoords[i], true);
				} else
					sortPacked(deskInfo.seatCoords[i], false);
			}
			GameLog.log("over_count =" + over_count + " hupai_seat = "
					+ deskInfo.score);
			if (4 == over_count) // 如果上来亮牌的人数和参与游戏的人数一样
			{
				// Seats are drawn from 3 down to 0, and the 3-second pause comes just before seat
				// 0 is redrawn.
				for (byte i = 3; i >= 0; i--) {
					if (i == 0) {
						Thread.sleep(3000);
						// The first seat-0 tile is placed on rowY0 and moved 300 pixels right,
						// scaled by ScreenConfig.scaleX in mode 1; the other tiles follow from it.
						deskInfo.seats[0].cards.get(0).y = layout.rowY0;
						if (ScreenConfig.mode == 1) {
							CardView firstCard = deskInfo.seats[0].cards.get(0);
							firstCard.x = (short) (firstCard.x + 300.0F * ScreenConfig.scaleX);
						} else
							deskInfo.seats[0].cards.get(0).x += 300;
					}
					for (byte j = 0; j < deskInfo.seatCoords[i][14]; j++) {
						// Each revealed tile gets its face image, zero offsets, its value and
						// visibility in slot j.
						String tstr = _lc[i]
								+ Short.toString((short) (deskInfo.seatCoords[i][j] + _li[i]));
						tstr = ((1 == ScreenConfig.mode) ? "s" : "")
								+ tstr;
						int t_int_bitmap_id = BitmapLoader.load(context, tstr);
						deskInfo.seats[i].cards.get(j).offsetX = 0;
						deskInfo.seats[i].cards.get(j).offsetY = 0;
						deskInfo.seats[i].cards.get(j).bitmapId = t_int_bitmap_id;
						deskInfo.seats[i].cards.get(j).setValue(
								deskInfo.seatCoords[i][j]);
						deskInfo.seats[i].cards.get(j).visible = true;
						switch (i) {
						case 0: {
							// Each tile follows its neighbour by the seat's gap: seat 0 steps
							// right by gapX0, seat 1 steps down by gapY1 and left by gapX1, seat 2
							// steps left by gapX2, and seat 3 steps up by gapY3 and left by gapX3.
							if (j > 0) {
								deskInfo.seats[i].cards.get(j).x = (short) (deskInfo.seats[i].cards
										.get(j - 1).x + layout.gapX0);
								deskInfo.seats[i].cards.get(j).y = deskInfo.seats[i].cards
										.get(0).y;
								if (j == deskInfo.seatCoords[i][14] - 1) // 让最后一个牌
								{
									// Both inner branches require gangStep 0, whatever score
									// holds. So the last tile of a 3k+2 hand is set apart by 20
									// (10 for seat 2) whenever there is no separate winning tile.
									if (deskInfo.score != 0
											&& deskInfo.gangStep == 0) // 胡牌的情况下
									{
										if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
											deskInfo.seats[i].cards.get(j).x += (2 * 10);
										}
									} else {
										if (deskInfo.score == 0
												&& deskInfo.gangStep == 0) {
											if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
												deskInfo.seats[i].cards.get(j).x += (2 * 10);
											}
										}
									}
								}
							}
							break;
						}
						case 1: {
							if (j > 0) {
								deskInfo.seats[i].cards.get(j).y = (short) (deskInfo.seats[i].cards
										.get(j - 1).y + layout.gapY1);
								deskInfo.seats[i].cards.get(j).x = (short) (deskInfo.seats[i].cards
										.get(j - 1).x - layout.gapX1);
								if (j == deskInfo.seatCoords[i][14] - 1) // 让最后一个牌
								{
									if (deskInfo.score != 0
											&& deskInfo.gangStep == 0) // 胡牌的情况下
									{
										if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
											deskInfo.seats[i].cards.get(j).y += (2 * 10);
										}
									} else {
										if (deskInfo.score == 0
												&& deskInfo.gangStep == 0) {
											if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
												deskInfo.seats[i].cards.get(j).y += (2 * 10);
											}
										}
									}
								}
							}
							break;
						}
						case 2: {
							if (j > 0) {
								deskInfo.seats[i].cards.get(j).x = (short) (deskInfo.seats[i].cards
										.get(j - 1).x - layout.gapX2);
								if (j == deskInfo.seatCoords[i][14] - 1) // 让最后一个牌
								{
									if (deskInfo.score != 0
											&& deskInfo.gangStep == 0) // 胡牌的情况下
									{
										if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
											deskInfo.seats[i].cards.get(j).x -= (1 * 10);
										}
									} else {
										if (deskInfo.score == 0
												&& deskInfo.gangStep == 0) {
											if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
												deskInfo.seats[i].cards.get(j).x -= (1 * 10);
											}
										}
									}
								}
							}
							break;
						}
						case 3: {
							if (j > 0) {
								deskInfo.seats[i].cards.get(j).y = (short) (deskInfo.seats[i].cards
										.get(j - 1).y - layout.gapY3);
								deskInfo.seats[i].cards.get(j).x = (short) (deskInfo.seats[i].cards
										.get(j - 1).x - layout.gapX3);
								if (j == deskInfo.seatCoords[i][14] - 1) // 让最后一个牌
								{
									if (deskInfo.score != 0
											&& deskInfo.gangStep == 0) // 胡牌的情况下
									{
										if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
											deskInfo.seats[i].cards.get(j).y -= (2 * 10);
										}
									} else {
										if (deskInfo.score == 0
												&& deskInfo.gangStep == 0) {
											if (((deskInfo.seats[i].handCount - 2) % 3) == 0) {
												deskInfo.seats[i].cards.get(j).y -= (2 * 10);
											}
										}
									}
								}
							}
							break;
						}
						default: {
						}
						}
						// For the winner whose hand lacks the winning tile, such as 13 tiles where
						// (13-2)%3 is 2, gangStep is appended in slot j+1 with an extra gap and
						// handCount grows by one. The loop bound reads seatCoords, so the added
						// slot is not visited again.
						if (j == deskInfo.seatCoords[i][14] - 1
								&& deskInfo.score != 0 // 是否是胡牌
								&& deskInfo.gangStep != 0
								&& ((deskInfo.score & deskInfo.seats[i].seatMask) != 0) // 是否是胡牌的那一家
								&& (((deskInfo.seats[i].handCount - 2) % 3) != 0)) {
							String tstr2 = _lc[i]
									+ Short.toString((short) (_li[i] + deskInfo.gangStep));
							tstr2 = ((1 == ScreenConfig.mode) ? "s" : "")
									+ tstr2;
							t_int_bitmap_id = BitmapLoader.load(context, tstr2);
							deskInfo.seats[i].cards.get(j + 1).offsetX = 0;
							deskInfo.seats[i].cards.get(j + 1).offsetY = 0;
							deskInfo.seats[i].cards.get(j + 1).bitmapId = t_int_bitmap_id;
							deskInfo.seats[i].cards.get(j + 1).setValue(
									deskInfo.gangStep);
							deskInfo.seats[i].cards.get(j + 1).visible = true;
							deskInfo.seats[i].handCount++;
							switch (i) {
							case 0: {
								deskInfo.seats[i].cards.get(j + 1).x = (short) (deskInfo.seats[i].cards
										.get(j).x
										+ layout.gapX0 + 10);
								deskInfo.seats[i].cards.get(j + 1).y = layout.rowY0;
								break;
							}
							case 1: {
								deskInfo.seats[i].cards.get(j + 1).y = (short) (deskInfo.seats[i].cards
										.get(j).y
										+ layout.gapY1 + 2 * 10);
								break;
							}
							case 2: {
								deskInfo.seats[i].cards.get(j + 1).x = (short) (deskInfo.seats[i].cards
										.get(j).x
										- layout.gapX2 - 10);
								break;
							}
							case 3: {
								deskInfo.seats[i].cards.get(j + 1).y = (short) (deskInfo.seats[i].cards
										.get(j).y
										- layout.gapY3 - 2 * 10);
								break;
							}
							default: {
							}
							}
						}
					}
				}
				// Once the layout is drawn seatCoords is dropped, and later calls go straight to
				// the catch block until seatCoords is replaced.
				deskInfo.seatCoords = null;
			}
		} catch (Exception err) {
			deskInfo.seatCoords = null;
			GameLog.log("Exception in showLeftMj err :" + err.toString());
		}

	}

	public final void dealCard(byte seatIndex, MahjongTable deskInfo,
			int cardValue, GameConfig layout) {
		// 获取紧接的麻将牌，并显示出来

		try {
			// The tile is the low 16 bits of cardValue. The low 4 bits of seatIndex are mapped to
			// a table seat by BitmapLoader.localSeat, using the seatMask of seat 0.
			short card_value = (short) (0xFFFF & cardValue);
			byte seat_index_client = BitmapLoader.localSeat(
					(byte) (seatIndex & 0x0F), deskInfo.seats[0].seatMask);// 服务器端位置转换成客户端的位置
			short move_x = 0, move_y = 0;
			// 然后将牌显示到相应的地方
			if (12 == deskInfo.seats[seat_index_client].handCount) {
				move_x = (short) (deskInfo.seats[seat_index_client].cards
						.get(deskInfo.seats[seat_index_client].handCount).x);
				move_y = (short) (deskInfo.seats[seat_index_client].cards
						.get(deskInfo.seats[seat_index_client].handCount).y);
			} else {
				switch (seat_index_client) {
				case 0: {
					// 首先计算要移动到的坐标
					move_x = (short) (deskInfo.seats[seat_index_client].cards
							.get(0).x
							+ deskInfo.seats[seat_index_client].handCount
							* layout.hand0Step + 10);
					move_y = (short) (layout.hand0Y + 6);
					break;
				}
				case 1: {
					// 首先计算要移动到的坐标
					move_x = (short) (deskInfo.seats[seat_index_client].cards
							.get(0).x
							- deskInfo.seats[seat_index_client].handCount
							* layout.hand1StepX);
					move_y = (short) (deskInfo.seats[seat_index_client].cards
							.get(0).y
							+ deskInfo.seats[seat_index_client].handCount
							* layout.hand1StepY + 10);
					break;
				}
				case 2: {
					// 首先计算要移动到的坐标
					move_x = (short) (deskInfo.seats[seat_index_client].cards
							.get(0).x
							- deskInfo.seats[seat_index_client].handCount
							* layout.hand2Step - 10);
					move_y = (short) (deskInfo.seats[seat_index_client].cards
							.get(deskInfo.seats[seat_index_client].handCount).y);
					break;
				}
				case 3: {
					// 首先计算要移动到的坐标
					move_x = (short) (deskInfo.seats[seat_index_client].cards
							.get(0).x
							- deskInfo.seats[seat_index_client].handCount
							* layout.hand3StepX);
					move_y = (short) (deskInfo.seats[seat_index_client].cards
							.get(0).y
							- deskInfo.seats[seat_index_client].handCount
							* layout.hand3StepY - 10);
					break;
				}
				}
				deskInfo.turnSeat = seat_index_client;
			}
			// 1、显示麻将维
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount).offsetX = (short) deskInfo.seatOffsets[seat_index_client].x;
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount).offsetY = (short) deskInfo.seatOffsets[seat_index_client].y;
			// Every seat first gets its hand drawable from handDrawables; seat 0 then replaces it
			// with the tile face below.
			deskInfo.seats[seat_index_client].cards
					.get(deskInfo.seats[seat_index_client].handCount).bitmapId = deskInfo.handDrawables[seat_index_client];
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount).setValue(
					card_value);
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount).x = move_x;
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount).y = move_y;
			// 2、显示麻将牌
			if (seat_index_client == 0) {
				// The face name adds the constant 100 to the tile value and gets the "s" prefix in
				// mode 1.
				String tstr = deskInfo.imagePrefixes[seat_index_client]
						+ Short.toString((short) (100 + deskInfo.seats[0].cards
								.get(deskInfo.seats[0].handCount).getValue()));
				tstr = ((1 == ScreenConfig.mode) ? "s" : "") + tstr;
				GameLog.log("name = " + tstr + " cardvalue = "
						+ deskInfo.seats[0].cards.get(deskInfo.seats[0].handCount).getValue());
				int t_int_bitmap_id = BitmapLoader.load(context, tstr);
				deskInfo.seats[0].cards.get(
						deskInfo.seats[0].handCount).bitmapId = t_int_bitmap_id;
				deskInfo.seats[0].cards.get(deskInfo.seats[0].handCount).visible = true;
			} else {
				deskInfo.seats[seat_index_client].cards
						.get(deskInfo.seats[seat_index_client].handCount).visible = true;
			}
			// handCount is raised only after the slot is filled, because every access above
			// indexes slot handCount.
			deskInfo.seats[seat_index_client].handCount++;
			// 将上一张打出的牌放入出牌人的牌堆
			if ((-1 != deskInfo.pendingGang)
					&& (true == deskInfo.diceSprite.visible)) {
				// A discard still on show (diceSprite visible, pendingGang set) was not claimed,
				// so it is filed as the next sprite in seat pendingGang's pile. In mode 1 its
				// image is reloaded through tileBitmapId; otherwise the diceSprite image is
				// reused.
				if (1 == ScreenConfig.mode) {
					deskInfo.seats[deskInfo.pendingGang].sprites
							.get(deskInfo.seats[deskInfo.pendingGang].discardCount).bitmapId = tileBitmapId(
							deskInfo, deskInfo.pendingGang,
							deskInfo.diceSprite.getValue());
				} else
					deskInfo.seats[deskInfo.pendingGang].sprites
							.get(deskInfo.seats[deskInfo.pendingGang].discardCount).bitmapId = deskInfo.diceSprite.bitmapId;
				deskInfo.seats[deskInfo.pendingGang].sprites
						.get(deskInfo.seats[deskInfo.pendingGang].discardCount).visible = true;
				deskInfo.seats[deskInfo.pendingGang].discardCount++;
				deskInfo.diceSprite.visible = false;
				if (1 == ScreenConfig.mode) {
					deskInfo.needRedraw = true;
					deskInfo.needRedraw = false;
				}
				// Clearing pendingGang together with hiding diceSprite keeps the same discard from
				// being filed twice.
				deskInfo.pendingGang = -1;
			}
			// After a draw no added kong can be won on, so the pendingHu marker is cleared.
			deskInfo.pendingHu = -1;
		} catch (Exception err) {
			GameLog.log("in jiepai Exception err:" + err.toString());
		}
	}

	/**
	 * Animates a discard from a seat and removes one tile from its hand. diceSprite must already
	 * hold the discarded tile's value: this method only reloads its image, moves it to the seat's
	 * pile target and restarts outCardAnimation with the seat as direction. It sleeps 90 ms
	 * between steps on the calling thread.
	 */
	public final void playDiscard(byte seatIndex, short cardValue,
			MahjongTable deskInfo, GameConfig layout)
			throws InterruptedException {
		byte seat_index_client = BitmapLoader.localSeat(seatIndex,
				deskInfo.seats[0].seatMask);// 服务器端位置转换成客户端的位置
		byte card_index = -1; // 要出的第一张牌的索引值
		CardView t_card_inf_to_replace = new CardView();
		switch (seat_index_client) {
		case 0: {
			deskInfo.seats[seat_index_client].cards
					.get(deskInfo.seats[seat_index_client].handCount - 1).x -= 10;
			// 如果有待取的牌则按照待取的牌作为要删除的牌的索引值
			if ((deskInfo.pendingChi >= 0)
					&& (deskInfo.pendingChi < deskInfo.seats[seat_index_client].handCount)) {
				// A pendingChi index inside the hand is used only if its tile equals cardValue;
				// otherwise the first slot holding cardValue is taken.
				if (cardValue == deskInfo.seats[seat_index_client].cards
						.get(deskInfo.pendingChi).getValue()) {
					card_index = (byte) deskInfo.pendingChi;
				} else {
					for (byte j = 0; j < deskInfo.seats[seat_index_client].handCount; j++) {
						if (cardValue == deskInfo.seats[seat_index_client].cards
								.get(j).getValue()) {
							card_index = j;
							break;
						} else
							card_index = -1;
					}
				}
				deskInfo.pendingChi = -1; // 只在这一才将待取的牌取消
			} else // 否则按照牌值来找出牌的索引值
			{
				for (byte j = 0; j < deskInfo.seats[seat_index_client].handCount; j++) {
					if (cardValue == deskInfo.seats[seat_index_client].cards
							.get(j).getValue()) {
						card_index = j;
						break;
					} else
						card_index = -1;
				}
			}
			GameLog.log("in outCard :card_index = " + card_index);
			// With no match, it returns before diceSprite or the hand changes; only the 10-pixel
			// nudge has been applied.
			if (-1 == card_index) {
				GameLog.log("\u6253\u724c\u91cc\u9762\u51fa\u9519\u4e86,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u7684\u724c!");
				return;
			}
			deskInfo.seats[seat_index_client].cards.get(card_index).visible = false;
			// The chosen slot takes the last slot's y so it lines up with the rest before it is
			// refilled.
			deskInfo.seats[seat_index_client].cards.get(card_index).y = deskInfo.seats[seat_index_client].cards
					.get(deskInfo.seats[seat_index_client].handCount - 1).y;
			// The last tile is saved now because it fills the gap if the chosen slot is not last.
			t_card_inf_to_replace
					.setValue(deskInfo.seats[seat_index_client].cards.get(
							deskInfo.seats[seat_index_client].handCount - 1)
							.getRawValue());
			t_card_inf_to_replace.bitmapId = deskInfo.seats[seat_index_client].cards
					.get(deskInfo.seats[seat_index_client].handCount - 1).bitmapId;
			// The pile image is loaded without the "s" prefix, from the value already held by
			// diceSprite.
			deskInfo.diceSprite.bitmapId = tileBitmapIdRaw(deskInfo,
					seat_index_client, deskInfo.diceSprite.getValue()); // 把骰子显示成打出来的麻将牌的样子
			Thread.sleep(90); // 线程休眠
			deskInfo.diceSprite.x = layout.diceTargetX0; // 设置移动到出牌堆的位置
			deskInfo.diceSprite.y = layout.diceTargetY0;
			// Frame 0 with the current time restarts the out-card animation; direction is the
			// table seat.
			deskInfo.outCardAnimation.frame = 0;
			deskInfo.outCardAnimation.direction = 0;
			deskInfo.outCardAnimation.lastTime = (System.currentTimeMillis());
			deskInfo.diceSprite.visible = true;
			deskInfo.discardShown = true;
			// When the chosen slot was not last, the last tile moves into it, the last slot is
			// hidden and seat 0 is re-sorted. Otherwise, lowering handCount alone drops the tile.
			if (card_index != deskInfo.seats[seat_index_client].handCount - 1) {
				deskInfo.seats[seat_index_client].cards.get(card_index)
						.setValue(t_card_inf_to_replace.getRawValue());
				deskInfo.seats[seat_index_client].cards.get(card_index).bitmapId = t_card_inf_to_replace.bitmapId;
				deskInfo.seats[seat_index_client].cards.get(card_index).visible = true;
				Thread.sleep(90); // 线程休眠
				// 将最后一张牌设置成看不见
				deskInfo.seats[seat_index_client].cards.get(
						deskInfo.seats[seat_index_client].handCount - 1).visible = false;
				deskInfo.seats[seat_index_client].handCount--;
				sortHand(deskInfo.seats[0], deskInfo.seats[0].handCount);
			} else // 最后一张牌就正好打出去
				deskInfo.seats[seat_index_client].handCount--;
			break;
		}
		case 1: {
			// 随机产生一个数,如果大于玩家手牌数,则取余
			deskInfo.seats[seat_index_client].cards
					.get(deskInfo.seats[seat_index_client].handCount - 1).y -= 10;
			// Opponent tiles are unknown, so a random slot below handCount is hidden and then
			// shown again, while the last slot is the one that actually goes. For example,
			// Math.random() 0.573 gives 57.3 % 13 = 5.3, which becomes slot 5.
			byte random = (byte) ((Math.random() * 100) % deskInfo.seats[seat_index_client].handCount);
			GameLog.log("1:card_index = " + random);
			deskInfo.seats[seat_index_client].cards.get(random).visible = false;
			deskInfo.diceSprite.bitmapId = tileBitmapIdRaw(deskInfo,
					seat_index_client, deskInfo.diceSprite.getValue()); // 把骰子显示成打出来的麻将牌的样子
			Thread.sleep(90); // 线程休眠
			deskInfo.diceSprite.x = layout.diceTargetX1; // 设置移动到出牌堆的位置
			deskInfo.diceSprite.y = layout.diceTargetY1;
			deskInfo.outCardAnimation.frame = 0;
			deskInfo.outCardAnimation.direction = 1;
			deskInfo.outCardAnimation.lastTime = (System.currentTimeMillis());
			deskInfo.diceSprite.visible = true;
			deskInfo.discardShown = true;
			// 不能区分出具体的是哪张牌 ,所以不替换,直接将牌显示,并将最后一张牌直接设置成不可见
			deskInfo.seats[seat_index_client].cards.get(random).visible = true;
			// 将最后一张牌设置成看不见
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount - 1).visible = false;
			deskInfo.seats[seat_index_client].handCount--;
			break;
		}
		case 2: {
			deskInfo.seats[seat_index_client].cards
					.get(deskInfo.seats[seat_index_client].handCount - 1).x += 10;
			// 随机产生一个数,如果大于玩家手牌数,则取余
			byte random = (byte) ((Math.random() * 100) % deskInfo.seats[seat_index_client].handCount);
			// Seat 2 follows the same steps with its own nudge direction, pile target and
			// direction 2.
			GameLog.log("2:card_index = " + random);
			deskInfo.seats[seat_index_client].cards.get(random).visible = false;
			deskInfo.diceSprite.bitmapId = tileBitmapIdRaw(deskInfo,
					seat_index_client, deskInfo.diceSprite.getValue()); // 把骰子显示成打出来的麻将牌的样子
			Thread.sleep(90); // 线程休眠
			deskInfo.diceSprite.x = layout.diceTargetX2; // 设置移动到出牌堆的位置
			deskInfo.diceSprite.y = layout.diceTargetY2;
			deskInfo.outCardAnimation.frame = 0;
			deskInfo.outCardAnimation.direction = 2;
			deskInfo.outCardAnimation.lastTime = (System.currentTimeMillis());
			deskInfo.diceSprite.visible = true;
			deskInfo.discardShown = true;
			// 不能区分出具体的是哪张牌 ,所以不替换,直接将牌显示,并将最后一张牌直接设置成不可见
			deskInfo.seats[seat_index_client].cards.get(random).visible = true;
			// 将最后一张牌设置成看不见
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount - 1).visible = false;
			deskInfo.seats[seat_index_client].handCount--;
			break;
		}
		case 3: {
			deskInfo.seats[seat_index_client].cards
					.get(deskInfo.seats[seat_index_client].handCount - 1).y += 10;
			// 随机产生一个数,如果大于玩家手牌数,则取余
			byte random = (byte) ((Math.random() * 100) % deskInfo.seats[seat_index_client].handCount);
			// Seat 3 follows the same steps with its own nudge direction, pile target and
			// direction 3.
			GameLog.log("3:card_index = " + random);
			deskInfo.seats[seat_index_client].cards.get(random).visible = false;
			deskInfo.diceSprite.bitmapId = tileBitmapIdRaw(deskInfo,
					seat_index_client, deskInfo.diceSprite.getValue()); // 把骰子显示成打出来的麻将牌的样子
			Thread.sleep(90); // 线程休眠
			deskInfo.diceSprite.x = layout.diceTargetX3; // 设置移动到出牌堆的位置
			deskInfo.diceSprite.y = layout.diceTargetY3;
			deskInfo.outCardAnimation.frame = 0;
			deskInfo.outCardAnimation.direction = 3;
			deskInfo.outCardAnimation.lastTime = (System.currentTimeMillis());
			deskInfo.diceSprite.visible = true;
			deskInfo.discardShown = true;
			// 不能区分出具体的是哪张牌 ,所以不替换,直接将牌显示,并将最后一张牌直接设置成不可见
			deskInfo.seats[seat_index_client].cards.get(random).visible = true;
			// 将最后一张牌设置成看不见
			deskInfo.seats[seat_index_client].cards.get(
					deskInfo.seats[seat_index_client].handCount - 1).visible = false;
			// The hand shrinks by one whichever slot was picked at random.
			deskInfo.seats[seat_index_client].handCount--;
			break;
		}
		// Any other table seat changes nothing.
		default: {
		}
		}
	}
}
