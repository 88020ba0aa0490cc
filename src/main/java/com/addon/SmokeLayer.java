package com.addon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Smoke rising at a seat while the server has it on (command 80). The desk draws it only
 * while ExtrasPanel.smokeEnabled.
 */
public final class SmokeLayer {
	private static final SmokeLayer INSTANCE = new SmokeLayer();
	/** Where the smoke starts for client seats 0..3 (bottom, right, top, left), layout px. */
	private static final short[] SEAT_X = { 640, 1080, 640, 200 };
	private static final short[] SEAT_Y = { 540, 360, 170, 360 };
	/** One puff rises for PUFF_MS; PUFFS puffs are spread over that time. */
	private static final long PUFF_MS = 2000L;
	private static final int PUFFS = 4;

	private volatile boolean on;
	private volatile byte seat;
	private volatile long startTime;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private SmokeLayer() {
	}

	public static SmokeLayer getInstance() {
		return INSTANCE;
	}

	/** seat: client seat index 0..3. */
	void start(byte seat) {
		this.seat = seat;
		this.startTime = System.currentTimeMillis();
		this.on = true;
	}

	void stop() {
		this.on = false;
	}

	public void draw(Canvas canvas) {
		if (!this.on)
			return;
		long elapsed = System.currentTimeMillis() - this.startTime;
		for (int i = 0; i < PUFFS; i++) {
			float phase = ((elapsed + i * PUFF_MS / PUFFS) % PUFF_MS) / (float) PUFF_MS;
			this.paint.setColor(Color.argb((int) (180 * (1 - phase)), 200, 200, 200));
			canvas.drawCircle(SEAT_X[this.seat] + 10 * (i % 2 == 0 ? phase : -phase), SEAT_Y[this.seat] - 120 * phase, 15 + 25 * phase, this.paint);
		}
	}

	public void release() {
		this.on = false;
	}
}
