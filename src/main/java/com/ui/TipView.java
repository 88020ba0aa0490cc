package com.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The centred one-line tip of the desk (wrong suit picked, hu refused and the like). The desk
 * sets {@link #showing} and draws it each frame with the table's tip text; nothing else clears
 * the flag, so the tip hides itself SHOW_TIME ms after the first frame it was drawn in. A new
 * text drawn while a tip is up starts its own SHOW_TIME.
 */
public class TipView {
	/** How long one tip stays up, in ms. */
	private static final long SHOW_TIME = 2500L;

	public volatile boolean showing;
	/** Time of the first draw of the current tip; 0 between tips. */
	private long startTime;
	private String shownText;
	private final Paint boxPaint = new Paint();

	public TipView() {
		this.boxPaint.setColor(Color.argb(160, 0, 0, 0));
	}

	/** Draws text centred on the 1280x720 layout over a dark box, then ends the tip when its time is up. */
	public void draw(Canvas canvas, String text, Paint paint) {
		long now = System.currentTimeMillis();
		if (0L == this.startTime || (text != null && !text.equals(this.shownText))) {
			this.startTime = now;
			this.shownText = text;
		}
		if (text != null && text.length() > 0) {
			float width = paint.measureText(text);
			float x = 640.0F - width / 2.0F;
			float y = 360.0F;
			canvas.drawRect(x - 20.0F, y - paint.getTextSize() - 10.0F, x + width + 20.0F, y + 20.0F, this.boxPaint);
			canvas.drawText(text, x, y, paint);
		}
		if (now - this.startTime > SHOW_TIME) {
			this.showing = false;
			this.startTime = 0L;
			this.shownText = null;
		}
	}
}
