/*
 * Holds the layout and drawing state of a four-seat mahjong table: sprites for hands, discards,
 * melds, the wall, dice, buttons and popup panels, plus many public flags that other classes read
 * and write. The constructor builds everything from a GameConfig in a fixed order. Bitmaps and
 * per-seat tile sizes come first, because the seat hands read them; then the seats, the timer, the
 * twelve buttons in buttonList, the gang panel and the swap panel. For each round, resetRound
 * hides and clears the table and returns the hands to their start points, and initWall lays out
 * 108 wall sprites for a given seat. loadDiceBitmaps and finishRoll load and release the dice
 * images. ScreenConfig.mode 1 switches several sizes and drawables, and the wall side sizes are
 * shared through ScreenConfig statics.
 */
package com.cyberix.wanzhouzdh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.game.CardView;
import com.game.PlayerInfo;
import com.widget.FrameAnimation;
import com.drabevel.GameConfig;
import com.drabevel.GangItem;
import com.widget.TimerDisplay;
import com.drabevel.Sprite;
import com.drabevel.SwapInfo;
import com.util.BitmapLoader;
import com.util.DisplayUtils;
import com.util.GameLog;
import com.util.ScreenConfig;
import com.ui.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is kept in public fields that are changed directly. resetRound uses seats, swapInfo,
 * compass, diceSprite and swapInfoButton without null checks, so the constructor must have
 * finished before any reset.
 */
public final class MahjongTable {
	   public Bitmap arrowBitmap;
	   public Bitmap selfArrowBitmap;
	   public Sprite compass;
	   public Sprite background;
	   /**
	    * Built only when null in initBitmaps, from ScreenConfig.scaleX and scaleY, so a later
	    * change of those scales does not reach this matrix.
	    */
	   public Matrix scaleMatrix;
	   /**
	    * Created from the three frame ids in discardIds the first time initBitmaps runs;
	    * discardIds is set to null right after that creation.
	    */
	   public FrameAnimation outCardAnimation;
	   public int[] discardIds;
	   public byte turnState;
	   public long animEndTime;
	   public long animStartTime;
	   public byte drawMode;
	   public long timerStart;
	   public Sprite popupSprite;
	   public long timerEnd;
	   public long lastUpdateTime;
	   public long lastClickTime;
	   public long frameTime;
	   public short turnCount;
	   public short score;
	   public GangPanel gangPanel;
	   public TimerDisplay showTimer;
	   public short[][] seatCoords;
	   public byte hoverTile;
	   public int[] seatMultiples;
	   public PlayerInfo[] seats;
	   public Sprite overlaySprite;
	   public SwapInfo swapInfo;
	   public byte exchangeFrom;
	   public byte swapPending;
	   public byte autoHostCount;
	   public short[] swapInCards;
	   public short[] huanMj;
	   /**
	    * Loaded in initBitmaps; mode 1 uses the loader call that also takes 58 and 92.
	    */
	   public Bitmap highlightBitmap;
	   public Sprite readySprite;
	   public Sprite readySpriteAlt;
	   public long idleTime;
	   public long elapsedMs;
	   public int currentTurn;
	   public boolean initialized = false;
	   public byte roundNumber = 1;
	   /**
	    * Hand tile drawable for seats 0 to 3, filled in initBitmaps and again in resetRound;
	    * initSeats and resetRound copy the seat's entry into every hand CardView of that seat.
	    */
	   public int[] handDrawables = new int[4];
	   /**
	    * Per-seat hand tile size, with the width in x and the height in y. Only seats 1 to 3 get
	    * values, and only in mode 1 (seat 2 becomes 24 by 36); every other entry keeps the 0 of a
	    * new Point.
	    */
	   public Point[] seatOffsets = new Point[4];
	   /**
	    * Six face images and ten animation frames; their lengths bound the loops in
	    * loadDiceBitmaps and finishRoll.
	    */
	   public Bitmap[] diceFaces = new Bitmap[6];
	   public Bitmap[] diceAnimFrames = new Bitmap[10];
	   public boolean diceReady = false;
	   public short scrollX = 0;
	   public short scrollY = 0;
	   public short scrollDx = 0;
	   public short scrollDy = 0;
	   /**
	    * One slot per wall tile, created and positioned by initWall; resetRound tests slot 0 to
	    * learn whether that has happened yet.
	    */
	   public Sprite[] wallTiles = new Sprite[108];
	   public boolean wallDirty = false;
	   public boolean diceRolling = false;
	   public boolean canPeng = false;
	   public boolean canGang = false;
	   public boolean optFlag = false;
	   public boolean discardShown = false;
	   public boolean canStart = false;
	   public boolean canContinue = false;
	   public boolean isHumanTurn = false;
	   public boolean startShown = false;
	   public boolean animating = false;
	   public boolean gameOver = false;
	   public boolean paused = false;
	   public byte turnSeat = -1;
	   public boolean canOutmj = false;
	   public char[] imagePrefixes = new char[] {'o', 'l', 's', 'r'};
	   public short[] timeLimits = new short[] {900, 300, 500, 700};
	   /**
	    * Holds the twelve constructor-built buttons in insertion order: 0 chi, 1 peng, 2 gang, 3
	    * hu, 4 guo, 5 start, 6 continue, 7 swap, 8 reselect, 9 swap info, 10 table switch, 11
	    * quit.
	    */
	   public List buttonList = new ArrayList();
	   public boolean hasPlayerTurn = false;
	   public boolean hasWinner = false;
	   public byte pendingChi = -1;
	   public byte pendingPeng = -1;
	   public byte pendingGang = -1;
	   public byte pendingHu = -1;
	   public short lastDiscardTile = -1;
	   public byte lastChiTile = -1;
	   public byte lastPengTile = -1;
	   public byte selectedGang = -1;
	   public short gangStep = 0;
	   public String tipText = null;
	   public boolean hasHuHint = false;
	   public Sprite[] playerReadySprites = new Sprite[4];
	   public int wealthMultiple = 1;
	   public byte huState = 0;
	   public boolean inBackground = false;
	   public byte pendingState = 0;
	   public boolean soundOn = true;
	   public boolean hintShown = false;
	   public boolean autoPlay = false;
	   public Bitmap[] swapBitmaps = new Bitmap[3];
	   /**
	    * Tile-back drawable per seat, set next to handDrawables; resetRound clears all four to 0
	    * before choosing them again by screen mode.
	    */
	   public int[] backDrawables = new int[4];
	   public boolean gangSelecting = false;
	   public byte selectedSeat = -1;
	   public boolean isSelfDraw = false;
	   public boolean touchEnabled = true;
	   byte selectCount = 0;
	   /**
	    * Three slots that start at -1; resetRound sets them back to -1 together with selectCount.
	    */
	   public byte[] selectIndex = new byte[] {-1, -1, -1};
	   public boolean needRedraw = false;
	   public boolean isFirstRound = false;
	   public boolean isLastRound = false;
	   public byte roundPhase = 0;
	   public int delayFrames = 0;
	   public int tickCount = 0;
	   public boolean isShowing = false;
	   public boolean isBusy = false;
	   public boolean isRoundOver = false;
	   public boolean isMenuOpen = false;
	   public boolean hasSwapInfo = false;
	   public boolean swapVisible = false;
	   public boolean bgVisible = false;
	   public boolean flashing = false;
	   public boolean pauseOnEnd = false;
	   public boolean hasHint = false;
	   public boolean hasExited = false;
	   public short[][] tileGrid;
	   public boolean isResetting;
	   private Context context;
	   /**
	    * Taken once from context in the constructor; the init helpers load their bitmaps through
	    * it.
	    */
	   private Resources resources;
	   public short buttonX;
	   public short buttonY;
	   public short buttonSpacing;
	   public short seatBottomX;
	   public short seatRightX;
	   public short seatTopX;
	   public short seatLeftX;
	   public short seatExtraX;
	   public CardView diceSprite;
	   Sprite tableSprite;
	   public Button chiButton;
	   public Button pengButton;
	   public Button gangButton;
	   public Button huButton;
	   public Button guoButton;
	   public Button startButton;
	   public Button continueButton;
	   public Button swapButton;
	   public Button reselectButton;
	   public Button swapInfoButton;
	   public Button switchTableButton;
	   public Button quitButton;
	   // Wall pointers: mjFirst is the next tile drawn from the front, mjLast the back end, dealStart
	   // the first slot the deal animation takes. seatEast is the dealer's server seat bit (0 = none).
	   public short mjFirst = 0;
	   public short mjLast = 0;
	   public short dealStart = 0;
	   public byte seatEast = 0;
	   // Opening sequence: wall stacking, the opening dice roll (rollFlag; diceRolling is the dice
	   // animation itself) and the deal animation.
	   public boolean stacking = false;
	   public boolean rollFlag = false;
	   public boolean dealing = false;
	   public boolean timerRunning = false;
	   // Touch state: the lifted hand tile (-1 = none), where and when it was touched, the pressed
	   // control (buttonList index, -1 = none) and the picked option.
	   public byte touchIndex = -1;
	   public short lastDownY = 0;
	   public long touchDownTime = 0;
	   public short selectedButton = -1;
	   public byte selectedOption = -1;
	   public boolean multiSelect = false;
	   // Swap three: choosing, waiting for the result, result shown; exchangeTo is the seat index
	   // the own tiles went to.
	   public boolean swapFlag = false;
	   public boolean swapWaitFlag = false;
	   public boolean swapDone = false;
	   public byte exchangeTo = 0;
	   // "3, 2, 1" countdown and the begin text before a round.
	   public boolean countingDown = false;
	   public byte countIndex = -1;
	   public long nextCountTime = 0;
	   public long countShownTime = 0;
	   public boolean showBeginText = false;
	   public long beginTextTime = 0;
	   // Round record and scores of the round end.
	   public long recordTime = 0;
	   public boolean recordPending = false;
	   public boolean recordReleased = false;
	   public byte scoreCount = 0;
	   public byte resultCount = 0;
	   public boolean cardsLoaded = false;
	   public byte diceMultiple = 0;
	   public int baseFen = 0;
	   public boolean drawSkylight = false;
	   // Continue prompt, waiting texts and the table switch.
	   public boolean continueShown = false;
	   public long continueShowTime = 0;
	   public boolean waitingPlayers = false;
	   public boolean waitingRestart = false;
	   public boolean wasContinue = false;
	   public boolean switchingTable = false;
	   public boolean switchTableShown = false;
	   public boolean switchAcked = false;
	   public boolean switchDone = false;
	   public long switchDoneTime = 0;
	   public long switchRequestTime = 0;
	   // Rule pictures (menu id 11) and the game rule shown for gameRuleTime.
	   public boolean ruleVisible = false;
	   public boolean gameRuleVisible = false;
	   public Sprite gameRuleSprite;
	   public long gameRuleTime = 0;
	   // Released with the desk; nothing else uses them.
	   public CardView markCard;
	   public CardView backCard;
	   public CardView previewCard;
	   public int[] counters;
	   public int[] rankValues;
	   public Button beginGameButton;
	   public Button contButton;
	   public Button continueGameButton;

