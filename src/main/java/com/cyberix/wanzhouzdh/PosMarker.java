package com.cyberix.wanzhouzdh;

import android.graphics.Canvas;

import com.game.CardView;

/**
 * One meld slot of a seat: three tiles side by side and a fourth drawn over the second for a
 * kong. value holds the peng tile (0 cleared, 145 a concealed kong); pengIndex the seat the
 * peng tile came from.
 */
public class PosMarker {
	public short x;
	public short y;
	public boolean visible;
	public CardView first;
	public CardView second;
	public CardView third;
	public CardView top;
	public short value;
	public byte pengIndex = -1;

	public PosMarker(short x, short y) {
		this.x = x;
		this.y = y;
		this.first = new CardView(x, y);
		this.second = new CardView(x, y);
		this.third = new CardView(x, y);
		this.top = new CardView(x, y);
	}

	/** Empties the slot for a new round. */
	public void reset() {
		this.visible = false;
		this.value = 0;
		this.pengIndex = -1;
		this.first.bitmapId = 0;
		this.second.bitmapId = 0;
		this.third.bitmapId = 0;
		this.top.bitmapId = 0;
	}

	/** Drops the tiles when the table is torn down. */
	public void release() {
		this.first = null;
		this.second = null;
		this.third = null;
		this.top = null;
	}

	/**
	 * Draws the three tiles and then the fourth over them; a tile without a bitmap draws nothing,
	 * so a chi or peng shows three. skipTop leaves the fourth out.
	 */
	public void draw(Canvas canvas, boolean skipTop) {
		this.first.draw(canvas);
		this.second.draw(canvas);
		this.third.draw(canvas);
		if (!skipTop)
			this.top.draw(canvas);
	}
}
