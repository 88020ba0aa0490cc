package com.addon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.cyberix.wanzhouzdh.MahjongTable;
import com.cyberix.wanzhouzdh.RuleEngine;
import com.drabevel.GameConfig;
import com.ui.Button;

/**
 * The extras panel of the desk, in layout coordinates (1280x720): the smoke (12), match (21)
 * and prize (25) buttons at the top left, the counter under the smoke button, the match pool
 * line under that, and the chat bubble the desk places at the talking seat.
 * <p>
 * The smoke and prize buttons show while smokeEnabled, the match button while matchEnabled;
 * the server sets both with the extras info (command 72). The desk calls onTouchDown with
 * every touch-down outside the hand and the open menu, and onTouchUp on the touch-up after a
 * hit; the released button goes to the listener (the desk). requestPending asks the desk's
 * draw loop to send the info request; it is raised for each new desk (reset) and by
 * notifyUpdates.
 */
public final class ExtrasPanel {
	private static final ExtrasPanel INSTANCE = new ExtrasPanel();
	private static final float BUTTON_X = 20.0F;
	private static final float BUTTON_Y = 20.0F;
	private static final float BUTTON_STEP = 90.0F;
	private static final int BUTTON_SIZE = 80;

	public volatile boolean requestPending;
	public volatile boolean smokeEnabled;
	public volatile boolean matchEnabled;
	public final Button smokeButton = newButton(0, (short) 12, Color.rgb(150, 90, 40), "烟");
	public final Button matchButton = newButton(1, (short) 21, Color.rgb(40, 110, 170), "赛");
	public final Button prizeButton = newButton(2, (short) 25, Color.rgb(190, 60, 50), "奖");
	public volatile boolean bubbleVisible;
	public volatile long bubbleTime;
	public volatile String bubbleText = "";
	/** Top left of the bubble; the desk moves it to the talking seat. */
	public final Point bubblePos = new Point();
	/** Id of the button touched down, -1 for none. */
	public volatile short touchedButton = -1;
	private volatile ExtrasListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ExtrasPanel() {
	}

	/**
	 * The one panel. The desk passes its context, layout, rule engine and table once and nulls
	 * afterwards; the panel keeps none of them (its layout is fixed here and RuleEngine.inRect
	 * is static).
	 */
	public static ExtrasPanel getInstance(Context context, GameConfig config, RuleEngine ruleEngine, MahjongTable table) {
		return INSTANCE;
	}

	/** Button n of the row, with plain drawn bitmaps: idle, pressed (darker), disabled (grey). */
	private static Button newButton(int n, short id, int color, String label) {
		return new Button(BUTTON_X + n * BUTTON_STEP, BUTTON_Y, id, true, buttonBitmap(color, label), buttonBitmap(Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2), label),
				buttonBitmap(Color.GRAY, label));
	}

	private static Bitmap buttonBitmap(int color, String label) {
		Bitmap bitmap = Bitmap.createBitmap(BUTTON_SIZE, BUTTON_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		canvas.drawRoundRect(new RectF(0, 0, BUTTON_SIZE, BUTTON_SIZE), 16, 16, p);
		p.setColor(Color.WHITE);
		p.setTextSize(40.0F);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(label, BUTTON_SIZE / 2, BUTTON_SIZE / 2 + 14, p);
		return bitmap;
	}

	/** A new desk, or the desk released: no bubble, no touch, no switches, no listener; ask for the info. */
	public void reset() {
		this.bubbleVisible = false;
		this.bubbleTime = 0;
		this.bubbleText = "";
		this.bubblePos.set(0, 0);
		this.touchedButton = -1;
		this.smokeEnabled = false;
		this.matchEnabled = false;
		this.smokeButton.setState((byte) 0);
		this.matchButton.setState((byte) 0);
		this.prizeButton.setState((byte) 0);
		this.listener = null;
		this.requestPending = true;
	}

	public void setListener(ExtrasListener listener) {
		this.listener = listener;
	}

	/** The extras info may have changed: the desk asks for it again. */
	public void notifyUpdates() {
		this.requestPending = true;
	}

	/** The counter, under the smoke button: the desk draws the buttons after it, over their own area. */
	public void draw(Canvas canvas, short count) {
		if (!this.smokeEnabled)
			return;
		this.paint.setColor(Color.YELLOW);
		this.paint.setTextSize(22.0F);
		canvas.drawText("×" + count, BUTTON_X + BUTTON_SIZE / 2 - 14, BUTTON_Y + BUTTON_SIZE + 22, this.paint);
	}

	/** The buttons that are switched on; a red dot on the prize button while new prizes wait. */
	public void drawButtons(Canvas canvas) {
		if (this.smokeEnabled) {
			canvas.drawBitmap(this.smokeButton.getBitmap(), this.smokeButton.getX(), this.smokeButton.getY(), null);
			canvas.drawBitmap(this.prizeButton.getBitmap(), this.prizeButton.getX(), this.prizeButton.getY(), null);
			if (PrizeList.getInstance().pending) {
				this.paint.setColor(Color.RED);
				canvas.drawCircle(this.prizeButton.getX() + BUTTON_SIZE - 8, this.prizeButton.getY() + 8, 8, this.paint);
			}
		}
		if (this.matchEnabled)
			canvas.drawBitmap(this.matchButton.getBitmap(), this.matchButton.getX(), this.matchButton.getY(), null);
	}

	/** The match pool, under the counter, while the match is on. */
	public void drawOverlay(Canvas canvas) {
		if (!this.matchEnabled)
			return;
		this.paint.setColor(Color.YELLOW);
		this.paint.setTextSize(24.0F);
		canvas.drawText("比赛奖池：" + MatchPricePool.getInstance(null).pool, BUTTON_X, BUTTON_Y + BUTTON_SIZE + 52, this.paint);
	}

	/** text in a white bubble whose top left is bubblePos. */
	public void drawBubble(Canvas canvas, String text) {
		this.paint.setTextSize(24.0F);
		float width = this.paint.measureText(text) + 24;
		this.paint.setColor(Color.argb(230, 255, 255, 255));
		canvas.drawRoundRect(new RectF(this.bubblePos.x, this.bubblePos.y, this.bubblePos.x + width, this.bubblePos.y + 40), 12, 12, this.paint);
		this.paint.setColor(Color.BLACK);
		canvas.drawText(text, this.bubblePos.x + 12, this.bubblePos.y + 29, this.paint);
	}

	/** An idle button that is switched on and under (x, y) becomes pressed and touchedButton. */
	public void onTouchDown(float x, float y) {
		Button[] buttons = { this.smokeButton, this.matchButton, this.prizeButton };
		boolean[] on = { this.smokeEnabled, this.matchEnabled, this.smokeEnabled };
		for (int i = 0; i < buttons.length; i++) {
			Button b = buttons[i];
			if (on[i] && RuleEngine.inRect(b.getX(), b.getY(), b.getWidth(), b.getHeight(), x, y)) {
				if (0 == b.getState()) {
					b.setState((byte) 1);
					this.touchedButton = b.getId();
				}
				break;
			}
		}
	}

	/** Reports the button touched down; the listener clears touchedButton. */
	public void onTouchUp() {
		this.listener.onButtonTouch(this.touchedButton);
	}
}