	   /**
	    * Order matters here. initBitmaps fills seatOffsets and handDrawables, and initSeats reads
	    * both for every hand tile, so running initSeats first would dereference null Points.
	    * Everything resetRound later touches is created in this constructor.
	    */
	   public MahjongTable(Context context, GameConfig cfg) {
	      this.tileGrid = new short[4][27];
	      this.isResetting = false;
	      this.context = context;
	      this.resources = this.context.getResources();
	      // DisplayUtils is set up from these resources before any sprite or bitmap is built.
	      DisplayUtils.getInstance();
	      DisplayUtils.init(this.resources);
	      // In mode 1 the top offset is 40 times scaleY narrowed to a byte: scaleY 1.5 gives 60,
	      // and the cast keeps only the low eight bits of larger products.
	      if(1 == ScreenConfig.mode) {
	         ScreenConfig.topOffset = (byte)((int)(40.0F * ScreenConfig.scaleY));
	      }

	      this.buttonX = cfg.buttonX;
	      this.buttonY = cfg.buttonY;
	      this.buttonSpacing = cfg.buttonSpacing;
	      this.seatBottomX = cfg.seatBottomX;
	      this.seatRightX = cfg.seatRightX;
	      this.seatTopX = cfg.seatTopX;
	      this.seatLeftX = cfg.seatLeftX;
	      this.seatExtraX = cfg.seatExtraX;
	      if(this.diceSprite == null) {
	         this.diceSprite = new CardView((short)640, (short)300);
	      }

	      // Whether or not tableSprite already existed, it gets the wzddh drawable and the cfg
	      // width and height below.
	      if(this.tableSprite == null) {
	         this.tableSprite = new Sprite(cfg.tableSpriteX, cfg.tableSpriteY, 0);
	      }

	      this.tableSprite.bitmapId = R.drawable.wzddh;
	      this.tableSprite.width = cfg.tableSpriteWidth;
	      this.tableSprite.height = cfg.tableSpriteHeight;
	      this.initBitmaps();
	      this.initSeats(cfg);
	      this.initShowTime(cfg);

	      Bitmap normal;
	      Bitmap pressed;
	      Bitmap disabled;

	      // Each action button loads a disabled, a normal and a pressed image and is added to
	      // buttonList right away, so the insertion order fixes its index.
	      Resources res = this.context.getResources();
	      GameLog.log("initButtons1");
	      disabled = BitmapLoader.load(res, R.drawable.chi_disable);
	      normal = BitmapLoader.load(res, R.drawable.chi_normal);
	      pressed = BitmapLoader.load(res, R.drawable.chi_press);
	      this.chiButton = new Button(this.buttonX, this.buttonY, (short)1, false, normal, pressed, disabled);
	      this.buttonList.add(this.chiButton);
	      // The width of the chi normal image spaces all five action buttons along buttonY: button
	      // k sits at buttonX + k * (buttonSpacing + btnW). With buttonX 100, spacing 10 and btnW
	      // 80, peng lands at 190, gang at 280, hu at 370 and guo at 460.
	      short btnW = (short)normal.getWidth();
	      GameLog.log("initButtons2");
	      disabled = BitmapLoader.load(res, R.drawable.peng_disable);
	      normal = BitmapLoader.load(res, R.drawable.peng_normal);
	      pressed = BitmapLoader.load(res, R.drawable.peng_press);
	      this.pengButton = new Button((short)(this.buttonX + this.buttonSpacing + btnW), this.buttonY, (short)2, false, normal, pressed, disabled);
	      this.buttonList.add(this.pengButton);
	      GameLog.log("initButtons3");
	      disabled = BitmapLoader.load(res, R.drawable.gang_disable);
	      normal = BitmapLoader.load(res, R.drawable.gang_normal);
	      pressed = BitmapLoader.load(res, R.drawable.gang_normal);
	      this.gangButton = new Button((short)(this.buttonX + (this.buttonSpacing + btnW) * 2), this.buttonY, (short)3, false, normal, pressed, disabled);
	      this.buttonList.add(this.gangButton);
	      GameLog.log("initButtons4");
	      disabled = BitmapLoader.load(res, R.drawable.hu_disable);
	      normal = BitmapLoader.load(res, R.drawable.hu_normal);
	      pressed = BitmapLoader.load(res, R.drawable.hu_normal);
	      this.huButton = new Button((short)(this.buttonX + (this.buttonSpacing + btnW) * 3), this.buttonY, (short)4, false, normal, pressed, disabled);
	      this.buttonList.add(this.huButton);
	      GameLog.log("initButtons5");
	      disabled = BitmapLoader.load(res, R.drawable.guo_disable);
	      normal = BitmapLoader.load(res, R.drawable.guo_normal);
	      pressed = BitmapLoader.load(res, R.drawable.guo_normal);
	      this.guoButton = new Button((short)(this.buttonX + (this.buttonSpacing + btnW) * 4), this.buttonY, (short)5, false, normal, pressed, disabled);
	      this.buttonList.add(this.guoButton);
	      GameLog.log("initButtons6");
	      disabled = BitmapLoader.load(res, R.drawable.begin_normal);
	      normal = BitmapLoader.load(res, R.drawable.begin_normal);
	      pressed = BitmapLoader.load(res, R.drawable.begin_press);
	      // Start and continue are placed at the fixed point 350, 300 instead of a cfg position.
	      this.startButton = new Button(350.0F, 300.0F, (short)6, false, normal, pressed, disabled);
	      this.buttonList.add(this.startButton);
	      GameLog.log("initButtons7");
	      normal = BitmapLoader.load(res, R.drawable.continue_normal);
	      disabled = BitmapLoader.load(res, R.drawable.continue_normal);
	      pressed = BitmapLoader.load(res, R.drawable.continue_press);
	      // The normal and disabled images here both decode continue_normal, so passing them in
	      // swapped order still yields the same look for both states.
	      this.continueButton = new Button(350, 300, (short)7, false, disabled, pressed, normal);
	      this.buttonList.add(this.continueButton);
	      GameLog.log("initButtons8");
	      disabled = BitmapLoader.load(res, R.drawable.swapthree_disable);
	      normal = BitmapLoader.load(res, R.drawable.swapthree_normal);
	      pressed = BitmapLoader.load(res, R.drawable.swapthree_press);
	      this.swapButton = new Button(cfg.swapButtonX, cfg.swapButtonY, (short)8, false, normal, pressed, disabled);
	      this.buttonList.add(this.swapButton);
	      GameLog.log("initButtons9");
	      disabled = BitmapLoader.load(res, R.drawable.rswapthree_disable);
	      normal = BitmapLoader.load(res, R.drawable.rswapthree_normal);
	      pressed = BitmapLoader.load(res, R.drawable.rswapthree_press);
	      // Reselect takes only its x from cfg and shares swapButtonY with the swap button.
	      this.reselectButton = new Button(cfg.reselectButtonX, cfg.swapButtonY, (short)10, false, normal, pressed, disabled);
	      this.buttonList.add(this.reselectButton);
	      GameLog.log("initButtons10");
	      disabled = BitmapLoader.load(res, R.drawable.swapinfo_normal);
	      // The swap info image is scaled with Bitmap.createScaledBitmap to the cfg width and
	      // height without filtering. That one bitmap serves all three states, and the table
	      // switch button reuses it at 580, 400.
	      normal = Bitmap.createScaledBitmap(disabled, cfg.swapInfoButtonWidth, cfg.swapInfoButtonHeight, false);
	      this.swapInfoButton = new Button(cfg.swapInfoButtonX, cfg.swapInfoButtonY, (short)9, true, normal, normal, normal);
	      this.buttonList.add(this.swapInfoButton);
	      this.switchTableButton = new Button(580, 400, (short)16, false, normal, normal, normal);
	      this.buttonList.add(this.switchTableButton);
	      // The quit button uses its normal image for the disabled state as well.
	      normal = BitmapLoader.load(res, R.drawable.back_normal, 189, 95);
	      pressed = BitmapLoader.load(res, R.drawable.back_press, 189, 95);
	      this.quitButton = new Button(740, 300, (short)17, false, normal, pressed, normal);
	      this.buttonList.add(this.quitButton);
	      // The initial screen shows the start and quit buttons, and the table switch button is
	      // hidden with state 0.
	      this.startShown = true;
	      this.startButton.setVisible(true);
	      this.switchTableButton.setVisible(false);
	      this.quitButton.setVisible(true);
	      this.switchTableButton.setState((byte)0);
	      GameLog.log("isnull");
	      // The gang panel and the swap panel only read cfg and resources, so they can come last.
	      this.initGangPanel(cfg);
	      this.initSwapInfo(cfg);
	   }

