/*
 * Renders a mahjong table's per-player areas, the tile-swap dialog, the kong choice panel, the
 * option buttons and plain text onto an Android Canvas. drawPlayer receives a seat position and
 * hands seats 1 to 3 to private helpers, which share one pattern: draw the name line, stop if
 * drawing is forbidden, then draw hand tiles, discards, meld slots and meld sprites. When
 * ScreenConfig.mode is 1, tile drawing happens between a canvas save with an identity matrix and a
 * restore. Each method logs and swallows its own exceptions, so a failed frame leaves whatever was
 * already painted.
 */
package com.cyberix.wanzhouzdh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.game.PlayerInfo;
import com.util.GameLog;
import com.util.ScreenConfig;
import com.ui.Button;
import com.drabevel.SwapInfo;

import java.util.List;

/**
 * Stateless static drawing helpers; every call builds its own Paint, so no styling is shared
 * between calls or threads.
 */
public final class TableDrawer {
	byte state = 0;
	
	public TableDrawer() {
	}

	//画换牌对话框
	public static void drawSwapInfo(Canvas canvas, SwapInfo swapInfo) {
		// Any exception, such as an array shorter than three, is logged and the rest of the dialog
		// is skipped for this frame.
		try {
			Paint textPaint = new Paint();
			textPaint.setTextSize(20);
			textPaint.setColor(Color.YELLOW);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// The background goes first so both names and all six tile sprites paint over it.
			canvas.drawBitmap(swapInfo.background, swapInfo.x, swapInfo.y, null);
			if (swapInfo.fromName != null)
				canvas.drawText(swapInfo.fromName, swapInfo.fromNameX, swapInfo.fromNameY, textPaint);
			if (swapInfo.toName != null)
				canvas.drawText(swapInfo.toName, swapInfo.toNameX, swapInfo.toNameY, textPaint);
			// Exactly three outgoing and three incoming tiles are read, so both arrays must hold
			// at least three entries.
			for(byte i =0; i< 3; i++) {
				if (swapInfo.outCards[i].visible)
					swapInfo.outCards[i].draw(canvas);
				if (swapInfo.incomingTiles[i].visible)
					swapInfo.incomingTiles[i].draw(canvas);
			}
			
		} catch (Exception err) {
			GameLog.log("Exception in draw\tswapInfo err:" + err.toString());
		}
	}

