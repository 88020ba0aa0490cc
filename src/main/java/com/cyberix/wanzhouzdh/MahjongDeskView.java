/*
 * Everything here turns on the shared MahjongTable in deskInfo. Packet, touch and callback
 * handlers change its flags and fields, and drawDesk reads them back every frame while also moving
 * each timed step on, from animation frames and countdown texts to record display and the delayed
 * table-switch steps. A table button goes from selectButtonAt on finger-down, through the move
 * checks, to handleButtonId on finger-up; a hand tile goes the same way through touchDownHand,
 * dragTileToMove and releaseDraggedTile. Several paths sleep in short steps until a callback
 * clears a flag (swapPending, dealing, rollFlag, stacking, diceReady), so those waits can only end
 * when that callback runs on another thread. setDeskSender must come before any input, and
 * releaseDesk leaves the object unusable.
 */
package com.cyberix.wanzhouzdh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;

import com.addon.BackpackPopup;
import com.addon.ExtraCommandHandler;
import com.addon.ExtrasCounter;
import com.addon.ExtrasListener;
import com.addon.ExtrasPackets;
import com.addon.ExtrasPanel;
import com.addon.ExtrasState;
import com.addon.MatchPopup;
import com.addon.MatchPricePool;
import com.addon.OverlayLayer;
import com.addon.PrizeList;
import com.addon.PrizePopup;
import com.addon.SmokeLayer;
import com.addon.SystemMessageBoard;
import com.addon.TableRegistry;
import com.game.CardView;
import com.drabevel.Player;
import com.message.GameMessageHandler;
import com.message.MessageBuilder;
import com.message.TableListener;
import com.ui.AnimationLayer;
import com.ui.Button;
import com.ui.EffectLayer;
import com.ui.TipView;
import com.util.CountdownTimer;
import com.util.ConstVar;
import com.util.DebugLog;
import com.util.GameConstant;
import com.util.ResourceCache;
import com.util.TimerListener;
import com.util.BitmapLoader;
import com.util.ScreenConfig;
import com.widget.FrameAnimation;
import com.drabevel.GameConfig;
import com.widget.GameMenu;
import com.drabevel.GangItem;
import com.widget.MenuListener;
import com.drabevel.Packet;
import com.game.PlayerInfo;
import com.drabevel.RoundRecord;
import com.drabevel.Sprite;
import com.drabevel.SwapInfo;
import com.widget.TimerDisplay;
import com.widget.VipAnimation;

import java.util.Calendar;

/**
 * Game screen of one mahjong table. It draws the desk, turns touches into packets for DeskSender,
 * and applies server packets plus wall, timer, menu and extras callbacks to MahjongTable.
 * seats[0] is always this player. Server seats arrive as single bits (1, 2, 4, 8) and
 * BitmapLoader.localSeat turns them into indexes into seats.
 */
public final class MahjongDeskView implements ExtrasListener, MenuListener, TableListener, TimerListener, WallListener {
    /**
     * Counts 0..79 and wraps. drawDesk divides it by 20 to choose zero to three trailing dots. The
     * waiting-players, waiting-restart and table-switch texts share it, and each one advances it
     * once per frame it is drawn. Any handler that starts a new wait therefore resets it to 0 so
     * the text begins without dots.
     */
    byte animFrame = 0; // frame counter for the animated "..." waiting texts
    /**
     * Builds outgoing packets. Its tableId is overwritten by every cmd 6 and cmd 8 packet and is
     * copied into the packets that handleButtonId builds by hand.
     */
    private MessageBuilder packetBuilder;
    /**
     * Shared table state that every method here reads and writes. The constructor also hands it to
     * the menu, the extras panel, the table registry and the extra command handler, and
     * releaseDesk clears and nulls it.
     */
    public MahjongTable deskInfo;
    /**
     * Created by the first cmd 9 score packet when none exists. Released and nulled by the next
     * cmd 9 that finds deskInfo.recordReleased false. Draw, menu and seat-status paths check it
     * for null before use.
     */
    private RoundRecord roundRecord;
    private Context context;
    public GameMenu menuWindow;
    private RuleEngine ruleEngine;
    /**
     * Wall animation helper, registered with this object as its WallListener in the constructor.
     */
    private WallDealer wallDealer;
    private TableDrawer deskDrawer;
    private GameMessageHandler protocolHandler;
    /**
     * Holds the VIP frame animations, built on first draw, and the per-seat tip flags that a touch
     * on a VIP badge sets.
     */
    private VipAnimation vipAnimation;
    /**
     * Stays null until setDeskSender is called; every send, sound, notification and chat path goes
     * through it.
     */
    private DeskSender deskSender;
    /**
     * Layout values shared with the table, menu and extras panel. hand0Y + 6 is the resting line
     * of the own tiles and hand0Y + 6 - cardLift the line of a lifted tile; most hand logic
     * compares tile y against exactly these two values.
     */
    private GameConfig deskLayout;
    private TipView tipView;
    /**
     * The single countdown for turns, the continue prompt, gang choice and tile swap. Its type (0,
     * 10, 30 or 40) decides what onTimeout does on expiry and how onReduceTimer shows the ticks.
     */
    CountdownTimer countdownTimer;
    /**
     * A PaintFlagsDrawFilter with clear bits 0 that sets anti-aliasing and bitmap filtering on any
     * canvas it is applied to.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Builds the helpers in dependency order: the layout config before the table, and the rule
     * engine and table before the menu. It registers this object as listener of the protocol
     * handler, wall dealer, timer, menu and extras panel. The extras singletons, table registry
     * and command handler get this table, so a desk built later replaces what they hold.
     * deskSender stays null here.
     */
    public MahjongDeskView(Context context) {
        this.context = context;
        protocolHandler = new GameMessageHandler(this.context);
        protocolHandler.setListener(this);
        packetBuilder = new MessageBuilder();
        deskLayout = new GameConfig(this.context);
        deskInfo = new MahjongTable(this.context, deskLayout);
        deskDrawer = new TableDrawer();
        wallDealer = new WallDealer(this.context);
        wallDealer.setListener(this);
        ruleEngine = new RuleEngine(this.context);
        countdownTimer = new CountdownTimer();
        countdownTimer.setListener(this);
        vipAnimation = new VipAnimation(this.context);
        menuWindow = new GameMenu(this.context, deskLayout, ruleEngine, deskInfo);
        menuWindow.listener = this;
        tipView = new TipView();
        MatchPricePool.getInstance((Context) null).init();
        ExtrasPanel.getInstance(this.context, deskLayout, ruleEngine, deskInfo).reset();
        ExtrasPanel.getInstance(this.context, deskLayout, ruleEngine, deskInfo).setListener(this);
        TableRegistry.getInstance().setTable(deskInfo);
        ExtraCommandHandler.getInstance().setTable(deskInfo);
        ExtrasState.getInstance().reset();
    }