	   /**
	    * Seats are created only when the array is null, but each call appends to the hand, discard
	    * and meld lists. The 14 hand and 27 discard entries per seat that resetRound indexes
	    * therefore exist after the single call the constructor makes.
	    */
	   private void initSeats(GameConfig cfg) {
	      if(this.seats == null) {
	         this.seats = new PlayerInfo[4];
	         for(byte i = 0; i < 4; i++) {
	            this.seats[i] = new PlayerInfo();
	         }
	      }

	      // Name label positions for the four seats come straight from cfg.
	      this.seats[0].nameX = cfg.seat0LabelX;
	      this.seats[0].nameY = cfg.seat0LabelY;
	      this.seats[1].nameX = cfg.seat1LabelX;
	      this.seats[1].nameY = cfg.seat1LabelY;
	      this.seats[2].nameX = cfg.seat2LabelX;
	      this.seats[2].nameY = cfg.seat2LabelY;
	      this.seats[3].nameX = cfg.seat3LabelX;
	      this.seats[3].nameY = cfg.seat3LabelY;

	      // hand tiles, 14 per seat
	      for(byte i = 0; i < 14; i++) {
	         // Seat 0 runs right by hand0Step (hand0X 100, step 50: tile 3 at 250). Seat 1 moves
	         // left and down by its x and y steps, seat 2 moves left, and seat 3 moves left and
	         // up. Every tile starts hidden, sized from seatOffsets and drawn with the seat's
	         // handDrawables entry.
	         CardView bottom = new CardView((short)(cfg.hand0X + cfg.hand0Step * i), cfg.hand0Y);
	         bottom.visible = false;
	         bottom.width = (short)this.seatOffsets[0].x;
	         bottom.height = (short)this.seatOffsets[0].y;
	         bottom.bitmapId = this.handDrawables[0];
	         this.seats[0].cards.add(bottom);
	         CardView right = new CardView((short)(cfg.hand1X - cfg.hand1StepX * i), (short)(cfg.hand1Y + cfg.hand1StepY * i));
	         right.visible = false;
	         right.width = (short)this.seatOffsets[1].x;
	         right.height = (short)this.seatOffsets[1].y;
	         right.bitmapId = this.handDrawables[1];
	         this.seats[1].cards.add(right);
	         CardView top = new CardView((short)(cfg.hand2X - cfg.hand2Step * i), cfg.hand2Y);
	         top.visible = false;
	         top.width = (short)this.seatOffsets[2].x;
	         top.height = (short)this.seatOffsets[2].y;
	         top.bitmapId = this.handDrawables[2];
	         this.seats[2].cards.add(top);
	         CardView left = new CardView((short)(cfg.hand3X - cfg.hand3StepX * i), (short)(cfg.hand3Y - cfg.hand3StepY * i));
	         left.visible = false;
	         left.width = (short)this.seatOffsets[3].x;
	         left.height = (short)this.seatOffsets[3].y;
	         left.bitmapId = this.handDrawables[3];
	         this.seats[3].cards.add(left);
	      }

	      // discarded tiles, 3 rows of 9 per seat
	      for(byte i = 0; i < 27; i++) {
	         // Column is i % 9 and row is i / 9, so tile 20 is column 2 of row 2. Seat 0 steps
	         // columns right and rows up; seat 2 steps columns left and rows down. Seats 1 and 3
	         // move columns by both an x and a y step and rows only along x.
	         CardView bottom = new CardView((short)(cfg.discard0X + cfg.discard0StepX * (i % 9)), (short)(cfg.discard0Y - cfg.discard0RowStep * (i / 9)));
	         bottom.visible = false;
	         this.seats[0].sprites.add(bottom);
	         CardView right = new CardView((short)(cfg.discard1X - cfg.discard1StepX * (i % 9) + cfg.discard1RowStep * (i / 9)), (short)(cfg.discard1Y + cfg.discard1StepY * (i % 9)));
	         right.visible = false;
	         this.seats[1].sprites.add(right);
	         CardView top = new CardView((short)(cfg.discard2X - cfg.discard2StepX * (i % 9)), (short)(cfg.discard2Y + cfg.discard2RowStep * (i / 9)));
	         top.visible = false;
	         this.seats[2].sprites.add(top);
	         CardView left = new CardView((short)(cfg.discard3X - cfg.discard3StepX * (i % 9) - cfg.discard3RowStep * (i / 9)), (short)(cfg.discard3Y - cfg.discard3StepY * (i % 9)));
	         left.visible = false;
	         this.seats[3].sprites.add(left);
	      }

	      // Five meld slots per seat. Seat 0 slot i sits at meld0X plus three tile widths per slot
	      // plus a gap of 5 per slot, with the gap scaled by scaleX in mode 1. Mode 0 example:
	      // meld0X 200, tile width 40 and i 2 give 200 + 240 + 10 = 450.
	      for(byte i = 0; i < 5; i++) {
	         short x;
	         if(1 == ScreenConfig.mode) {
	            x = (short)(cfg.meld0X + cfg.meld0TileWidth * 3 * i + Math.round(5.0F * ScreenConfig.scaleX) * i);
	         } else {
	            x = (short)(cfg.meld0X + cfg.meld0TileWidth * 3 * i + i * 5);
	         }

	         short y = cfg.meld0Y;
	         PosMarker bottom = new PosMarker(x, y);
	         this.seats[0].slots.add(bottom);
	         // The seat 1 y formula is the same in both modes; only its x gap differs, a scaled 4
	         // against a fixed 3 per slot.
	         if(1 == ScreenConfig.mode) {
	            x = (short)(cfg.meld1X + cfg.meld1StepX * i - Math.round(4.0F * ScreenConfig.scaleX) * i);
	            y = (short)(cfg.meld1Y + cfg.meld1TileHeight * 2 * i - i * 1);
	         } else {
	            x = (short)(cfg.meld1X + cfg.meld1StepX * i - i * 3);
	            y = (short)(cfg.meld1Y + cfg.meld1TileHeight * 2 * i - i * 1);
	         }

	         PosMarker right = new PosMarker(x, y);
	         this.seats[1].slots.add(right);
	         if(1 == ScreenConfig.mode) {
	            x = (short)(cfg.meld2X - cfg.meld2TileWidth * 3 * i + Math.round(ScreenConfig.scaleX * 10.0F) * i);
	         } else {
	            x = (short)(cfg.meld2X - cfg.meld2TileWidth * 3 * i + i * 10);
	         }

	         y = cfg.meld2Y;
	         PosMarker top = new PosMarker(x, y);
	         this.seats[2].slots.add(top);
	         // For seat 3, mode 1 scales both the x gap of 2 and the y gap of 10 per slot.
	         if(1 == ScreenConfig.mode) {
	            x = (short)(cfg.meld3X - cfg.meld3StepX * i - Math.round(2.0F * ScreenConfig.scaleX) * i);
	            y = (short)(cfg.meld3Y - cfg.meld3TileHeight * 2 * i - Math.round(ScreenConfig.scaleY * 10.0F) * i);
	         } else {
	            x = (short)(cfg.meld3X - cfg.meld3StepX * i - i * 2);
	            y = (short)(cfg.meld3Y - cfg.meld3TileHeight * 2 * i - i * 10);
	         }

	         PosMarker left = new PosMarker(x, y);
	         this.seats[3].slots.add(left);
	      }

	   }

