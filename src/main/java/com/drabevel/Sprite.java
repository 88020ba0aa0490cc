package com.drabevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.util.ResourceCache;

/**
 * One bitmap on the table: a position, an optional size, a draw offset, the shown flag and the
 * drawable id whose bitmap ResourceCache holds. Tiles (CardView) and gang choices extend it.
 * Callers test visible themselves before calling draw.
 */
public class Sprite {
	public short x;
	public short y;
	/** Size the bitmap is drawn at; 0 keeps the bitmap's own size. */
	public short width;
	public short height;
	/** Added to x and y when drawing, e.g. the game menu slides in through offsetY. */
	public short offsetX;
	public short offsetY;
	public boolean visible;
	/** Drawable id; 0 draws nothing. */
	public int bitmapId;

	public Sprite() {
	}

	public Sprite(short x, short y, int bitmapId) {
		this.x = x;
		this.y = y;
		this.bitmapId = bitmapId;
	}

	/** The set width, or the bitmap's own width while none is set (0 without a bitmap). */
	public short getWidth() {
		if (this.width > 0)
			return this.width;
		Bitmap bitmap = ResourceCache.getInstance().get(this.bitmapId);
		return bitmap == null ? 0 : (short) bitmap.getWidth();
	}

	/** The set height, or the bitmap's own height while none is set (0 without a bitmap). */
	public short getHeight() {
		if (this.height > 0)
			return this.height;
		Bitmap bitmap = ResourceCache.getInstance().get(this.bitmapId);
		return bitmap == null ? 0 : (short) bitmap.getHeight();
	}

	/** Draws the bitmap at x + offsetX, y + offsetY, scaled to width x height when both are set. */
	public void draw(Canvas canvas) {
		Bitmap bitmap = ResourceCache.getInstance().get(this.bitmapId);
		if (bitmap == null)
			return;
		int left = this.x + this.offsetX;
		int top = this.y + this.offsetY;
		if (this.width > 0 && this.height > 0)
			canvas.drawBitmap(bitmap, null, new Rect(left, top, left + this.width, top + this.height), null);
		else
			canvas.drawBitmap(bitmap, left, top, null);
	}
}
