package com.ui;

import android.graphics.Bitmap;

/**
 * A bitmap button of the desk and of the game menu: a position in layout coordinates, an id
 * and one bitmap per state (0 idle, 1 pressed, 2 disabled). The desk does the hit tests and
 * the drawing itself through the getters.
 */
public class Button {
	private float x;
	private float y;
	private short id;
	private volatile boolean visible;
	private volatile byte state;
	private Bitmap normal;
	private Bitmap pressed;
	private Bitmap disabled;

	/**
	 * The fourth argument is true only for the swap-info button, whose bitmap the table
	 * pre-scales itself (in the MahjongTable constructor). It reads as "do not rescale"; since no
	 * button is rescaled here, nothing reads it and it is not kept.
	 */
	public Button(float x, float y, short id, boolean noScale, Bitmap normal, Bitmap pressed, Bitmap disabled) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.normal = normal;
		this.pressed = pressed;
		this.disabled = disabled;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public byte getState() {
		return this.state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	/** Width of the idle bitmap. */
	public int getWidth() {
		return this.normal.getWidth();
	}

	/** Height of the idle bitmap. */
	public int getHeight() {
		return this.normal.getHeight();
	}

	public short getId() {
		return this.id;
	}

	/** The bitmap for the current state. */
	public Bitmap getBitmap() {
		if (1 == this.state)
			return this.pressed;
		if (2 == this.state)
			return this.disabled;
		return this.normal;
	}

	/**
	 * Drops the bitmaps. They are not recycled: buttons share bitmaps (the swap-info and info
	 * buttons use one scaled bitmap).
	 */
	public void release() {
		this.normal = null;
		this.pressed = null;
		this.disabled = null;
	}
}