	   /**
	    * Fills seatOffsets, handDrawables and backDrawables for the current screen mode, loads the
	    * arrow and highlight images, and builds the discard animation once.
	    */
	   private void initBitmaps() {
	      if(background == null) {
	         background = new Sprite((short)0, (short)0, R.drawable.gamebg);
	      }

	      if(scaleMatrix == null) {
	         scaleMatrix = new Matrix();
	         scaleMatrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
	      }

	      arrowBitmap = BitmapLoader.load(resources, R.drawable.guide);
	      selfArrowBitmap = BitmapLoader.load(resources, R.drawable.guide0);

	      // Fresh Points on each call set all four sizes back to 0 before the mode 1 branch fills
	      // seats 1 to 3.
	      for(byte i = 0; i < 4; i++) {
	         this.seatOffsets[i] = new Point();
	      }

	      if(1 == ScreenConfig.mode) {
	         this.highlightBitmap = BitmapLoader.load(resources, R.drawable.andaomj_kuang, 58, 92);
	      } else {
	         this.highlightBitmap = BitmapLoader.load(resources, R.drawable.andaomj_kuang);
	      }

	      // Mode 1 uses the s variants for the seat 0 hand image and for all four backs.
	      if(1 == ScreenConfig.mode) {
	         this.handDrawables[0] = R.drawable.player0_shandin;
	         this.seatOffsets[1].x = 22;
	         this.seatOffsets[1].y = 39;
	         this.handDrawables[1] = R.drawable.player1_handin;
	         this.seatOffsets[2].x = 24;
	         this.seatOffsets[2].y = 36;
	         this.handDrawables[2] = R.drawable.player2_handin;
	         this.seatOffsets[3].x = 22;
	         this.seatOffsets[3].y = 39;
	         this.handDrawables[3] = R.drawable.player3_handin;
	         this.backDrawables[0] = R.drawable.player0_sback;
	         this.backDrawables[1] = R.drawable.player1_sback;
	         this.backDrawables[2] = R.drawable.player2_sback;
	         this.backDrawables[3] = R.drawable.player3_sback;
	      } else {
	         this.handDrawables[0] = R.drawable.player0_handin;
	         this.handDrawables[1] = R.drawable.player1_handin;
	         this.handDrawables[2] = R.drawable.player2_handin;
	         this.handDrawables[3] = R.drawable.player3_handin;
	         this.backDrawables[0] = R.drawable.player0_back;
	         this.backDrawables[1] = R.drawable.player1_back;
	         this.backDrawables[2] = R.drawable.player2_back;
	         this.backDrawables[3] = R.drawable.player3_back;
	      }

	      if(this.discardIds == null) {
	         this.discardIds = new int[3];
	      }

	      // The frame list is out1, out2, out1, so the sequence ends on its first image.
	      this.discardIds[0] = R.drawable.out1;
	      this.discardIds[1] = R.drawable.out2;
	      this.discardIds[2] = R.drawable.out1;

	      // Only the first call builds the animation, and the table then drops its own reference
	      // to the frame ids; on later calls the refilled array stays in the field.
	      if(this.outCardAnimation == null) {
	         this.outCardAnimation = new FrameAnimation(276, this.discardIds);
	         this.discardIds = null;
	      }
	      GameLog.log("initBitmap222");
	   }