	/**
	 * Seat 0 is drawn inline; seats 1, 2 and 3 go to their own helpers, and any other pos draws
	 * nothing. Only seat 0 uses waitExchange, swapTip and cardsSwap.
	 */
	public static void drawPlayer(Canvas canvas, PlayerInfo info, byte pos,
			boolean waitExchange, Bitmap swapTip, byte cardsSwap[],
			boolean forbiddenDraw) {
		if (pos == 0) {
			try {
				byte cardsCount = 0;
				if (info.name != null) {
					Paint paint = new Paint();
					// Levels 1 to 6 each pick a fixed ARGB colour for the name line; any other
					// level, including 0, falls back to white.
					if (1 == info.level)
						paint.setARGB(0xff, 112, 245, 137);
					else if (2 == info.level)
						paint.setARGB(0xff, 2, 101, 237);
					else if (3 == info.level)
						paint.setARGB(0xff, 255, 255, 0);
					else if (4 == info.level)
						paint.setARGB(0xff, 235, 36, 36);
					else if (5 == info.level)
						paint.setARGB(0xff, 181, 46, 238);
					else if (6 == info.level)
						paint.setARGB(0xff, 255, 132, 0);
					else
						paint.setColor(Color.WHITE);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setTextSize(24);
					// The name line is the player name followed by the coin count in angle
					// brackets, anchored at nameX/nameY.
					canvas.drawText(info.name + " <" + "金币:" + info.coins + ">", info.nameX,
							info.nameY, paint);
				}
				// Returning here, before the canvas save below, means the forbidden case shows
				// only the name and leaves no save to restore.
				if (forbiddenDraw)
					return;

				// In mode 1 the canvas is saved and given an identity matrix, so tile sprites are
				// placed in raw pixels rather than through the screen scale; the matching restore
				// comes after the slots.
				if (1 == ScreenConfig.mode) {
					canvas.save();
					Matrix matrix = new Matrix();
					matrix.setScale(1, 1);
					canvas.setMatrix(matrix);
				}
				cardsCount = info.handCount;
				for (byte i = 0; i < cardsCount; i++) {

					if (info.cards.get(i).visible) {
						info.cards.get(i).draw(canvas);
						// The overlay goes only on hand indices listed in cardsSwap; because of
						// the short-circuit, cardsSwap is read only while waitExchange is true and
						// then needs three entries.
						if (waitExchange
								&& (i == cardsSwap[0] || i == cardsSwap[1] || i == cardsSwap[2]))
							canvas.drawBitmap(swapTip, info.cards.get(i).x,
									info.cards.get(i).y, null);
					}
				}

				// Discards are drawn from the last index down to 0, so lower-index sprites paint
				// over higher ones where they overlap.
				for (byte i = (byte) (info.discardCount - 1); i >= 0; i--)
					if (info.sprites.get(i).visible)
						info.sprites.get(i).draw(canvas);

				byte slotsCount = info.optCount;

				// Vertical lift of the slot's top tile: in mode 1 it is 20 scaled by scaleY, e.g.
				// scaleY 0.5 gives 10; otherwise it is 20 pixels.
				int span;
				if (1 == ScreenConfig.mode)
					span = Math.round(20 * ScreenConfig.scaleY);
				else
					span = 20;
				for (byte i = 0; i < slotsCount; i++) {
					if (info.slots.get(i).visible) {
						// A slot missing any of its three tiles is skipped entirely, so its top
						// tile keeps whatever position it last had.
						if (info.slots.get(i).first == null
								|| info.slots.get(i).second == null
								|| info.slots.get(i).third == null)
							continue;
						// The three tiles sit side by side, each shifted by width minus 1 so
						// neighbours overlap by one pixel. With x=100 and width=40, first is at
						// 100, second at 139, third at 178, and top sits above second at 139.
						short width = info.slots.get(i).first.getWidth();
						short tempX = (short) (width
								+ info.slots.get(i).x - 1);
						short left = info.slots.get(i).x;
						short left1 = info.slots.get(i).y;
						info.slots.get(i).first.x = (short) left;
						info.slots.get(i).first.y = (short) left1;
						info.slots.get(i).second.x = (short) tempX;
						info.slots.get(i).second.y = (short) left1;
						info.slots.get(i).third.x = (short) (tempX
								+ width - 1);
						info.slots.get(i).third.y = (short) left1;
						info.slots.get(i).top.x = (short) tempX;
						info.slots.get(i).top.y = (short) (left1 - span);
						info.slots.get(i).draw(canvas, false);
					}
				}

				if (1 == ScreenConfig.mode)
					canvas.restore();
			} catch (Exception err) {
				// The restore above may not have run, so the catch rebuilds the scaled matrix from
				// scaleX/scaleY before logging.
				if (1 == ScreenConfig.mode) {
					Matrix matrix = new Matrix();
					matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
					canvas.setMatrix(matrix);
				}
				GameLog.log("Exception in drawPlayer0 :err:" + err.toString());
			}
		} else if (pos == 1) {
			drawPlayerRotated(canvas, info, forbiddenDraw);
		} else if (pos == 2) {
			drawPlayerSeated(canvas, info, forbiddenDraw);
		} else if (pos == 3) {
			drawPlayerMirrored(canvas, info, forbiddenDraw);
		}
	}

