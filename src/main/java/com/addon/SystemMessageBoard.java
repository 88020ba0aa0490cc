package com.addon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.util.DisplayUtils;

/**
 * The server's system message (command 73). The desk shows the message in the chat as
 * "系统消息：…" right after the command and then clears it; the board also shows the last one
 * as a strip across the top of the desk for SHOW_MS.
 */
public final class SystemMessageBoard {
	private static final SystemMessageBoard INSTANCE = new SystemMessageBoard();
	private static final long SHOW_MS = 5000L;

	/** Waiting for the desk to pass it to the chat; "" when there is none. */
	private volatile String message = "";
	private volatile String shownText;
	private volatile long shownTime;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private SystemMessageBoard() {
	}

	public static SystemMessageBoard getInstance() {
		return INSTANCE;
	}

	void setMessage(String text) {
		this.shownTime = System.currentTimeMillis();
		this.shownText = text;
		this.message = text;
	}

	/** Never null. */
	public String getMessage() {
		return this.message;
	}

	/** Drops the message waiting for the chat; the strip stays for its time. */
	public void clear() {
		this.message = "";
	}

	public void draw(Canvas canvas) {
		String text = this.shownText;
		if (text == null || System.currentTimeMillis() - this.shownTime > SHOW_MS)
			return;
		this.paint.setColor(Color.argb(160, 0, 0, 0));
		canvas.drawRect(0, 60, DisplayUtils.LAYOUT_WIDTH, 104, this.paint);
		this.paint.setColor(Color.YELLOW);
		this.paint.setTextSize(26.0F);
		this.paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("系统消息：" + text, 640, 92, this.paint);
		this.paint.setTextAlign(Paint.Align.LEFT);
	}

	public void release() {
		this.message = "";
		this.shownText = null;
	}
}