	   /**
	    * Sets up the timer's background and positions, creates the compass sprite once, and places
	    * the four ready markers.
	    */
	   private void initShowTime(GameConfig cfg) {
	      if(this.showTimer == null) {
	         this.showTimer = new TimerDisplay();
	      }

	      this.showTimer.bitmap = BitmapLoader.load(this.resources, R.drawable.showtime_bg);
	      this.showTimer.x = cfg.showTimeX;
	      this.showTimer.y = cfg.showTimeY;
	      this.showTimer.textX = cfg.showTimeTextX;
	      this.showTimer.textY = cfg.showTimeTextY;
	      if(this.compass == null) {
	         this.compass = new Sprite(cfg.centerSpriteX, cfg.centerSpriteY, 0);
	      }

	      // The ready markers are recreated on every call at 0, 0 and then moved to each seat's
	      // cfg point.
	      for(byte i = 0; i < 4; ++i) {
	         this.playerReadySprites[i] = new Sprite((short)0, (short)0, R.drawable.ready);
	      }

	      this.playerReadySprites[0].x = cfg.ready0X;
	      this.playerReadySprites[0].y = cfg.ready0Y;
	      this.playerReadySprites[1].x = cfg.ready1X;
	      this.playerReadySprites[1].y = cfg.ready1Y;
	      this.playerReadySprites[2].x = cfg.ready2X;
	      this.playerReadySprites[2].y = cfg.ready2Y;
	      this.playerReadySprites[3].x = cfg.ready3X;
	      this.playerReadySprites[3].y = cfg.ready3Y;
	   }

	   private void initSwapInfo(GameConfig cfg) {
	      // This local background hides the Sprite field of the same name; only swapInfo receives
	      // it.
	      Bitmap background = BitmapLoader.load(this.context.getResources(), R.drawable.swapinfo_bg);
	      if(this.swapInfo == null) {
	         this.swapInfo = new SwapInfo();
	      }

	      this.swapInfo.background = background;
	      this.swapInfo.x = cfg.swapInfoX;
	      this.swapInfo.y = cfg.swapInfoY;
	      this.swapInfo.width = cfg.swapInfoWidth;
	      this.swapInfo.height = cfg.swapInfoHeight;

	      // Outgoing and incoming views share the columns x = swapTileX + swapTileStep * i (300,
	      // 360 and 420 for 300 and 60) and differ only in their row y. Their sizes start at 0 and
	      // the panel starts hidden.
	      for(int i = 0; i < 3; ++i) {
	         this.swapInfo.outCards[i] = new CardView();
	         this.swapInfo.outCards[i].width = 0;
	         this.swapInfo.outCards[i].height = 0;
	         this.swapInfo.outCards[i].x = (short)(cfg.swapTileX + cfg.swapTileStep * i);
	         this.swapInfo.outCards[i].y = cfg.swapOutTileY;
	         this.swapInfo.incomingTiles[i] = new CardView();
	         this.swapInfo.incomingTiles[i].width = 0;
	         this.swapInfo.incomingTiles[i].height = 0;
	         this.swapInfo.incomingTiles[i].x = (short)(cfg.swapTileX + cfg.swapTileStep * i);
	         this.swapInfo.incomingTiles[i].y = cfg.swapInTileY;
	      }

	      this.swapInfo.fromNameX = cfg.swapFromNameX;
	      this.swapInfo.fromNameY = cfg.swapFromNameY;
	      this.swapInfo.toNameX = cfg.swapToNameX;
	      this.swapInfo.toNameY = cfg.swapToNameY;
	      this.swapInfo.visible = false;
	   }

