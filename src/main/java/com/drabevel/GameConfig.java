package com.drabevel;

import android.content.Context;

/**
 * Layout of the table on the 1280x720 screen every desk coordinate is given in (the desk scales
 * the canvas to the display). Seat 0 (this player) sits at the bottom, seat 1 on the right, seat 2
 * at the top and seat 3 on the left. All values are pixels of that layout; the sizes assume the
 * tile images: seat-0 hand 64x96, seat-0 table tiles 44x64, side seats 52x40 on the table, the top
 * seat 36x52, wall tiles 30x40 (top and bottom) and 40x26 (left and right).
 */
public final class GameConfig {
	private Context context;

	// action buttons chi, peng, gang, hu, guo in one row above the own hand
	public short buttonX = 560;
	public short buttonY = 524;
	public short buttonSpacing = 10;

	// x of each seat's side of the table (kept by MahjongTable)
	public short seatBottomX = 640;
	public short seatRightX = 1180;
	public short seatTopX = 640;
	public short seatLeftX = 84;
	public short seatExtraX = 0;

	// table sprite (centre)
	public short tableSpriteX = 540;
	public short tableSpriteY = 230;
	public short tableSpriteWidth = 200;
	public short tableSpriteHeight = 200;

	// swap-three and reselect buttons; the swap info button (top left) and its size
	public short swapButtonX = 460;
	public short reselectButtonX = 660;
	public short swapButtonY = 524;
	public short swapInfoButtonX = 20;
	public short swapInfoButtonY = 10;
	public short swapInfoButtonWidth = 120;
	public short swapInfoButtonHeight = 52;

	// name labels (text baseline; seats 1 and 3 are drawn turned 90 degrees)
	public short seat0LabelX = 20;
	public short seat0LabelY = 590;
	public short seat1LabelX = 1216;
	public short seat1LabelY = 130;
	public short seat2LabelX = 950;
	public short seat2LabelY = 64;
	public short seat3LabelX = 36;
	public short seat3LabelY = 130;

	// hands: tile 0 and the step to the next tile; hand0Y is the row the own hand rests 6 px
	// below once dealt (and a lifted tile sits GameConstant.cardLift above that)
	public short hand0X = 200;
	public short hand0Y = 600;
	public short hand0Step = 64;
	public short hand1X = 1180;
	public short hand1Y = 120;
	public short hand1StepX = 0;
	public short hand1StepY = 26;
	public short hand2X = 860;
	public short hand2Y = 10;
	public short hand2Step = 40;
	public short hand3X = 84;
	public short hand3Y = 496;
	public short hand3StepX = 0;
	public short hand3StepY = 26;

	// discards: 3 rows of 9 in front of each seat, later rows nearer the centre
	public short discard0X = 442;
	public short discard0Y = 460;
	public short discard0StepX = 44;
	public short discard0RowStep = 48;
	public short discard1X = 1040;
	public short discard1Y = 150;
	public short discard1StepX = 0;
	public short discard1StepY = 36;
	public short discard1RowStep = -52;
	public short discard2X = 766;
	public short discard2Y = 140;
	public short discard2StepX = 36;
	public short discard2RowStep = 40;
	public short discard3X = 188;
	public short discard3Y = 438;
	public short discard3StepX = 0;
	public short discard3StepY = 36;
	public short discard3RowStep = -52;

	// meld groups (five per seat) beside each hand; the hand moves over as groups are laid
	public short meld0X = 200;
	public short meld0Y = 638;
	/** width of a seat-0 meld tile: a group takes three of them plus a gap, and the hand moves by as much */
	public short meld0TileWidth = 44;
	public short meld1X = 1160;
	public short meld1Y = 120;
	public short meld1StepX = 0;
	public short meld1TileHeight = 54;
	public short meld2X = 900;
	public short meld2Y = 18;
	/** width of a seat-2 meld tile, used the same way */
	public short meld2TileWidth = 36;
	public short meld3X = 64;
	public short meld3Y = 520;
	public short meld3StepX = 0;
	public short meld3TileHeight = 51;

	// turn timer (right of the own hand), compass (centre), ready marks in front of each seat
	public short showTimeX = 1150;
	public short showTimeY = 530;
	/** where the seconds are written (baseline), inside the 120x120 timer background */
	public short showTimeTextX = 1192;
	public short showTimeTextY = 602;
	public short centerSpriteX = 610;
	public short centerSpriteY = 300;
	public short ready0X = 600;
	public short ready0Y = 470;
	public short ready1X = 960;
	public short ready1Y = 300;
	public short ready2X = 600;
	public short ready2Y = 170;
	public short ready3X = 240;
	public short ready3Y = 300;

