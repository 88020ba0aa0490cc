package com.addon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A full-screen overlay the server turns on and off (command 79): the desk darkened, with the
 * server's text in the middle. While it is active the desk holds back the continue and quit
 * buttons and the round record.
 */
public final class OverlayLayer {
	private static final OverlayLayer INSTANCE = new OverlayLayer();

	private volatile boolean active;
	private volatile String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OverlayLayer() {
	}

	public static OverlayLayer getInstance() {
		return INSTANCE;
	}

	void show(String text) {
		this.text = text;
		this.active = true;
	}

	void hide() {
		this.active = false;
	}

	public boolean isActive() {
		return this.active;
	}

	public void draw(Canvas canvas) {
		if (!this.active)
			return;
		canvas.drawColor(Color.argb(160, 0, 0, 0));
		this.paint.setColor(Color.WHITE);
		this.paint.setTextSize(36.0F);
		this.paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(this.text, 640, 360, this.paint);
		this.paint.setTextAlign(Paint.Align.LEFT);
	}

	public void release() {
		this.active = false;
		this.text = "";
	}
}