	   /**
	    * Sizes the gang panel background from cfg in mode 1, sets the panel's bounds, and appends
	    * seven hidden GangItems in one row at gangItemY.
	    */
	   private void initGangPanel(GameConfig cfg) {
	      if(this.gangPanel == null) {
	         this.gangPanel = new GangPanel();
	      }

	      if(1 == ScreenConfig.mode) {
	         this.gangPanel.background = BitmapLoader.load(this.resources, R.drawable.showgang_bg, cfg.gangPanelWidth, cfg.gangPanelHeight);
	      } else {
	         this.gangPanel.background = BitmapLoader.load(this.resources, R.drawable.showgang_bg);
	      }

	      this.gangPanel.x = cfg.gangPanelX;
	      this.gangPanel.y = cfg.gangPanelY;
	      this.gangPanel.width = cfg.gangPanelWidth;
	      this.gangPanel.height = cfg.gangPanelHeight;
	      this.gangPanel.selecting = false;
	      GameLog.log("gang.size = " + this.gangPanel.items.size());

	      for(byte i = 0; i < 7; ++i) {
	         GangItem item;
	         if(i > 0) {
	            // Item i sits at gangItemX + (gangItemWidth + gangItemGap) * i: with 100, 60 and
	            // 10, item 3 is at 310.
	            item = new GangItem((short)(cfg.gangItemX + (cfg.gangItemWidth + cfg.gangItemGap) * i), cfg.gangItemY);
	         } else {
	            item = new GangItem((short)(cfg.gangItemX + (cfg.gangItemWidth + cfg.gangItemGap) * i), cfg.gangItemY);
	         }
	         item.visible = false;
	         this.gangPanel.items.add(item);
	      }

	   }

	   /**
	    * diceReady is false only while loading and becomes true whether loading succeeds or
	    * throws. It therefore marks that loading ended, not that every bitmap exists; after a
	    * failure some slots may still be null.
	    */
	   public final void loadDiceBitmaps() {
	      try {
	         GameLog.log("initSezi initSeziFlag = " + this.diceReady);
	         this.diceReady = false;
	         int[] faceIds = new int[]{R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3, R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};
	         int[] animIds = new int[]{R.drawable.dice_anim1, R.drawable.dice_anim2, R.drawable.dice_anim3, R.drawable.dice_anim4, R.drawable.dice_anim5, R.drawable.dice_anim6, R.drawable.dice_anim7, R.drawable.dice_anim8, R.drawable.dice_anim9, R.drawable.dice_anim10};

	         // The id arrays hold six and ten entries, matching diceFaces and diceAnimFrames, so
	         // both loops stay in bounds.
	         for(byte i = 0; i < this.diceFaces.length; i++) {
	            this.diceFaces[i] = BitmapLoader.load(this.resources, faceIds[i]);
	         }

	         for(byte i = 0; i < this.diceAnimFrames.length; i++) {
	            this.diceAnimFrames[i] = BitmapLoader.load(this.resources, animIds[i]);
	         }

	         this.diceReady = true;
	      } catch (Exception e) {
	         this.diceReady = true;
	      }

	   }

