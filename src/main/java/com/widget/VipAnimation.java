package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The VIP badges at the seats and their tips. The desk builds the frame arrays and animations
 * (vipNFrames, vipNAnim) on first need and times the frames itself; it sets tipSeatN and
 * tipTimeN when a badge is tapped and calls drawTipSeatN while the tip is up (3 s).
 */
public class VipAnimation {
	/**
	 * Where the tip box of each relative seat starts (left, top) on the 1280x720 layout: beside
	 * the badge at GameConfig's vipXn/vipYn (the draw methods are static and get no config).
	 */
	private static final short[] TIP_X = { 70, 950, 290, 80 };
	private static final short[] TIP_Y = { 470, 70, 70, 70 };
	private static final float TIP_WIDTH = 260.0F;
	private static final float TIP_HEIGHT = 76.0F;

	private static final Paint boxPaint = new Paint();
	private static final Paint titlePaint = new Paint();
	private static final Paint linePaint = new Paint();
	static {
		boxPaint.setColor(Color.argb(200, 40, 20, 0));
		boxPaint.setAntiAlias(true);
		titlePaint.setColor(Color.YELLOW);
		titlePaint.setTextSize(28.0F);
		titlePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		linePaint.setTextSize(20.0F);
		linePaint.setAntiAlias(true);
	}

	public int[] vip1Frames;
	public int[] vip2Frames;
	public int[] vip3Frames;
	public int[] vip4Frames;
	public int[] vip5Frames;
	public int[] vip6Frames;
	public FrameAnimation vip1Anim;
	public FrameAnimation vip2Anim;
	public FrameAnimation vip3Anim;
	public FrameAnimation vip4Anim;
	public FrameAnimation vip5Anim;
	public FrameAnimation vip6Anim;

	/** Tip shown at a seat, set by a tap on its badge (UI thread), read by the draw thread. */
	public volatile boolean tipSeat0;
	public volatile boolean tipSeat1;
	public volatile boolean tipSeat2;
	public volatile boolean tipSeat3;
	/** When the tip of a seat was tapped up, in ms. */
	public volatile long tipTime0;
	public volatile long tipTime1;
	public volatile long tipTime2;
	public volatile long tipTime3;

	/** The context is not needed: the desk fills the frames with R.drawable ids. */
	public VipAnimation(Context context) {
	}

	public static void drawTipSeat0(Canvas canvas, short vipLevel) {
		drawTip(canvas, 0, vipLevel);
	}

	public static void drawTipSeat1(Canvas canvas, short vipLevel) {
		drawTip(canvas, 1, vipLevel);
	}

	public static void drawTipSeat2(Canvas canvas, short vipLevel) {
		drawTip(canvas, 2, vipLevel);
	}

	public static void drawTipSeat3(Canvas canvas, short vipLevel) {
		drawTip(canvas, 3, vipLevel);
	}

	/** A dark box with "VIP<level>" and one line under it. */
	private static void drawTip(Canvas canvas, int seat, short vipLevel) {
		float x = TIP_X[seat];
		float y = TIP_Y[seat];
		canvas.drawRoundRect(new RectF(x, y, x + TIP_WIDTH, y + TIP_HEIGHT), 10.0F, 10.0F, boxPaint);
		canvas.drawText("VIP" + vipLevel, x + 14.0F, y + 32.0F, titlePaint);
		canvas.drawText("尊享VIP" + vipLevel + "会员特权", x + 14.0F, y + 62.0F, linePaint);
	}

	public void release() {
		if (this.vip1Anim != null)
			this.vip1Anim.release();
		if (this.vip2Anim != null)
			this.vip2Anim.release();
		if (this.vip3Anim != null)
			this.vip3Anim.release();
		if (this.vip4Anim != null)
			this.vip4Anim.release();
		if (this.vip5Anim != null)
			this.vip5Anim.release();
		if (this.vip6Anim != null)
			this.vip6Anim.release();
		this.vip1Anim = this.vip2Anim = this.vip3Anim = this.vip4Anim = this.vip5Anim = this.vip6Anim = null;
		this.vip1Frames = this.vip2Frames = this.vip3Frames = this.vip4Frames = this.vip5Frames = this.vip6Frames = null;
		this.tipSeat0 = this.tipSeat1 = this.tipSeat2 = this.tipSeat3 = false;
	}
}
