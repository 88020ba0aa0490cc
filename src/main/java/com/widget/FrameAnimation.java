package com.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.util.ResourceCache;

/**
 * A looped picture animation at x, y: the caller advances frame once interval ms have passed
 * since lastTime and draws frame % frameCount. direction is the seat (0-3) the discard marker
 * sits at.
 */
public class FrameAnimation {
	public int frame;
	public byte direction;
	public long lastTime;
	public int interval;
	public int frameCount;
	public short x;
	public short y;
	private int[] frameIds;

	public FrameAnimation(int interval, int[] frameIds) {
		this.interval = interval;
		this.frameIds = frameIds;
		this.frameCount = frameIds.length;
	}

	public void drawFrame(Canvas canvas, int index) {
		if (this.frameIds == null)
			return;
		Bitmap bitmap = ResourceCache.getInstance().get(this.frameIds[index]);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, this.x, this.y, null);
	}

	public void release() {
		this.frameIds = null;
		this.frameCount = 0;
	}
}