	   /**
	    * Returns the table to its pre-deal state using the same cfg layout as initSeats. Flags and
	    * pending choices are cleared, hand, discard, swap and wall sprites are hidden, hand tiles
	    * go back to their start points, and every count returns to zero.
	    */
	   public final void resetRound(GameConfig cfg) {
	      this.soundOn = true;
	      this.roundNumber = 1;
	      this.currentTurn = 0;
	      this.scrollX = 0;
	      this.scrollY = 0;
	      this.scrollDx = 0;
	      this.scrollDy = 0;
	      this.diceRolling = false;
	      this.wallDirty = false;
	      this.canPeng = false;
	      this.canGang = false;
	      this.discardShown = false;
	      this.canStart = false;
	      this.canContinue = false;
	      this.isHumanTurn = false;
	      this.turnState = 0;
	      this.hasHuHint = false;
	      this.turnSeat = -1;
	      this.optFlag = false;
	      this.isRoundOver = false;
	      this.hasExited = false;
	      this.bgVisible = false;
	      this.hasSwapInfo = false;
	      this.swapVisible = false;
	      this.flashing = false;
	      this.pauseOnEnd = false;
	      // -1 means no pending chi, peng, gang or hu and no last tile, matching the field
	      // defaults.
	      this.pendingChi = -1;
	      this.pendingPeng = -1;
	      this.pendingGang = -1;
	      this.pendingHu = -1;
	      this.turnCount = 0;
	      this.lastDiscardTile = -1;
	      this.lastChiTile = -1;
	      this.lastPengTile = -1;
	      this.gangStep = 0;
	      this.score = 0;
	      this.huState = 0;
	      this.needRedraw = false;
	      this.selectCount = 0;
	      this.selectIndex[0] = -1;
	      this.selectIndex[1] = -1;
	      this.selectIndex[2] = -1;
	      this.isFirstRound = false;
	      this.roundPhase = 0;
	      this.autoPlay = false;
	      // The dice sprite is hidden, its value set to 0 and its bitmap cleared.
	      this.diceSprite.visible = false;
	      this.diceSprite.setValue((short)0);
	      this.diceSprite.bitmapId = 0;
	      this.compass.visible = false;
	      // The wall's slots stay null until initWall has filled them, as on the reset that
	      // dealMessage case 3 makes before the first round.
	      if(this.wallTiles[0] != null) {
	         short count = (short)this.wallTiles.length;
	         for(short i = 0; i < count; i++) {
	            this.wallTiles[i].visible = false;
	         }
	      }

	      // Both drawable arrays are emptied here and refilled by the mode branch below.
	      for(byte i = 0; i < 4; i++) {
	         this.backDrawables[i] = 0;
	      }

	      if(this.playerReadySprites != null) {
	         for(byte i = 0; i < 4; i++) {
	            this.playerReadySprites[i].visible = false;
	         }
	      }

	      // Hand bitmap ids are zeroed first; the layout loop below then assigns the refreshed
	      // handDrawables to every hand tile.
	      for(byte i = 0; i < 14; i++) {
	         this.seats[0].cards.get(i).bitmapId = 0;
	         this.seats[1].cards.get(i).bitmapId = 0;
	         this.seats[2].cards.get(i).bitmapId = 0;
	         this.seats[3].cards.get(i).bitmapId = 0;
	      }

	      for(byte i = 0; i < this.handDrawables.length; i++) {
	         this.handDrawables[i] = 0;
	      }

	      // Same mode branch as initBitmaps, but the existing Points are kept, so offsets this
	      // branch does not set keep the values they already had.
	      if(1 == ScreenConfig.mode) {
	         this.handDrawables[0] = R.drawable.player0_shandin;
	         this.seatOffsets[1].x = 22;
	         this.seatOffsets[1].y = 39;
	         this.handDrawables[1] = R.drawable.player1_handin;
	         this.seatOffsets[2].x = 24;
	         this.seatOffsets[2].y = 36;
	         this.handDrawables[2] = R.drawable.player2_handin;
	         this.seatOffsets[3].x = 22;
	         this.seatOffsets[3].y = 39;
	         this.handDrawables[3] = R.drawable.player3_handin;
	         this.backDrawables[0] = R.drawable.player0_sback;
	         this.backDrawables[1] = R.drawable.player1_sback;
	         this.backDrawables[2] = R.drawable.player2_sback;
	         this.backDrawables[3] = R.drawable.player3_sback;
	      } else {
	         this.handDrawables[0] = R.drawable.player0_handin;
	         this.handDrawables[1] = R.drawable.player1_handin;
	         this.handDrawables[2] = R.drawable.player2_handin;
	         this.handDrawables[3] = R.drawable.player3_handin;
	         this.backDrawables[0] = R.drawable.player0_back;
	         this.backDrawables[1] = R.drawable.player1_back;
	         this.backDrawables[2] = R.drawable.player2_back;
	         this.backDrawables[3] = R.drawable.player3_back;
	      }

	      // Positions are recomputed from cfg with the same formulas as initSeats, which undoes
	      // any moves made during play, and sizes come from the current seatOffsets.
	      for(byte i = 0; i < 14; i++) {
	         CardView card = this.seats[0].cards.get(i);
	         card.visible = false;
	         card.x = (short)(cfg.hand0X + cfg.hand0Step * i);
	         card.y = cfg.hand0Y;
	         card.width = (short)this.seatOffsets[0].x;
	         card.height = (short)this.seatOffsets[0].y;
	         card.bitmapId = this.handDrawables[0];
	         card = this.seats[1].cards.get(i);
	         card.visible = false;
	         card.x = (short)(cfg.hand1X - cfg.hand1StepX * i);
	         card.y = (short)(cfg.hand1Y + cfg.hand1StepY * i);
	         card.width = (short)this.seatOffsets[1].x;
	         card.height = (short)this.seatOffsets[1].y;
	         card.bitmapId = this.handDrawables[1];
	         card = this.seats[2].cards.get(i);
	         card.visible = false;
	         card.x = (short)(cfg.hand2X - cfg.hand2Step * i);
	         card.y = cfg.hand2Y;
	         card.width = (short)this.seatOffsets[2].x;
	         card.height = (short)this.seatOffsets[2].y;
	         card.bitmapId = this.handDrawables[2];
	         card = this.seats[3].cards.get(i);
	         card.visible = false;
	         card.x = (short)(cfg.hand3X - cfg.hand3StepX * i);
	         card.y = (short)(cfg.hand3Y - cfg.hand3StepY * i);
	         card.width = (short)this.seatOffsets[3].x;
	         card.height = (short)this.seatOffsets[3].y;
	         card.bitmapId = this.handDrawables[3];
	      }

	      this.seats[0].handCount = 0;
	      this.seats[1].handCount = 0;
	      this.seats[2].handCount = 0;
	      this.seats[3].handCount = 0;

	      // All 27 discard slots of each seat are hidden and their images cleared, matching the
	      // count initSeats creates.
	      for(byte i = 0; i < 27; i++) {
	         this.seats[0].sprites.get(i).visible = false;
	         this.seats[0].sprites.get(i).bitmapId = 0;
	         this.seats[1].sprites.get(i).visible = false;
	         this.seats[1].sprites.get(i).bitmapId = 0;
	         this.seats[2].sprites.get(i).visible = false;
	         this.seats[2].sprites.get(i).bitmapId = 0;
	         this.seats[3].sprites.get(i).visible = false;
	         this.seats[3].sprites.get(i).bitmapId = 0;
	      }

	      this.seats[0].discardCount = 0;
	      this.seats[1].discardCount = 0;
	      this.seats[2].discardCount = 0;
	      this.seats[3].discardCount = 0;

	      for(byte i = 0; i < 4; i++) {
	         this.seats[0].slots.get(i).reset();
	         this.seats[1].slots.get(i).reset();
	         this.seats[2].slots.get(i).reset();
	         this.seats[3].slots.get(i).reset();
	      }

	      this.seats[0].optCount = 0;
	      this.seats[1].optCount = 0;
	      this.seats[2].optCount = 0;
	      this.seats[3].optCount = 0;

	      // The three outgoing and three incoming swap views are hidden and cleared, and the
	      // swapped values are dropped below.
	      for(byte i = 0; i < 3; i++) {
	         this.swapInfo.outCards[i].visible = false;
	         this.swapInfo.outCards[i].bitmapId = 0;
	         this.swapInfo.incomingTiles[i].visible = false;
	         this.swapInfo.incomingTiles[i].bitmapId = 0;
	      }

	      this.swapInfo.sentValues = null;
	      this.swapInfo.receivedValues = null;
	      // Wall side sizes go back to 0 until initWall sets them again, so anything reading them
	      // in between sees 0.
	      ScreenConfig.horizontalWallSize = 0;
	      ScreenConfig.verticalWallSize = 0;
	      this.swapInfoButton.setState((byte)0);
	      this.isResetting = false;
	      DisplayUtils.getInstance().reset();
	      GameLog.log("reInit \u7ed3\u675f");
	   }

