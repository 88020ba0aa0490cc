package com.drabevel;

import android.graphics.Bitmap;

import com.game.CardView;

/**
 * The swap-three panel: the three tiles given and the three received, the two seat names and
 * the swap dice (1, 3, 4 and 5 swap with the opposite seat).
 */
public class SwapInfo {
	public Bitmap background;
	public short x;
	public short y;
	public short width;
	public short height;
	public CardView[] outCards = new CardView[3];
	public CardView[] incomingTiles = new CardView[3];
	public String fromName;
	public String toName;
	public short fromNameX;
	public short fromNameY;
	public short toNameX;
	public short toNameY;
	public boolean visible;
	public byte diceValue;
	public short[] sentValues;
	public short[] receivedValues;
}
