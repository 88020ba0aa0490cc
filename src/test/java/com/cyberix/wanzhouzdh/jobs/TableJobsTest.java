/*
 * Round tests on the real table view without a socket: each test builds its own Table, feeds it
 * packets as the server would send them through setGameCallback, taps the 1280x720 layout, and
 * checks what the desk sent, the texts and bitmaps it drew, the sounds and listener calls it
 * recorded, and fields of its deskInfo. Table.started runs the shared opening (four joins, ready,
 * game start, seat bits, dice and deal), so the round tests begin at the dealer's first turn. The
 * record test and the background-notice test skip the opening and feed only the packets they need.
 */
package com.cyberix.wanzhouzdh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.addon.ExtrasPanel;
import com.cyberix.wanzhouzdh.PhoneMajiongActivity;
import com.cyberix.wanzhouzdh.R;
import com.drabevel.GameConfig;
import com.drabevel.Packet;
import com.util.ResourceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The round, from ready to the record, the extras, the background notices and the VIP badges on the real table view, packets fed as the server sends them. */
@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes s as one byte at data[100], the slot these tests use for a prompt's seconds; a value
	 * over 127 would wrap negative.
	 */
	private static Packet seconds(Packet p, int s) {
		p.data[100] = (byte) s;
		return p;
	}

	/**
	 * The op is valueA's high 16 bits; for (129 << 16) | 1 it is 129.
	 */
	private static int op(Packet p) {
		return p.valueA >> 16;
	}

	@Test
	public void startButtonSendsReadyThenTheRoundOpensWithASortedHandAndTheDealer() {
		Table t = new Table(app);
		t.join4(0);
		t.tap(t.info.startButton);
		Packet ready = t.lastSent();
		assertEquals(16, ready.cmd);
		assertEquals(1, ready.valueB);
		assertFalse(t.info.startButton.isVisible());

		t.feed(Table.packet(16, 15, 0, 2)); // the game starts
		t.winds();
		// Op 2 of cmd 13 makes the next frame draw "3", the first step of the countdown.
		t.feed(Table.packet(13, 0, 2 << 16, 0)); // 3-2-1
		assertTrue(t.draw().contains("\n3\n"));
		t.open(1);
		assertTrue("wall and dice sounds " + t.sounds, t.sounds.contains((short) 289) && t.sounds.contains((short) 288));
		// DRAWN (24) is placed after 20 and before 2 rather than at the end of the hand.
		assertEquals(Arrays.asList(33, 36, 40, 17, 17, 18, 19, 20, 24, 2, 3, 4, 8), t.hand()); // suits high to low
		assertTrue(t.draw().contains("庄家:"));
	}

	@Test
	public void swapThreeOfOneSuit() throws Exception {
		Table t = Table.started(app, 1);
		t.feed(seconds(Table.packet(8, 0, 0, 1), 20)); // swap opens
		t.tapTile(33);
		t.tapTile(36);
		t.tapTile(2); // another suit: refused
		assertTrue(t.draw().contains("请选择花色相同的麻将!"));
		t.tapTile(40);
		t.tap(t.info.swapButton);
		Packet out = t.lastSent();
		assertEquals(8, out.cmd);
		// The swap packet carries valueA 1 and the three chosen tiles in data[0..2], in the order
		// they were tapped.
		assertEquals(1, out.valueA);
		assertEquals(Arrays.asList(33, 36, 40), Arrays.asList((int) out.data[0], (int) out.data[1], (int) out.data[2]));

		Packet in = Table.packet(8, 0, 1, 4); // from Carol
		// The first three bytes are the tiles received (21, 22, 23), the last three the ones Alice
		// gave.
		byte[] tiles = { 21, 22, 23, 33, 36, 40 };
		System.arraycopy(tiles, 0, in.data, 0, 6);
		// Fed on its own thread while frames are drawn, because handling this packet may wait for
		// frames.
		t.feedDrawing(in);
		assertEquals(Arrays.asList(17, 17, 18, 19, 20, 21, 22, 23, 24, 2, 3, 4, 8), t.hand());
		for (int i = 0; i < 3; i++)
			assertEquals(21 + i, t.info.swapInfo.incomingTiles[i].getRawValue());
	}

	@Test
	public void drawnTileJoinsTheHandAndATapReleaseDiscardsIt() {
		Table t = Table.started(app, 1);
		t.feed(Table.packet(5, 1, 0, 9)); // the dealer's 14th
		assertTrue(t.hand().contains(9));
		t.feed(seconds(Table.packet(6, 1, 1 << 16, 0), 15)); // your turn
		// Cleared so that only the packets caused by the tap are counted.
		t.sent.clear();
		t.tapTile(8);
		assertEquals(t.sentText(), 2, t.sent.size());
		// One tap on a tile sends two packets: cmd 7 with op 1, then cmd 2 with the tile in the
		// low 12 bits of valueB.
		assertEquals(7, t.sent.get(0).cmd);
		assertEquals(1, op(t.sent.get(0)));
		assertEquals(2, t.sent.get(1).cmd);
		assertEquals(8, t.sent.get(1).valueB & 0xFFF);
		t.feed(Table.packet(2, 1, 0, 8)); // the server shows it
		assertFalse(t.hand().contains(8));
		assertEquals(13, t.hand().size());
		t.info.outCardAnimation.frame = 2; // the marker over it in the third step of its blink
		t.info.outCardAnimation.lastTime = System.currentTimeMillis();
		final Bitmap marker = ResourceCache.getInstance().get(R.drawable.out1);
		final boolean[] shown = { false };
		// Only this drawBitmap overload is watched, and the marker is matched by identity, so it
		// must be the bitmap the ResourceCache hands out.
		t.desk.drawDesk(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float x, float y, Paint paint) {
				shown[0] |= bitmap == marker;
				super.drawBitmap(bitmap, x, y, paint);
			}
		});
		assertTrue(shown[0]);
	}

	@Test
	public void aHuWithTooFewFanIsRefusedAndAPengIsSentAndLaidDown() {
		Table t = Table.started(app, 8);
		t.feed(Table.packet(5, 8, 0, 0)); // Bob deals himself the 14th
		t.feed(Table.packet(2, 8, 0, 1)); // and discards 1
		t.feed(seconds(Table.packet(6, 1, (129 << 16) | 1, 0), 15)); // hu (not enough fan) or pass
		t.sent.clear();
		t.tap(t.info.huButton);
		assertTrue(t.draw().contains("您的番数不够,不能胡牌"));
		// Even the refused hu sends exactly one packet, with op 1.
		assertEquals(t.sentText(), 1, t.sent.size());
		assertEquals(1, op(t.sent.get(0)));

		t.feed(Table.packet(5, 4, 0, 0));
		t.feed(Table.packet(2, 4, 0, 17)); // Carol discards 17
		t.feed(seconds(Table.packet(6, 1, 9 << 16, 0), 15)); // peng or pass
		t.tap(t.info.pengButton);
		Packet peng = t.lastSent();
		assertEquals(7, peng.cmd);
		// The peng answer is cmd 7 with op 8, the tile (17) in the low 12 bits of valueA.
		assertEquals(8, op(peng));
		assertEquals(17, peng.valueA & 0xFFF);
		t.feed(Table.packet(7, 1, (8 << 16) | 17, (17 << 16) | 17)); // the server lays the peng down
		assertTrue(t.sounds.contains((short) 257));
		assertFalse(t.hand().contains(17));

		t.info.mjLast = t.info.mjFirst; // the wall is used up: its two ends meet on a taken tile
		t.info.wallTiles[t.info.mjFirst].visible = false;
		t.feed(seconds(Table.packet(6, 1, 17 << 16, 0), 15)); // gang or pass
		t.sent.clear();
		t.tap(t.info.gangButton);
		assertTrue(t.draw().contains("您无法进行此操作，请打出一张牌！"));
		assertTrue(t.sentText(), t.sent.isEmpty());
		// The refusal leaves the turn's timer running, so the turn is still open.
		assertTrue(t.info.timerRunning);
		t.tapTile(t.hand().get(0)); // the turn goes on with a discard
		assertEquals(2, t.lastSent().cmd);
	}

	@Test
	public void recordThenTheContinuePromptsSwitchAndContinueAndACountdownKeepsTheTableWorking() throws Exception {
		Table t = new Table(app);
		t.join4(0);
		t.winds();
		int[] seats = { 1, 8, 4, 2 };
		for (int s : seats) {
			// Per seat: Dave's seat (2) gets valueA 0 and data[9] 0, the others 1; only Alice and
			// Dave get 100 as 8-byte numbers at offsets 0 and 10.
			Packet p = Table.text(Table.packet(9, s, s == 2 ? 0 : 1, 0), 30, "胡牌");
			p.data[9] = (byte) (s == 2 ? 0 : 1);
			if (s == 1 || s == 2)
				Table.number(Table.number(p, 0, 100, 8), 10, 100, 8);
			t.feed(p);
		}
		for (int s : seats) {
			Packet p = Table.text(Table.packet(17, s, 0, 0x101), 219, "屁胡"); // low byte 1: gold coins
			p.data[32] = (byte) (s == 2 ? 0 : 1);
			if (s == 1 || s == 2)
				Table.number(p, 24, 100, 8);
			t.feed(p);
		}
		Thread.sleep(2100); // the record opens 2 s after the last detail
		// One frame is drawn so the record that is due is produced and handed to onUpdate.
		t.draw();
		assertEquals(1, t.recordType);
		String record = Arrays.toString(t.record);
		assertTrue(record, record.contains("Alice") && record.contains("总分:100金币"));

		// Table.number writes the most significant byte first, so 1 over 4 bytes gives data[0..2]
		// = 0 and data[3] = 1.
		Packet prompt = Table.number(Table.packet(16, 15, 0, 0), 0, 1, 4); // continue?
		t.feed(prompt);
		t.tap(t.info.switchTableButton);
		// The switch-table button sends cmd 852.
		assertEquals(852, t.lastSent().cmd);
		t.feed(Table.packet(18, 15, 0, 0));
		assertTrue(t.draw().contains("正在换桌中"));

		// The same Packet object is fed again; the later checks rely on each feed reopening the
		// prompt.
		t.feed(prompt);
		t.feed(Table.packet(13, 0, 2 << 16, 0)); // the next round counts down over the prompt
		t.feed(seconds(Table.packet(6, 1, 1 << 16, 0), 15)); // your turn
		assertTrue(t.info.timerRunning);
		t.feed(prompt);
		t.sent.clear();
		t.tap(t.info.continueButton);
		assertEquals(16, t.lastSent().cmd);
		assertEquals(1, t.lastSent().valueB);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void extrasCommandsChangeThePanelAndItsButtonsAct() {
		Table t = new Table(app);
		t.join4(0);
		t.winds();
		t.draw(); // the first frame asks for the extras info
		assertEquals(72, t.lastSent().cmd);
		assertFalse(t.draw().contains("比赛奖池"));
		// Op values: valueA 5 is the counter and valueB 3 turns on smoke/prizes and the match.
		t.feed(Table.packet(72, 0, 5, 3)); // counter 5, smoke/prizes and match on
		t.feed(Table.number(Table.packet(76, 0, 0, 0), 0, 1000, 8)); // match pool
		String shown = t.draw();
		assertTrue(shown, shown.contains("×5") && shown.contains("比赛奖池：1000"));
		assertTrue("the counter is covered", counterVisible(t, "×5"));
		// Feeding cmd 76 also reaches the listener as event 800 with value 76.
		assertTrue(t.calls.contains("onEvent 800,76"));

		// The test expects getInstance to return the panel the desk is drawing, whose buttons are
		// tapped next.
		ExtrasPanel panel = ExtrasPanel.getInstance(null, null, null, null);
		t.tap(panel.prizeButton);
		assertEquals(74, t.lastSent().cmd);
		assertEquals(0, t.lastSent().valueA);
		t.tap(panel.smokeButton);
		assertTrue(t.calls.contains("onSmoke")); // the smoke UI

		t.feed(Table.text(Table.packet(73, 0, 0, 0), 0, "十点停服维护"));
		assertTrue(t.chat.contains("系统消息：十点停服维护"));
	}

	/** Draws a frame and tells whether some pixel where the yellow text was drawn is still yellowish. */
	private static boolean counterVisible(Table t, final String text) {
		// If the text is never drawn in yellow, the rectangle stays empty, the loops never run and
		// the result is false.
		final Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		final RectF at = new RectF();
		t.desk.drawDesk(new Canvas(frame) {
			@Override
			public void drawText(String s, float x, float y, Paint paint) {
				if (s.equals(text) && paint.getColor() == Color.YELLOW) {
					Rect bounds = new Rect();
					// The text bounds are relative to the baseline, so they are moved to (x, y)
					// before being mapped through the canvas matrix.
					paint.getTextBounds(s, 0, s.length(), bounds);
					at.set(bounds);
					at.offset(x, y);
					getMatrix().mapRect(at); // the desk scales the layout to the bitmap
				}
				super.drawText(s, x, y, paint);
			}
		});
		for (int x = (int) at.left; x < at.right; x++)
			for (int y = (int) at.top; y < at.bottom; y++) {
				int c = frame.getPixel(x, y);
				// Yellowish means red and green above 160 and blue below 100.
				if (Color.red(c) > 160 && Color.green(c) > 160 && Color.blue(c) < 100)
					return true;
			}
		return false;
	}

	@Test
	public void inTheBackgroundGameNoticesOpenTheTable() {
		Table t = new Table(app);
		t.join4(0);
		t.winds();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The surface still exists, so the game counts as in the foreground.
		t.feed(Table.packet(6, 1, 1 << 16, 0)); // your turn, in the foreground: no notice
		assertEquals(0, shadowOf(nm).size());
		// Destroying the surface puts the table in the background, where game packets raise
		// notices.
		t.view.surfaceDestroyed(t.view.getHolder());
		t.feed(Table.packet(6, 1, 1 << 16, 0));
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("轮到您操作了...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PhoneMajiongActivity.class.getName(), open.getComponent().getClassName());
		t.feed(Table.number(Table.packet(4, 1, 7 << 16, 0), 0, 100, 4)); // dice
		// The dice notice is read under id 0 again, where it replaces the turn notice.
		n = shadowOf(nm).getNotification(0);
		assertEquals("游戏开始了...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		long back = System.currentTimeMillis();
		t.view.surfaceCreated(t.view.getHolder()); // back in the foreground, on the UI thread
		// Coming back must not block the calling thread: the call has to return within 500 ms and
		// clear every notice.
		assertTrue("the UI thread waited", System.currentTimeMillis() - back < 500);
		assertEquals(0, shadowOf(nm).size());
		t.view.surfaceDestroyed(t.view.getHolder());
	}

	@Test
	public void tappingAVipBadgeShowsItsTipForThreeSeconds() throws Exception {
		Table t = new Table(app);
		// Alice joins with VIP level 3, so her badge tip reads "VIP3".
		t.join4(3);
		t.winds();
		assertFalse(t.draw().contains("VIP3"));
		GameConfig cfg = new GameConfig(app);
		t.tap(cfg.vipX0 + cfg.vipWidth / 2f, cfg.vipY0 - 20 + cfg.vipHeight / 2f);
		assertTrue(t.draw().contains("VIP3"));
		// Waits past the three seconds; two frames are then drawn, and the second must no longer
		// show the tip.
		Thread.sleep(3100);
		t.draw();
		assertFalse(t.draw().contains("VIP3"));
	}
}