    /**
     * Moves one wall tile to the seat given as a server seat bit (cmd 5 passes seat & 0xF) and
     * hands the drawn value to RuleEngine.dealCard. roundNumber picks where the wall tile comes
     * from: 1 takes the next visible tile at the front pointer mjFirst, 2 waits for the dice roll
     * and uses RuleEngine.drawFromBack. Any exception, including an interrupted sleep, is
     * swallowed.
     */
    private void drawTileForSeat(byte seat, int discardValue) {
        try {
            short delay = 0;
            // The pause applies only when pendingGang is not -1 (cmd 2 stores the discarder's
            // relative index there) and diceSprite, which cmd 2 loads with the discarded tile, is
            // still visible. Otherwise the draw goes ahead at once.
            if (-1 == deskInfo.pendingGang) {
                ;
            } else if (deskInfo.diceSprite.visible) {
                // wait a random 500..800 ms before taking the tile
                delay = (short) (Math.random() * 1000);
                // Clamping example: Math.random() of 0.3 gives 300, which is raised to 500. 0.95
                // gives 950, which the sleep argument caps at 800. 0.65 gives 650, which passes
                // unchanged.
                if (delay < 500)
                    delay = 500;
                Thread.sleep(delay > 800 ? 800 : delay);
            }

            // Front draw: slots already taken are invisible, so mjFirst steps round the 108-slot
            // ring until it finds a visible one.
            if (1 == deskInfo.roundNumber) {
                MahjongTable table = deskInfo;
                int k = 0;

                DebugLog.print("jiepai_front 1 deskInfo.mjFirst = " + table.mjFirst);
                while (!table.wallTiles[table.mjFirst].visible) {
                    DebugLog.print("jiepai_front 循环!");
                    table.mjFirst = (short) ((table.mjFirst + 1) % 108);
                    k++;

                    // k stops the search after one full turn of 108 steps. mjFirst is then back
                    // where it began, and that slot is hidden and passed like any other.
                    if (k >= 108) {
                        DebugLog.print("jiepai_front1 ERR");
                        break;
                    }
                }

                DebugLog.print("jiepai_front 2  deskInfo.mjFirst = " + table.mjFirst);

                // Hides the taken slot and advances the front pointer, wrapping 107 to 0.
                table.wallTiles[table.mjFirst].visible = false;
                table.mjFirst = (short) ((table.mjFirst + 1) % 108);

                DebugLog.print("jiepai_front 3  deskInfo.mjFirst = " + table.mjFirst);
            } else if (2 == deskInfo.roundNumber) {
                // Waits in 20 ms steps while diceRolling is set; onRollDone or checkPendingThings
                // clear it. Only after that does the back draw happen.
                while (deskInfo.diceRolling) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                RuleEngine.drawFromBack(deskInfo);
            }

            // dealCard runs for every roundNumber. A roundNumber other than 1 or 2 hands the seat
            // a tile without taking any wall slot.
            ruleEngine.dealCard(seat, deskInfo, discardValue, deskLayout);
            // The own hand is sorted only when it holds exactly 13 tiles after dealCard. With 14
            // tiles it keeps the order dealCard left, and onTimeout later auto-plays index
            // handCount - 1 of that order.
            if (deskInfo.seats[0].seatMask == seat && 13 == deskInfo.seats[0].handCount) {
                RuleEngine.sortHand(deskInfo.seats[0], deskInfo.seats[0].handCount);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ends a touch on the own hand at finger-up, either playing the touched tile or dropping it
     * back. Nothing happens more than 4000 ms after touchDownTime or while swap selection runs.
     * Playing needs canOutmj and a hand in discard position, (handCount - 2) % 3 == 0: 14 tiles
     * give 12 % 3 = 0, while 13 give 11 % 3 = 2. It sends a pass before the play packet, stops the
     * timer and clears canOutmj.
     */
    private void releaseDraggedTile(float paramFloat1, float paramFloat2) {
        if (System.currentTimeMillis() - this.deskInfo.touchDownTime <= 4000L && !deskInfo.swapFlag) {
            DebugLog.print("touchy = " + paramFloat2 + "deskInfo.last_downy = " + deskInfo.lastDownY + " deskInfo.last_touchmj_index = " + deskInfo.touchIndex);
            if (RuleEngine.hitTest(this.deskInfo.seats[0].cards.get(this.deskInfo.touchIndex), paramFloat1, paramFloat2)) {
                // touchDownHand lifted the touched tile at finger-down, so a release on that tile
                // finds it lifted and plays it. A finger that ended more than 20 px below its down
                // point drops the tile back instead.
                if (this.deskInfo.seats[0].cards.get(this.deskInfo.touchIndex).y == this.deskLayout.hand0Y + 6 - GameConstant.cardLift) {
                    if (paramFloat2 > this.deskInfo.lastDownY + 20)
                        this.deskInfo.seats[0].cards.get(this.deskInfo.touchIndex).y = (short) (this.deskLayout.hand0Y + 6);
                    else {
                        DebugLog.print("touchevent can outmj deskInfo.canOutmj =" + deskInfo.canOutmj + " canOutmj = " + deskInfo.canOutmj + " ((deskInfo.players[0].inHandCount - 2) % 3) = " + (deskInfo.seats[0].handCount - 2) % 3);

                        if (deskInfo.canOutmj && (deskInfo.seats[0].handCount - 2) % 3 == 0) {
                            DebugLog.print("touchevent can outmj deskInfo.canOutmj =" + deskInfo.canOutmj);
                            // pendingChi keeps the played hand index, as onTimeout does when it
                            // plays a tile itself.
                            deskInfo.pendingChi = deskInfo.touchIndex;

                            this.deskInfo.optFlag = false;
                            this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                            this.deskSender.sendPacket(this.packetBuilder.buildPlayTile(this.deskInfo.seats[0].seatMask, this.deskInfo.seats[0].cards.get(this.deskInfo.touchIndex).getValue()));
                            // Stopping the timer and clearing timerRunning makes a timeout that
                            // fires right after this discard do nothing in onTimeout.
                            this.countdownTimer.stop();
                            this.deskInfo.timerRunning = false;
                            this.deskInfo.canOutmj = false;
                        }
                    }
                }
            } else if ((paramFloat2 < this.deskInfo.lastDownY - 40) && (deskInfo.lastDownY != 0)) {
                DebugLog.print("出牌 touchevent can outmj deskInfo.canOutmj =" + deskInfo.canOutmj + " canOutmj = " + deskInfo.canOutmj + " ((deskInfo.players[0].inHandCount - 2) % 3) = " + (deskInfo.seats[0].handCount - 2) % 3);
                // Without discard permission an upward flick lowers the tile back to the resting
                // line.
                if (deskInfo.canOutmj && (deskInfo.seats[0].handCount - 2) % 3 == 0) {
                    DebugLog.print("出牌 touchevent can outmj deskInfo.canOutmj =" + deskInfo.canOutmj);
                    deskInfo.pendingChi = deskInfo.touchIndex;

                    this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                    this.deskInfo.optFlag = false;
                    this.deskSender.sendPacket(this.packetBuilder.buildPlayTile(this.deskInfo.seats[0].seatMask, this.deskInfo.seats[0].cards.get(this.deskInfo.touchIndex).getValue()));
                    this.countdownTimer.stop();
                    this.deskInfo.timerRunning = false;
                    this.deskInfo.canOutmj = false;
                } else
                    this.deskInfo.seats[0].cards.get(this.deskInfo.touchIndex).y = (short) (this.deskLayout.hand0Y + 6);
            } else if (paramFloat2 > this.deskInfo.lastDownY + 20) {
                // Released more than 20 px below the down point and off the tile: the tile is
                // lowered. Releases between these limits leave it lifted.
                DebugLog.print("else");
                this.deskInfo.seats[0].cards.get(this.deskInfo.touchIndex).y = (short) (this.deskLayout.hand0Y + 6);
            }
        }
    }

    /**
     * Counts turns settled by timeout in a row. true adds one and false resets to 0. drawDesk
     * shows the cancel-trusteeship sprite once the count is above 1, so after two timeouts in a
     * row; a touch-down resets it through this method.
     */
    private void updateAutoHostCount(boolean paramBoolean) {
        // At 127 the byte becomes 1 before the increment, so it reads 2 next and never wraps to a
        // negative value that would hide the sprite.
        if (127 == this.deskInfo.autoHostCount)
            this.deskInfo.autoHostCount = 1;
        if (paramBoolean) {
            this.deskInfo.autoHostCount = (byte) (this.deskInfo.autoHostCount + 1);
        } else {
            this.deskInfo.autoHostCount = 0;
        }
    }

    /**
     * Handles a finger-down inside the own hand strip. Coordinates arrive in hand space: scaled,
     * or raw in mode 1. In swap selection it toggles tiles in and out of the three selectIndex
     * slots and updates the swap and reselect buttons. Otherwise it lifts the touched tile, lowers
     * the rest and records touchIndex, lastDownY and touchDownTime for the drag and release
     * handlers.
     */
    private void touchDownHand(float touchX, float touchY) {
        DebugLog.print("SWAPBUTTON: selectIndex0=" + deskInfo.selectIndex[0] + " selectIndex1=" + deskInfo.selectIndex[1] + " selectIndex2=" + deskInfo.selectIndex[2]);
        if (deskInfo.swapFlag) {
            for (byte b1 = 0; b1 < deskInfo.seats[0].handCount; b1++) {
                if (RuleEngine.hitTest(deskInfo.seats[0].cards.get(b1), touchX, touchY)) {
                    // A tile whose kind differs from the tile in slot 0 is refused with a tip
                    // before anything changes. The check reads slot 0, so it only applies while
                    // slot 0 holds an index.
                    if (deskInfo.selectIndex[0] != -1 && deskInfo.seats[0].cards.get(b1).getKind() != deskInfo.seats[0].cards.get(deskInfo.selectIndex[0]).getKind()) {
                        DebugLog.print("SWAPBUTTON:选中花色不一样，重新选择");
                        deskInfo.tipText = "请选择花色相同的麻将!";
                        tipView.showing = true;
                        return;
                    }
                    // A lowered tile fills the first free slot in the order 0, 1, 2 and is lifted.
                    // With all three slots full the tap is ignored.
                    if (deskInfo.seats[0].cards.get(b1).y == (short) (deskLayout.hand0Y + 6)) {
                        if (deskInfo.selectIndex[0] == -1) {
                            deskInfo.selectIndex[0] = b1;
                        } else if (deskInfo.selectIndex[1] == -1) {
                            deskInfo.selectIndex[1] = b1;
                        } else {
                            if (deskInfo.selectIndex[2] != -1) {
                                return;
                            }
                            deskInfo.selectIndex[2] = b1;
                        }
                        deskInfo.seats[0].cards.get(b1).y = (short) (deskLayout.hand0Y + 6 - GameConstant.cardLift);
                        deskInfo.selectCount++;
                    } else if (deskInfo.seats[0].cards.get(b1).y == (short) (deskLayout.hand0Y + 6 - GameConstant.cardLift)) {
                        deskInfo.seats[0].cards.get(b1).y = (short) (deskLayout.hand0Y + 6);
                        for (int i = 0; i < 3; i++) {
                            if (deskInfo.selectIndex[i] == b1) {
                                deskInfo.selectIndex[i] = -1;
                            }
                        }
                        if (deskInfo.selectCount > 0) {
                            deskInfo.selectCount--;
                        }
                    }
                    // Button states as the touch code treats them: 0 can be pressed, 1 marks a
                    // pressed button and 2 is skipped. Swap is enabled only for exactly three
                    // tiles of one kind, e.g. kinds 1,1,1 enable it while 1,1,2 leave it at 2.
                    if (deskInfo.selectCount == 3) {
                        deskInfo.swapButton.setState((byte) 0);
                        byte suit1 = deskInfo.seats[0].cards.get(deskInfo.selectIndex[0]).getKind();
                        byte suit2 = deskInfo.seats[0].cards.get(deskInfo.selectIndex[1]).getKind();
                        byte suit3 = deskInfo.seats[0].cards.get(deskInfo.selectIndex[2]).getKind();
                        DebugLog.print("SWAPBUTTON:选中的三张牌为：selectIndex0=" + deskInfo.selectIndex[0] + " ->selectIndex1=" + deskInfo.selectIndex[1] + "  ->selectIndex2=" + deskInfo.selectIndex[2]);
                        if (suit1 != suit2 || suit2 != suit3 || suit1 != suit3) {
                            deskInfo.swapButton.setState((byte) 2);
                        }
                    } else {
                        deskInfo.swapButton.setState((byte) 2);
                    }
                    // Reselect is usable whenever at least one tile is chosen.
                    if (deskInfo.selectCount > 0) {
                        deskInfo.reselectButton.setState((byte) 0);
                    } else {
                        deskInfo.reselectButton.setState((byte) 2);
                    }
                }
            }
            // Swap mode never falls through to the normal lift logic below.
            return;
        }
        // Normal mode: every tile under the point is lifted and every other tile lowered. Each hit
        // overwrites touchIndex, so if hit boxes overlapped the last hit index would win.
        for (byte b1 = 0; b1 < deskInfo.seats[0].handCount; b1++) {
            if (RuleEngine.hitTest(deskInfo.seats[0].cards.get(b1), touchX, touchY)) {
                // A new hand touch clears swapDone, which drawDesk passes to drawPlayer and which
                // also hides the turn arrow.
                if (deskInfo.swapDone) {
                    deskInfo.swapDone = false;
                }
                // lastDownY is the reference for the 20 and 40 px limits in releaseDraggedTile.
                deskInfo.lastDownY = (short) (int) touchY;
                deskInfo.seats[0].cards.get(b1).y = (short) (deskLayout.hand0Y + 6 - GameConstant.cardLift);
                deskInfo.touchIndex = b1;
                deskInfo.touchDownTime = System.currentTimeMillis();
            } else {
                deskInfo.seats[0].cards.get(b1).y = (short) (deskLayout.hand0Y + 6);
            }
        }
    }

    /**
     * Picks the gang option under the finger while the gang panel is open: the first visible item
     * whose box holds the point, or -1 if none. Outside gang selection it only clears
     * selectedGang. ACTION_UP sends the option still stored there.
     */
    private void selectGangTile(float touchX, float touchY) {
        if (deskInfo.gangSelecting) {
            byte count = (byte) deskInfo.gangPanel.items.size();
            byte index;
            for (index = 0; index < count; index++) {
                if (deskInfo.gangPanel.items.get(index).visible) {
                    if (RuleEngine.hitTest(deskInfo.gangPanel.items.get(index), touchX, touchY)) {
                        deskInfo.selectedGang = index;
                        break;
                    }
                }
            }
            // index equals count only when the loop ended without a hit.
            if (index == count) {
                deskInfo.selectedGang = -1;
            }
            DebugLog.print("selectGang = " + deskInfo.selectedGang);
            return;
        }
        deskInfo.selectedGang = -1;
    }

    /**
     * During a move, drops the gang choice once the finger leaves the chosen item, so lifting
     * elsewhere sends nothing. ACTION_MOVE only calls it while selectedGang is not -1.
     */
    private void keepGangSelection(float paramFloat1, float paramFloat2) {
        CardView gangCard = this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang);
        if (!RuleEngine.hitTest(gangCard, paramFloat1, paramFloat2))
            this.deskInfo.selectedGang = -1;
    }

    /**
     * Acts on a released table button by its id. Ids 1 to 5 are the in-turn options;
     * selectButtonAt lets them be pressed only while optFlag is set, and they clear optFlag before
     * sending. 6 and 7 request a seat from the start and continue prompts, 8 to 10 drive the
     * three-tile swap, 16 switches table and 17 quits.
     */
    private void handleButtonId(short buttonId) {
        DebugLog.print("Touch id :" + buttonId);

        if (-1 == buttonId) {
            DebugLog.print("点击的按钮处于不可点击状态");
        } else {
            // Cleared first, so the pressed button counts as released whatever the case below
            // does.
            deskInfo.selectedButton = -1;

            switch (buttonId) {
                case 1: {
                    deskInfo.optFlag = false;
                    deskInfo.canOutmj = false;
                    countdownTimer.stop();
                    deskInfo.timerRunning = false;
                    byte seat = deskInfo.seats[0].seatMask;
                    // Built by hand rather than through packetBuilder: cmd 7, dest -1, the own
                    // seat bit, the table id from the last cmd 6 or 8, and the shared sequence
                    // number.
                    Packet packet = new Packet();
                    packet.cmd = 7;
                    packet.dest = -1;
                    packet.seat = seat;
                    packet.tableId = packetBuilder.tableId;
                    // 262144 is 4 << 16, so valueA >> 16 gives 4, the same field the cmd 7 branch
                    // of dealMessage reads from incoming option packets.
                    packet.valueA = 262144;
                    packet.valueB = 0;
                    // ScreenConfig.sequence goes up on every hand-built packet. % 65535 keeps the
                    // value in 0..65534 before the cast to short, e.g. 70000 sends 4465.
                    packet.index = (short) (ScreenConfig.sequence++ % 65535);
                    DebugLog.print("send.index = " + packet.index);
                    DebugLog.print("发送听牌消息  valueA = " + packet.valueA + "  valueB = " + packet.valueB);
                    deskSender.sendPacket(BitmapLoader.encode(packet));
                    break;
                }
                case 2: {
                    deskInfo.optFlag = false;
                    deskInfo.canOutmj = false;
                    countdownTimer.stop();
                    deskInfo.timerRunning = false;
                    // diceSprite holds the last discarded tile (cmd 2 sets its value), which is
                    // the tile being claimed.
                    short discardValue = deskInfo.diceSprite.getValue();
                    // When the local check disagrees with the server's offer, a pass goes out
                    // instead, so the server still gets an answer for this turn.
                    if (RuleEngine.canPeng(discardValue, this.deskInfo.seats[0])) {
                        deskSender.sendPacket(packetBuilder.buildOptionMsg(this.deskInfo.seats[0].seatMask, (byte) 8, deskInfo.diceSprite.getValue()));
                        break;
                    }
                    DebugLog.print("出错,后台给用户发送了可碰操作码,客户端不能碰牌,直接发过!");
                    deskSender.sendPacket(packetBuilder.buildPassMsg(deskInfo.seats[0].seatMask));
                    break;
                }
                case 3: {
                    deskInfo.optFlag = false;
                    deskInfo.canOutmj = false;
                    countdownTimer.stop();
                    deskInfo.timerRunning = false;
                    // When the front and back wall pointers meet on a tile already taken, no gang
                    // packet is sent: a tip is shown, discarding is allowed again in discard
                    // position, and the turn timer counts on from what it showed.
                    if (deskInfo.mjLast == deskInfo.mjFirst && !deskInfo.wallTiles[deskInfo.mjFirst].visible) {
                        // Front and back pointers meeting on a taken slot means the wall is used
                        // up, so no gang packet is sent here.
                        deskInfo.tipText = "您无法进行此操作，请打出一张牌！";
                        this.tipView.showing = true;
                        // Discarding is allowed again only in discard position: 14 tiles yes, 13
                        // no.
                        deskInfo.canOutmj = (deskInfo.seats[0].handCount - 2) % 3 == 0;
                        // The timer resumes from the count shown before the press, not from a
                        // fresh turn length.
                        countdownTimer.seconds = deskInfo.showTimer.count;
                        countdownTimer.start();
                        deskInfo.timerRunning = true;
                        break;
                    }
                    // Out of discard position (e.g. 13 tiles) the gang is on the discarded tile in
                    // diceSprite. In discard position it is a gang from the own hand, which may
                    // offer several choices.
                    if ((deskInfo.seats[0].handCount - 2) % 3 != 0) {
                        short discardValue = deskInfo.diceSprite.getValue();
                        if (RuleEngine.canGang(discardValue, deskInfo.seats[0])) {
                            deskSender.sendPacket(packetBuilder.buildOptionMsg(deskInfo.seats[0].seatMask, (byte) 16, deskInfo.diceSprite.getValue()));
                            break;
                        }
                        DebugLog.print("出错,后台给用户发送了可杠操作码,客户端不能杠牌,直接发过!");
                        deskSender.sendPacket(packetBuilder.buildPassMsg(deskInfo.seats[0].seatMask));
                        break;
                    }
                    byte gangChoices = RuleEngine.countGangChoices(deskInfo);
                    DebugLog.print("可以杠牌的方式有：" + gangChoices);
                    if (gangChoices > 1) {
                        // several ways to gang: let the player pick one
                        deskInfo.gangPanel.selecting = true;
                        deskInfo.gangSelecting = true;
                        deskInfo.showTimer.visible = true;
                        // Type 30 makes onTimeout play the last tile or pass, and close the panel,
                        // if the 15 seconds run out.
                        countdownTimer.seconds = 15;
                        countdownTimer.type = 30;
                        countdownTimer.start();
                        deskInfo.timerRunning = true;
                        break;
                    }
                    // With one choice, the first visible gang item is sent with its own flag and
                    // value.
                    byte index;
                    for (index = 0; index < deskInfo.gangPanel.items.size(); index++) {
                        if (deskInfo.gangPanel.items.get(index).visible) {
                            deskSender.sendPacket(packetBuilder.buildOptionMsg(deskInfo.seats[0].seatMask, deskInfo.gangPanel.items.get(index).flag, deskInfo.gangPanel.items.get(index).getValue()));
                            break;
                        }
                    }
                    // No visible item: the timer restarts at 15 s as a plain turn (type 0) and
                    // discarding is allowed, so the player can still play a tile.
                    if (deskInfo.gangPanel.items.size() == index) {
                        DebugLog.print("出错，没有找到要杠的牌,直接发过");
                        deskInfo.showTimer.visible = true;
                        countdownTimer.seconds = 15;
                        countdownTimer.type = 0;
                        countdownTimer.start();
                        deskInfo.timerRunning = true;
                        deskInfo.canOutmj = true;
                    }
                    break;
                }
                case 4:
                    // huState 1 sends a hu request by hand; 8388608 is 128 << 16, which the cmd 7
                    // branch of dealMessage maps to sounds 262 or 518. States 2 and 3 only show
                    // the refusal tip. In state 2 a hand out of discard position also passes and
                    // stops the timer, while in discard position the turn stays open for a
                    // discard.
                    if (1 == deskInfo.huState) {
                        deskInfo.optFlag = false;
                        deskInfo.canOutmj = false;
                        countdownTimer.stop();
                        deskInfo.timerRunning = false;
                        byte seat = deskInfo.seats[0].seatMask;
                        Packet packet = new Packet();
                        packet.cmd = 7;
                        packet.dest = -1;
                        packet.seat = seat;
                        packet.tableId = packetBuilder.tableId;
                        packet.valueA = 8388608;
                        packet.index = (short) (ScreenConfig.sequence++ % 65535);
                        DebugLog.print("send.index = " + packet.index);
                        deskSender.sendPacket(BitmapLoader.encode(packet));
                    } else if (2 == deskInfo.huState) {
                        if ((deskInfo.seats[0].handCount - 2) % 3 != 0) {
                            deskInfo.optFlag = false;
                            deskInfo.canOutmj = false;
                            countdownTimer.stop();
                            deskInfo.timerRunning = false;
                            deskInfo.tipText = "您的番数不够,不能胡牌";
                            this.tipView.showing = true;
                            this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                        } else {
                            deskInfo.tipText = "您的番数不够,不能胡牌";
                            this.tipView.showing = true;
                        }
                    } else if (3 == deskInfo.huState) {
                        deskInfo.tipText = "您的番数不够,不能胡牌";
                        this.tipView.showing = true;
                    }
                    // The hu button is disabled after any press, whichever branch ran.
                    deskInfo.huButton.setState((byte) 2);
                    break;
                case 5:
                    this.deskInfo.optFlag = false;
                    this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                    // Passing while canOutmj is set leaves the timer running, as the player still
                    // has to discard.
                    if (!this.deskInfo.canOutmj) {
                        this.countdownTimer.stop();
                        this.deskInfo.timerRunning = false;
                    }
                    break;
                case 6:
                    this.deskInfo.optFlag = false;
                    this.countdownTimer.stop();
                    this.deskInfo.timerRunning = false;
                    // Start prompt: asks for a seat, hides the start, switch and quit buttons,
                    // shows the waiting-players text and this seat's ready sprite.
                    this.deskSender.sendPacket(MessageBuilder.buildSeatRequest(this.deskInfo.seats[0].seatMask));
                    this.deskInfo.startShown = false;
                    this.deskInfo.startButton.setVisible(false);
                    this.deskInfo.switchTableButton.setVisible(false);
                    this.deskInfo.quitButton.setVisible(false);
                    this.deskInfo.waitingPlayers = true;
                    this.animFrame = 0;
                    this.deskInfo.playerReadySprites[0].visible = true;
                    break;
                case 7:
                    this.deskInfo.optFlag = false;
                    this.countdownTimer.stop();
                    this.deskInfo.timerRunning = false;
                    // gameOver is set by onDiceResult and cleared by cmd 9. While it is set, no
                    // round reset and no seat request happen here, yet the prompt is still hidden
                    // and the restart waiting text shown.
                    if (!this.deskInfo.gameOver) {
                        this.deskInfo.resetRound(this.deskLayout);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        this.deskSender.sendPacket(MessageBuilder.buildSeatRequest(this.deskInfo.seats[0].seatMask));
                    }
                    this.deskInfo.startButton.setVisible(false);
                    this.deskInfo.continueButton.setVisible(false);
                    this.deskInfo.switchTableButton.setVisible(false);
                    this.deskInfo.quitButton.setVisible(false);
                    this.deskInfo.continueShown = false;
                    this.deskInfo.waitingRestart = true;
                    this.animFrame = 0;
                    // Puts back the type 10 that onSeatStatus set for the continue prompt.
                    this.countdownTimer.type = 0;
                    this.deskInfo.playerReadySprites[0].visible = true;
                    break;
                case 8: {
                    DebugLog.print("DealMsg8:deskInfo.swap_flag=" + deskInfo.swapFlag + "点击了换三张按钮");
                    // Swap confirm, ignored outside swap selection. All three slots must hold an
                    // index; any -1 clears the selection, lowers the hand and shows a tip.
                    if (deskInfo.swapFlag) {
                        short[] swapMjValue = new short[3];
                        boolean allSelected = true;
                        for (byte i1 = 0; i1 < 3; i1++) {
                            if (deskInfo.selectIndex[i1] == -1) {
                                allSelected = false;
                                break;
                            }
                            swapMjValue[i1] = deskInfo.seats[0].cards.get(deskInfo.selectIndex[i1]).getValue();
                        }
                        if (!allSelected) {
                            deskInfo.tipText = "不合法的选择，请重选!";
                            this.tipView.showing = true;
                            for (byte b1 = 0; b1 < deskInfo.seats[0].handCount; b1++) {
                                deskInfo.seats[0].cards.get(b1).y = (short) (deskLayout.hand0Y + 6);
                            }
                            deskInfo.selectCount = 0;
                            deskInfo.selectIndex[0] = -1;
                            deskInfo.selectIndex[1] = -1;
                            deskInfo.selectIndex[2] = -1;
                            deskInfo.reselectButton.setState((byte) 2);
                            deskInfo.swapButton.setState((byte) 2);
                            break;
                        }
                        // Leaving swap selection hides both swap buttons and fills swapInfo with
                        // the three outgoing tiles.
                        deskInfo.swapFlag = false;
                        deskInfo.swapButton.setVisible(false);
                        deskInfo.swapButton.setState((byte) 2);
                        deskInfo.reselectButton.setVisible(false);
                        deskInfo.reselectButton.setState((byte) 2);
                        for (int b3 = 0; b3 < 3; b3++) {
                            deskInfo.swapInfo.outCards[b3].setValue(swapMjValue[b3]);
                            // Image names are imagePrefixes[0] followed by value + 100, e.g. value
                            // 17 gives the prefix followed by 117.
                            String str = deskInfo.imagePrefixes[0] + Short.toString((short) (swapMjValue[b3] + 100));
                            int resId = BitmapLoader.load(this.context, str);
                            deskInfo.swapInfo.outCards[b3].width = this.deskLayout.swapCardWidth;
                            deskInfo.swapInfo.outCards[b3].height = this.deskLayout.swapCardHeight;
                            deskInfo.swapInfo.outCards[b3].bitmapId = resId;
                            deskInfo.swapInfo.outCards[b3].visible = true;
                        }
                        countdownTimer.type = 0;
                        countdownTimer.stop();
                        deskInfo.timerRunning = false;
                        DebugLog.print("DealMsg8:SWAPBUTTON-- 换出的三张牌为: mj1=" + swapMjValue[0] + " mj2=" + swapMjValue[1] + " mj3=" + swapMjValue[2]);
                        // swapWaitFlag shows the swap waiting text until onPhaseChange(2) clears
                        // it.
                        deskSender.sendPacket(packetBuilder.buildExchangeTiles(deskInfo.seats[0].seatMask, swapMjValue));
                        DebugLog.print("DealMsg8:SWAPBUTTON点击了换三张按钮222");
                        deskInfo.swapWaitFlag = true;
                    }
                    break;
                }
                case 9:
                    DebugLog.print(" deskInfo.swapInfo.draw=" + deskInfo.swapInfo.visible);
                    // Toggles the swap summary and re-enables its button each time.
                    if (deskInfo.swapInfo.visible) {
                        deskInfo.swapInfo.visible = false;
                        DebugLog.print("ConstVar.SWAPINFO --> 关闭换牌信息");
                    } else {
                        deskInfo.swapInfo.visible = true;
                        DebugLog.print("ConstVar.SWAPINFO --> 显示换牌信息");
                    }
                    deskInfo.swapInfoButton.setState((byte) 0);
                    break;
                case 10:
                    // Reselect lowers every own tile, empties the three slots and disables both
                    // swap buttons until a tile is chosen again.
                    DebugLog.print("ConstVar.RSWAP-->选中了重选按钮");
                    for (byte i = 0; i < deskInfo.seats[0].handCount; i++) {
                        deskInfo.seats[0].cards.get(i).y = (short) (deskLayout.hand0Y + 6);
                    }
                    deskInfo.selectCount = 0;
                    deskInfo.selectIndex[0] = -1;
                    deskInfo.selectIndex[1] = -1;
                    deskInfo.selectIndex[2] = -1;
                    deskInfo.reselectButton.setState((byte) 2);
                    deskInfo.swapButton.setState((byte) 2);
                    break;
                case 16: {
                    this.deskInfo.optFlag = false;
                    countdownTimer.stop();
                    deskInfo.timerRunning = false;
                    DebugLog.print("发送换桌指令！");
                    // switchingTable makes cmd 18 record the ack time. drawDesk turns that ack
                    // into switchDone 4 s later and brings the prompt buttons back 2 s after that.
                    this.deskInfo.switchingTable = true;
                    byte seat = deskInfo.seats[0].seatMask;
                    Packet packet = new Packet();
                    packet.cmd = 852;
                    packet.dest = -1;
                    packet.seat = seat;
                    packet.index = (short) (ScreenConfig.sequence++ % 65535);
                    DebugLog.print("send.index=" + packet.index + " cmd=" + packet.cmd + " seat=" + seat);
                    deskSender.sendPacket(BitmapLoader.encode(packet));
                    this.deskInfo.switchTableShown = true;
                    this.deskInfo.startButton.setVisible(false);
                    this.deskInfo.continueButton.setVisible(false);
                    this.deskInfo.switchTableButton.setVisible(false);
                    this.deskInfo.quitButton.setVisible(false);
                    // wasContinue records which prompt was up, so drawDesk restores the start
                    // prompt or the continue prompt once the switch is complete.
                    if (this.deskInfo.startShown) {
                        this.deskInfo.startShown = false;
                        this.deskInfo.wasContinue = false;
                    }
                    if (this.deskInfo.continueShown) {
                        this.deskInfo.continueShown = false;
                        this.deskInfo.waitingRestart = false;
                        this.deskInfo.wasContinue = true;
                    }
                    this.animFrame = 0;
                    this.countdownTimer.type = 0;
                    break;
                }
                case 17:
                    this.deskInfo.optFlag = false;
                    // Quit re-enables its button and leaves the rest to DeskSender.quitGame.
                    this.deskInfo.quitButton.setState((byte) 0);
                    this.deskSender.quitGame();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks the first visible button under the point as pressed (state 1) and stores its list
     * index in selectedButton; ACTION_MOVE may cancel it and ACTION_UP passes its id to
     * handleButtonId. A disabled button (state 2) under the point stops the search with nothing
     * selected. An already pressed one (state 1) is skipped.
     */
    private void selectButtonAt(float touchX, float touchY) {
        short count = (short) deskInfo.buttonList.size();
        for (short i = 0; i < count; i++) {
            Button button = (Button) deskInfo.buttonList.get(i);
            DebugLog.print("i = " + i + " visible = " + button.isVisible() + " state = " + button.getState() + " x = " + button.getX()
                    + " y = " + button.getY() + " width = " + button.getWidth() + " height = " + button.getHeight() + " touchx = " + touchX + " touchy = "
                    + touchY + "\n");
            if (button.isVisible()) {
                DebugLog.print("i = " + i + " deskInfo.opt_flag = " + deskInfo.optFlag);
                // Ids 1 to 5 are the in-turn option buttons and count only while optFlag is set;
                // other ids count at any time.
                if (deskInfo.optFlag || 1 != button.getId() && 2 != button.getId() && 3 != button.getId() && 4 != button.getId() && 5 != button.getId()) {
                    if (RuleEngine.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), touchX, touchY)) {
                        DebugLog.print("i = " + i + " ControlInTouch = true");
                        DebugLog.print("i = " + i + " tmpbutton.getState() = " + button.getState());
                        if (2 == button.getState()) {
                            break;
                        }
                        if (button.getState() == 0) {
                            deskInfo.selectedButton = i;
                            button.setState((byte) 1);
                            break;
                        }
                    } else {
                        DebugLog.print("i = " + i + " ControlInTouch = false");
                    }
                }
            }
        }
        DebugLog.print("selectButton = " + deskInfo.selectedButton);
    }

    private void dragTileToMove(float paramFloat1, float paramFloat2) {
        // While a finger slides along the own hand below the lifted line and outside swap
        // selection, the tile under it is lifted and the others lowered. touchIndex, lastDownY and
        // touchDownTime move to the new tile. The tile at touchIndex when the loop reaches it is
        // left as it is.
        if (!this.deskInfo.swapFlag && paramFloat2 > this.deskLayout.hand0Y + 6 - GameConstant.cardLift) {
            for (byte b3 = 0; b3 < this.deskInfo.seats[0].handCount; b3 = (byte) (b3 + 1)) {
                if (this.deskInfo.touchIndex != b3) {
                    if (RuleEngine.hitTest(this.deskInfo.seats[0].cards.get(b3), paramFloat1, paramFloat2)) {
                        this.deskInfo.seats[0].cards.get(b3).y = (short) (this.deskLayout.hand0Y + 6 - GameConstant.cardLift);
                        this.deskInfo.lastDownY = (short) (int) paramFloat2;
                        this.deskInfo.touchIndex = b3;
                        this.deskInfo.touchDownTime = System.currentTimeMillis();
                    } else
                        this.deskInfo.seats[0].cards.get(b3).y = (short) (this.deskLayout.hand0Y + 6);
                }
            }
        }
    }

    /**
     * Catches up when the app is in the background. It runs wall stacking until stacking is
     * cleared (onStackDone does this) and ends an unfinished dice roll through finishRoll. It runs
     * the deal until dealing is cleared (onStackReset does this) and drops the start countdown and
     * begin text. Each step checks inBackground, so in the foreground only the log lines run;
     * exceptions are swallowed.
     */
    public final void checkPendingThings() {
        try {
            while ((deskInfo.inBackground) && (deskInfo.stacking)) {
                wallDealer.stackTick(deskInfo.wallTiles);
            }
            DebugLog.print("checkNextThing:deskInfo.rollFlag =" + deskInfo.rollFlag + " deskInfo.isBackGround = " + deskInfo.inBackground);
            // rollFlag and diceRolling are checked apart, so either flag left set gets a
            // finishRoll; with both set finishRoll runs twice.
            if ((deskInfo.inBackground) && (deskInfo.rollFlag)) {
                deskInfo.rollFlag = false;
                Thread.sleep(10);
                deskInfo.finishRoll();
            }
            if ((deskInfo.inBackground) && (deskInfo.diceRolling)) {
                deskInfo.diceRolling = false;
                Thread.sleep(10);
                deskInfo.finishRoll();
            }
            DebugLog.print("checkNextThing 后:deskInfo.rollFlag =" + deskInfo.rollFlag + " deskInfo.isBackGround = " + deskInfo.inBackground);
            while ((deskInfo.dealing) && (deskInfo.inBackground)) {
                // updateGiveStack takes the dealer's relative index; seatEast is its server seat bit.
                wallDealer.updateGiveStack(deskInfo.dealStart, BitmapLoader.localSeat(deskInfo.seatEast, deskInfo.seats[0].seatMask), deskInfo.wallTiles, deskInfo.seats);
            }
            // countIndex -1 with both flags false is the idle state drawDesk's countdown starts
            // from.
            if ((deskInfo.inBackground) && ((deskInfo.countingDown) || (deskInfo.showBeginText))) {
                deskInfo.countIndex = -1;
                deskInfo.countingDown = false;
                deskInfo.showBeginText = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs when countdownTimer expires, with the type set by whoever started it. Selections and
     * touchIndex are cleared in every case. The actions run only while timerRunning is true, so a
     * timer stopped before expiry changes nothing more. Afterwards the type goes back to 0 and the
     * timer stops.
     */
    @Override
    public final void onTimeout(byte paramByte) {
        try {
            deskInfo.selectedButton = -1;
            deskInfo.selectedGang = -1;
            deskInfo.selectedOption = -1;
            deskInfo.touchIndex = -1;
            DebugLog.print("计时器超时! type = " + paramByte);

            if (this.deskInfo.timerRunning) {
                switch (paramByte) {
                    case 0:
                        deskInfo.optFlag = false;
                        // Turn timeout (type 0): in discard position the tile at handCount - 1 is
                        // played after a pass, otherwise only a pass goes out; either way the
                        // timeout count rises. Example: 14 tiles plays index 13.
                        if ((this.deskInfo.canOutmj) && ((this.deskInfo.seats[0].handCount - 2) % 3 == 0)) {
                            this.deskInfo.canOutmj = false;
                            this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                            deskInfo.pendingChi = (byte) (this.deskInfo.seats[0].handCount - 1);
                            this.deskSender.sendPacket(this.packetBuilder.buildPlayTile(this.deskInfo.seats[0].seatMask, this.deskInfo.seats[0].cards.get(this.deskInfo.seats[0].handCount - 1).getValue()));
                        } else {
                            this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                        }
                        updateAutoHostCount(true);
                        break;
                    // Continue-prompt timeout (type 10): resets the round, waits 30 ms, requests a
                    // seat and shows the restart waiting text, as the continue button does when
                    // gameOver is not set.
                    case 10:
                        deskInfo.resetRound(this.deskLayout);
                        Thread.sleep(30);
                        this.deskSender.sendPacket(MessageBuilder.buildSeatRequest(this.deskInfo.seats[0].seatMask));
                        this.deskInfo.startButton.setVisible(false);
                        this.deskInfo.continueButton.setVisible(false);
                        this.deskInfo.switchTableButton.setVisible(false);
                        this.deskInfo.quitButton.setVisible(false);
                        this.deskInfo.continueShown = false;
                        this.deskInfo.waitingRestart = true;
                        this.animFrame = 0;
                        break;
                    case 30:
                        // Gang-choice timeout (type 30): plays the last tile in discard position,
                        // otherwise passes, then closes the gang choice.
                        if ((this.deskInfo.seats[0].handCount - 2) % 3 == 0) {
                            this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                            this.deskSender.sendPacket(this.packetBuilder.buildPlayTile(this.deskInfo.seats[0].seatMask, this.deskInfo.seats[0].cards.get(this.deskInfo.seats[0].handCount - 1).getValue()));
                        } else {
                            this.deskSender.sendPacket(this.packetBuilder.buildPassMsg(this.deskInfo.seats[0].seatMask));
                        }
                        this.deskInfo.gangSelecting = false;
                        this.deskInfo.selectedGang = -1;
                        updateAutoHostCount(true);
                        break;
                    case 40: {
                        // swap time is up: pick three tiles of one suit automatically
                        DebugLog.print("DealMsg8:换牌超时处理");
                        deskInfo.swapFlag = false;
                        deskInfo.swapWaitFlag = true;
                        deskInfo.swapButton.setVisible(false);
                        deskInfo.swapButton.setState((byte) 2);
                        deskInfo.reselectButton.setVisible(false);
                        deskInfo.reselectButton.setState((byte) 2);
                        short[] swapMjValue = new short[3];
                        // The scan walks the hand in order and restarts the run whenever the kind
                        // changes, stopping at the first three same-kind tiles in a row. Example
                        // with kinds 0,0,1,1,1: index 1 makes a run of two, index 2 restarts it,
                        // and indexes 2, 3 and 4 are chosen. onPhaseChange(1) sorted the hand, so
                        // tiles of one kind sit together.
                        byte suit = deskInfo.seats[0].cards.get(0).getKind();
                        swapMjValue[0] = deskInfo.seats[0].cards.get(0).getValue();
                        // selectIndex follows the chosen tiles, so onPhaseChange(2) later
                        // overwrites those hand slots with the incoming tiles.
                        deskInfo.selectIndex[0] = 0;
                        byte l = 1;
                        for (int i = 1; i < deskInfo.seats[0].handCount; i++) {
                            if (suit == deskInfo.seats[0].cards.get(i).getKind()) {
                                swapMjValue[l] = deskInfo.seats[0].cards.get(i).getValue();
                                deskInfo.selectIndex[l] = (byte) i;
                                l++;
                                if (l == 3)
                                    break;
                            } else {
                                suit = deskInfo.seats[0].cards.get(i).getKind();
                                swapMjValue[0] = deskInfo.seats[0].cards.get(i).getValue();
                                deskInfo.selectIndex[0] = (byte) i;
                                l = 1;
                            }
                        }
                        for (byte i = 0; i < 3; i++) {
                            deskInfo.swapInfo.outCards[i].setValue(swapMjValue[i]);
                            String str = deskInfo.imagePrefixes[0] + Short.toString((short) (swapMjValue[i] + 100));
                            // In mode 1 the image name gets an extra "s" in front.
                            if (1 == ScreenConfig.mode) {
                                str = "s" + str;
                            }
                            int resId = BitmapLoader.load(this.context, str);
                            deskInfo.swapInfo.outCards[i].width = deskLayout.swapCardWidth;
                            deskInfo.swapInfo.outCards[i].height = deskLayout.swapCardHeight;
                            deskInfo.swapInfo.outCards[i].bitmapId = resId;
                            deskInfo.swapInfo.outCards[i].visible = true;
                        }

                        DebugLog.print("DealMsg8:超时处理->mj[0]=" + swapMjValue[0] + " mj[1]=" + swapMjValue[1] + " mj[2]=" + swapMjValue[2] + "  players[0].inHandCount=" + deskInfo.seats[0].handCount);

                        // swapWaitFlag was set above, so the swap waiting text stays until
                        // onPhaseChange(2).
                        deskSender.sendPacket(packetBuilder.buildExchangeTiles(deskInfo.seats[0].seatMask, swapMjValue));
                        DebugLog.print("DealMsg8:发送超时消息成功");
                        break;
                    }
                    default:
                        break;
                }
                // Runs for every type, unknown ones included, as long as timerRunning was set.
                this.countdownTimer.type = 0;
                this.deskInfo.timerRunning = false;
                countdownTimer.stop();
                DebugLog.print("doEvent_step 结束");
            }
        } catch (Exception localException) {
            DebugLog.print("Exception in desk doEvent_step err:" + localException.toString());
        }
    }

    /**
     * Handles a seat status report. The code treats 15 minus the second byte as the seats leaving:
     * e.g. 11 (bits 1, 2, 8) gives 4. Status 1 names who quit and marks seats 1 to 3 inactive.
     * Status 2 names players removed for too few coins, and leaves the room when the own bit is
     * among them. Status 3 announces the start and hides the prompt. Status 0 opens the continue
     * prompt.
     */
    @Override
    public final void onSeatStatus(byte paramByte1, byte paramByte2) {
        if (1 == paramByte1) {
            DebugLog.print("询问游戏是否开始");
            String quitUser = "";
            // b1 starts as the relative index of the leaving mask as a whole; a non-zero result
            // starts the name loop below.
            byte b1 = BitmapLoader.localSeat((byte) (15 - paramByte2), deskInfo.seats[0].seatMask);

            DebugLog.print("userQuit seatindex = " + b1 + " seat = " + paramByte2);
            // The loop walks bits 1, 2, 4 and 8, turning each set bit into a relative index to
            // fetch that player's name.
            if (0 != b1) {
                // & 0xF keeps the four seat bits, and b doubles through 1, 2, 4 and 8.
                byte quitUserNum = (byte) (15 - paramByte2 & 0xF);
                byte b = 1;
                for (int i = 0; i < 4; i++) {
                    if ((quitUserNum & b) > 0) {
                        b1 = BitmapLoader.localSeat(b, deskInfo.seats[0].seatMask);
                        quitUser = quitUser + this.deskInfo.seats[b1].name + ",";
                    }
                    b = (byte) (b * 2);
                }
            }
            this.deskInfo.tipText = "用户" + quitUser + "退出了游戏";
            // Every seat other than the own one is marked inactive, not only the ones that left.
            for (int i = 1; i < 4; i++) {
                this.deskInfo.seats[i].active = false;
            }
            // b1 is the last relative index computed above, so that seat's ready sprite is hidden.
            deskInfo.playerReadySprites[b1].visible = false;
            this.tipView.showing = true;
            return;
        }
        if (2 == paramByte1) {
            String quitUser = " ";
            byte b1 = (byte) (15 - paramByte2 & 0xF);
            DebugLog.print("noMoneySeat = " + b1);
            // The own bit in the mask means this player is the one removed.
            if ((this.deskInfo.seats[0].seatMask & b1) == this.deskInfo.seats[0].seatMask) {
                new StringBuilder(String.valueOf(" ")).append("  ").append(this.deskInfo.seats[0].name).toString();
                this.deskInfo.tipText = "您的金币不够房间下限,退出了房间!";
                this.tipView.showing = true;
                // A record, if any, is queued as type 3 and appears through drawDesk's 2 s check.
                if (this.roundRecord != null) {
                    this.roundRecord.visible = true;
                    deskInfo.recordTime = System.currentTimeMillis();
                    this.roundRecord.showType = 3;
                    deskInfo.recordPending = true;
                }
                this.deskSender.exitRoom();
            } else {
                if (b1 > 0) {
                    for (int i = 0; i < 4; i++) {
                        byte seatBit = (byte) (1 << i);
                        if ((seatBit != this.deskInfo.seats[0].seatMask) && ((b1 & seatBit) == seatBit)) {
                            // Bit position i becomes a relative seat index through the own wind
                            // index, e.g. windIndex 1 and i 3 give (1 + 4 - 3) % 4 = 2.
                            byte m = (byte) ((BitmapLoader.windIndex(this.deskInfo.seats[0].seatMask) + 4 - i) % 4);
                            quitUser = quitUser + this.deskInfo.seats[m].name + "  ";
                        }
                    }
                }
                this.deskInfo.tipText = "用户" + quitUser + "的金币不够房间下限,退出了房间";
                this.tipView.showing = true;
            }
        } else if (3 == paramByte1) {
            this.deskInfo.tipText = "游戏开始了";
            this.deskInfo.startShown = false;
            this.deskInfo.startButton.setVisible(false);
            this.deskInfo.switchTableButton.setVisible(false);
            this.deskInfo.quitButton.setVisible(false);
            this.deskInfo.waitingPlayers = false;
            this.deskInfo.waitingRestart = false;
            this.tipView.showing = true;
        } else if (paramByte1 == 0) {
            this.deskInfo.continueShown = true;
            this.deskInfo.continueButton.setState((byte) 0);
            this.deskInfo.continueButton.setVisible(true);
            this.deskInfo.quitButton.setState((byte) 0);
            this.deskInfo.quitButton.setVisible(true);
            this.deskInfo.switchTableButton.setState((byte) 0);
            this.deskInfo.switchTableButton.setVisible(true);
            // The shown count starts at 20 while the timer runs 25 ticks of type 10. onReduceTimer
            // then shows each type 10 tick minus 2, never below 0.
            this.deskInfo.showTimer.count = 20;
            this.deskInfo.showTimer.visible = true;
            this.countdownTimer.seconds = 25;
            this.countdownTimer.type = 10;
            this.countdownTimer.start();
            this.deskInfo.timerRunning = true;
        }
    }

    /**
     * Starts a game's opening from the value given, which goes to currentTurn and is read by
     * drawRoll and onDealFinished. Any record is queued for display (type 3) and the shared gang
     * values cleared. Ready sprites and the continue prompt are hidden, and stacking starts with
     * sound 289. In the background stacking is run to the end at once.
     */
    @Override
    public final void onDiceResult(int paramInt) {
        if (this.roundRecord != null) {
            this.roundRecord.visible = true;
            deskInfo.recordTime = System.currentTimeMillis();
            this.roundRecord.showType = 3;
            deskInfo.recordPending = true;
            // ConstVar.gangValues has 17 entries here; they are zeroed only when a record exists.
            for (int i1 = 0; i1 < 17; i1++) {
                ConstVar.gangValues[i1] = 0;
            }
            ConstVar.gangCount = 0;
        }
        this.deskInfo.swapInfoButton.setState((byte) 0);
        this.deskInfo.swapInfoButton.setVisible(true);
        // gameOver stays set until cmd 9; while it is set the continue button skips the reset and
        // seat request.
        this.deskInfo.gameOver = true;
        this.deskInfo.waitingPlayers = false;

        this.countdownTimer.type = 0;
        for (int b = 0; b < 4; b++) {
            this.deskInfo.playerReadySprites[b].visible = false;
        }
        if (this.deskInfo.continueShown) {
            this.deskInfo.continueShown = false;
            this.deskInfo.continueButton.setVisible(false);
            this.deskInfo.switchTableButton.setVisible(false);
            this.deskInfo.startButton.setVisible(false);
            this.deskInfo.quitButton.setVisible(false);
            this.deskInfo.waitingRestart = false;
            this.countdownTimer.stop();
            this.deskInfo.timerRunning = false;
        }
        this.deskInfo.waitingRestart = false;
        this.deskInfo.currentTurn = paramInt;
        DebugLog.print(" gameBegin 骰子 ：deskInfo.sezhi =  " + this.deskInfo.currentTurn);
        // stacking true makes drawDesk advance the wall one tick per frame; onStackDone clears it.
        this.deskInfo.stacking = true;
        this.deskSender.playSound((short) 289);
        while ((this.deskInfo.inBackground) && (this.deskInfo.stacking)) {
            this.wallDealer.stackTick(this.deskInfo.wallTiles);
        }
    }

    /**
     * Draws one frame and moves every timed state on at the same time, so VIP tips, countdown
     * texts, record display, table-switch steps, menu auto-close and the chat bubble only advance
     * while frames are drawn. Layers go from back to front, ending with the menu, switch text and
     * bubble on top. Each part sits in its own try block so a failure skips only that part; the
     * outer catch drops the rest of the frame.
     */
    public final void drawDesk(Canvas canvas) {
        try {
            // The fixed coordinates below, such as the clock at 1200,710 and the arrow around
            // 640,300, use a 1280 by 720 space that this matrix maps to the screen. In mode 1
            // ScreenConfig's scale replaces it.
            canvas.setMatrix(this.deskInfo.scaleMatrix);
            Sprite background = this.deskInfo.background;
            try {
                if (1 == ScreenConfig.mode) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
                    canvas.setMatrix(matrix);
                }

                if (background != null) {
                    canvas.save();
                    // The background is drawn in a 480 by 320 space and stretched by 1280/480 ≈
                    // 2.67 and 720/320 = 2.25 to fill 1280 by 720; save and restore keep the
                    // stretch off later drawing.
                    canvas.scale(1280 / 480f, 720 / 320f);
                    background.draw(canvas);
                    canvas.restore();
                }
            } catch (Exception localException1) {
                // If the background fails, the mode 1 matrix is still applied so the rest of the
                // frame uses it.
                if (1 == ScreenConfig.mode) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
                    canvas.setMatrix(matrix);
                }
                DebugLog.print("Exception in DrawBackGround err:" + localException1.toString());
            }

            try {
                Calendar localCalendar = Calendar.getInstance();
                byte hour = (byte) localCalendar.get(Calendar.HOUR_OF_DAY);
                byte minute = (byte) localCalendar.get(Calendar.MINUTE);
                Paint mPaint = new Paint();
                mPaint.setTextSize(20.0F);
                mPaint.setColor(Color.WHITE);
                mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                String timeText;
                // Zero-pads both fields: 9:05 becomes "09:05", 14:30 stays "14:30".
                if (hour < 10)
                    timeText = "0" + Byte.toString(hour) + ":";
                else
                    timeText = Byte.toString(hour) + ":";
                if (minute < 10)
                    timeText = timeText + "0" + Byte.toString(minute);
                else
                    timeText = timeText + Byte.toString(minute);
                canvas.drawText(timeText, 1200.0F, 710.0F, mPaint);
            } catch (Exception localException2) {
                DebugLog.print("Exception in draw\tTimer err:" + localException2.toString());
            }

            ExtrasPanel.getInstance(null, null, null, null).draw(canvas, (short) (int) ExtrasCounter.getInstance().getValue());
            ExtrasPanel.getInstance(null, null, null, null).drawButtons(canvas);
            // requestPending asks for a single info request; clearing it after sending means later
            // frames send nothing until it is set again.
            if (ExtrasPanel.getInstance(null, null, null, null).requestPending) {
                ExtrasPackets.getInstance();
                this.deskSender.sendPacket(ExtrasPackets.buildInfoRequest());
                ExtrasPanel.getInstance(null, null, null, null).requestPending = false;
            }

            // Seats are drawn from 3 down to 0, so the own hand is drawn last and sits on top.
            for (byte b4 = 3; b4 >= 0; b4--) {
                if (this.deskInfo.seats[b4].active) {
                    TableDrawer.drawPlayer(canvas, this.deskInfo.seats[b4], b4, this.deskInfo.swapDone, this.deskInfo.highlightBitmap, this.deskInfo.selectIndex, this.deskInfo.rollFlag || this.deskInfo.stacking);

                    // Only levels 1 to 6 have VIP art; other levels draw no badge.
                    if ((this.deskInfo.seats[b4].level > 0) && (this.deskInfo.seats[b4].level < 7)) {
                        VipAnimation tmpVipAni = this.vipAnimation;
                        short s = this.deskInfo.seats[b4].level;
                        try {
                            // Frame arrays and animations are built on first use per level and
                            // kept in vipAnimation for later frames. frame starts at -1, so one
                            // step gives frame 0.
                            if (1 == s) {
                                if (tmpVipAni.vip1Frames == null) {
                                    tmpVipAni.vip1Frames = new int[3];
                                    tmpVipAni.vip1Frames[0] = R.drawable.vip1_pic1;
                                    tmpVipAni.vip1Frames[1] = R.drawable.vip1_pic2;
                                    tmpVipAni.vip1Frames[2] = R.drawable.vip1_pic3;
                                }
                                if (tmpVipAni.vip1Anim == null) {
                                    tmpVipAni.vip1Anim = new FrameAnimation(400, tmpVipAni.vip1Frames);
                                    tmpVipAni.vip1Anim.frame = -1;
                                }
                            } else if (2 == s) {
                                if (tmpVipAni.vip2Frames == null) {
                                    tmpVipAni.vip2Frames = new int[3];
                                    tmpVipAni.vip2Frames[0] = R.drawable.vip2_pic1;
                                    tmpVipAni.vip2Frames[1] = R.drawable.vip2_pic2;
                                    tmpVipAni.vip2Frames[2] = R.drawable.vip2_pic3;
                                }
                                if (tmpVipAni.vip2Anim == null) {
                                    tmpVipAni.vip2Anim = new FrameAnimation(400, tmpVipAni.vip2Frames);
                                    tmpVipAni.vip2Anim.frame = -1;
                                }
                            } else if (3 == s) {
                                if (tmpVipAni.vip3Frames == null) {
                                    tmpVipAni.vip3Frames = new int[3];
                                    tmpVipAni.vip3Frames[0] = R.drawable.vip3_pic1;
                                    tmpVipAni.vip3Frames[1] = R.drawable.vip3_pic2;
                                    tmpVipAni.vip3Frames[2] = R.drawable.vip3_pic3;
                                }
                                if (tmpVipAni.vip3Anim == null) {
                                    tmpVipAni.vip3Anim = new FrameAnimation(400, tmpVipAni.vip3Frames);
                                    tmpVipAni.vip3Anim.frame = -1;
                                }
                            } else if (4 == s) {
                                if (tmpVipAni.vip4Frames == null) {
                                    tmpVipAni.vip4Frames = new int[3];
                                    tmpVipAni.vip4Frames[0] = R.drawable.vip4_pic1;
                                    tmpVipAni.vip4Frames[1] = R.drawable.vip4_pic2;
                                    tmpVipAni.vip4Frames[2] = R.drawable.vip4_pic3;
                                }
                                if (tmpVipAni.vip4Anim == null) {
                                    tmpVipAni.vip4Anim = new FrameAnimation(400, tmpVipAni.vip4Frames);
                                    tmpVipAni.vip4Anim.frame = -1;
                                }
                            } else if (5 == s) {
                                if (tmpVipAni.vip5Frames == null) {
                                    tmpVipAni.vip5Frames = new int[3];
                                    tmpVipAni.vip5Frames[0] = R.drawable.vip5_pic1;
                                    tmpVipAni.vip5Frames[1] = R.drawable.vip5_pic2;
                                    tmpVipAni.vip5Frames[2] = R.drawable.vip5_pic3;
                                }
                                if (tmpVipAni.vip5Anim == null) {
                                    tmpVipAni.vip5Anim = new FrameAnimation(400, tmpVipAni.vip5Frames);
                                    tmpVipAni.vip5Anim.frame = -1;
                                }
                            } else if (6 == s) {
                                if (tmpVipAni.vip6Frames == null) {
                                    tmpVipAni.vip6Frames = new int[3];
                                    tmpVipAni.vip6Frames[0] = R.drawable.vip6_pic1;
                                    tmpVipAni.vip6Frames[1] = R.drawable.vip6_pic2;
                                    tmpVipAni.vip6Frames[2] = R.drawable.vip6_pic3;
                                }
                                if (tmpVipAni.vip6Anim == null) {
                                    tmpVipAni.vip6Anim = new FrameAnimation(400, tmpVipAni.vip6Frames);
                                    tmpVipAni.vip6Anim.frame = -1;
                                }
                            }
                        } catch (Exception localException4) {
                            DebugLog.print("Exception err in initvipBitmap : " + localException4.toString());
                        }

                        VipAnimation vipEffect = this.vipAnimation;
                        short i = this.deskInfo.seats[b4].level;
                        GameConfig drawConfig = this.deskLayout;
                        try {
                            short vipX;
                            short vipY;
                            // VIP positions come per relative seat from GameConfig; an index
                            // outside 0..3 would put the badge at 0,0.
                            switch (b4) {
                                case 0:
                                    vipX = drawConfig.vipX0;
                                    vipY = drawConfig.vipY0;
                                    break;
                                case 1:
                                    vipX = drawConfig.vipX1;
                                    vipY = drawConfig.vipY1;
                                    break;
                                case 2:
                                    vipX = drawConfig.vipX2;
                                    vipY = drawConfig.vipY2;
                                    break;
                                case 3:
                                    vipX = drawConfig.vipX3;
                                    vipY = drawConfig.vipY3;
                                    break;
                                default:
                                    vipY = 0;
                                    vipX = 0;
                                    break;
                            }

                            if (1 == i && vipEffect.vip1Anim != null) {
                                vipEffect.vip1Anim.x = vipX;
                                vipEffect.vip1Anim.y = vipY;
                                // The frame advances at most once per interval, however often
                                // frames are drawn. frame % frameCount loops the three pictures:
                                // frames 0, 1, 2, 3 show pictures 0, 1, 2, 0.
                                if (System.currentTimeMillis() - vipEffect.vip1Anim.lastTime >= vipEffect.vip1Anim.interval) {
                                    vipEffect.vip1Anim.frame++;
                                    vipEffect.vip1Anim.lastTime = System.currentTimeMillis();
                                }
                                if (vipEffect.vip1Anim.frameCount > 0)
                                    vipEffect.vip1Anim.drawFrame(canvas, vipEffect.vip1Anim.frame % vipEffect.vip1Anim.frameCount);
                            } else if (2 == i && vipEffect.vip2Anim != null) {
                                vipEffect.vip2Anim.x = vipX;
                                vipEffect.vip2Anim.y = vipY;
                                if (System.currentTimeMillis() - vipEffect.vip2Anim.lastTime >= vipEffect.vip2Anim.interval) {
                                    vipEffect.vip2Anim.frame++;
                                    vipEffect.vip2Anim.lastTime = System.currentTimeMillis();
                                }
                                if (vipEffect.vip2Anim.frameCount > 0)
                                    vipEffect.vip2Anim.drawFrame(canvas, vipEffect.vip2Anim.frame % vipEffect.vip2Anim.frameCount);
                            } else if (3 == i && vipEffect.vip3Anim != null) {
                                vipEffect.vip3Anim.x = vipX;
                                vipEffect.vip3Anim.y = vipY;
                                if (System.currentTimeMillis() - vipEffect.vip3Anim.lastTime >= vipEffect.vip3Anim.interval) {
                                    vipEffect.vip3Anim.frame++;
                                    vipEffect.vip3Anim.lastTime = System.currentTimeMillis();
                                }
                                if (vipEffect.vip3Anim.frameCount > 0)
                                    vipEffect.vip3Anim.drawFrame(canvas, vipEffect.vip3Anim.frame % vipEffect.vip3Anim.frameCount);
                            } else if (4 == i && vipEffect.vip4Anim != null) {
                                vipEffect.vip4Anim.x = vipX;
                                vipEffect.vip4Anim.y = vipY;
                                if (System.currentTimeMillis() - vipEffect.vip4Anim.lastTime >= vipEffect.vip4Anim.interval) {
                                    vipEffect.vip4Anim.frame++;
                                    vipEffect.vip4Anim.lastTime = System.currentTimeMillis();
                                }
                                if (vipEffect.vip4Anim.frameCount > 0)
                                    vipEffect.vip4Anim.drawFrame(canvas, vipEffect.vip4Anim.frame % vipEffect.vip4Anim.frameCount);
                            } else if (5 == i && vipEffect.vip5Anim != null) {
                                vipEffect.vip5Anim.x = vipX;
                                vipEffect.vip5Anim.y = vipY;
                                if (System.currentTimeMillis() - vipEffect.vip5Anim.lastTime >= vipEffect.vip5Anim.interval) {
                                    vipEffect.vip5Anim.frame++;
                                    vipEffect.vip5Anim.lastTime = System.currentTimeMillis();
                                }
                                if (vipEffect.vip5Anim.frameCount > 0)
                                    vipEffect.vip5Anim.drawFrame(canvas, vipEffect.vip5Anim.frame % vipEffect.vip5Anim.frameCount);
                            } else if (6 == i && vipEffect.vip6Anim != null) {
                                vipEffect.vip6Anim.x = vipX;
                                vipEffect.vip6Anim.y = vipY;
                                if (System.currentTimeMillis() - vipEffect.vip6Anim.lastTime >= vipEffect.vip6Anim.interval) {
                                    vipEffect.vip6Anim.frame++;
                                    vipEffect.vip6Anim.lastTime = System.currentTimeMillis();
                                }
                                if (vipEffect.vip6Anim.frameCount > 0)
                                    vipEffect.vip6Anim.drawFrame(canvas, vipEffect.vip6Anim.frame % vipEffect.vip6Anim.frameCount);
                            }
                        } catch (Exception localException7) {
                            DebugLog.print("Exception in drawVipAni err:" + localException7.toString());
                        }
                    }
                }
            }

            // A VIP tip appears after a touch on a badge (onTouchEvent sets tipSeatN and tipTimeN)
            // and lasts 3 s. The flag is cleared on the first frame after expiry, and that frame
            // still draws the tip.
            if (this.deskInfo.seats[0].active && this.deskInfo.seats[0].level > 0 && this.deskInfo.seats[0].level < 7 && this.vipAnimation.tipSeat0) {
                if (System.currentTimeMillis() - this.vipAnimation.tipTime0 > 3000L) {
                    this.vipAnimation.tipSeat0 = false;
                }
                VipAnimation.drawTipSeat0(canvas, deskInfo.seats[0].level);
            }
            if (this.deskInfo.seats[1].active && this.deskInfo.seats[1].level > 0 && this.deskInfo.seats[1].level < 7 && this.vipAnimation.tipSeat1) {
                if (System.currentTimeMillis() - this.vipAnimation.tipTime1 > 3000L) {
                    this.vipAnimation.tipSeat1 = false;
                }
                VipAnimation.drawTipSeat1(canvas, deskInfo.seats[1].level);
            }
            if (this.deskInfo.seats[2].active && this.deskInfo.seats[2].level > 0 && this.deskInfo.seats[2].level < 7 && this.vipAnimation.tipSeat2) {
                if (System.currentTimeMillis() - this.vipAnimation.tipTime2 > 3000L) {
                    this.vipAnimation.tipSeat2 = false;
                }
                VipAnimation.drawTipSeat2(canvas, deskInfo.seats[2].level);
            }
            if (this.deskInfo.seats[3].active && this.deskInfo.seats[3].level > 0 && this.deskInfo.seats[3].level < 7 && this.vipAnimation.tipSeat3) {
                if (System.currentTimeMillis() - this.vipAnimation.tipTime3 > 3000L) {
                    this.vipAnimation.tipSeat3 = false;
                }
                VipAnimation.drawTipSeat3(canvas, deskInfo.seats[3].level);
            }

            // The cancel-trusteeship sprite shows while trusteeship is on or after two timeouts in
            // a row; any touch-down clears both.
            if ((this.menuWindow.trusteeOn) || (deskInfo.autoHostCount > 1)) {
                GameMenu localGameMenu = this.menuWindow;
                try {
                    if (localGameMenu.cancelTrusteeSprite != null)
                        localGameMenu.cancelTrusteeSprite.draw(canvas);
                } catch (Exception localException3) {
                    DebugLog.print("Exception in drawCancelTuoGuan err:" + localException3.toString());
                }
            }
            // Dice bitmaps are prepared on first need. drawRoll returning false ends the roll.
            if ((this.deskInfo.diceRolling) && (!this.deskInfo.inBackground)) {
                if ((this.deskInfo.diceAnimFrames == null) || (this.deskInfo.diceFaces == null)) {
                    this.deskInfo.loadDiceBitmaps();
                }
                if (!this.wallDealer.drawRoll(canvas, this.deskInfo.currentTurn, this.deskInfo.diceAnimFrames, this.deskInfo.diceFaces)) {
                    // A failed roll (a dice total above 6 has no face) ends as a finished one does, or
                    // rollFlag stays set and onDealFinished waits for ever.
                    onRollDone();
                }
            }
            // Foreground stacking advances one tick per frame; in the background the loops in
            // onDiceResult and checkPendingThings do it instead.
            if ((this.deskInfo.stacking) && (!this.deskInfo.inBackground)) {
                this.wallDealer.stackTick(this.deskInfo.wallTiles);
            }
            WallDealer.drawWall(canvas, this.deskInfo.wallTiles);

            if (this.deskInfo.dealing) {
                // The dealer's relative index, as in checkPendingThings.
                this.wallDealer.updateGiveStack(this.deskInfo.dealStart, BitmapLoader.localSeat(deskInfo.seatEast, deskInfo.seats[0].seatMask), deskInfo.wallTiles, deskInfo.seats);
            }

            for (int b5 = 0; b5 < 4; b5++) {
                if (this.deskInfo.playerReadySprites[b5].visible) {
                    this.deskInfo.playerReadySprites[b5].draw(canvas);
                }
            }

            // Discard view: diceSprite holds the discarded tile, and outCardAnimation is an effect
            // placed around it with fixed offsets per direction. Direction 0, for example, puts
            // the effect 26 px left of and 18 px above the tile.
            if (this.deskInfo.discardShown) {
                CardView a2 = this.deskInfo.diceSprite;
                FrameAnimation tmpOutCard = this.deskInfo.outCardAnimation;
                try {
                    if (a2.visible) {
                        if (System.currentTimeMillis() - tmpOutCard.lastTime >= tmpOutCard.interval) {
                            tmpOutCard.frame = (tmpOutCard.frame + 1);
                            tmpOutCard.lastTime = System.currentTimeMillis();
                        }
                        short s3;
                        short f4;
                        switch (tmpOutCard.direction) {
                            case 0:
                                s3 = (short) (a2.x - 26);
                                f4 = (short) (a2.y - 15 - 3);
                                tmpOutCard.x = s3;
                                tmpOutCard.y = f4;
                                break;
                            case 1:
                                s3 = (short) (a2.x - 17 - 5);
                                f4 = (short) (a2.y - 23 - 5);
                                tmpOutCard.x = s3;
                                tmpOutCard.y = f4;
                                break;
                            case 2:
                                s3 = (short) (a2.x - 28);
                                f4 = (short) (a2.y - 17 - 5);
                                tmpOutCard.x = s3;
                                tmpOutCard.y = f4;
                                break;
                            case 3:
                                s3 = (short) (a2.x - 19);
                                f4 = (short) (a2.y - 23 - 2);
                                tmpOutCard.x = s3;
                                tmpOutCard.y = f4;
                                break;
                            default:
                                break;
                        }
                        // Mode 1 draws the discard with an identity matrix; save and restore bring
                        // the previous matrix back.
                        if (1 == ScreenConfig.mode) {
                            canvas.save();
                            Matrix matrix = new Matrix();
                            matrix.setScale(1.0F, 1.0F);
                            canvas.setMatrix(matrix);
                        }
                        boolean flag4 = false;
                        // Only effect frames 0 to 5 are drawn; from frame 6 on only the tile is
                        // shown while the frame count keeps rising.
                        if (tmpOutCard.frame > 5)
                            flag4 = true;
                        if ((tmpOutCard.frameCount > 0) && (!flag4))
                            tmpOutCard.drawFrame(canvas, tmpOutCard.frame % tmpOutCard.frameCount);
                        a2.draw(canvas);
                        if (1 == ScreenConfig.mode)
                            canvas.restore();
                    }
                } catch (Exception localException6) {
                    // On failure in mode 1 the usual scale is set again for the parts that follow.
                    if (1 == ScreenConfig.mode) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(ScreenConfig.scaleX, ScreenConfig.scaleY);
                        canvas.setMatrix(matrix);
                    }
                    DebugLog.print("Exception in drawOutCard err:" + localException6.toString());
                }
            }

            if (this.deskInfo.gangSelecting) {
                TableDrawer.drawGangPanel(canvas, this.deskInfo);
            }

            if (this.deskInfo.optFlag) {
                TableDrawer.drawOptButtons(canvas, this.deskInfo.buttonList);
            }

            if (this.deskInfo.timerRunning) {
                TimerDisplay localTimer = this.deskInfo.showTimer;
                try {
                    if (localTimer.visible) {
                        canvas.drawBitmap(localTimer.bitmap, localTimer.x, localTimer.y, null);
                        Paint mPaint = new Paint();
                        mPaint.setTextSize(32.0F);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

                        // Counts below 10 get a leading zero and counts below 5 turn red: 7 shows
                        // "07" in white, 3 shows "03" in red.
                        if (localTimer.count < 10) {
                            if (localTimer.count < 5)
                                mPaint.setColor(Color.RED);
                            canvas.drawText("0" + Byte.toString(localTimer.count), localTimer.textX, localTimer.textY, mPaint);
                        } else
                            canvas.drawText(Byte.toString(localTimer.count), localTimer.textX, localTimer.textY, mPaint);
                    }
                } catch (Exception localException11) {
                    DebugLog.print("Exception in drawTimer err:" + localException11.toString());
                }
            }

            if (this.tipView.showing) {
                TipView localTipView = this.tipView;
                String tipString = this.deskInfo.tipText;
                try {
                    Paint mPaint = new Paint();
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextSize(32.0F);
                    mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    localTipView.draw(canvas, tipString, mPaint);
                } catch (Exception localException12) {
                    DebugLog.print("Exception in drawTips err:" + localException12.toString());
                }
            }

            OverlayLayer.getInstance().draw(canvas);
            if (ExtrasPanel.getInstance(null, null, null, null).smokeEnabled) {
                SmokeLayer.getInstance().draw(canvas);
            }
            SystemMessageBoard.getInstance().draw(canvas);
            EffectLayer.getInstance().draw(canvas);
            AnimationLayer.getInstance().draw(canvas);

            if (this.deskInfo.startShown) {
                if (this.deskInfo.startButton != null)
                    canvas.drawBitmap(this.deskInfo.startButton.getBitmap(), this.deskInfo.startButton.getX(), this.deskInfo.startButton.getY(), null);
                if (this.deskInfo.quitButton != null)
                    canvas.drawBitmap(this.deskInfo.quitButton.getBitmap(), this.deskInfo.quitButton.getX(), this.deskInfo.quitButton.getY(), null);
                if (this.deskInfo.switchTableButton.isVisible())
                    canvas.drawBitmap(this.deskInfo.switchTableButton.getBitmap(), this.deskInfo.switchTableButton.getX(), this.deskInfo.switchTableButton.getY(), null);
            }

            // The continue prompt appears only 2 s after continueShowTime and while no overlay is
            // active.
            if ((System.currentTimeMillis() - this.deskInfo.continueShowTime > 2000L) && (this.deskInfo.continueShown) && (!OverlayLayer.getInstance().isActive())) {
                if (this.deskInfo.continueButton != null)
                    canvas.drawBitmap(this.deskInfo.continueButton.getBitmap(), this.deskInfo.continueButton.getX(), this.deskInfo.continueButton.getY(), null);
                if (this.deskInfo.quitButton != null)
                    canvas.drawBitmap(this.deskInfo.quitButton.getBitmap(), this.deskInfo.quitButton.getX(), this.deskInfo.quitButton.getY(), null);
                if (this.deskInfo.switchTableButton.isVisible())
                    canvas.drawBitmap(this.deskInfo.switchTableButton.getBitmap(), this.deskInfo.switchTableButton.getX(), this.deskInfo.switchTableButton.getY(), null);
            }

            if (this.deskInfo.waitingPlayers) {
                // animFrame / 20 gives 0..3 over the 0..79 cycle: frames 0-19 show no dot, 20-39
                // one, 40-59 two, 60-79 three.
                if (this.animFrame / 20 == 0) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户进入游戏");
                } else if (1 == this.animFrame / 20) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户进入游戏.");
                } else if (2 == this.animFrame / 20) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户进入游戏..");
                } else if (3 == this.animFrame / 20) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户进入游戏...");
                }
                // 79 wraps to 0, so each dot stage lasts 20 frames of this text.
                this.animFrame = (byte) (79 == this.animFrame ? 0 : this.animFrame + 1);
            }

            if (this.deskInfo.waitingRestart) {
                if (this.animFrame / 20 == 0) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户重新开局");
                } else if (1 == this.animFrame / 20) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户重新开局.");
                } else if (2 == this.animFrame / 20) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户重新开局..");
                } else if (3 == this.animFrame / 20) {
                    TableDrawer.drawWaitText(canvas, "等待其他用户重新开局...");
                }
                this.animFrame = (byte) (79 == this.animFrame ? 0 : this.animFrame + 1);
            }

            // The dealer line is drawn only when seatEast is non-zero; windIndex of the dealer's
            // seat bit picks one character of the fixed string.
            if (this.deskInfo.compass.visible) {
                Sprite tmpCompass = this.deskInfo.compass;
                byte b18 = this.deskInfo.seatEast;
                try {
                    if (tmpCompass != null) {
                        tmpCompass.draw(canvas);

                        if (0 != b18) {
                            Paint localtpaint = new Paint();
                            localtpaint.setColor(Color.YELLOW);
                            localtpaint.setTextSize(24.0F);
                            localtpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                            String str2 = "庄家:" + "南西北东北西南".charAt(BitmapLoader.windIndex(b18));
                            float textX = tmpCompass.x;
                            short textY = tmpCompass.y;
                            canvas.drawText(str2, textX, tmpCompass.getHeight() + textY + 20, localtpaint);
                        }
                    } else {
                        DebugLog.print("compass is null!");
                    }
                } catch (Exception localException16) {
                    DebugLog.print("Exception in drawCompass err:" + localException16.toString());
                }
            }

            // The wealth multiple line appears only above 1.
            if (deskInfo.wealthMultiple > 1) {
                Paint localtpaint = new Paint();
                localtpaint.setColor(Color.YELLOW);
                localtpaint.setTextSize(30.0F);
                localtpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                canvas.drawText("财富加倍 × " + deskInfo.wealthMultiple, 550.0F, 280.0F, localtpaint);
            }
            ExtrasPanel.getInstance(null, null, null, null).drawOverlay(canvas);

            // The start countdown steps every 1500 ms: once nextCountTime has passed, the next
            // text index shows for 1500 ms. Past the last entry of countDownTexts the begin text
            // takes over for another 1500 ms. Example with three texts, starting at countIndex -1:
            // indexes 0, 1 and 2 at 0, 1.5 and 3 s, then the begin text from 4.5 s to 6 s.
            if ((this.deskInfo.countingDown) && (!this.deskInfo.inBackground)) {
                if (System.currentTimeMillis() - this.deskInfo.nextCountTime > 0) {
                    this.deskInfo.nextCountTime = (System.currentTimeMillis() + 1500);
                    this.deskInfo.countShownTime = System.currentTimeMillis();
                    this.deskInfo.countIndex = (byte) (this.deskInfo.countIndex + 1);
                }
                if (this.deskInfo.countIndex > GameConstant.countDownTexts.length - 1) {
                    this.deskInfo.countIndex = -1;
                    this.deskInfo.countingDown = false;
                    this.deskInfo.showBeginText = true;
                    this.deskInfo.beginTextTime = System.currentTimeMillis();
                    DebugLog.print("倒计时321结束，开始播放开始游戏动画！");
                }
                // showBeginText is checked first, so the -1 index set on running past the end is
                // never used to read the array.
                if (!this.deskInfo.showBeginText && System.currentTimeMillis() - this.deskInfo.countShownTime < 1500L) {
                    byte b19 = this.deskInfo.countIndex;
                    try {
                        Typeface localtypefce = Typeface.create("宋体", Typeface.BOLD);
                        Paint paint10 = new Paint();
                        paint10.setTextSize(150.0F);
                        paint10.setTypeface(localtypefce);
                        paint10.setColor(Color.YELLOW);
                        paint10.setFlags(Paint.ANTI_ALIAS_FLAG);
                        canvas.drawText(GameConstant.countDownTexts[b19], 580.0F, 430.0F, paint10);
                    } catch (Exception localException17) {
                        DebugLog.print("Exception in drawCountDownStr err:" + localException17.toString());
                    }
                }
            }
            if ((this.deskInfo.showBeginText) && (!this.deskInfo.inBackground)) {
                if (System.currentTimeMillis() - this.deskInfo.beginTextTime > 1500L)
                    this.deskInfo.showBeginText = false;
                try {
                    Typeface localtypefce = Typeface.create("宋体", Typeface.BOLD);
                    Paint paint11 = new Paint();
                    paint11.setTextSize(60.0F);
                    paint11.setTypeface(localtypefce);
                    paint11.setColor(Color.YELLOW);
                    paint11.setFlags(Paint.ANTI_ALIAS_FLAG);
                    canvas.drawText("开始游戏", 500.0F, 370.0F, paint11);
                } catch (Exception localException18) {
                    DebugLog.print("Exception in drawCountDownBeginStr err: " + localException18.toString());
                }
            }

            // The arrow for turnSeat, a relative index with -1 for none, is hidden during the roll
            // and every swap stage. Seat 0 uses its own bitmap; seats 1 and 3 rotate the shared
            // arrow by -90 and 90 degrees around 640,300.
            if ((this.deskInfo.turnSeat >= 0) && (!this.deskInfo.rollFlag) && (!this.deskInfo.swapFlag) && (!this.deskInfo.swapWaitFlag) && (!this.deskInfo.swapDone) && (this.deskInfo.swapPending == 0)) {
                Bitmap bitmap1 = this.deskInfo.arrowBitmap;
                Bitmap bitmap2 = this.deskInfo.selfArrowBitmap;
                byte b20 = this.deskInfo.turnSeat;
                try {
                    canvas.save();
                    switch (b20) {
                        case 0:
                            canvas.drawBitmap(bitmap2, 611.0F, 315.0F, null);
                            break;
                        case 1:
                            canvas.rotate(-90.0F, 640.0F, 300.0F);
                            canvas.drawBitmap(bitmap1, 615.0F, 240.0F, null);
                            break;
                        case 2:
                            canvas.drawBitmap(bitmap1, 620.0F, 250.0F, null);
                            break;
                        case 3:
                            canvas.rotate(90.0F, 640.0F, 300.0F);
                            canvas.drawBitmap(bitmap1, 625.0F, 240.0F, null);
                            break;
                        default:
                            break;
                    }
                    canvas.restore();
                } catch (Exception localException19) {
                    DebugLog.print("Exception in drawDirect err:" + localException19.toString());
                }
            }

            // A queued record goes to DeskSender once, 2 s after recordTime and while no overlay
            // is active; recordPending then drops so it is not sent again.
            if ((System.currentTimeMillis() - this.deskInfo.recordTime > 2000L) && (this.roundRecord != null) && (this.roundRecord.visible) && (this.deskInfo.recordPending) && (!OverlayLayer.getInstance().isActive())) {
                this.deskSender.onUpdate(this.roundRecord.buildRecords(), this.roundRecord.items, this.roundRecord.showType);
                this.deskInfo.recordPending = false;
            }

            Button swapInfoButton = this.deskInfo.swapInfoButton;
            try {
                if (swapInfoButton.isVisible()) {
                    canvas.drawBitmap(swapInfoButton.getBitmap(), swapInfoButton.getX(), swapInfoButton.getY(), null);
                }
            } catch (Exception localException21) {
                DebugLog.print("Exception in draw SwapAndZhanJi err:" + localException21.toString());
            }

            if ((this.deskInfo.swapInfo != null) && (this.deskInfo.swapInfo.visible)) {
                TableDrawer.drawSwapInfo(canvas, this.deskInfo.swapInfo);
            }

            if (deskInfo.swapWaitFlag) {
                Paint localtpaint = new Paint();
                localtpaint.setColor(Color.WHITE);
                localtpaint.setTextSize(30.0F);
                localtpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                canvas.drawText("等待换三张中...", 550.0F, 415.0F, localtpaint);
            }

            if ((deskInfo.swapButton != null) && (deskInfo.swapFlag)) {
                canvas.drawBitmap(this.deskInfo.swapButton.getBitmap(), this.deskInfo.swapButton.getX(), this.deskInfo.swapButton.getY(), null);
                canvas.drawBitmap(this.deskInfo.reselectButton.getBitmap(), this.deskInfo.reselectButton.getX(), this.deskInfo.reselectButton.getY(), null);
            }

            // The game rule sprite stays 2 s after gameRuleTime. The table rule sprite stays while
            // ruleVisible is set, which the menu toggles and any touch-down clears.
            if (this.deskInfo.gameRuleVisible) {
                if (System.currentTimeMillis() - this.deskInfo.gameRuleTime > 2000L) {
                    this.deskInfo.gameRuleVisible = false;
                }
                Sprite gameRule = this.deskInfo.gameRuleSprite;
                if (gameRule != null) {
                    try {
                        gameRule.draw(canvas);
                    } catch (Exception e1) {
                        DebugLog.print("drawRule err: " + e1.toString());
                    }
                }
            }
            if (this.deskInfo.ruleVisible) {
                Sprite rule = this.deskInfo.tableSprite;
                if (rule != null) {
                    try {
                        rule.draw(canvas);
                    } catch (Exception e1) {
                        DebugLog.print("drawRule err: " + e1.toString());
                    }
                }
            }

            // Last step of a table switch, 2 s after switchDone. The switch button comes back
            // together with the start or continue prompt that was up before, as chosen by
            // wasContinue.
            if (this.deskInfo.switchDone && System.currentTimeMillis() - this.deskInfo.switchDoneTime > 2000L) {
                this.deskInfo.switchDone = false;
                this.deskInfo.switchingTable = false;
                this.deskInfo.switchTableButton.setState((byte) 0);
                this.deskInfo.switchTableButton.setVisible(true);
                if (this.deskInfo.wasContinue) {
                    this.deskInfo.continueShown = true;
                    this.deskInfo.continueButton.setVisible(true);
                    this.deskInfo.continueButton.setState((byte) 0);
                    this.deskInfo.quitButton.setVisible(true);
                    this.deskInfo.quitButton.setState((byte) 0);
                } else {
                    this.deskInfo.startShown = true;
                    this.deskInfo.startButton.setVisible(true);
                    this.deskInfo.startButton.setState((byte) 0);
                    this.deskInfo.quitButton.setVisible(true);
                    this.deskInfo.quitButton.setState((byte) 0);
                }
            }
            // 4 s after cmd 18 acknowledged the switch, the switch text goes away and switchDone
            // starts the 2 s step above.
            if (this.deskInfo.switchAcked && System.currentTimeMillis() - this.deskInfo.switchRequestTime > 4000L) {
                this.deskInfo.switchAcked = false;
                this.deskInfo.switchDone = true;
                this.deskInfo.switchTableShown = false;
                this.deskInfo.switchDoneTime = System.currentTimeMillis();
            }

            // Menu drawing has three states: opened (sliding while closing is set, then static),
            // collapsed (the closed sprite), or neither (the opening animation drawn by
            // drawOpening at openStep).
            if (this.menuWindow.opened) {
                if (this.menuWindow.closing) {
                    // While closeStepping is false the step does not advance on that frame. It is
                    // set true after drawing, so later frames add one each until step 5 ends the
                    // slide.
                    if (this.menuWindow.closeStepping) {
                        this.menuWindow.closeStep++;
                    }
                    GameMenu tmpMenu = this.menuWindow;
                    byte menuValue = this.menuWindow.closeStep;
                    try {
                        if (tmpMenu.background != null) {
                            // Offset is step * 20 - 100: step 0 draws 100 px up, step 3 draws 40
                            // px up, step 5 draws at the resting place.
                            tmpMenu.background.offsetY = (short) (menuValue * 20 - 100);
                            tmpMenu.background.draw(canvas);
                        }
                        if (tmpMenu.chatButton != null)
                            canvas.drawBitmap(tmpMenu.chatButton.getBitmap(), tmpMenu.chatButton.getX(), tmpMenu.chatButton.getY() - 100.0F + menuValue * 20, null);
                        if (tmpMenu.trusteeButton != null)
                            canvas.drawBitmap(tmpMenu.trusteeButton.getBitmap(), tmpMenu.trusteeButton.getX(), tmpMenu.trusteeButton.getY() - 100.0F + menuValue * 20, null);
                        if (tmpMenu.settingsButton != null)
                            canvas.drawBitmap(tmpMenu.settingsButton.getBitmap(), tmpMenu.settingsButton.getX(), tmpMenu.settingsButton.getY() - 100.0F + menuValue * 20, null);
                        if (tmpMenu.recordButton != null)
                            canvas.drawBitmap(tmpMenu.recordButton.getBitmap(), tmpMenu.recordButton.getX(), tmpMenu.recordButton.getY() - 100.0F + menuValue * 20, null);
                        if (tmpMenu.ruleButton != null)
                            canvas.drawBitmap(tmpMenu.ruleButton.getBitmap(), tmpMenu.ruleButton.getX(), tmpMenu.ruleButton.getY() - 100.0F + menuValue * 20, null);
                        if (tmpMenu.backpackButton != null)
                            canvas.drawBitmap(tmpMenu.backpackButton.getBitmap(), tmpMenu.backpackButton.getX(), tmpMenu.backpackButton.getY() - 100.0F + menuValue * 20, null);
                        if (tmpMenu.hideButton != null)
                            canvas.drawBitmap(tmpMenu.hideButton.getBitmap(), tmpMenu.hideButton.getX(), tmpMenu.hideButton.getY() - 100.0F + menuValue * 20, null);
                        tmpMenu.closeStepping = true;
                        if (menuValue == 5) {
                            tmpMenu.closeStepping = false;
                            tmpMenu.closing = false;
                        }
                    } catch (Exception localException113) {
                        DebugLog.print("Exception in dormerCloseAnimation err:" + localException113.toString());
                    }
                } else {
                    GameMenu localGameMenu1 = this.menuWindow;
                    try {
                        if (localGameMenu1.background != null)
                            localGameMenu1.background.draw(canvas);
                        if (localGameMenu1.chatButton != null)
                            canvas.drawBitmap(localGameMenu1.chatButton.getBitmap(), localGameMenu1.chatButton.getX(), localGameMenu1.chatButton.getY(), null);
                        if (localGameMenu1.trusteeButton != null)
                            canvas.drawBitmap(localGameMenu1.trusteeButton.getBitmap(), localGameMenu1.trusteeButton.getX(), localGameMenu1.trusteeButton.getY(), null);
                        if (localGameMenu1.settingsButton != null)
                            canvas.drawBitmap(localGameMenu1.settingsButton.getBitmap(), localGameMenu1.settingsButton.getX(), localGameMenu1.settingsButton.getY(), null);
                        if (localGameMenu1.recordButton != null)
                            canvas.drawBitmap(localGameMenu1.recordButton.getBitmap(), localGameMenu1.recordButton.getX(), localGameMenu1.recordButton.getY(), null);
                        if (localGameMenu1.ruleButton != null)
                            canvas.drawBitmap(localGameMenu1.ruleButton.getBitmap(), localGameMenu1.ruleButton.getX(), localGameMenu1.ruleButton.getY(), null);
                        if (localGameMenu1.backpackButton != null)
                            canvas.drawBitmap(localGameMenu1.backpackButton.getBitmap(), localGameMenu1.backpackButton.getX(), localGameMenu1.backpackButton.getY(), null);
                        if (localGameMenu1.hideButton != null)
                            canvas.drawBitmap(localGameMenu1.hideButton.getBitmap(), localGameMenu1.hideButton.getX(), localGameMenu1.hideButton.getY(), null);
                    } catch (Exception localException2) {
                        DebugLog.print("Exception in DrawWindowOpen err:" + localException2.toString());
                    }
                }
                // A menu opened with autoClose shuts itself 5 s after openTime, with no touch
                // needed.
                if ((this.menuWindow.autoClose) && (System.currentTimeMillis() - this.menuWindow.openTime > 5000L)) {
                    this.menuWindow.autoClose = false;
                    this.menuWindow.opened = false;
                }
            } else if (this.menuWindow.collapsed) {
                GameMenu localGameMenu2 = this.menuWindow;
                try {
                    if (localGameMenu2.closedSprite != null)
                        localGameMenu2.closedSprite.draw(canvas);
                } catch (Exception localException3) {
                    DebugLog.print("Exception in DrawWindowClose err:" + localException3.toString());
                }
            } else {
                if (this.menuWindow.opening) {
                    this.menuWindow.openStep++;
                }
                this.menuWindow.drawOpening(canvas, this.menuWindow.openStep);
            }

            // Uses the same animFrame cycle as the waiting texts.
            if (this.deskInfo.switchTableShown) {
                if (this.animFrame / 20 == 0) {
                    TableDrawer.drawText(canvas, "正在换桌中", this.deskLayout.switchTextX, (short) (this.deskLayout.switchTextY + 10));
                } else if (1 == this.animFrame / 20) {
                    TableDrawer.drawText(canvas, "正在换桌中.", this.deskLayout.switchTextX, (short) (this.deskLayout.switchTextY + 10));
                } else if (2 == this.animFrame / 20) {
                    TableDrawer.drawText(canvas, "正在换桌中..", this.deskLayout.switchTextX, (short) (this.deskLayout.switchTextY + 10));
                } else if (3 == this.animFrame / 20) {
                    TableDrawer.drawText(canvas, "正在换桌中...", this.deskLayout.switchTextX, (short) (this.deskLayout.switchTextY + 10));
                }
                this.animFrame = (byte) (79 == this.animFrame ? 0 : this.animFrame + 1);
            }
            // A chat bubble from cmd 19 stays 3 s after bubbleTime.
            if (ExtrasPanel.getInstance(null, null, null, null).bubbleVisible) {
                if (System.currentTimeMillis() - ExtrasPanel.getInstance(null, null, null, null).bubbleTime > 3000L) {
                    ExtrasPanel.getInstance(null, null, null, null).bubbleVisible = false;
                }
                ExtrasPanel.getInstance(null, null, null, null).drawBubble(canvas, ExtrasPanel.getInstance(null, null, null, null).bubbleText);
            }
        } catch (Exception localException1) {
            DebugLog.print("in onDraw err:" + localException1.toString());
        }
    }

    /**
     * Routes touch events. Most hit tests use coordinates divided by ScreenConfig's scale; hand
     * and gang tests use raw coordinates in mode 1. Down chooses what the gesture acts on (hand
     * tile, table button, menu button, gang option or extras), move cancels or shifts that choice,
     * and up carries it out. Exceptions are logged and the event dropped.
     */
    public final void onTouchEvent(MotionEvent event) {
        try {
            float touchX = event.getX();
            float touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    float scaledX = touchX / ScreenConfig.scaleX;
                    float scaledY = touchY / ScreenConfig.scaleY;
                    // handTouchY is in the same space that touchDownHand will receive, so the
                    // hand-line test and the hit tests agree.
                    float handTouchY = 1 == ScreenConfig.mode ? touchY : scaledY;
                    // A touch outside the menu area closes the menu, and the same touch still goes
                    // through the checks below.
                    if (this.menuWindow.opened) {
                        if (!RuleEngine.inRect(this.deskLayout.menuAreaX, this.deskLayout.menuAreaY, this.deskLayout.menuAreaWidth, this.deskLayout.menuAreaHeight, scaledX, scaledY)) {
                            this.menuWindow.opened = false;
                        }
                    }
                    // Any touch-down ends trusteeship and resets the timeout count to 0.
                    if ((this.menuWindow.trusteeOn) || (deskInfo.autoHostCount > 1)) {
                        this.menuWindow.trusteeOn = false;
                        updateAutoHostCount(false);
                    }
                    if (deskInfo.ruleVisible) {
                        deskInfo.ruleVisible = false;
                    }
                    for (int b0 = 3; b0 >= 0; b0--) {
                        if ((this.deskInfo.seats[b0].active) && (this.deskInfo.seats[b0].level > 0) && (this.deskInfo.seats[b0].level < 7)) {
                            VipAnimation tmpVipAnimation = this.vipAnimation;
                            GameConfig drawvipAnimation = this.deskLayout;
                            switch (b0) {
                                case 0:
                                    // Seat 0's badge box sits 20 px higher than the layout
                                    // position, unlike the other seats.
                                    if (scaledX > drawvipAnimation.vipX0 && scaledX < drawvipAnimation.vipX0 + drawvipAnimation.vipWidth
                                            && scaledY > drawvipAnimation.vipY0 - 20 && scaledY < drawvipAnimation.vipHeight + drawvipAnimation.vipY0 - 20) {
                                        tmpVipAnimation.tipSeat0 = true;
                                        tmpVipAnimation.tipTime0 = System.currentTimeMillis();
                                    }
                                    break;
                                case 1:
                                    if (scaledX > drawvipAnimation.vipX1 && scaledX < drawvipAnimation.vipX1 + drawvipAnimation.vipWidth
                                            && scaledY > drawvipAnimation.vipY1 && scaledY < drawvipAnimation.vipHeight + drawvipAnimation.vipY1) {
                                        tmpVipAnimation.tipSeat1 = true;
                                        tmpVipAnimation.tipTime1 = System.currentTimeMillis();
                                    }
                                    break;
                                case 2:
                                    if (scaledX > drawvipAnimation.vipX2 && scaledX < drawvipAnimation.vipX2 + drawvipAnimation.vipWidth
                                            && scaledY > drawvipAnimation.vipY2 && scaledY < drawvipAnimation.vipHeight + drawvipAnimation.vipY2) {
                                        tmpVipAnimation.tipSeat2 = true;
                                        tmpVipAnimation.tipTime2 = System.currentTimeMillis();
                                    }
                                    break;
                                case 3:
                                    if (scaledX > drawvipAnimation.vipX3 && scaledX < drawvipAnimation.vipX3 + drawvipAnimation.vipWidth
                                            && scaledY > drawvipAnimation.vipY3 && scaledY < drawvipAnimation.vipHeight + drawvipAnimation.vipY3) {
                                        tmpVipAnimation.tipSeat3 = true;
                                        tmpVipAnimation.tipTime3 = System.currentTimeMillis();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Touches below the lifted-tile line belong to the own hand and end the down
                    // handling here, so buttons, menu and extras never see them.
                    if (handTouchY > this.deskLayout.hand0Y + 6 - GameConstant.cardLift) {
                        if (1 == ScreenConfig.mode) {
                            touchDownHand(touchX, touchY);
                            break;
                        }
                        touchDownHand(scaledX, scaledY);
                        break;
                    }

                    if (this.menuWindow.opened) {
                        GameMenu upMenu = this.menuWindow;
                        short count = (short) upMenu.buttons.size();
                        for (short i = 0; i < count; i++) {
                            Button upMenuButton = upMenu.buttons.get(i);
                            DebugLog.print("visible = " + upMenuButton.isVisible() + "state = " + upMenuButton.getState() + "x = " + upMenuButton.getX() + "y = " + upMenuButton.getY()
                                    + "width = " + upMenuButton.getWidth() + "height = " + upMenuButton.getHeight() + "touchx = " + scaledX + "touchy = " + scaledY + "\n");
                            if (upMenuButton.isVisible()) {
                                if (RuleEngine.inRect(upMenuButton.getX(), upMenuButton.getY(), upMenuButton.getWidth(), upMenuButton.getHeight(), scaledX, scaledY)) {
                                    if (2 == upMenuButton.getState())
                                        break;
                                    if (upMenuButton.getState() == 0) {
                                        // Before the touched menu button is marked, any
                                        // earlier-listed pressed button goes back to 0; the scan
                                        // stops at the touched one and skips disabled ones.
                                        for (int k = 0; k < count; k++) {
                                            if (2 != upMenu.buttons.get(k).getState()) {
                                                if (k == i)
                                                    break;
                                                if (1 == upMenu.buttons.get(k).getState())
                                                    upMenu.buttons.get(k).setState((byte) 0);
                                            }
                                        }
                                        upMenu.selectedButton = upMenu.buttons.get(i).getId();
                                        upMenuButton.setState((byte) 1);
                                        DebugLog.print("selectButton = " + upMenu.selectedButton);
                                        break;
                                    }
                                }
                            }
                        }
                        DebugLog.print("触摸天窗down事件！");
                    }

                    // Closed menu: its button opens it with autoClose and starts the slide drawn
                    // in drawDesk.
                    if (!this.menuWindow.opened) {
                        if (RuleEngine.inRect(this.deskLayout.menuButtonX, this.deskLayout.menuButtonY, this.deskLayout.menuButtonWidth, this.deskLayout.menuButtonHeight, scaledX, scaledY)) {
                            this.menuWindow.prepare();
                            this.menuWindow.opened = true;
                            this.menuWindow.autoClose = true;
                            this.menuWindow.closing = true;
                            this.menuWindow.collapsed = false;
                            this.menuWindow.openTime = System.currentTimeMillis();
                            DebugLog.print("触发天窗关闭按钮！x = " + scaledX + "   y = " + scaledY);
                        }
                    }
                    // Extras get the touch only when the menu is still closed after the check
                    // above, so the touch that opens the menu never reaches them.
                    if (!this.menuWindow.opened) {
                        ExtrasPanel.getInstance(null, null, null, null).onTouchDown(scaledX, scaledY);
                        DebugLog.print("触摸烟盒和比赛按钮down事件！");
                    }

                    // A touch outside the swap summary box closes it.
                    if ((this.deskInfo.swapInfo != null) && (this.deskInfo.swapInfo.visible) && ((scaledX < this.deskLayout.swapInfoX) || (scaledX > this.deskLayout.swapInfoX + this.deskLayout.swapInfoWidth) || (scaledY < this.deskLayout.swapInfoY) || (scaledY > this.deskLayout.swapInfoY + this.deskLayout.swapInfoHeight))) {
                        deskInfo.swapInfo.visible = false;
                    }

                    // Any tile lifted by an earlier touch is lowered (indexes 0..13 only) and the
                    // touch state cleared, so a touch away from the hand cancels a lifted tile.
                    if ((deskInfo.touchIndex >= 0) && (deskInfo.touchIndex < 14)) {
                        deskInfo.seats[0].cards.get(deskInfo.touchIndex).y = (short) (this.deskLayout.hand0Y + 6);
                    }
                    deskInfo.touchIndex = -1;
                    deskInfo.lastDownY = 0;

                    selectButtonAt(scaledX, scaledY);

                    // Prompt buttons count only outside option time; if several matched, the last
                    // one checked would win selectedButton.
                    if (!this.deskInfo.optFlag) {
                        DebugLog.print("开始！x = " + scaledX + " y = " + scaledY);
                        if (this.deskInfo.startButton.isVisible()) {
                            if (RuleEngine.inRect(this.deskInfo.startButton.getX(), this.deskInfo.startButton.getY(), this.deskInfo.startButton.getWidth(), this.deskInfo.startButton.getHeight(), scaledX, scaledY) && (this.deskInfo.startButton.getState() == 0)) {
                                DebugLog.print("开始1！x = " + scaledX + " y = " + scaledY);
                                // selectedButton is stored as id - 1 because ACTION_UP looks it up
                                // with buttonList.get(selectedButton). This relies on the control
                                // with id n sitting at index n - 1 in buttonList.
                                this.deskInfo.selectedButton = (short) (this.deskInfo.startButton.getId() - 1);
                                this.deskInfo.startButton.setState((byte) 1);
                            }
                        }
                        if (this.deskInfo.continueButton.isVisible()) {
                            if (RuleEngine.inRect(this.deskInfo.continueButton.getX(), this.deskInfo.continueButton.getY(), this.deskInfo.continueButton.getWidth(), this.deskInfo.continueButton.getHeight(), scaledX, scaledY) && (this.deskInfo.continueButton.getState() == 0)) {
                                this.deskInfo.selectedButton = (short) (this.deskInfo.continueButton.getId() - 1);
                                this.deskInfo.continueButton.setState((byte) 1);
                            }
                        }
                        if (this.deskInfo.switchTableButton.isVisible()) {
                            if (RuleEngine.inRect(this.deskInfo.switchTableButton.getX(), this.deskInfo.switchTableButton.getY(), this.deskInfo.switchTableButton.getWidth(), this.deskInfo.switchTableButton.getHeight(), scaledX, scaledY) && (this.deskInfo.switchTableButton.getState() == 0)) {
                                // Id 16 does not sit at index id - 1 of buttonList (it holds 12 controls).
                                this.deskInfo.selectedButton = (short) this.deskInfo.buttonList.indexOf(this.deskInfo.switchTableButton);
                                this.deskInfo.switchTableButton.setState((byte) 1);
                            }
                        }
                        if (this.deskInfo.quitButton.isVisible()) {
                            if (RuleEngine.inRect(this.deskInfo.quitButton.getX(), this.deskInfo.quitButton.getY(), this.deskInfo.quitButton.getWidth(), this.deskInfo.quitButton.getHeight(), scaledX, scaledY) && (this.deskInfo.quitButton.getState() == 0)) {
                                this.deskInfo.selectedButton = (short) (this.deskInfo.quitButton.getId() - 1);
                                this.deskInfo.quitButton.setState((byte) 1);
                            }
                        }
                    }

                    // Gang options are tested in the same coordinate space as the hand.
                    if (this.deskInfo.gangPanel.selecting) {
                        if (1 == ScreenConfig.mode) {
                            selectGangTile(touchX, touchY);
                        } else {
                            selectGangTile(scaledX, scaledY);
                        }
                    } else {
                        this.deskInfo.selectedGang = -1;
                    }

                    // selectedOption survives a touch only when multiSelect is set.
                    if (!this.deskInfo.multiSelect) {
                        this.deskInfo.selectedOption = -1;
                    }

                    // Tapping the record's close box hides the record.
                    if ((this.roundRecord != null) && (this.roundRecord.visible) && (scaledX > this.deskLayout.recordCloseX) && (scaledX < this.deskLayout.recordCloseX + this.deskLayout.recordCloseWidth) && (scaledY > this.deskLayout.recordCloseY) && (scaledY < this.deskLayout.recordCloseY + this.deskLayout.recordCloseHeight)) {
                        this.roundRecord.visible = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float scaledX = touchX / ScreenConfig.scaleX;
                    float scaledY = touchY / ScreenConfig.scaleY;

                    // Sliding onto another tile is allowed only while the player cannot discard
                    // (hand not in discard position or canOutmj false). In discard position the
                    // first touched tile stays chosen and the release decides about it.
                    if ((this.deskInfo.touchIndex != -1) && ((this.deskInfo.seats[0].handCount - 2) % 3 != 0 || !this.deskInfo.canOutmj)) {
                        if (1 == ScreenConfig.mode) {
                            dragTileToMove(touchX, touchY);
                        } else {
                            dragTileToMove(scaledX, scaledY);
                        }
                    }

                    // Moving off the pressed button cancels and re-enables it, so lifting the
                    // finger elsewhere does nothing.
                    if (-1 != deskInfo.selectedButton) {
                        DebugLog.print("selectButton 2= " + deskInfo.selectedButton);
                        if (-1 != deskInfo.selectedButton) {
                            Button localControl3 = (Button) deskInfo.buttonList.get(deskInfo.selectedButton);
                            if (localControl3 != null) {
                                if (!RuleEngine.inRect(localControl3.getX(), localControl3.getY(), localControl3.getWidth(), localControl3.getHeight(), scaledX, scaledY)) {
                                    this.deskInfo.selectedButton = -1;
                                    localControl3.setState((byte) 0);
                                }
                            }
                        }
                    }

                    if ((this.menuWindow.opened) && (-1 != this.menuWindow.selectedButton)) {
                        this.menuWindow.onTouchMove(scaledX, scaledY);
                        DebugLog.print("触摸天窗move事件  x= " + scaledX + "    y = " + scaledY);
                    }

                    if ((-1 != this.deskInfo.selectedGang) && (this.deskInfo.gangPanel.selecting)) {
                        if (1 == ScreenConfig.mode) {
                            keepGangSelection(touchX, touchY);
                            break;
                        }
                        keepGangSelection(scaledX, scaledY);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float scaledX = touchX / ScreenConfig.scaleX;
                    float scaledY = touchY / ScreenConfig.scaleY;

                    // The release handler runs before touchIndex is cleared, as it reads
                    // touchIndex.
                    if (this.deskInfo.touchIndex != -1) {
                        if (1 == ScreenConfig.mode) {
                            releaseDraggedTile(touchX, touchY);
                        } else {
                            releaseDraggedTile(scaledX, scaledY);
                        }
                        this.deskInfo.touchIndex = -1;
                    }

                    // selectedButton is a buttonList index set at ACTION_DOWN; that entry's id
                    // chooses the action.
                    if (-1 != this.deskInfo.selectedButton) {
                        handleButtonId(((Button) this.deskInfo.buttonList.get(this.deskInfo.selectedButton)).getId());
                    }

                    // A gang option still selected at finger-up is sent with its flag and value,
                    // and both the panel and the timer are closed.
                    if (-1 != this.deskInfo.selectedGang) {
                        DebugLog.print("touchUpInGang : gang_value = " + this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang).getValue() + " gang_type = " + this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang).flag);
                        this.deskSender.sendPacket(this.packetBuilder.buildOptionMsg(this.deskInfo.seats[0].seatMask, this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang).flag, this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang).getValue()));
                        this.countdownTimer.stop();
                        this.deskInfo.timerRunning = false;
                        this.countdownTimer.type = 0;
                        this.deskInfo.selectedGang = -1;
                        this.deskInfo.gangPanel.selecting = false;
                        this.deskInfo.gangSelecting = false;
                    }

                    // The menu's listener is this object, so this lands in onMenuButton.
                    if ((this.menuWindow.opened) && (-1 != this.menuWindow.selectedButton)) {
                        GameMenu upGameMenu = this.menuWindow;
                        upGameMenu.listener.onMenuButton(upGameMenu.selectedButton);
                        DebugLog.print("触摸天窗up事件！x =  " + touchX + "     y =  " + touchY);
                    }
                    if ((!this.menuWindow.opened) && (-1 != ExtrasPanel.getInstance(null, null, null, null).touchedButton)) {
                        ExtrasPanel.getInstance(null, null, null, null).onTouchUp();
                        DebugLog.print("触摸香烟up事件！x =  " + touchX + "     y =  " + touchY);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception localException) {
            DebugLog.print("err in onTouch:" + localException.toString());
        }
    }

    /**
     * Applies one server packet by its cmd. Handlers take the seat bit from seat & 0xF and convert
     * it with BitmapLoader.localSeat wherever seat arrays are indexed. Before anything else the
     * call blocks in 20 ms sleeps while swapPending is above 0; onPhaseChange(2) sets it to 0 when
     * a swap completes. Any exception aborts the packet with a log line.
     */
    public final void dealMessage(Packet receivedPacket) {
        try {
            int flagDeal = 0;
            // Packets arriving during a swap wait here in order until the swap is applied.
            while (deskInfo.swapPending > 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            short command = receivedPacket.cmd;

            DebugLog.print("Game cmd = 0x" + Integer.toHexString(receivedPacket.cmd));

            switch (command) {
                case 1:
                    // cmd 1 resets the match buy and bet state on every deal packet, whatever seat
                    // it names.
                    MatchPricePool.getInstance((Context) null).resetBuy();
                    DebugLog.print("Exit MatchPricePool setBuy");
                    MatchPricePool.getInstance((Context) null).resetBet();
                    DebugLog.print("Exit MatchPricePool setBet");
                    // The deal is applied only when addressed to this player's seat.
                    if ((receivedPacket.seat & 0xF) == deskInfo.seats[0].seatMask) {
                        protocolHandler.dealCardDeal(receivedPacket, deskInfo);
                    }
                    break;

                case 2: {
                    // cmd 2 is a discard. The turn arrow is hidden until the next turn, and
                    // diceSprite takes the discarded value for the claim checks in handleButtonId.
                    deskInfo.turnSeat = -1;
                    if (deskInfo.swapDone) {
                        deskInfo.swapDone = false;
                    }
                    MahjongTable localGameTable = this.deskInfo;
                    localGameTable.diceSprite.setValue((short) receivedPacket.valueB);
                    // pendingGang becomes the discarder's relative index, which drawTileForSeat
                    // checks before its pause.
                    localGameTable.pendingGang = BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), localGameTable.seats[0].seatMask);
                    DebugLog.print("处理出牌指令:牌值为 " + receivedPacket.valueB + " mj = " + (short) receivedPacket.valueB + "  座位号为:" + (receivedPacket.seat & 0xF));
                    // After a discard, the next draw in drawTileForSeat comes from the front of
                    // the wall (roundNumber 1). drawFromBack is used only for roundNumber 2.
                    localGameTable.roundNumber = 1;
                    localGameTable.canOutmj = false;
                    localGameTable.optFlag = false;
                    try {
                        // Only the low byte of valueB goes to playDiscard, while diceSprite above
                        // got the whole valueB.
                        this.ruleEngine.playDiscard((byte) (receivedPacket.seat & 0xF), (short) (receivedPacket.valueB & 0xFF), this.deskInfo, this.deskLayout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    DebugLog.print("role = " + deskInfo.seats[BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), deskInfo.seats[0].seatMask)].role);
                    // Voice by role: role 0 plays the sound numbered as the tile value and other
                    // roles add 768, so tile 21 plays 21 or 789.
                    if (deskInfo.seats[BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), deskInfo.seats[0].seatMask)].role == 0) {
                        this.deskSender.playSound((short) (receivedPacket.valueB & 0xFF));
                        break;
                    }
                    short audioIndex = (short) ((short) (receivedPacket.valueB & 0xFF) + 768);
                    DebugLog.print("soundindexaaaa = " + audioIndex);
                    this.deskSender.playSound(audioIndex);
                    break;
                }
                case 3:
                    // cmd 3: a table without cards loaded is reset before the seat winds are
                    // applied.
                    if ((deskInfo != null) && (!deskInfo.cardsLoaded)) {
                        deskInfo.resetRound(this.deskLayout);
                    }
                    this.protocolHandler.dealSeatWind(receivedPacket, deskInfo);
                    break;
                case 4:
                    // cmd 4: the seat bit becomes the dealer and the wall is built from the
                    // dealer's relative index. data holds an int at offset 0 stored as baseFen and
                    // byte 4 stored as diceMultiple.
                    deskInfo.seatEast = (byte) (receivedPacket.seat & 0xF);
                    deskInfo.initWall(this.deskLayout, BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), deskInfo.seats[0].seatMask));
                    this.protocolHandler.dealDice(receivedPacket, deskInfo.seats);
                    deskInfo.compass.visible = true;
                    DebugLog.print("庄家座位号为: seat_east = " + deskInfo.seatEast);
                    DebugLog.print("绘制天窗标志    " + deskInfo.drawSkylight);
                    deskInfo.drawSkylight = false;
                    deskSender.onGameStart();
                    // In the background a notification reports the start.
                    if (deskInfo.inBackground) {
                        deskSender.showNotification("游戏开始了...");
                    }
                    deskInfo.diceMultiple = receivedPacket.data[4];
                    deskInfo.baseFen = BitmapLoader.readInt(receivedPacket.data, 0);
                    break;

                case 5:
                    // cmd 5 is a draw and waits until dealing ends, so a draw never runs during
                    // the deal.
                    while (this.deskInfo.dealing) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    drawTileForSeat((byte) (receivedPacket.seat & 0xF), receivedPacket.valueB);
                    break;

                case 6:
                    GameMessageHandler.dealActionOptions(receivedPacket, this.deskInfo);
                    // cmd 6: the table id is kept for outgoing packets, and the record button is
                    // enabled only when a record exists.
                    this.packetBuilder.tableId = receivedPacket.tableId;
                    if (this.roundRecord != null) {
                        this.menuWindow.recordButton.setState((byte) 0);
                    } else {
                        this.menuWindow.recordButton.setState((byte) 2);
                    }
                    // The turn timer restarts from the count that GameMessageHandler.dealActionOptions has
                    // just set.
                    this.countdownTimer.seconds = this.deskInfo.showTimer.count;
                    // Type 0 makes an expiry a plain turn timeout in onTimeout.
                    this.countdownTimer.type = 0;
                    this.countdownTimer.start();
                    this.deskInfo.timerRunning = true;
                    // The notification appears only when the options are for this player's seat.
                    if (this.deskInfo.inBackground && (receivedPacket.seat & 0xF) == this.deskInfo.seats[0].seatMask) {
                        this.deskSender.showNotification("轮到您操作了...");
                    }
                    break;

                case 7: {
                    // cmd 7 applies the option to the table first, then plays a voice chosen by
                    // valueA >> 16.
                    this.ruleEngine.applyOption(BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), deskInfo.seats[0].seatMask), receivedPacket.valueA, receivedPacket.valueB, deskInfo, this.deskLayout,
                            (byte) (receivedPacket.seat & 0xF), receivedPacket.data[0]);

                    byte userNum = BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), deskInfo.seats[0].seatMask);
                    short mjValue = (short) (receivedPacket.valueB & 0xFFF);
                    // Sounds per option value, role 0 first: 4 gives 256 or 512, 8 gives 257 or
                    // 513, 16 and 32 give 258 or 514, 128 gives 262 or 518; the non-zero role
                    // number is always the role-0 number plus 256.
                    switch ((short) (receivedPacket.valueA >> 16)) {
                        case 4:
                            if (deskInfo.seats[userNum].role == 0)
                                this.deskSender.playSound((short) 256);
                            else
                                this.deskSender.playSound((short) 512);
                            break;
                        case 8:
                            if (deskInfo.seats[userNum].role == 0)
                                this.deskSender.playSound((short) 257);
                            else
                                this.deskSender.playSound((short) 513);
                            break;
                        case 16:
                            if (deskInfo.seats[userNum].role == 0)
                                this.deskSender.playSound((short) 258);
                            else
                                this.deskSender.playSound((short) 514);
                            break;
                        case 32:
                            if (deskInfo.seats[userNum].role == 0)
                                this.deskSender.playSound((short) 258);
                            else
                                this.deskSender.playSound((short) 514);
                            break;
                        case 64:
                            // For 64, tile value 21 plays 263 or 519 when the seat's optCount is
                            // 0, else 259 or 515; other tiles play 258 or 514.
                            if (mjValue == 21) {
                                if (deskInfo.seats[userNum].optCount == 0) {
                                    if (deskInfo.seats[userNum].role == 0)
                                        this.deskSender.playSound((short) 263);
                                    else
                                        this.deskSender.playSound((short) 519);
                                } else {
                                    if (deskInfo.seats[userNum].role == 0)
                                        this.deskSender.playSound((short) 259);
                                    else
                                        this.deskSender.playSound((short) 515);
                                }
                            } else {
                                if (deskInfo.seats[userNum].role == 0)
                                    this.deskSender.playSound((short) 258);
                                else
                                    this.deskSender.playSound((short) 514);
                            }
                            break;
                        case 128:
                            if (deskInfo.seats[userNum].role == 0)
                                this.deskSender.playSound((short) 262);
                            else
                                this.deskSender.playSound((short) 518);
                            break;
                        default:
                            break;
                    }
                    break;
                }

                case 8:
                    // cmd 8 stops the swap timer before dealExchangeTiles fills the swap fields.
                    countdownTimer.stop();
                    deskInfo.timerRunning = false;
                    DebugLog.print("DealMsg8,deskInfo1=" + deskInfo);
                    this.protocolHandler.dealExchangeTiles(receivedPacket, this.deskInfo);
                    DebugLog.print("DealMsg8,deskInfo2=" + deskInfo);
                    this.packetBuilder.tableId = receivedPacket.tableId;
                    break;

                case 9: {
                    // cmd 9 carries one seat's score, and four of them close a round. The first
                    // one after recordReleased was cleared drops the previous record.
                    if (!deskInfo.recordReleased) {
                        if (this.roundRecord != null) {
                            this.roundRecord.visible = false;
                            this.roundRecord.release();
                            this.roundRecord = null;
                            this.menuWindow.recordButton.setState((byte) 2);
                            DebugLog.print("战绩释放！");
                        }
                        deskInfo.recordReleased = true;
                    }
                    deskInfo.gameOver = false;
                    deskInfo.turnSeat = -1;
                    deskInfo.autoHostCount = 0;
                    deskInfo.swapInfoButton.setVisible(false);
                    DebugLog.print("发送胡牌算分9号指令");
                    if (this.roundRecord == null) {
                        // postMessage(800, 7, 1) goes out only when this packet creates the
                        // record.
                        this.deskSender.postMessage(800, 7, Byte.valueOf((byte) 1));
                        // RoundRecord takes the own seat bit and the dealer's seat bit (no room level is kept).
                        this.roundRecord = new RoundRecord(this.context, this.deskLayout, deskInfo.seats[0].seatMask, deskInfo.seatEast);
                    }
                    this.roundRecord.wealthMultiple = deskInfo.wealthMultiple;
                    this.roundRecord.diceMultiple = deskInfo.diceMultiple;
                    // Names and coins are copied from the seats on every score packet.
                    for (int i = 0; i < 4; i++) {
                        this.roundRecord.players[i].name = deskInfo.seats[i].name;
                        this.roundRecord.players[i].initialCoins = deskInfo.seats[i].coins;
                    }
                    deskInfo.scoreCount++;
                    // Each packet fills the record entry of the seat it names.
                    Player entry = this.roundRecord.players[BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), deskInfo.seats[0].seatMask)];
                    if (receivedPacket.data[8] == 1) {
                        entry.fengdingFlag = 1;
                    } else {
                        entry.fengdingFlag = 0;
                    }
                    // Scores are longs read from data: one at offset 0, negated when the low 16
                    // bits of valueA are 0, and xiaoji at offset 10, negated when data[9] is 0.
                    // Example: a read of 300 with valueA 0x10000 stores -300.
                    entry.finalScore = BitmapLoader.readLong(receivedPacket.data, (short) 0);
                    if ((receivedPacket.valueA & 0xFFFF) == 0) {
                        entry.finalScore = -entry.finalScore;
                    }
                    entry.xiaoji = BitmapLoader.readLong(receivedPacket.data, (short) 10);
                    if (receivedPacket.data[9] == 0) {
                        entry.xiaoji = -entry.xiaoji;
                    }
                    DebugLog.print("DealMsg9: score_ju = " + entry.finalScore + (byte) receivedPacket.valueA + "zhanji.xiaoji" + entry.xiaoji);
                    this.roundRecord.roomBet = deskInfo.baseFen;
                    this.roundRecord.callPhase = receivedPacket.data[19];
                    this.roundRecord.isRealHuang = receivedPacket.data[20];
                    // all four results received
                    if (4 == deskInfo.scoreCount) {
                        // The round is settled once here: record items cleared, the match pool
                        // settles, and the result text is read as 20 bytes from offset 30.
                        this.roundRecord.items.clear();
                        DebugLog.print("drawZhanJi.baseFen = " + this.roundRecord.roomBet + " drawZhanJi.xiajiaoFlag = " + this.roundRecord.callPhase
                                + " drawZhanJi.isRealHuang = " + this.roundRecord.isRealHuang);
                        MatchPricePool.getInstance((Context) null).onRoundEnd();
                        MatchPricePool.getInstance((Context) null).attach(this.deskSender, deskInfo);
                        MatchPricePool.getInstance((Context) null).settle(deskInfo, this.deskSender);
                        this.roundRecord.resultText = BitmapLoader.readString(receivedPacket.data, 30, 20);
                        int i;
                        // i stops at the first player with a non-zero score; reaching 4 means all
                        // four scored 0.
                        for (i = 0; i < 4 && this.roundRecord.players[i].finalScore == 0L; i++) {
                        }
                        // The record shows at once only when all four scores are 0 and data[20]
                        // was 1. Otherwise isRealHuang is forced to 0 and the display waits for
                        // the four cmd 17 packets.
                        if (i > 3 && this.roundRecord.isRealHuang == 1) {
                            this.roundRecord.realHuangShown = true;
                            this.roundRecord.visible = true;
                            deskInfo.recordTime = System.currentTimeMillis();
                            this.roundRecord.showType = 1;
                            deskInfo.recordPending = true;
                            this.menuWindow.recordButton.setState((byte) 0);
                            if (deskInfo.inBackground) {
                                this.deskSender.showNotification("游戏结束了...");
                            }
                        } else {
                            this.roundRecord.isRealHuang = 0;
                        }
                        // scoreCount goes back to 0 for the next round, and cardsLoaded false
                        // makes the next cmd 3 reset the table.
                        deskInfo.scoreCount = 0;
                        deskInfo.cardsLoaded = false;
                        deskInfo.swapInfoButton.setState((byte) 2);
                        deskInfo.swapInfoButton.setState((byte) 2);
                        deskInfo.swapInfoButton.setVisible(false);
                        for (int k = 0; k < 4; k++) {
                            DebugLog.print("DealMsg9 zhanji[" + k + "].fengdingFlag = " + this.roundRecord.players[k].fengdingFlag + " zhanji["
                                    + k + "].score_ju = " + this.roundRecord.players[k].finalScore + " zhanji[" + k + "].xiaoji = " + this.roundRecord.players[k].xiaoji);
                        }
                    }
                    break;
                }

                case 13:
                    DebugLog.print("播放倒计时动画1！case 13 " + receivedPacket.valueA);
                    // Bits 16..23 of valueA equal to 2 start the countdown. The continue prompt
                    // (continue and switch) is hidden.
                    if (2 == (receivedPacket.valueA >> 16 & 0xFF)) {
                        DebugLog.print("播放倒计时动画2！case 13 " + (receivedPacket.valueA >> 16 & 0xFF));
                        deskInfo.waitingPlayers = false;
                        deskInfo.startShown = false;
                        if (deskInfo.continueShown) {
                            countdownTimer.stop();
                            this.deskInfo.timerRunning = false;
                            this.deskInfo.continueShown = false;
                            this.deskInfo.waitingRestart = false;
                            this.deskInfo.continueButton.setVisible(false);
                            this.deskInfo.switchTableButton.setVisible(false);
                        }
                        if (this.deskInfo.startButton != null)
                            this.deskInfo.startButton.setVisible(false);
                        if (this.deskInfo.quitButton != null)
                            this.deskInfo.quitButton.setVisible(false);
                        this.deskInfo.countingDown = true;
                    }
                    break;

                case 14:
                case 25:
                    break;

                case 15: {
                    DebugLog.print("15号指令");
                    // seatCoords is created on first use: 4 seats by 15 values.
                    if (this.deskInfo.seatCoords == null)
                        this.deskInfo.seatCoords = new short[4][15];
                    byte userNum = BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), this.deskInfo.seats[0].seatMask);
                    this.ruleEngine.showLeftTiles(userNum, receivedPacket.valueA, receivedPacket.valueB, this.deskInfo, this.deskInfo.imagePrefixes, this.deskInfo.timeLimits, this.deskLayout);
                    break;
                }

                case 16:
                    this.protocolHandler.dealSeatStatus(receivedPacket, this.deskInfo);
                    break;

                case 17: {
                    DebugLog.print("发送胡牌详细信息17号指令");
                    // cmd 17 brings one seat's result details into the roundRecord that cmd 9
                    // created; resultCount counts them.
                    deskInfo.resultCount++;
                    DebugLog.print("deskInfo.result_count = " + deskInfo.resultCount);
                    byte userNum = BitmapLoader.localSeat((byte) (receivedPacket.seat & 0xF), deskInfo.seats[0].seatMask);
                    // huType is the high byte of valueB's low 16 bits, e.g. 0x0305 gives 3; huText
                    // is 20 bytes from offset 219.
                    this.roundRecord.huType = (short) ((receivedPacket.valueB & 0xFF00) >> 8);
                    this.roundRecord.huText = BitmapLoader.readString(receivedPacket.data, 219, 20);
                    GameMessageHandler.fillResultDetail(receivedPacket, this.roundRecord.players[userNum], this.roundRecord.callPhase);
                    // The seat's coins change by totalScore here, and only a positive total marks
                    // a winner.
                    deskInfo.seats[userNum].coins += this.roundRecord.players[userNum].totalScore;
                    if (this.roundRecord.players[userNum].totalScore > 0L) {
                        this.roundRecord.players[userNum].isWinner = true;
                    } else {
                        this.roundRecord.players[userNum].isWinner = false;
                    }
                    // After four detail packets the record is queued as type 1, the record button
                    // disabled and resultCount reset to 0.
                    if (4 == deskInfo.resultCount) {
                        this.roundRecord.visible = true;
                        deskInfo.recordTime = System.currentTimeMillis();
                        this.roundRecord.showType = 1;
                        deskInfo.recordPending = true;
                        this.menuWindow.recordButton.setState((byte) 2);
                        deskInfo.resultCount = 0;
                        if (deskInfo.inBackground) {
                            this.deskSender.showNotification("游戏结束了...");
                        }
                    }
                    break;
                }

                case 18:
                    DebugLog.print("收到18号指令  ！" + deskInfo.switchingTable);
                    // cmd 18 counts only while a switch started by button 16 is pending.
                    if (deskInfo.switchingTable) {
                        deskInfo.switchRequestTime = System.currentTimeMillis();
                        deskInfo.switchAcked = true;
                    }
                    break;

                case 19: {
                    DebugLog.print("收到聊天消息 seat=" + (receivedPacket.seat & 0xF) + "value(0)=" + (receivedPacket.valueA >> 16) + " value(3)=" + ((receivedPacket.valueB >> 16) & 0xFF) + " valueB=" + receivedPacket.valueB);
                    String str2;
                    // Seat 0 names no player: its text goes straight to the chat view.
                    if ((receivedPacket.seat & 0xF) != 0) {
                        // valueA >> 16 of 1 or 2 means a quick phrase picked by the low byte of
                        // valueB, 1-based, so byte 3 picks quickPhrases[2]. Otherwise the text is
                        // read from data (200 bytes at most) and shown straight away, with
                        // flagDeal set so it is not shown again below.
                        if (receivedPacket.valueA >> 16 != 1 && receivedPacket.valueA >> 16 != 2) {
                            str2 = BitmapLoader.readString(receivedPacket.data, 0, BitmapLoader.stringLength(receivedPacket.data, 0, 200));
                            if (str2.trim().compareTo("") != 0) {
                                deskSender.showChat(str2);
                            }
                            DebugLog.print("收到聊天消息:自定义消息为1" + str2);
                            flagDeal = 1;
                        } else {
                            str2 = GameConstant.quickPhrases[(receivedPacket.valueB & 0xFF) - 1];
                            DebugLog.print("收到聊天消息:短语消息为" + str2);
                        }
                    } else {
                        str2 = BitmapLoader.readString(receivedPacket.data, 0, BitmapLoader.stringLength(receivedPacket.data, 0, 200));
                        deskSender.showChat(str2);
                        DebugLog.print("收到聊天消息:自定义消息为2" + str2);
                    }

                    DebugLog.print("收到聊天消息:消息为" + BitmapLoader.readString(receivedPacket.data, 0, BitmapLoader.stringLength(receivedPacket.data, 0, 200)));

                    byte seat = (byte) (receivedPacket.seat & 0xF);
                    byte chatseat = BitmapLoader.localSeat(seat, deskInfo.seats[0].seatMask);
                    DebugLog.print("收到聊天消息:座位号为 st = " + seat + "  chatseat=" + chatseat);
                    // Only single seat bits get a bubble; a blank message keeps the previous
                    // bubble text.
                    if ((seat != 1) && (seat != 2) && (seat != 4) && (seat != 8)) {
                        break;
                    }
                    if (str2.trim().compareTo("") != 0)
                        ExtrasPanel.getInstance(null, null, null, null).bubbleText = str2.trim();
                    ExtrasPanel.getInstance(null, null, null, null).bubbleTime = System.currentTimeMillis();
                    ExtrasPanel.getInstance(null, null, null, null).bubbleVisible = true;

                    // The bubble sits at the chat position of the sender's relative seat.
                    switch (chatseat) {
                        case 0:
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.x = deskLayout.chatX0;
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.y = deskLayout.chatY0;
                            break;
                        case 1:
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.x = deskLayout.chatX1;
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.y = deskLayout.chatY1;
                            break;
                        case 2:
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.x = deskLayout.chatX2;
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.y = deskLayout.chatY2;
                            break;
                        case 3:
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.x = deskLayout.chatX3;
                            ExtrasPanel.getInstance(null, null, null, null).bubblePos.y = deskLayout.chatY3;
                            break;
                        default:
                            break;
                    }
                    // Quick phrases reach the chat view here, with the own-seat prefix or the
                    // sender's name in front.
                    if (chatseat == 0 && flagDeal == 0) {
                        deskSender.showChat("你说道：" + str2);
                    } else if (flagDeal == 0) {
                        deskSender.showChat(deskInfo.seats[chatseat].name + "说道：" + str2);
                    }
                    break;
                }

                case 20:
                    // cmd 20: seatMultiples is created on first use with 4 entries.
                    if (this.deskInfo.seatMultiples == null) {
                        this.deskInfo.seatMultiples = new int[4];
                    }
                    // The other seats' masks are derived again before GameMessageHandler.dealSeatJoin
                    // whenever this player already holds a non-zero seat.
                    if (this.deskInfo.seats[0].seatMask != 0) {
                        RuleEngine.flipSeats(this.deskInfo.seats);
                    }
                    GameMessageHandler.dealSeatJoin(receivedPacket, this.deskInfo.seats, this.deskInfo);
                    break;

                case 21:
                    GameMessageHandler.dealPlayerLeave(receivedPacket, this.deskInfo);
                    this.tipView.showing = true;
                    DebugLog.print("清除玩家21号指令");
                    break;

                case 22:
                    DebugLog.print("发送玩家退出22号指令");
                    break;

                case 23:
                    GameMessageHandler.dealPlayerReady(receivedPacket, this.deskInfo);
                    DebugLog.print("广播玩家点击OK按钮23号指令");
                    break;

                case 851:
                    GameMessageHandler.dealSeatManaged(receivedPacket, this.deskInfo);
                    break;

                default:
                    // Commands 72 to 98 go to ExtraCommandHandler; a system message it leaves on
                    // the board is shown in chat once and then cleared.
                    if (command > 71 && command < 99) {
                        ExtraCommandHandler.getInstance().handle(command, receivedPacket);
                        if (SystemMessageBoard.getInstance().getMessage().length() > 0) {
                            deskSender.showChat("系统消息：" + SystemMessageBoard.getInstance().getMessage());
                            DebugLog.print("系统聊天内容：" + SystemMessageBoard.getInstance().getMessage());
                            SystemMessageBoard.getInstance().clear();
                        }
                    } else {
                        DebugLog.print("收到未定义的指令，指令号为cmd = " + command);
                    }
                    break;
            }
        } catch (Exception localException) {
            DebugLog.print("Exception in desk dealmsg err:" + localException.toString() + "cmd = " + receivedPacket.cmd);
        }
    }

    /**
     * Sets the sender used for packets, sounds, notifications and chat, and hands it to
     * ExtraCommandHandler. It must be set before any touch, timer or packet reaches this object,
     * since those paths use deskSender.
     */
    public final void setDeskSender(DeskSender localTableSender) {
        deskSender = localTableSender;
        ExtraCommandHandler.getInstance().setSender(deskSender);
    }

    /**
     * Handles the extras buttons 12, 21 and 25. touchedButton is cleared first, which stops
     * ACTION_UP from calling ExtrasPanel.onTouchUp again for the same press.
     */
    @Override
    public final void onButtonTouch(short id) {
        DebugLog.print("Touch id :" + id);
        if (-1 == id) {
            DebugLog.print("点击的按钮处于不可点击状态");
        } else {
            ExtrasPanel.getInstance(null, null, null, null).touchedButton = -1;
            switch (id) {
                case 12:
                    DebugLog.print("触发香烟按钮！");
                    ExtrasPanel.getInstance(null, null, null, null).smokeButton.setState((byte) 0);
                    // The smoke dialog opens only when smoke is enabled; the button is re-enabled
                    // either way.
                    if (ExtrasPanel.getInstance(null, null, null, null).smokeEnabled) {
                        DebugLog.print("触发香烟按钮！");
                        deskSender.openSmoke();
                    }
                    break;
                case 21:
                    DebugLog.print("触发比赛按钮！");
                    if (ExtrasPanel.getInstance(null, null, null, null).matchEnabled) {
                        ExtrasPanel.getInstance(null, null, null, null).matchButton.setState((byte) 0);
                        // Each press toggles the match popup, centered and offset by 7 and 20;
                        // opening it also calls postMessage(800, 6, null).
                        if (MatchPopup.getInstance(null, null).getAnchor() != null) {
                            DebugLog.print("触发比赛按钮2！");
                            if (!MatchPopup.getInstance(null, null).getPopup().isShowing()) {
                                DebugLog.print("触发比赛按钮3！");
                                MatchPopup.getInstance(null, null).getPopup().showAtLocation(MatchPopup.getInstance(null, null).getAnchor(), Gravity.CENTER, 7, 20);
                                DebugLog.print("触发比赛按钮4！");
                                deskSender.postMessage(800, 6, null);
                                DebugLog.print("触发比赛按钮5！");
                            } else {
                                MatchPopup.getInstance(null, null).getPopup().dismiss();
                            }
                        }
                    }
                    break;

                case 25:
                    if (ExtrasPanel.getInstance(null, null, null, null).smokeEnabled) {
                        ExtrasPanel.getInstance(null, null, null, null).prizeButton.setState((byte) 0);
                        // The prize list is requested from id 0 on the first press. Later it is
                        // requested again only when expired or when its first entry has id 0,
                        // starting from that entry's id. The popup then toggles.
                        if (PrizeList.getInstance().isFirstRequest()) {
                            ExtrasPackets.getInstance();
                            deskSender.sendPacket(ExtrasPackets.buildPrizeListRequest(0));
                            PrizeList.getInstance().markRequested();
                            DebugLog.print("发送大奖列表指令！1");
                        } else if (PrizeList.getInstance().isExpired() || (0L == PrizeList.getInstance().get(0).getId())) {
                            ExtrasPackets.getInstance();
                            deskSender.sendPacket(ExtrasPackets.buildPrizeListRequest((int) PrizeList.getInstance().get(0).getId()));
                            DebugLog.print("发送大奖列表指令！2");
                        }
                        PrizeList.getInstance().setPending(false);
                        if (PrizePopup.getInstance(null).getAnchor() != null) {
                            DebugLog.print("触发大奖列表按钮1！");
                            if (!PrizePopup.getInstance(null).getPopup().isShowing()) {
                                PrizePopup.getInstance(null).getPopup().showAtLocation(PrizePopup.getInstance(null).getAnchor(), Gravity.CENTER, 0, -20);
                            } else {
                                PrizePopup.getInstance(null).getPopup().dismiss();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends the dice roll. Both roll flags are cleared before finishRoll, which lets onDealFinished
     * leave its wait on rollFlag.
     */
    @Override
    public final void onRollDone() {
        deskInfo.rollFlag = false;
        deskInfo.diceRolling = false;
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.deskInfo.finishRoll();
    }

    /**
     * Shows each countdown tick. Type 10 shows the tick minus 2, floored at 0, and sounds below 7
     * only while the shown value is above 0: tick 6 shows 4 with sound, tick 2 shows 0 silently.
     * Other types show the tick unchanged and sound below 5. Nothing happens while no timer is
     * marked running.
     */
    @Override
    public final void onReduceTimer(byte timercount) {
        try {
            if ((this.deskInfo == null) || (!this.deskInfo.timerRunning))
                return;
            if (10 == this.countdownTimer.type) {
                deskInfo.showTimer.count = (byte) (timercount - 2);
                if (deskInfo.showTimer.count > 0) {
                    if (timercount < 7) {
                        deskSender.playSound((short) 290);
                    }
                } else
                    deskInfo.showTimer.count = 0;
            } else {
                deskInfo.showTimer.count = timercount;
                if (timercount < 5) {
                    deskSender.playSound((short) 290);
                }
            }
        } catch (Exception localException) {
            DebugLog.print("Exception in desk doReduceTimer  err:" + localException.toString());
        }
    }

    /**
     * Handles a released menu button by id; most cases close the menu and re-enable the button. 11
     * toggles the rule sprite, 13 opens chat, 14 toggles trusteeship, 15 opens settings, 19 only
     * closes and 20 toggles the backpack popup. 18 queues the record as type 2 without closing the
     * menu and without touching recordTime, so drawDesk's 2 s check uses the last recordTime.
     */
    @Override
    public final void onMenuButton(short touchId) {
        DebugLog.print("Touch id :" + touchId);
        if (-1 == touchId) {
            DebugLog.print("点击的按钮处于不可点击状态");
        } else {
            menuWindow.selectedButton = -1;
            switch (touchId) {
                case 11:
                    DebugLog.print("触发规则按钮！");
                    menuWindow.opened = false;
                    menuWindow.ruleButton.setState((byte) 0);
                    deskInfo.ruleVisible = (!deskInfo.ruleVisible);
                    break;
                case 13:
                    DebugLog.print("触发聊天按钮！");
                    menuWindow.opened = false;
                    menuWindow.chatButton.setState((byte) 0);
                    deskSender.onChat(deskInfo.seats[0].seatMask);
                    break;
                case 14:
                    DebugLog.print("触发托管按钮！");
                    menuWindow.opened = false;
                    menuWindow.trusteeButton.setState((byte) 0);
                    // Trusteeship on sets the timeout count to 2, so drawDesk shows the cancel
                    // sprite at once; off resets it to 0.
                    menuWindow.trusteeOn = (!menuWindow.trusteeOn);
                    if (menuWindow.trusteeOn) {
                        deskInfo.autoHostCount = 2;
                    } else {
                        deskInfo.autoHostCount = 0;
                    }
                    break;
                case 15:
                    DebugLog.print("触发设置按钮！");
                    menuWindow.opened = false;
                    menuWindow.settingsButton.setState((byte) 0);
                    deskSender.openSettings();
                    break;
                case 18:
                    DebugLog.print("触发战绩按钮！");
                    if (this.roundRecord != null) {
                        this.roundRecord.visible = true;
                        this.roundRecord.showType = 2;
                        deskInfo.recordPending = true;
                        this.menuWindow.recordButton.setState((byte) 0);
                    } else {
                        this.menuWindow.recordButton.setState((byte) 2);
                    }
                    this.menuWindow.recordButton.setVisible(true);
                    break;
                case 19:
                    DebugLog.print("触发隐藏按钮！");
                    menuWindow.opened = false;
                    menuWindow.hideButton.setState((byte) 0);
                    break;
                case 20:
                    DebugLog.print("触发背包按钮！");
                    menuWindow.opened = false;
                    menuWindow.backpackButton.setState((byte) 0);
                    if (ExtrasPanel.getInstance(null, null, null, null).smokeEnabled && BackpackPopup.getInstance(null).getAnchor() != null) {
                        if (!BackpackPopup.getInstance(null).getPopup().isShowing())
                            BackpackPopup.getInstance(null).getPopup().showAtLocation(BackpackPopup.getInstance(null).getAnchor(), Gravity.CENTER, 0, 0);
                        else
                            BackpackPopup.getInstance(null).getPopup().dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends wall stacking. In the foreground it loads dice bitmaps, waits in 20 ms steps for
     * diceReady, consumes that flag and starts the roll with sound 288. In the background no roll
     * is shown. stacking is cleared last, which ends the stacking loops and lets onDealFinished go
     * on.
     */
    @Override
    public final void onStackDone() {
        try {
            if (!deskInfo.inBackground) {
                deskInfo.loadDiceBitmaps();
                while (!deskInfo.diceReady) {
                    Thread.sleep(20);
                }
                deskInfo.diceReady = false;
                deskInfo.rollFlag = true;
                deskInfo.diceRolling = true;
                deskSender.playSound((short) 288);
            } else {
                deskInfo.rollFlag = false;
                deskInfo.diceRolling = false;
            }
            deskInfo.stacking = false;
        } catch (Exception localException) {
        }
    }

    /**
     * Swap phase callback. Type 1 opens three-tile selection: hand lowered, slots cleared, both
     * buttons shown disabled, hand sorted and a type 40 timer started from showTimer.count. Type 2
     * applies the swap: the chosen hand slots take the incoming tiles, the hand is sorted again
     * and selectIndex then points at the incoming tiles. Other values only log.
     */
    @Override
    public final void onPhaseChange(byte type) {
        if (1 == type) {
            for (byte b0 = 0; b0 < this.deskInfo.seats[0].handCount; b0++) {
                this.deskInfo.seats[0].cards.get(b0).y = (short) (this.deskLayout.hand0Y + 6);
            }
            this.deskInfo.selectIndex[0] = -1;
            this.deskInfo.selectIndex[1] = -1;
            this.deskInfo.selectIndex[2] = -1;
            this.deskInfo.selectCount = 0;
            this.deskInfo.swapButton.setState((byte) 2);
            this.deskInfo.swapButton.setVisible(true);
            this.deskInfo.reselectButton.setState((byte) 2);
            this.deskInfo.reselectButton.setVisible(true);

            DebugLog.print("exchangeMJ deskInfo.showTimer.count= " + this.deskInfo.showTimer.count);
            this.deskInfo.swapFlag = true;
            // The swap timer starts from the count already shown rather than a fixed length.
            this.countdownTimer.seconds = this.deskInfo.showTimer.count;
            this.countdownTimer.type = 40;
            this.countdownTimer.start();
            this.deskInfo.timerRunning = true;
            // Sorting here puts same-kind tiles together, which the automatic pick in onTimeout
            // type 40 relies on.
            RuleEngine.sortHand(deskInfo.seats[0], deskInfo.seats[0].handCount);
            return;
        }
        if (type == 2) {
            DebugLog.print("DealMsg8:收到换牌信息，type = 2 deskInfo.swapwait_flag = " + deskInfo.swapWaitFlag + " deskInfo.swap_flag = " + deskInfo.swapFlag);
            DebugLog.print("DealMsg8:收到换牌信息，type = 2 deskInfo.selectIndex[0] = " + deskInfo.selectIndex[0] + " deskInfo.selectIndex[1] = " + deskInfo.selectIndex[1] + " deskInfo.selectIndex[2] = " + deskInfo.selectIndex[2]);

            if (deskInfo.swapFlag && ((deskInfo.selectIndex[0] == -1) || (deskInfo.selectIndex[1] == -1) || (deskInfo.selectIndex[2] == -1))) {
                // selection unfinished: use the tiles the server swapped out for us
                DebugLog.print("DealMsg8:type = 2 换牌超时处理");
                deskInfo.swapWaitFlag = true;
                deskInfo.swapFlag = false;
                deskInfo.swapButton.setVisible(false);
                deskInfo.swapButton.setState((byte) 2);
                deskInfo.reselectButton.setVisible(false);
                deskInfo.reselectButton.setState((byte) 2);
                for (byte i = 0; i < 3; i++) {
                    // huanMj values pack kind and rank: value / 16 is the kind, value & 15 the
                    // rank, e.g. 35 gives kind 2, rank 3. Each is matched to a hand index not
                    // taken by an earlier slot, so two equal tiles map to two indexes.
                    byte hs = (byte) (deskInfo.huanMj[i] / 16);
                    byte pm = (byte) (deskInfo.huanMj[i] & 15);
                    DebugLog.print(" DealMsg8:收到换牌信息，type = 2 存下来 deskInfo.huanMj[" + i + "] = " + deskInfo.huanMj[i] + " hs1 = " + hs + " pm1 = " + pm);
                    layer2:
                    for (byte j = 0; j < deskInfo.seats[0].handCount; j++) {
                        byte hs1 = deskInfo.seats[0].cards.get(j).getKind();
                        byte pm1 = deskInfo.seats[0].cards.get(j).getRank();
                        DebugLog.print("DealMsg8:收到换牌信息，type = 2 存下来  j = " + j + " hs = " + hs1 + " pm = " + pm1);
                        if (hs1 == hs && pm1 == pm) {
                            boolean find = false;
                            for (byte k = 0; k < i; k++) {
                                if (deskInfo.selectIndex[k] == j) {
                                    find = true;
                                    break;
                                }
                            }
                            if (!find) {
                                deskInfo.selectIndex[i] = j;
                                break layer2;
                            }
                        }
                    }
                }
                DebugLog.print("DealMsg8:收到换牌信息，type = 2 存下来 deskInfo.selectIndex[0] = " + deskInfo.selectIndex[0] + " deskInfo.selectIndex[1] = " + deskInfo.selectIndex[1] + " deskInfo.selectIndex[2] = " + deskInfo.selectIndex[2]);

                for (byte i = 0; i < 3; i++) {
                    deskInfo.swapInfo.outCards[i].setValue(deskInfo.huanMj[i]);
                    String str = deskInfo.imagePrefixes[0] + Short.toString((short) (deskInfo.huanMj[i] + 100));
                    if (1 == ScreenConfig.mode) {
                        str = "s" + str;
                    }
                    int resId = BitmapLoader.load(this.context, str);
                    deskInfo.swapInfo.outCards[i].width = deskLayout.swapCardWidth;
                    deskInfo.swapInfo.outCards[i].height = deskLayout.swapCardHeight;
                    deskInfo.swapInfo.outCards[i].bitmapId = resId;
                    deskInfo.swapInfo.outCards[i].visible = true;
                }
                DebugLog.print("DealMsg8:type = 2 超时处理->mj[0]=" + deskInfo.huanMj[0] + " mj[1]=" + deskInfo.huanMj[1] + " mj[2]=" + deskInfo.huanMj[2] + "  players[0].inHandCount=" + deskInfo.seats[0].handCount);
                countdownTimer.type = 0;
                deskInfo.timerRunning = false;
                countdownTimer.stop();
            }
            deskInfo.swapWaitFlag = false;
            // Dice values 1, 3, 4 and 5 pair the swap with the seat opposite exchangeFrom, (from +
            // 2) % 4, e.g. 1 gives 3; any other value uses exchangeFrom itself.
            if (deskInfo.swapInfo.diceValue != 1 && deskInfo.swapInfo.diceValue != 3 && deskInfo.swapInfo.diceValue != 4 && deskInfo.swapInfo.diceValue != 5) {
                deskInfo.exchangeTo = deskInfo.exchangeFrom;
            } else {
                deskInfo.exchangeTo = (byte) ((deskInfo.exchangeFrom + 2) % 4);
            }

            DebugLog.print("DealMsg8: type is 2, _eInfo.exchangeTo = " + deskInfo.exchangeTo + "; _eInfo.exchangeFrom = " + deskInfo.exchangeFrom);
            for (int j = 0; j < 3; j++) {
                deskInfo.swapInfo.incomingTiles[j].setValue(deskInfo.swapInCards[j]);
            }
            // The swap summary names both seats taken from the relative indexes above.
            deskInfo.swapInfo.fromName = deskInfo.seats[deskInfo.exchangeFrom].name.toString();
            deskInfo.swapInfo.toName = deskInfo.seats[deskInfo.exchangeTo].name.toString();

            for (byte j = 0; j < 3; j++) {
                String str = deskInfo.imagePrefixes[0] + Short.toString((short) (deskInfo.swapInCards[j] + 100));
                if (1 == ScreenConfig.mode)
                    str = "s" + str;
                int resId = BitmapLoader.load(this.context, str);
                // Each chosen tile is lowered and rewritten in place with the incoming value and
                // image, and its slot cleared.
                deskInfo.seats[0].cards.get(deskInfo.selectIndex[j]).y = (short) (this.deskLayout.hand0Y + 6);
                deskInfo.seats[0].cards.get(deskInfo.selectIndex[j]).setValue(deskInfo.swapInCards[j]);
                deskInfo.seats[0].cards.get(deskInfo.selectIndex[j]).bitmapId = resId;
                deskInfo.swapInfo.incomingTiles[j].width = deskLayout.swapCardWidth;
                deskInfo.swapInfo.incomingTiles[j].height = deskLayout.swapCardHeight;
                deskInfo.swapInfo.incomingTiles[j].bitmapId = resId;
                deskInfo.swapInfo.incomingTiles[j].visible = true;

                deskInfo.selectIndex[j] = -1;
            }
            DebugLog.print("DealMsg8: type is 2, Sort前 deskInfo.swapwait_flag = " + deskInfo.swapWaitFlag);
            RuleEngine.sortHand(deskInfo.seats[0], deskInfo.seats[0].handCount);
            DebugLog.print("DealMsg8: type is 2, Sort后 deskInfo.swapwait_flag = " + deskInfo.swapWaitFlag);
            // After sorting, incoming tiles are found by value; later slots skip indexes already
            // taken, so equal incoming tiles get separate indexes.
            for (byte j = 0; j < 3; j++) {
                for (byte i = 0; i < deskInfo.seats[0].handCount; i++) {
                    if (deskInfo.swapInCards[j] == deskInfo.seats[0].cards.get(i).getValue()) {
                        if (j == 0) {
                            deskInfo.selectIndex[0] = i;
                            break;
                        }
                        if (j == 1 && i != deskInfo.selectIndex[0]) {
                            deskInfo.selectIndex[1] = i;
                            break;
                        }
                        if (j == 2 && i != deskInfo.selectIndex[0] && i != deskInfo.selectIndex[1]) {
                            deskInfo.selectIndex[2] = i;
                            break;
                        }
                    }
                }
            }
            DebugLog.print("DealMsg8: type is 2, 找到换回的三张 deskInfo.swapwait_flag = " + deskInfo.swapWaitFlag);
            // swapDone and selectIndex go to drawPlayer every frame, and swapDone hides the turn
            // arrow until a hand touch or cmd 2 clears it. swapPending 0 releases dealMessage's
            // wait.
            deskInfo.swapDone = true;
            deskInfo.swapPending = 0;
            return;
        }
        DebugLog.print("回调函数exchangeMJ 传参错误，type = " + type);
    }

    /**
     * The wall dealer reports the front pointer here; drawTileForSeat takes front draws from it.
     */
    @Override
    public final void onStackUpdate(short motherCard) {
        this.deskInfo.mjFirst = motherCard;
    }

    /**
     * Clearing dealing ends the deal loops and cmd 5's wait.
     */
    @Override
    public final void onStackReset() {
        this.deskInfo.dealing = false;
    }

    @Override
    public final void onNoop() {
    }

    /**
     * Works out the wall slot where dealing starts, from the dealer's relative index and the dice
     * total, then starts the deal. It first waits until both the roll and stacking are over.
     */
    @Override
    public final void onDealFinished() {
        while (deskInfo.rollFlag || deskInfo.stacking) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        byte seatZhuang = BitmapLoader.localSeat(deskInfo.seatEast, deskInfo.seats[0].seatMask);
        int diceValue = deskInfo.currentTurn;
        MahjongTable table = deskInfo;
        byte sezhi = (byte) diceValue;
        DebugLog.print("骰子 maxsezhi = " + sezhi + " minsezhi = " + sezhi + " seat_east = " + seatZhuang);

        // work out where on the wall dealing starts
        byte sum = (byte) ((seatZhuang + 13 - sezhi) % 4);

        // sum is (dealer + 13 - dice) % 4. Example: dealer 0 and dice 7 give 6 % 4 = 2, so mjFirst
        // = 7 * 2 + 54 = 68. The added offsets 26 or 28, 54, and 80 or 82 are running sums of
        // stretches 28 and 26 slots long, chosen by the dealer index's parity, which add up to
        // 108.
        switch (sum) {
            case 0:
                table.mjFirst = (short) (sezhi * 2);
                break;
            case 1:
                if (seatZhuang % 2 == 0) {
                    table.mjFirst = (short) (sezhi * 2 + sum * 14 * 2);
                    break;
                }
                table.mjFirst = (short) (sezhi * 2 + sum * 13 * 2);
                break;
            case 2:
                table.mjFirst = (short) (sezhi * 2 + 54);
                break;
            case 3:
                if (seatZhuang % 2 == 0) {
                    table.mjFirst = (short) (sezhi * 2 + 82);
                    break;
                }
                table.mjFirst = (short) (sezhi * 2 + 80);
                break;
            default:
                break;
        }

        DebugLog.print("骰子seat_zhuang = " + seatZhuang + "sum = " + sum + " deskInfo.mjFirst = " + table.mjFirst);

        // Continuing the example: 68 stays 68, mjLast = (68 + 106) % 108 = 66, dealStart = 68, and
        // the front pointer moves 48 slots on to 116 % 108 = 8.
        table.mjFirst %= 108;
        table.mjLast = (short) ((table.mjFirst + 108 - 2) % 108);
        table.dealStart = table.mjFirst;
        table.mjFirst = (short) ((table.mjFirst + 48) % 108);

        DebugLog.print("骰子 mjFirst = " + table.mjFirst + " mjLast = " + table.mjLast);
        // dealing true starts the deal: drawDesk calls updateGiveStack once per frame in the
        // foreground, the loop below runs it to completion in the background, and onStackReset
        // clears the flag.
        deskInfo.dealing = true;

        while ((deskInfo.dealing) && (deskInfo.inBackground)) {
            // The dealer's relative index, as in checkPendingThings.
            wallDealer.updateGiveStack(deskInfo.dealStart, BitmapLoader.localSeat(deskInfo.seatEast, deskInfo.seats[0].seatMask), deskInfo.wallTiles, deskInfo.seats);
        }
    }

    /**
     * Tears the desk down. It stops and drops the timer, releases the record, helpers and menu
     * parts, and empties every seat's card and animation lists. It recycles owned bitmaps, clears
     * the resource cache and resets the extras singletons. Fields end up null, so no other method
     * of this object may run afterwards. One exception stops the remaining steps and is only
     * logged.
     */
    public final void releaseDesk() {
        try {
            if (this.countdownTimer != null) {
                // type -1 matches no case in onTimeout.
                this.countdownTimer.type = -1;
                this.countdownTimer.stop();
                this.countdownTimer = null;
            }
            if (this.roundRecord != null) {
                this.roundRecord.release();
                this.roundRecord = null;
            }

            // gangValues is shared static state, cleared here as in onDiceResult.
            for (int i = 0; i < 17; i++) {
                ConstVar.gangValues[i] = 0;
            }
            ConstVar.gangCount = 0;

            if (this.tipView != null) {
                this.tipView = null;
            }

            if (this.ruleEngine != null) {
                this.ruleEngine.release();
                this.ruleEngine = null;
            }

            if (this.deskLayout != null) {
                this.deskLayout.release();
                this.deskLayout = null;
            }

            if (this.wallDealer != null) {
                this.wallDealer.release();
                this.wallDealer = null;
            }

            if (this.deskDrawer != null)
                this.deskDrawer = null;
            if (this.packetBuilder != null) {
                this.packetBuilder = null;
            }

            if (this.protocolHandler != null) {
                this.protocolHandler.release();
                this.protocolHandler = null;
            }
            if (this.deskSender != null)
                this.deskSender = null;

            if (this.vipAnimation != null) {
                this.vipAnimation.release();
                this.vipAnimation = null;
            }

            if (this.menuWindow != null) {
                GameMenu menu = this.menuWindow;
                if (menu.background != null) {
                    menu.background.bitmapId = 0;
                    menu.background = null;
                }
                if (menu.closedSprite != null) {
                    menu.closedSprite.bitmapId = 0;
                    menu.closedSprite = null;
                }
                if (menu.cancelTrusteeSprite != null) {
                    menu.cancelTrusteeSprite.bitmapId = 0;
                    menu.cancelTrusteeSprite = null;
                }
                if (menu.chatButton != null) {
                    menu.chatButton.release();
                    menu.chatButton = null;
                }
                if (menu.trusteeButton != null) {
                    menu.trusteeButton.release();
                    menu.trusteeButton = null;
                }
                if (menu.settingsButton != null) {
                    menu.settingsButton.release();
                    menu.settingsButton = null;
                }
                if (menu.ruleButton != null) {
                    menu.ruleButton.release();
                    menu.ruleButton = null;
                }
                if (menu.recordButton != null) {
                    menu.recordButton.release();
                    menu.recordButton = null;
                }
                if (menu.hideButton != null) {
                    menu.hideButton.release();
                    menu.hideButton = null;
                }
                if (menu.backpackButton != null) {
                    menu.backpackButton.release();
                    menu.backpackButton = null;
                }
                if (menu.buttons != null) {
                    menu.buttons.clear();
                    menu.buttons = null;
                }
                this.menuWindow = null;
            }
            if (this.deskInfo != null) {
                MahjongTable localGameTable = this.deskInfo;

                // The shared overlay, smoke, message, animation and prize singletons are released
                // only when deskInfo still exists.
                OverlayLayer.getInstance().release();
                SmokeLayer.getInstance().release();
                SystemMessageBoard.getInstance().release();
                AnimationLayer.getInstance().release();
                PrizeList.getInstance().release();

                // Each seat's lists lose their bitmap ids before being cleared and nulled, and the
                // seat slot itself is nulled.
                if (localGameTable.seats != null) {
                    byte b2 = (byte) localGameTable.seats.length;
                    for (byte i1 = 0; i1 < b2; i1++) {
                        if (localGameTable.seats[i1] != null) {
                            PlayerInfo localPlayer = localGameTable.seats[i1];
                            if (localPlayer.name != null) {
                                localPlayer.name = null;
                            }
                            if (localPlayer.userName != null) {
                                localPlayer.userName = null;
                            }
                            localPlayer.handCount = 0;
                            if (localPlayer.cards != null) {
                                byte b3 = (byte) localPlayer.cards.size();
                                for (byte i2 = 0; i2 < b3; i2++) {
                                    if (localPlayer.cards.get(i2) != null) {
                                        localPlayer.cards.get(i2).bitmapId = 0;
                                    }
                                }
                                localPlayer.cards.clear();
                                localPlayer.cards = null;
                            }
                            localPlayer.discardCount = 0;
                            if (localPlayer.sprites != null) {
                                byte b3 = (byte) localPlayer.sprites.size();
                                for (byte i2 = 0; i2 < b3; i2++) {
                                    if (localPlayer.sprites.get(i2) != null) {
                                        localPlayer.sprites.get(i2).bitmapId = 0;
                                    }
                                }
                                localPlayer.sprites.clear();
                                localPlayer.sprites = null;
                            }
                            localPlayer.optCount = 0;
                            if (localPlayer.slots != null) {
                                byte b3 = (byte) localPlayer.slots.size();
                                for (byte i2 = 0; i2 < b3; i2++) {
                                    if (localPlayer.slots.get(i2) != null) {
                                        localPlayer.slots.get(i2).release();
                                    }
                                }
                                localPlayer.slots.clear();
                                localPlayer.slots = null;
                            }
                            localPlayer.discardingCount = 0;
                            if (localPlayer.discardingCards != null) {
                                byte b3 = (byte) localPlayer.discardingCards.size();
                                for (byte i2 = 0; i2 < b3; i2++) {
                                    if (localPlayer.discardingCards.get(i2) != null) {
                                        localPlayer.discardingCards.get(i2).bitmapId = 0;
                                    }
                                }
                                localPlayer.discardingCards.clear();
                                localPlayer.discardingCards = null;
                            }
                            localPlayer.alertCount = 0;
                            if (localPlayer.alertAnimations != null) {
                                byte b3 = (byte) localPlayer.alertAnimations.size();
                                for (byte i2 = 0; i2 < b3; i2++) {
                                    if (localPlayer.alertAnimations.get(i2) != null) {
                                        localPlayer.alertAnimations.get(i2).bitmapId = 0;
                                    }
                                }
                                localPlayer.alertAnimations.clear();
                                localPlayer.alertAnimations = null;
                            }
                            localPlayer.turnCount = 0;
                            if (localPlayer.turnAnimations != null) {
                                byte b3 = (byte) localPlayer.turnAnimations.size();
                                for (byte i2 = 0; i2 < b3; i2++) {
                                    if (localPlayer.turnAnimations.get(i2) != null) {
                                        localPlayer.turnAnimations.get(i2).bitmapId = 0;
                                    }
                                }
                                localPlayer.turnAnimations.clear();
                                localPlayer.turnAnimations = null;
                            }
                            localPlayer.turnWinCount = 0;
                            if (localPlayer.turnWinAnimations != null) {
                                byte b3 = (byte) localPlayer.turnWinAnimations.size();
                                for (byte i2 = 0; i2 < b3; i2++) {
                                    if (localPlayer.turnWinAnimations.get(i2) != null) {
                                        localPlayer.turnWinAnimations.get(i2).bitmapId = 0;
                                    }
                                }
                                localPlayer.turnWinAnimations.clear();
                                localPlayer.turnWinAnimations = null;
                            }
                            localGameTable.seats[i1] = null;
                        }
                    }
                    localGameTable.seats = null;
                }
                if (localGameTable.counters != null) {
                    byte b2 = (byte) localGameTable.counters.length;
                    for (int i1 = 0; i1 < b2; i1++) {
                        localGameTable.counters[i1] = 0;
                    }
                    localGameTable.counters = null;
                }
                if (localGameTable.markCard != null) {
                    localGameTable.markCard.bitmapId = 0;
                    localGameTable.markCard = null;
                }
                if (localGameTable.backCard != null) {
                    localGameTable.backCard.bitmapId = 0;
                    localGameTable.backCard = null;
                }
                if (localGameTable.outCardAnimation != null) {
                    localGameTable.outCardAnimation.release();
                    localGameTable.outCardAnimation = null;
                }
                if (localGameTable.diceFaces != null) {
                    byte b2 = (byte) localGameTable.diceFaces.length;
                    for (int i1 = 0; i1 < b2; i1++) {
                        // Bitmaps are recycled only if not yet recycled, so a bitmap shared with
                        // another array is recycled once.
                        if ((localGameTable.diceFaces[i1] != null) && (!localGameTable.diceFaces[i1].isRecycled())) {
                            localGameTable.diceFaces[i1].recycle();
                            localGameTable.diceFaces[i1] = null;
                        }
                    }
                    localGameTable.diceFaces = null;
                }
                if (localGameTable.diceAnimFrames != null) {
                    byte b2 = (byte) localGameTable.diceAnimFrames.length;
                    for (int i1 = 0; i1 < b2; i1++) {
                        if ((localGameTable.diceAnimFrames[i1] != null) && (!localGameTable.diceAnimFrames[i1].isRecycled())) {
                            localGameTable.diceAnimFrames[i1].recycle();
                            localGameTable.diceAnimFrames[i1] = null;
                        }
                    }
                    localGameTable.diceAnimFrames = null;
                }

                if (localGameTable.wallTiles != null) {
                    short s2 = (short) localGameTable.wallTiles.length;
                    for (int i1 = 0; i1 < s2; i1++) {
                        if (localGameTable.wallTiles[i1] != null) {
                            localGameTable.wallTiles[i1].bitmapId = 0;
                            localGameTable.wallTiles[i1] = null;
                        }
                    }
                    localGameTable.wallTiles = null;
                }

                if ((localGameTable.arrowBitmap != null) && (!localGameTable.arrowBitmap.isRecycled())) {
                    localGameTable.arrowBitmap.recycle();
                    localGameTable.arrowBitmap = null;
                }
                if ((localGameTable.selfArrowBitmap != null) && (!localGameTable.selfArrowBitmap.isRecycled())) {
                    localGameTable.selfArrowBitmap.recycle();
                    localGameTable.selfArrowBitmap = null;
                }
                if (localGameTable.compass != null) {
                    localGameTable.compass.bitmapId = 0;
                    localGameTable.compass = null;
                }
                if (localGameTable.background != null) {
                    localGameTable.background.bitmapId = 0;
                    localGameTable.background = null;
                }
                if (localGameTable.scaleMatrix != null) {
                    localGameTable.scaleMatrix = null;
                }
                if (localGameTable.imagePrefixes != null) {
                    localGameTable.imagePrefixes = null;
                }
                if (localGameTable.timeLimits != null) {
                    localGameTable.timeLimits = null;
                }
                if (localGameTable.seatMultiples != null) {
                    localGameTable.seatMultiples = null;
                }
                if (localGameTable.buttonList != null) {
                    byte b2 = (byte) localGameTable.buttonList.size();
                    for (byte i1 = 0; i1 < b2; i1++) {
                        if (localGameTable.buttonList.get(i1) != null) {
                            ((Button) localGameTable.buttonList.get(i1)).release();
                        }
                    }
                    localGameTable.buttonList.clear();
                    localGameTable.buttonList = null;
                }
                if (localGameTable.diceSprite != null) {
                    localGameTable.diceSprite.bitmapId = 0;
                    localGameTable.diceSprite = null;
                }

                if (localGameTable.previewCard != null) {
                    localGameTable.previewCard.bitmapId = 0;
                    localGameTable.previewCard = null;
                }

                if (localGameTable.playerReadySprites != null) {
                    byte b2 = (byte) localGameTable.playerReadySprites.length;
                    for (int i1 = 0; i1 < b2; i1++) {
                        if (localGameTable.playerReadySprites[i1] != null) {
                            localGameTable.playerReadySprites[i1].bitmapId = 0;
                            localGameTable.playerReadySprites[i1] = null;
                        }
                    }
                    localGameTable.playerReadySprites = null;
                }
                if (localGameTable.tipText != null) {
                    localGameTable.tipText = null;
                }
                if (localGameTable.seatCoords != null) {
                    localGameTable.seatCoords = null;
                }

                if (localGameTable.gangPanel != null) {
                    GangPanel localGangPanel = localGameTable.gangPanel;
                    if ((localGangPanel.background != null) && (!localGangPanel.background.isRecycled())) {
                        localGangPanel.background.recycle();
                        localGangPanel.background = null;
                    }
                    if (localGangPanel.items != null) {
                        byte b2 = (byte) localGangPanel.items.size();
                        for (byte i1 = 0; i1 < b2; i1++) {
                            if (localGangPanel.items.get(i1) != null) {
                                localGangPanel.items.get(i1).bitmapId = 0;
                            }
                        }
                        localGangPanel.items.clear();
                        localGangPanel.items = null;
                    }
                    localGameTable.gangPanel = null;
                }
                if (localGameTable.showTimer != null) {
                    TimerDisplay localTimer = localGameTable.showTimer;
                    if ((localTimer.bitmap != null) && (!localTimer.bitmap.isRecycled())) {
                        localTimer.bitmap.recycle();
                        localTimer.bitmap = null;
                    }
                    localGameTable.showTimer = null;
                }
                if (localGameTable.beginGameButton != null) {
                    localGameTable.beginGameButton = null;
                }
                if (localGameTable.contButton != null) {
                    localGameTable.contButton = null;
                }
                if (localGameTable.continueGameButton != null) {
                    localGameTable.continueGameButton = null;
                }
                if (localGameTable.huButton != null) {
                    localGameTable.huButton = null;
                }
                if (localGameTable.chiButton != null) {
                    localGameTable.chiButton = null;
                }
                if (localGameTable.startButton != null) {
                    localGameTable.startButton = null;
                }
                if (localGameTable.continueButton != null) {
                    localGameTable.continueButton = null;
                }
                if (localGameTable.quitButton != null) {
                    localGameTable.quitButton = null;
                }
                if (localGameTable.switchTableButton != null) {
                    localGameTable.switchTableButton = null;
                }
                if (localGameTable.swapButton != null) {
                    localGameTable.swapButton = null;
                }
                if (localGameTable.swapInfoButton != null) {
                    localGameTable.swapInfoButton = null;
                }
                if (localGameTable.reselectButton != null) {
                    localGameTable.reselectButton = null;
                }
                if (localGameTable.swapInfo != null) {
                    SwapInfo localObject = localGameTable.swapInfo;
                    for (int i = 0; i < 3; i++) {
                        localObject.outCards[i].bitmapId = 0;
                        localObject.outCards[i] = null;
                        localObject.incomingTiles[i].bitmapId = 0;
                        localObject.incomingTiles[i] = null;
                    }
                    if (localObject.fromName != null) {
                        localObject.fromName = null;
                    }
                    if (localObject.toName != null) {
                        localObject.toName = null;
                    }
                    if ((localObject.background != null) && (!localObject.background.isRecycled())) {
                        localObject.background.recycle();
                        localObject.background = null;
                    }
                }
                if (localGameTable.tableSprite != null) {
                    localGameTable.tableSprite.bitmapId = 0;
                    localGameTable.tableSprite = null;
                }
                if (localGameTable.gameRuleSprite != null) {
                    localGameTable.gameRuleSprite.bitmapId = 0;
                    localGameTable.gameRuleSprite = null;
                }
                if (localGameTable.rankValues != null) {
                    for (int b1 = 0; b1 < 4; b1++) {
                        localGameTable.rankValues[b1] = 0;
                    }
                }
                if ((localGameTable.highlightBitmap != null) && (!localGameTable.highlightBitmap.isRecycled())) {
                    localGameTable.highlightBitmap.recycle();
                    localGameTable.highlightBitmap = null;
                }
                ResourceCache.getInstance().clear();
                this.deskInfo = null;
            }

            // context is dropped before the extras panel reset, which is called with null
            // arguments.
            if (this.context != null) {
                this.context = null;
            }
            ExtrasPanel.getInstance(null, null, null, null).reset();

            if (this.context != null) {
                this.context = null;
            }

            // These singletons are released or reset whether or not deskInfo existed.
            ExtraCommandHandler.getInstance().release();
            ExtrasCounter.getInstance().release();
            ExtrasState.getInstance().reset();
        } catch (Exception localException) {
            DebugLog.print("Exception in destroyDesk err:" + localException.toString());
        }
    }
}