	/**
	 * Seat 1: the name and the managed label are rotated 90 degrees, and meld slots are stacked
	 * downward instead of across.
	 */
	private static void drawPlayerRotated(Canvas canvas, PlayerInfo info,
			boolean forbiddenDraw) {
		try {
			if (info.name != null) {
				Paint paint = new Paint();
				if (1 == info.level)
					paint.setARGB(0xff, 112, 245, 137);
				else if (2 == info.level)
					paint.setARGB(0xff, 2, 101, 237);
				else if (3 == info.level)
					paint.setARGB(0xff, 255, 255, 0);
				else if (4 == info.level)
					paint.setARGB(0xff, 235, 36, 36);
				else if (5 == info.level)
					paint.setARGB(0xff, 181, 46, 238);
				else if (6 == info.level)
					paint.setARGB(0xff, 255, 132, 0);
				else
					paint.setColor(Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				// Rotating about the text anchor turns the label in place; save/restore keeps the
				// rotation off everything drawn later.
				canvas.save();
				canvas.rotate(90, info.nameX, info.nameY);
				canvas.drawText(info.name + " <" + "金币:" + info.coins + ">", info.nameX,
						info.nameY, paint);
				canvas.restore();
			}

			if (forbiddenDraw)
				return;

			// When managed is 1, a yellow fixed label is drawn rotated, 40 right and 20 down from
			// the name anchor.
			if (1 == info.managed) {
				Paint textPaint = new Paint();
				textPaint.setColor(Color.YELLOW);
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextSize(24);
				canvas.save();
				canvas.rotate(90, info.nameX + 40, info.nameY + 20);
				canvas
						.drawText("托管中...", info.nameX + 40, info.nameY + 20,
								textPaint);
				canvas.restore();
			}

			if (1 == ScreenConfig.mode) {
				canvas.save();
				Matrix matrix = new Matrix();
				matrix.setScale(1, 1);
				canvas.setMatrix(matrix);
			}

			// Unlike seat 0, hand tiles and discards are both drawn in ascending index order.
			for (byte i = 0, n = info.handCount; i < n; i++)
				if (info.cards.get(i).visible)
					info.cards.get(i).draw(canvas);
			for (byte i = 0, n = info.discardCount; i < n; i++)
				if (info.sprites.get(i).visible)
					info.sprites.get(i).draw(canvas);

			int xSpan = 0;
			int ySpan = 0;
			int ySpan1 = 0;
			// Mode 1 rounds to xSpan 21, ySpan 10 and ySpan1 2; otherwise they are 32, 15 and 3.
			if (1 == ScreenConfig.mode) {
				xSpan = Math.round(64 / 3f);
				ySpan = Math.round(30 / 3f);
				ySpan1 = Math.round(1.875f);
			} else {
				xSpan = 32;
				ySpan = 15;
				ySpan1 = 3;
			}
			for (byte i = 0, slotsCount = info.optCount; i < slotsCount; i++) {
				if (info.slots.get(i).visible) {
					if (info.slots.get(i).first == null
							|| info.slots.get(i).second == null
							|| info.slots.get(i).third == null)
						continue;
					// Each tile steps down by xSpan and left by ySpan1. In mode 0 with x=50 and
					// y=200, first is at (50,200), second at (47,232), third at (44,264), and top
					// at (47,215).
					short tempX = (short) (info.slots.get(i).x);
					short top = (short) (info.slots.get(i).y);
					info.slots.get(i).first.x = (short) tempX;
					info.slots.get(i).first.y = (short) top;
					info.slots.get(i).second.x = (short) (tempX - ySpan1);
					info.slots.get(i).second.y = (short) (top + xSpan);
					info.slots.get(i).third.x = (short) (tempX - ySpan1 * 2);
					info.slots.get(i).third.y = (short) (top + xSpan * 2);
					info.slots.get(i).top.x = (short) (tempX - ySpan1);
					info.slots.get(i).top.y = (short) (top + ySpan);
					info.slots.get(i).draw(canvas, false);
				}
			}

			// Meld sprites go in the order chi, peng, gang, hu, so later groups paint over earlier
			// ones where they overlap.
			for (byte i = 0, chiCount = info.chiCount; i < chiCount; i++)
				if (info.chiSprites.get(i).visible)
					info.chiSprites.get(i).draw(canvas);

			for (byte i = 0, pengCount = info.pengCount; i < pengCount; i++)
				if (info.pengSprites.get(i).visible)
					info.pengSprites.get(i).draw(canvas);
			for (byte i = 0, gangCount = info.gangCount; i < gangCount; i++)
				if (info.gangSprites.get(i).visible)
					info.gangSprites.get(i).draw(canvas);
			for (byte i = 0, huCount = info.huCount; i < huCount; i++)
				if (info.huSprites.get(i).visible)
					info.huSprites.get(i).draw(canvas);
			if (1 == ScreenConfig.mode)
				canvas.restore();

		} catch (Exception err) {
			if (1 == ScreenConfig.mode) {
				Matrix matrix = new Matrix();
				matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
				canvas.setMatrix(matrix);
			}
			GameLog.log("Exception in drawPlayer1 err:" + err.toString());
		}
	}

	/**
	 * Draws nothing unless the panel is selecting. The background is drawn before the matrix
	 * switch, so it uses the scaled transform while the items use raw pixels.
	 */
	public static void drawGangPanel(Canvas canvas, MahjongTable table) {
		try {
			if (table.gangPanel.selecting) {
				canvas.drawBitmap(table.gangPanel.background, table.gangPanel.x,
						table.gangPanel.y, null);
				if (1 == ScreenConfig.mode) {
					canvas.save();
					Matrix matrix = new Matrix();
					matrix.setScale(1, 1);
					canvas.setMatrix(matrix);
				}

				// Seven items are always read, so the list must hold at least seven; a shorter
				// list throws into the catch after the earlier items are drawn.
				for (byte i = 0; i < 7; i++) {
					if (table.gangPanel.items.get(i).visible)
						table.gangPanel.items.get(i).draw(canvas);
				}

				if (1 == ScreenConfig.mode)
					canvas.restore();

			}
		} catch (Exception err) {

			if (1 == ScreenConfig.mode) {
				Matrix matrix = new Matrix();
				matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
				canvas.setMatrix(matrix);
			}
			GameLog.log("Exception in drawGang err:" + err.toString());
		}
	}

	/**
	 * Draws the given string in white, size 28, at a fixed position that does not depend on the
	 * screen scale settings.
	 */
	public static void drawWaitText(Canvas canvas, String errCode) {
		try {
			Paint textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(28);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(errCode, 500, 360, textPaint);

		} catch (Exception err) {
			GameLog.log("Exception in drawWaitTip err:" + err.toString());
		}
	}

	/**
	 * Draws a string in white, size 34, at the caller's coordinates. The text is not clipped or
	 * wrapped.
	 */
	public static void drawText(Canvas canvas, String str, short x,
			short y) {
		try {
			Paint textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(34);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(str, x, y, textPaint);
		} catch (Exception err) {
			GameLog.log("Exception in drawChangeDesk err:" + err.toString());
		}
	}

	/**
	 * The raw list is expected to hold Button objects; anything else throws ClassCastException
	 * into the catch, and buttons already drawn stay on screen.
	 */
	public static void drawOptButtons(Canvas canvas, List buttons) {
		try {
			for (byte i = 0; i < buttons.size(); i++) {
				// Hidden buttons are skipped. Each visible one draws its bitmap at its own x and y
				// with no Paint.
				if (((Button) buttons.get(i)).isVisible()) {

					canvas.drawBitmap(((Button) buttons.get(i)).getBitmap(),
							((Button) buttons.get(i)).getX(),
							((Button) buttons.get(i)).getY(), null);

				}
			}
		} catch (Exception err) {
			GameLog.log("Exception in DrawOptButtons err:" + err.toString());
		}
	}

	/**
	 * Seat 2: the name stays unrotated, the managed label goes at a fixed screen point, and meld
	 * tiles step leftward.
	 */
	private static void drawPlayerSeated(Canvas canvas, PlayerInfo info,
			boolean forbiddenDraw) {
		try {
			if (info.name != null) {
				Paint paint = new Paint();
				if (1 == info.level)
					paint.setARGB(0xff, 112, 245, 137);
				else if (2 == info.level)
					paint.setARGB(0xff, 2, 101, 237);
				else if (3 == info.level)
					paint.setARGB(0xff, 255, 255, 0);
				else if (4 == info.level)
					paint.setARGB(0xff, 235, 36, 36);
				else if (5 == info.level)
					paint.setARGB(0xff, 181, 46, 238);
				else if (6 == info.level)
					paint.setARGB(0xff, 255, 132, 0);
				else
					paint.setColor(Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.drawText(info.name + " <" + "金币:" + info.coins + ">", info.nameX,
						info.nameY, paint);
			}

			if (forbiddenDraw)
				return;

			if (1 == info.managed) {
				Paint textPaint = new Paint();
				textPaint.setColor(Color.YELLOW);
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextSize(24);
				// This label uses fixed coordinates rather than the player's name anchor, unlike
				// seats 1 and 3.
				canvas.drawText("托管中...", (short) (922), (short) (25),
						textPaint);
			}
			if (1 == ScreenConfig.mode) {
				canvas.save();
				Matrix matrix = new Matrix();
				matrix.setScale(1, 1);
				canvas.setMatrix(matrix);
			}

			for (byte i = 0, n = info.handCount; i < n; i++) {
				if (info.cards.get(i).visible)
					info.cards.get(i).draw(canvas);
			}
			for (int i = 0, n = info.discardCount; i < n; i++) {
				if (info.sprites.get(i).visible)
					info.sprites.get(i).draw(canvas);
			}
			byte slotsCount = info.optCount;
			int offset;
			// Top-tile lift: 10 scaled by scaleY in mode 1, 10 pixels otherwise.
			if (1 == ScreenConfig.mode)
				offset = Math.round(10 * ScreenConfig.scaleY);
			else
				offset = 10;
			for (byte i = 0; i < slotsCount; i++) {
				if (info.slots.get(i).visible) {
					if (info.slots.get(i).first == null
							|| info.slots.get(i).second == null
							|| info.slots.get(i).third == null)
						continue;
					// Tiles step left by width minus 1, so with left=600 and width=40, first is at
					// 600, second at 561, third at 522, and top sits above second at 561, top
					// minus offset.
					short txt = info.slots.get(i).first.getWidth();
					short left = info.slots.get(i).x;
					short top = info.slots.get(i).y;
					info.slots.get(i).first.x = (short) left;
					info.slots.get(i).first.y = (short) top;
					info.slots.get(i).second.x = (short) (left - (txt - 1));
					info.slots.get(i).second.y = (short) top;
					info.slots.get(i).third.x = (short) (left - (txt - 1) * 2);
					info.slots.get(i).third.y = (short) top;
					info.slots.get(i).top.x = (short) (left - (txt - 1));
					info.slots.get(i).top.y = (short) (top - offset);
					info.slots.get(i).draw(canvas, false);
				}
			}

			for (byte i = 0, n = info.chiCount; i < n; i++) {
				if (info.chiSprites.get(i).visible)
					info.chiSprites.get(i).draw(canvas);
			}
			for (byte i = 0, n = info.pengCount; i < n; i++) {
				if (info.pengSprites.get(i).visible)
					info.pengSprites.get(i).draw(canvas);
			}
			for (byte i = 0, n = info.gangCount; i < n; i++) {
				if (info.gangSprites.get(i).visible)
					info.gangSprites.get(i).draw(canvas);
			}
			for (byte i = 0, n = info.huCount; i < n; i++) {
				if (info.huSprites.get(i).visible)
					info.huSprites.get(i).draw(canvas);
			}
			if (1 == ScreenConfig.mode)
				canvas.restore();
		} catch (Exception err) {

			if (1 == ScreenConfig.mode) {
				Matrix matrix = new Matrix();
				matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
				canvas.setMatrix(matrix);
			}
			GameLog.log("Exceptin err in drawPlayer2 err:" + err.toString());
		}
	}

	/**
	 * Seat 3 matches seat 1's rotated name and label, but walks hand tiles, discards and slots in
	 * reverse and draws its melds in the opposite group order.
	 */
	private static void drawPlayerMirrored(Canvas canvas, PlayerInfo info,
			boolean forbiddenDraw) {
		try {

			if (info.name != null) {
				Paint paint = new Paint();
				if (1 == info.level)
					paint.setARGB(0xff, 112, 245, 137);
				else if (2 == info.level)
					paint.setARGB(0xff, 2, 101, 237);
				else if (3 == info.level)
					paint.setARGB(0xff, 255, 255, 0);
				else if (4 == info.level)
					paint.setARGB(0xff, 235, 36, 36);
				else if (5 == info.level)
					paint.setARGB(0xff, 181, 46, 238);
				else if (6 == info.level)
					paint.setARGB(0xff, 255, 132, 0);
				else
					paint.setColor(Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				canvas.rotate(90, info.nameX, info.nameY);
				canvas.drawText(info.name + " <" + "金币:" + info.coins + ">", info.nameX,
						info.nameY, paint);
				canvas.restore();
			}
			if (forbiddenDraw)
				return;

			if (1 == info.managed) {
				Paint textPaint = new Paint();
				textPaint.setColor(Color.YELLOW);
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextSize(24);
				canvas.save();
				// The managed label sits 40 left of the name anchor here, mirroring seat 1's
				// offset of 40 to the right.
				canvas.rotate(90, info.nameX - 40, info.nameY + 20);
				canvas
						.drawText("托管中...", info.nameX - 40, info.nameY + 20,
								textPaint);
				canvas.restore();
			}

			if (1 == ScreenConfig.mode) {
				canvas.save();
				Matrix matrixTemp = new Matrix();
				matrixTemp.setScale(1, 1);
				canvas.setMatrix(matrixTemp);
			}

			// Hand tiles go from last to first, so lower indices end up on top.
			for (byte m = (byte) (info.handCount - 1); m >= 0; m--) {
				if (info.cards.get(m).visible)
					info.cards.get(m).draw(canvas);
			}

			// With 14 discards, indices 8..0 are drawn and then 13..9. With 20, indices 8..0, then
			// 17..9, then 19..18. Each row is painted in reverse, and earlier rows are painted
			// before later ones.
			byte spriteCount = info.discardCount;
			// sprites are drawn back to front in rows of nine
			if (spriteCount > 9) {
				for (byte i = 8; i >= 0; i--)
					if (info.sprites.get(i).visible)
						info.sprites.get(i).draw(canvas);

				if (spriteCount > 18) {
					for (byte i = 17; i >= 9; i--)
						if (info.sprites.get(i).visible)
							info.sprites.get(i).draw(canvas);

					for (byte i = (byte) (spriteCount - 1); i >= 18; i--) {
						if (info.sprites.get(i).visible)
							info.sprites.get(i).draw(canvas);
					}
				} else {
					for (byte i = (byte) (spriteCount - 1); i >= 9; i--)
						if (info.sprites.get(i).visible)
							info.sprites.get(i).draw(canvas);
				}

			} else {
				// Nine or fewer discards form a single row drawn from last to first; with zero
				// discards the loop does not run.
				for (byte i = (byte) (spriteCount - 1); i >= 0; i--)
					if (info.sprites.get(i).visible)
						info.sprites.get(i).draw(canvas);
			}
			byte slotsCount = info.optCount;

			int x_span = 0;
			int y_span = 0;
			int y_span1 = 0;
			// Mode 1 rounds to x_span 1, y_span 24 and y_span1 32; otherwise they are 2, 36 and
			// 48.
			if (1 == ScreenConfig.mode) {
				x_span = Math.round(1.25f);
				y_span = Math.round(24f);
				y_span1 = Math.round(32f);
			} else {
				x_span = 2;
				y_span = 36;
				y_span1 = 48;
			}

			// Slots are walked from last to first so earlier slots paint over later ones.
			for (byte i = (byte) (slotsCount - 1); i >= 0; i--) {

				if (info.slots.get(i).visible) {
					if (info.slots.get(i).first == null
							|| info.slots.get(i).second == null
							|| info.slots.get(i).third == null)
						continue;
					short left = info.slots.get(i).x;
					short top = info.slots.get(i).y;

					// Tiles climb upward and drift left. In mode 0 with left=900 and top=500,
					// first is at (900,500), second at (898,464), third at (896,428), and top at
					// (898,452). The true flag passed to draw is used only for this seat.
					info.slots.get(i).third.x = (short) (left - x_span * 2);
					info.slots.get(i).third.y = (short) (top - y_span * 2);
					info.slots.get(i).second.x = (short) (left - x_span);
					info.slots.get(i).second.y = (short) (top - y_span);
					info.slots.get(i).first.x = (short) left;
					info.slots.get(i).first.y = (short) top;
					info.slots.get(i).top.x = (short) (left - x_span);
					info.slots.get(i).top.y = (short) (top - y_span1);
					info.slots.get(i).draw(canvas, true);
				}
			}

			// Meld groups are drawn hu, gang, peng, chi, the reverse of seats 1 and 2, so chi
			// sprites end up on top.
			for (byte m = 0, huCount = info.huCount; m < huCount; m++) {
				if (info.huSprites.get(m).visible)
					info.huSprites.get(m).draw(canvas);
			}

			for (byte m = 0, gangCount = info.gangCount; m < gangCount; m++) {
				if (info.gangSprites.get(m).visible)
					info.gangSprites.get(m).draw(canvas);
			}
			for (byte m = 0, gCount = info.pengCount; m < gCount; m++) {
				if (info.pengSprites.get(m).visible)
					info.pengSprites.get(m).draw(canvas);
			}

			for (byte m = 0, cCount = info.chiCount; m < cCount; m++) {
				if (info.chiSprites.get(m).visible)
					info.chiSprites.get(m).draw(canvas);
			}

			if (1 == ScreenConfig.mode)
				canvas.restore();
		} catch (Exception err) {
			// The catch restores the scaled matrix as the other seats do, since the restore above
			// may have been skipped.
			if (1 == ScreenConfig.mode) {
				Matrix matrix = new Matrix();
				matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
				canvas.setMatrix(matrix);
			}

			GameLog.log("Exception in drawPlayer3 err:" + err.toString());
		}
	}

	
}
