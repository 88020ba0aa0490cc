package com.drabevel;

/**
 * One seat's line in the round record: the scores of packets 9 and 17 and where RoundRecord
 * draws them.
 */
public class Player {
	public short posX;
	public short posY;
	public short cellWidth;
	public short cellHeight;
	public short textSize;
	public short lineSpacing;
	public String name;
	/** Gold before the round. */
	public long initialCoins;
	/** Win or loss of the round; above 0 is a win. */
	public long totalScore;
	public long finalScore;
	public long xiaoji;
	/** 1 when the cap (封顶) applies. */
	public byte fengdingFlag;
	public boolean isWinner;
	public long uid;
	/** Result bytes of packet 17: [0] self-drawn, [1] discarded the winning tile, [3] call state, ... [26]. */
	public short[] result = new short[27];
	/** Hand type, three slots. */
	public short[] paiKind = new short[3];
	/** Hand type of a called (查叫) hand, three slots. */
	public short[] kindFlags = new short[3];
}