	   /**
	    * Creates 108 new wall sprites and lays them out on four sides, each side as pairs of
	    * positions that follow the side's first and second tile. Seats 0 and 2 get 28-tile
	    * horizontal sides and 26-tile vertical ones, and any other seat gets the reverse. Either
	    * way 28 + 26 + 28 + 26 = 108 fills the array.
	    */
	   public final void initWall(GameConfig cfg, byte seat) {
	      for(int i = 0; i < 108; i++) {
	         this.wallTiles[i] = new Sprite();
	      }

	      this.wallTiles[1].x = cfg.wall0SecondX;
	      this.wallTiles[1].y = cfg.wall0SecondY;
	      this.wallTiles[0].x = cfg.wall0FirstX;
	      this.wallTiles[0].y = cfg.wall0FirstY;
	      this.wallTiles[0].visible = false;
	      this.wallTiles[0].bitmapId = R.drawable.player0_wall;
	      this.wallTiles[1].visible = false;
	      this.wallTiles[1].bitmapId = R.drawable.player0_wall;
	      // Any seat value other than 0 or 2 takes this branch.
	      if(seat != 0 && seat != 2) {
	         ScreenConfig.horizontalWallSize = 26;
	         ScreenConfig.verticalWallSize = 28;
	      } else {
	         ScreenConfig.horizontalWallSize = 28;
	         ScreenConfig.verticalWallSize = 26;
	      }

	      // each side is laid out in pairs: even indices follow the side's first tile, odd ones its second
	      byte end0 = ScreenConfig.horizontalWallSize;
	      this.wallTiles[0].x = cfg.wall0FirstX;
	      this.wallTiles[0].y = cfg.wall0FirstY;
	      this.wallTiles[0].visible = false;
	      this.wallTiles[0].bitmapId = R.drawable.player0_wall;
	      this.wallTiles[1].x = cfg.wall0SecondX;
	      this.wallTiles[1].y = cfg.wall0SecondY;
	      this.wallTiles[1].visible = false;
	      this.wallTiles[1].bitmapId = R.drawable.player0_wall;
	      // Side 0 moves left by wall0Step per pair, and the pair number is i % size / 2. Index 5
	      // is the odd member of pair 2, at wallTiles[1].x - 2 * wall0Step. Since i stays below
	      // the side size, the % leaves i unchanged.
	      for(int i = 2; i < end0; i++) {
	         if(i % 2 != 0) {
	            this.wallTiles[i].x = (short)(this.wallTiles[1].x - cfg.wall0Step * (i % ScreenConfig.horizontalWallSize / 2));
	            this.wallTiles[i].y = this.wallTiles[1].y;
	         } else {
	            this.wallTiles[i].x = (short)(this.wallTiles[0].x - cfg.wall0Step * (i % ScreenConfig.horizontalWallSize / 2));
	            this.wallTiles[i].y = this.wallTiles[0].y;
	         }
	         this.wallTiles[i].visible = false;
	         this.wallTiles[i].bitmapId = R.drawable.player0_wall;
	      }

	      // Side 1 counts pairs by i - end0 and moves right by wall1StepX and up by wall1StepY per
	      // pair. The parity of the absolute index still picks the correct member because end0 is
	      // 26 or 28, both even.
	      byte end1 = (byte)(ScreenConfig.verticalWallSize + end0);
	      this.wallTiles[end0].x = cfg.wall1FirstX;
	      this.wallTiles[end0].y = cfg.wall1FirstY;
	      this.wallTiles[end0].visible = false;
	      this.wallTiles[end0].bitmapId = R.drawable.player1_wall;
	      this.wallTiles[end0 + 1].x = cfg.wall1SecondX;
	      this.wallTiles[end0 + 1].y = cfg.wall1SecondY;
	      this.wallTiles[end0 + 1].visible = false;
	      this.wallTiles[end0 + 1].bitmapId = R.drawable.player1_wall;
	      for(int i = end0 + 2; i < end1; i++) {
	         if(i % 2 != 0) {
	            this.wallTiles[i].x = (short)(this.wallTiles[end0 + 1].x + cfg.wall1StepX * ((i - end0) % ScreenConfig.verticalWallSize / 2));
	            this.wallTiles[i].y = (short)(this.wallTiles[end0 + 1].y - cfg.wall1StepY * ((i - end0) % ScreenConfig.verticalWallSize / 2));
	         } else {
	            this.wallTiles[i].x = (short)(this.wallTiles[end0].x + cfg.wall1StepX * ((i - end0) % ScreenConfig.verticalWallSize / 2));
	            this.wallTiles[i].y = (short)(this.wallTiles[end0].y - cfg.wall1StepY * ((i - end0) % ScreenConfig.verticalWallSize / 2));
	         }
	         this.wallTiles[i].visible = false;
	         this.wallTiles[i].bitmapId = R.drawable.player1_wall;
	      }

	      // end1 is 54 in both layouts. Side 2 moves right by wall2Step; its loop starts at end1
	      // itself, where the pair number is 0, so the first two slots receive the positions just
	      // set.
	      byte end2 = (byte)(ScreenConfig.horizontalWallSize + end1);
	      this.wallTiles[end1].x = cfg.wall2FirstX;
	      this.wallTiles[end1].y = cfg.wall2FirstY;
	      this.wallTiles[end1].visible = false;
	      this.wallTiles[end1].bitmapId = R.drawable.player2_wall;
	      this.wallTiles[end1 + 1].x = cfg.wall2SecondX;
	      this.wallTiles[end1 + 1].y = cfg.wall2SecondY;
	      this.wallTiles[end1 + 1].visible = false;
	      this.wallTiles[end1 + 1].bitmapId = R.drawable.player2_wall;
	      for(int i = end1; i < end2; i++) {
	         if(i % 2 != 0) {
	            this.wallTiles[i].x = (short)(this.wallTiles[end1 + 1].x + cfg.wall2Step * ((i - end1) % ScreenConfig.horizontalWallSize / 2));
	            this.wallTiles[i].y = this.wallTiles[end1 + 1].y;
	         } else {
	            this.wallTiles[i].x = (short)(this.wallTiles[end1].x + cfg.wall2Step * ((i - end1) % ScreenConfig.horizontalWallSize / 2));
	            this.wallTiles[i].y = this.wallTiles[end1].y;
	         }
	         this.wallTiles[i].visible = false;
	         this.wallTiles[i].bitmapId = R.drawable.player2_wall;
	      }

	      // end2 is 82 with 28-tile horizontal sides and 80 otherwise, and end3 is 108 either way,
	      // which fits the byte type. Side 3 tiles move by wall3StepX and wall3StepY per pair.
	      byte end3 = (byte)(ScreenConfig.verticalWallSize + end2);
	      this.wallTiles[end2].x = cfg.wall3FirstX;
	      this.wallTiles[end2].y = cfg.wall3FirstY;
	      this.wallTiles[end2].visible = false;
	      this.wallTiles[end2].bitmapId = R.drawable.player3_wall;
	      this.wallTiles[end2 + 1].x = cfg.wall3SecondX;
	      this.wallTiles[end2 + 1].y = cfg.wall3SecondY;
	      this.wallTiles[end2 + 1].visible = false;
	      this.wallTiles[end2 + 1].bitmapId = R.drawable.player3_wall;
	      for(int i = end2; i < end3; i++) {
	         if(i % 2 != 0) {
	            this.wallTiles[i].x = (short)(this.wallTiles[end2 + 1].x + cfg.wall3StepX * ((i - end2) % ScreenConfig.verticalWallSize / 2));
	            this.wallTiles[i].y = (short)(this.wallTiles[end2 + 1].y + cfg.wall3StepY * ((i - end2) % ScreenConfig.verticalWallSize / 2));
	         } else {
	            this.wallTiles[i].x = (short)(this.wallTiles[end2].x + cfg.wall3StepX * ((i - end2) % ScreenConfig.verticalWallSize / 2));
	            this.wallTiles[i].y = (short)(this.wallTiles[end2].y + cfg.wall3StepY * ((i - end2) % ScreenConfig.verticalWallSize / 2));
	         }
	         this.wallTiles[i].visible = false;
	         this.wallTiles[i].bitmapId = R.drawable.player3_wall;
	      }
	   }

	   /**
	    * Releases the dice bitmaps. Each non-null, unrecycled bitmap is recycled and its slot
	    * nulled, so a repeated call skips what is already gone. The arrays then hold null until
	    * loadDiceBitmaps refills them. An exception is logged, and the slots not yet reached stay
	    * as they are.
	    */
	   public final void finishRoll() {
	      try {
	         GameLog.log("releaseSezi!");
	         for(byte i = 0; i < this.diceFaces.length; i++) {
	            if(this.diceFaces[i] != null && !this.diceFaces[i].isRecycled()) {
	               this.diceFaces[i].recycle();
	               this.diceFaces[i] = null;
	            }
	         }

	         for(byte i = 0; i < this.diceAnimFrames.length; i++) {
	            if(this.diceAnimFrames[i] != null && !this.diceAnimFrames[i].isRecycled()) {
	               this.diceAnimFrames[i].recycle();
	               this.diceAnimFrames[i] = null;
	            }
	         }
	      } catch (Exception e) {
	         GameLog.log("Exception in releaseSezi err:" + e.toString());
	      }
	   }
	}
