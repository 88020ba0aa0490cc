package com.widget;

import android.graphics.Bitmap;

/**
 * The turn timer: a background at x, y and the seconds left drawn at textX, textY.
 */
public class TimerDisplay {
	public Bitmap bitmap;
	public short x;
	public short y;
	public short textX;
	public short textY;
	public byte count;
	public boolean visible;
}
