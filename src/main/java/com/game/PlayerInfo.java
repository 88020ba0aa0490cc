package com.game;

import com.cyberix.wanzhouzdh.PosMarker;
import com.drabevel.Sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the four seats at the table: who sits there, the server seat bit and the tiles shown
 * for the seat. The lists start empty; MahjongTable fills the hand (14), the discard pile (27)
 * and the meld slots (5).
 */
public class PlayerInfo {
	public String name;
	/** Login name; used to match join, leave and ready packets. */
	public String userName;
	public long coins;
	/** VIP level 1..6, anything else is none. */
	public short level;
	/** 0 picks the first voice set, anything else the second. */
	public byte role;
	/** True while someone sits in the seat. */
	public boolean active;
	public byte joinOrder;
	/** Server seat bit 1, 2, 4 or 8. */
	public byte seatMask;
	/** Client seat index 0..3. */
	public byte seatIndex;
	/** 1 while the server plays the seat (shown as 托管中...). */
	public byte managed;
	public byte handCount;
	public List<CardView> cards = new ArrayList<CardView>();
	/** Discard pile, three rows of nine. */
	public List<CardView> sprites = new ArrayList<CardView>();
	public byte discardCount;
	public List<PosMarker> slots = new ArrayList<PosMarker>();
	public byte optCount;
	public List<Sprite> chiSprites = new ArrayList<Sprite>();
	public byte chiCount;
	public List<Sprite> pengSprites = new ArrayList<Sprite>();
	public byte pengCount;
	public List<Sprite> gangSprites = new ArrayList<Sprite>();
	public byte gangCount;
	public List<Sprite> huSprites = new ArrayList<Sprite>();
	public byte huCount;
	public List<Sprite> discardingCards = new ArrayList<Sprite>();
	public byte discardingCount;
	public List<Sprite> alertAnimations = new ArrayList<Sprite>();
	public byte alertCount;
	public List<Sprite> turnAnimations = new ArrayList<Sprite>();
	public byte turnCount;
	public List<Sprite> turnWinAnimations = new ArrayList<Sprite>();
	public byte turnWinCount;
	/** Where the name line is drawn. */
	public short nameX;
	public short nameY;
}
