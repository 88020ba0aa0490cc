/*
 * Drives three frame-by-frame table animations, each advanced by one call per frame and reporting
 * through WallListener. stackTick builds the wall side by side, updateGiveStack deals tiles from
 * the wall into the players' hands, and drawRoll plays the dice roll. Each keeps its own step
 * counter in a field and resets it when it reports completion, so every call continues where the
 * last one stopped. drawWall paints the wall as four consecutive index ranges sized by
 * ScreenConfig's horizontal and vertical wall sizes.
 */
package com.cyberix.wanzhouzdh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.CardView;
import com.game.PlayerInfo;
import com.util.BitmapLoader;
import com.util.GameLog;
import com.util.ScreenConfig;
import com.drabevel.Sprite;

public final class WallDealer {
	private byte rollFrame = 0;
	private byte updateCount;
	private byte updateCounts[] = new byte[4];
	private byte giveCount;
	private byte giveCounts[] = new byte[4];
	private short giveOffset;
	private WallListener listener;
	Context context;

	public WallDealer(Context context) {
		this.context = context;
	}

	/**
	 * The sides use ranges [0,H), [H,H+V), [H+V,2H+V) and [2H+V,108), where H and V are the wall
	 * sizes. The first three are painted from their highest index down, and the last in pairs,
	 * index j+1 before j. With H=28 and V=26 the order is 27..0, 53..28, 81..54, then 83,82,85,84
	 * up to 107,106. An exception ends the call without logging.
	 */
	public static void drawWall(Canvas canvas, Sprite[] tiles) {
		try {
			if (ScreenConfig.horizontalWallSize > 0) {
				for (byte i = (byte) (ScreenConfig.horizontalWallSize - 1); i >= 0; i--) {
					if (tiles[i].visible) {
						tiles[i].draw(canvas);
					}
				}

				for (byte j = (byte) (ScreenConfig.horizontalWallSize + ScreenConfig.verticalWallSize - 1); j > (ScreenConfig.horizontalWallSize - 1); j--) {
					if (tiles[j].visible) {
						tiles[j].draw(canvas);
					}
				}

				for (byte j = (byte) (ScreenConfig.horizontalWallSize + ScreenConfig.verticalWallSize
						+ ScreenConfig.horizontalWallSize - 1); j > (ScreenConfig.horizontalWallSize
						+ ScreenConfig.verticalWallSize - 1); j--) {
					if (tiles[j].visible) {
						tiles[j].draw(canvas);
					}
				}

				for (byte j = (byte) (ScreenConfig.horizontalWallSize + ScreenConfig.verticalWallSize + ScreenConfig.horizontalWallSize); j < 108; j += 2) {
					if (tiles[(j + 1)].visible) {
						tiles[(j + 1)].draw(canvas);
					}
					if (tiles[j].visible) {
						tiles[j].draw(canvas);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	public final void release() {
		updateCounts = null;
		giveCounts = null;
		listener = null;
		context = null;
	}

	public final void setListener(WallListener listener) {
		this.listener = listener;
	}

	/**
	 * Steps 0 to 11 each hide the wall tiles from initCount up to initCount+4*step+3, wrapping at
	 * 108. Each also adds four tiles to one seat's shown hand, capped at 12, rotating through
	 * seats myPosition, +3, +2 and +1 modulo 4. With initCount 20, step 5 hides 20..43, sets
	 * giveOffset to 44 and raises seat (myPosition+3)%4 from 4 to 8. Step 12 lowers players[0]'s
	 * cards by 6 pixels and step 13 shows their faces; the reset after step 13 makes a full deal
	 * 14 calls.
	 */
	public final void updateGiveStack(short initCount, byte myPosition,
			Sprite[] cardWall, PlayerInfo[] players) {

		try {
			if (this.giveCount < 12) {
				short count = (short) (initCount + 4 + this.giveCount * 4);
				if (this.giveCount >= 0 && this.giveCount < 12) {
					short min = initCount;
					while (min < count) {
						cardWall[(min % 108)].visible = false;
						min = (short) (min + 1);
					}
					this.giveOffset = count;
				}

				if (this.giveCount % 4 == 0) {
					this.giveCounts[(myPosition % 4)] = (byte) (this.giveCounts[(myPosition % 4)] + 4);
					if (this.giveCounts[(myPosition % 4)] > 12) {
						this.giveCounts[(myPosition % 4)] = 12;
					}
					for (byte i = 0; i < this.giveCounts[(myPosition % 4)]; i++) {
						players[(myPosition % 4)].cards.get(i).visible = true;
					}
				} else if (this.giveCount % 4 == 1) {
					this.giveCounts[((myPosition + 3) % 4)] = (byte) (this.giveCounts[((myPosition + 3) % 4)] + 4);
					if (this.giveCounts[((myPosition + 3) % 4)] > 12) {
						this.giveCounts[((myPosition + 3) % 4)] = 12;
					}
					for (int i = 0; i < this.giveCounts[((myPosition + 3) % 4)]; i++) {
						players[((myPosition + 3) % 4)].cards.get(i).visible = true;
					}
				} else if (this.giveCount % 4 == 2) {
					this.giveCounts[((myPosition + 2) % 4)] = (byte) (this.giveCounts[((myPosition + 2) % 4)] + 4);
					if (this.giveCounts[((myPosition + 2) % 4)] > 12) {
						this.giveCounts[((myPosition + 2) % 4)] = 12;
					}
					for (byte j = 0; j < this.giveCounts[((myPosition + 2) % 4)]; j++) {
						players[((myPosition + 2) % 4)].cards.get(j).visible = true;
					}
				} else if (this.giveCount % 4 == 3) {
					this.giveCounts[((myPosition + 1) % 4)] = (byte) (this.giveCounts[((myPosition + 1) % 4)] + 4);
					if (this.giveCounts[((myPosition + 1) % 4)] > 12) {
						this.giveCounts[((myPosition + 1) % 4)] = 12;
					}
					for (byte i = 0; i < this.giveCounts[((myPosition + 1) % 4)]; i++) {
						players[((myPosition + 1) % 4)].cards.get(i).visible = true;
					}
				}
			}
			// Steps 12 and 13 hide the two tiles of the next stack after the 48 dealt ones and move
			// the wall's front pointer to them, wrapping at 108 like the steps before.
			if (this.giveCount > 11 && this.giveCount < 16) {
				int offset = (short) ((this.giveOffset + (this.giveCount - 12) * 1) % 108);
				listener.onStackUpdate((short) offset);
				int index = offset + 1;
				// With initCount 20, giveOffset is 68: step 12 gives offset 68 and hides 69, and
				// step 13 gives 69 and hides 68.
				if (offset % 2 == 0) {
					cardWall[index].visible = false;
				} else {
					cardWall[(offset - 1)].visible = false;
				}
			}
			if (this.giveCount == 12) {
				int i;
				for (i = 0; i < players[0].cards.size(); i++) {
					players[0].cards.get(i).y += 6;
				}
			}

			if (this.giveCount == 13) {
				for (int i = 0; i < players[0].cards.size(); i++) {
					if (players[0].cards.get(i).getValue() != 0) {
						// The face bitmap name is "o" plus 100+value, with an "s" prefix in mode
						// 1, so value 15 gives "o115" or "so115". Cards of value 0 keep their
						// bitmap and visibility.
						String bt = "o"
								+ Short.toString((short) (100 + ((CardView) players[0].cards
										.get(i)).getValue()));
						if ((1 == ScreenConfig.mode)) {
							bt = "s" + bt;
						}
						int src = BitmapLoader.load(context, bt);
						players[0].cards.get(i).bitmapId = src;
						players[0].cards.get(i).visible = true;
					}
				}
			}

			// An exception before this line skips the increment, so the same step is retried on
			// the next call.
			this.giveCount = (byte) (this.giveCount + 1);
			if (this.giveCount > 13) {
				listener.onStackReset();
				this.giveCount = 0;
				this.giveOffset = 0;
				for (byte i = 0; i < 4; i++) {
					this.giveCounts[i] = 0;
				}
			}
		} catch (Exception e) {
			GameLog.log("Exception in UpdataStack_Give err:" + e.toString());
		}

		return ;

	}

	/**
	 * Each call grows one side by eight tiles, capped at that side's size, in the order sides 0,
	 * 1, 2, 3, and shows that side's first tiles. Completion is judged by side 3 alone: with V=26
	 * it reaches 8, 16, 24 and 26 on calls 4, 8, 12 and 16, so onStackDone fires on the 16th call.
	 */
	public final void stackTick(Sprite[] cardWall) {
		try {
			if (this.updateCount % 4 == 0) {
				this.updateCounts[0] = (byte) (this.updateCounts[0] + 8);
				if (this.updateCounts[0] > ScreenConfig.horizontalWallSize) {
					this.updateCounts[0] = ScreenConfig.horizontalWallSize;
				}
				for (byte i = 0; i < this.updateCounts[0]; i++) {
					cardWall[i].visible = true;
				}
			}
			if (this.updateCount % 4 == 1) {
				this.updateCounts[1] = (byte) (this.updateCounts[1] + 8);
				if (this.updateCounts[1] > ScreenConfig.verticalWallSize) {
					this.updateCounts[1] = ScreenConfig.verticalWallSize;
				}
				for (byte i = ScreenConfig.horizontalWallSize; i < this.updateCounts[1]
						+ ScreenConfig.horizontalWallSize; i++) {
					cardWall[i].visible = true;
				}
			}
			if (this.updateCount % 4 == 2) {
				this.updateCounts[2] = (byte) (this.updateCounts[2] + 8);
				if (this.updateCounts[2] > ScreenConfig.horizontalWallSize) {
					this.updateCounts[2] = ScreenConfig.horizontalWallSize;
				}
				for (byte i = (byte) (ScreenConfig.horizontalWallSize + ScreenConfig.verticalWallSize); i < this.updateCounts[2]
						+ (byte) (ScreenConfig.horizontalWallSize + ScreenConfig.verticalWallSize); i++) {
					cardWall[i].visible = true;
				}
			}
			if (this.updateCount % 4 == 3) {
				this.updateCounts[3] = (byte) (this.updateCounts[3] + 8);
				if (this.updateCounts[3] > ScreenConfig.verticalWallSize) {
					this.updateCounts[3] = ScreenConfig.verticalWallSize;
				}
				for (byte i = (byte) (ScreenConfig.horizontalWallSize + ScreenConfig.verticalWallSize + ScreenConfig.horizontalWallSize); i < this.updateCounts[3]
						+ (byte) (ScreenConfig.horizontalWallSize + ScreenConfig.verticalWallSize + ScreenConfig.horizontalWallSize); i++) {
					cardWall[i].visible = true;
				}
			}

			this.updateCount = (byte) (this.updateCount + 1);
			if (this.updateCounts[3] > ScreenConfig.verticalWallSize - 1) {
				listener.onStackDone();
				this.updateCount = 0;
				for (byte i = 0; i < 4; i++) {
					this.updateCounts[i] = 0;
				}
			}
		} catch (Exception e) {
			GameLog.log("Exception in UpdateStack err:" + e.toString());
		}
		return;
	}

	/**
	 * Frames 0 to 5 cycle the rollColumn1 images, frames 6 to 11 show rollColumn2[angle-1], and
	 * frames 12 to 26 draw nothing. An angle of 0 or below is treated as 1, and angle 3 shows
	 * rollColumn2[2]. The 27th call reports onRollDone and restarts at frame 0. Returns false only
	 * when an exception occurs.
	 */
	public final boolean drawRoll(Canvas canvas, int angle,
			Bitmap[] rollColumn1, Bitmap[] rollColumn2) {
		try {
			boolean result = true;
			byte angleType = (byte) (angle <= 0 ? 1 : angle);
			int roll = (byte) (angleType - 1);
			if (this.rollFrame < 6) {
				canvas.drawBitmap(
						rollColumn1[(this.rollFrame % rollColumn1.length)],
						640.0F, 300.0F, null);
			} else if (this.rollFrame > 5 && this.rollFrame < 12) {
				canvas.drawBitmap(rollColumn2[roll], 640.0F, 300.0F, null);
			}

			this.rollFrame = (byte) (this.rollFrame + 1);
			if (this.rollFrame > 26) {
				listener.onRollDone();
				this.rollFrame = 0;
			}

		} catch (Exception e) {
			GameLog.log("Exception in Roll err:" + e.toString());
			return false;
		}
		return true;
	}
}
