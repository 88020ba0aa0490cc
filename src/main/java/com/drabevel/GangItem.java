package com.drabevel;

import com.game.CardView;

/**
 * One choice in the gang picker: the tile to kong and the operation code sent for it. Only
 * visible items are drawn and can be picked.
 */
public class GangItem extends CardView {
	/** Operation code sent with the pick: 0x20 concealed kong, 0x40 added kong. */
	public byte flag;

	public GangItem(short x, short y) {
		super(x, y);
	}
}