	// swap panel: outgoing tiles above the incoming ones, names on the left
	public short swapInfoX = 440;
	public short swapInfoY = 200;
	public short swapInfoWidth = 400;
	public short swapInfoHeight = 200;
	public short swapTileX = 600;
	public short swapTileStep = 64;
	public short swapOutTileY = 210;
	public short swapInTileY = 300;
	public short swapFromNameX = 460;
	public short swapFromNameY = 250;
	/** where the receiving seat's name is written (the giving seat's is at swapFromNameX, swapFromNameY) */
	public short swapToNameX = 460;
	public short swapToNameY = 350;
	public short swapCardWidth = 64;
	public short swapCardHeight = 96;

	// gang picker: panel and its row of choices
	public short gangPanelX = 440;
	public short gangPanelY = 420;
	public short gangPanelWidth = 400;
	public short gangPanelHeight = 150;
	public short gangItemX = 480;
	public short gangItemY = 447;
	public short gangItemWidth = 64;
	public short gangItemGap = 6;

	// walls: first and second layer of a side's first column, and the step between columns.
	// Bottom runs right to left, right runs upward, top left to right, left downward.
	public short wall0FirstX = 820;
	public short wall0FirstY = 532;
	public short wall0SecondX = 820;
	public short wall0SecondY = 540;
	public short wall0Step = 30;
	public short wall1FirstX = 1110;
	public short wall1FirstY = 444;
	public short wall1SecondX = 1110;
	public short wall1SecondY = 450;
	public short wall1StepX = 0;
	public short wall1StepY = 22;
	public short wall2FirstX = 430;
	public short wall2FirstY = 80;
	public short wall2SecondX = 430;
	public short wall2SecondY = 88;
	public short wall2Step = 30;
	public short wall3FirstX = 130;
	public short wall3FirstY = 158;
	public short wall3SecondX = 130;
	public short wall3SecondY = 164;
	public short wall3StepX = 0;
	public short wall3StepY = 22;

	// rule engine: hand shift per laid meld, revealed hands at the round end, shown discards
	public short meldShiftY1 = 37;
	public short meldShiftY3 = 39;
	public short rowY0 = 638;
	public short gapX0 = 44;
	public short gapX1 = 0;
	public short gapY1 = 40;
	public short gapX2 = 36;
	public short gapX3 = 0;
	public short gapY3 = 40;
	public short diceTargetX0 = 546;
	public short diceTargetY0 = 296;
	public short diceTargetX1 = 746;
	public short diceTargetY1 = 310;
	public short diceTargetX2 = 690;
	public short diceTargetY2 = 300;
	public short diceTargetX3 = 480;
	public short diceTargetY3 = 310;

	// VIP badges (40x40) by each name
	public short vipX0 = 20;
	public short vipY0 = 520;
	public short vipX1 = 1220;
	public short vipY1 = 70;
	public short vipX2 = 290;
	public short vipY2 = 20;
	public short vipX3 = 30;
	public short vipY3 = 70;
	public short vipWidth = 40;
	public short vipHeight = 40;

	// game menu: the area it slides into, the button that opens it, the cancel-auto-play sprite
	public short menuAreaX = 290;
	public short menuAreaY = 0;
	public short menuAreaWidth = 700;
	public short menuAreaHeight = 110;
	public short menuButtonX = 1190;
	public short menuButtonY = 0;
	public short menuButtonWidth = 80;
	public short menuButtonHeight = 50;
	public short cancelTrusteeX = 530;
	public short cancelTrusteeY = 440;

	// round record: panel origin, per-seat columns, and the close area at its top right
	public short startX = 190;
	public short startY = 80;
	public short baseX = 220;
	public short baseY = 140;
	public short spacing = 210;
	public short cellWidth = 200;
	public short cellHeight = 40;
	public short textSize = 22;
	public short lineSpacing = 28;
	public short recordCloseX = 1030;
	public short recordCloseY = 80;
	public short recordCloseWidth = 60;
	public short recordCloseHeight = 60;

	// "switching table" text, and the top left of each seat's chat bubble (it grows to the right)
	public short switchTextX = 540;
	public short switchTextY = 340;
	public short chatX0 = 220;
	public short chatY0 = 480;
	public short chatX1 = 860;
	public short chatY1 = 140;
	public short chatX2 = 560;
	public short chatY2 = 136;
	public short chatX3 = 180;
	public short chatY3 = 110;

	public GameConfig(Context context) {
		this.context = context;
	}

	public void release() {
		this.context = null;
	}
}
