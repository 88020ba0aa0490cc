package com.cyberix.wanzhouzdh.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyberix.wanzhouzdh.GameListener;
import com.cyberix.wanzhouzdh.MahjongDeskView;
import com.cyberix.wanzhouzdh.MahjongTable;
import com.cyberix.wanzhouzdh.MahjongView;
import com.drabevel.Packet;
import com.game.CardView;
import com.ui.Button;
import com.util.ScreenConfig;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One table as the activity holds it: the real MahjongView with this recording GameListener.
 * Server packets go in through setGameCallback, touches through onTouchEvent, frames through
 * drawDesk on a canvas that keeps the texts drawn; what the desk sends is decoded here.
 */
final class Table implements GameListener {
	static final Charset GB2312 = Charset.forName("GB2312");
	/** The dealt tiles of the sample round (stubs/round.script) and the 13th tile. */
	static final short[] DEALT = { 33, 36, 40, 17, 17, 18, 19, 20, 2, 3, 4, 8 };
	static final short DRAWN = 24;

	final MahjongView view;
	final MahjongDeskView desk;
	final MahjongTable info;
	final List<Packet> sent = new CopyOnWriteArrayList<Packet>();
	final List<Short> sounds = new CopyOnWriteArrayList<Short>();
	final List<String> chat = new CopyOnWriteArrayList<String>();
	final List<String> calls = new CopyOnWriteArrayList<String>();
	volatile StringBuffer[] record;
	volatile int recordType = -1;
	volatile int chatSeat = -1;

	/** A table whose listener is this recorder. */
	Table(Context context) {
		this(new MahjongView(context));
		view.setListener(this);
	}

	/** A table whose listener is already set, e.g. the activity's own view. */
	Table(MahjongView view) {
		this.view = view;
		desk = view.game;
		info = desk.deskInfo;
	}

	// ---- server packets ----

	static Packet packet(int cmd, int seat, int valueA, int valueB) {
		Packet p = new Packet();
		p.cmd = (short) cmd;
		p.seat = (byte) seat;
		p.valueA = valueA;
		p.valueB = valueB;
		return p;
	}

	static Packet text(Packet p, int off, String s) {
		byte[] b = s.getBytes(GB2312);
		System.arraycopy(b, 0, p.data, off, b.length);
		return p;
	}

	static Packet number(Packet p, int off, long v, int size) {
		for (int i = size - 1; i >= 0; i--, v >>= 8)
			p.data[off + i] = (byte) v;
		return p;
	}

	/** cmd 20: a player joins; seat 15 is this client, 0 a player not seated yet. */
	static Packet join(int seat, String nick, String user, long gold, int vip) {
		Packet p = text(text(packet(20, seat, 0, 0), 0, nick), 152, user);
		p.data[193] = (byte) vip;
		number(p, 218, 1, 4);
		return number(p, 80, gold, 8);
	}

	/** cmd 3: the seat bit of a player, by user name. */
	static Packet wind(int seat, String user) {
		return text(packet(3, seat, 0, 0), 0, user);
	}

	/** Alice (this client), Bob, Carol and Dave sit down (cmd 20). */
	void join4(int aliceVip) {
		feed(join(15, "Alice", "alice", 5000, aliceVip));
		Packet bob = join(0, "Bob", "bob", 3200, 0);
		bob.data[48] = 1; // Bob's voice: the second sound set
		feed(bob);
		feed(join(0, "Carol", "carol", 4100, 0));
		feed(join(0, "Dave", "dave", 2800, 0));
	}

	/** Their seat bits (cmd 3): Alice 1, Bob 8, Carol 4, Dave 2 (Bob to her right, Dave to her left). */
	void winds() {
		feed(wind(1, "alice"));
		feed(wind(8, "bob"));
		feed(wind(4, "carol"));
		feed(wind(2, "dave"));
	}

	/**
	 * Dice (cmd 4) for the dealer, the wall and dice played out frame by frame, the deal (cmd 1)
	 * and the 13th tile of every seat (cmd 5); Alice's is DRAWN.
	 */
	void open(int dealer) {
		feed(number(packet(4, dealer, 7 << 16, 0), 0, 100, 4));
		drawUntil("stacking and dice", new Callable<Boolean>() {
			public Boolean call() {
				return !info.stacking && !info.rollFlag && !info.diceRolling;
			}
		});
		Packet deal = packet(1, 1, 0, 0);
		for (int i = 0; i < DEALT.length; i++) {
			deal.data[2 * i] = (byte) (DEALT[i] & 15);
			deal.data[2 * i + 1] = (byte) (DEALT[i] >> 4);
		}
		feed(deal);
		drawUntil("deal", new Callable<Boolean>() {
			public Boolean call() {
				return !info.dealing;
			}
		});
		feed(packet(5, 1, 0, DRAWN));
		feed(packet(5, 8, 0, 0));
		feed(packet(5, 4, 0, 0));
		feed(packet(5, 2, 0, 0));
	}

	/** The four sit down, Alice presses start, they get their seats and a round opens with the given dealer. */
	static Table started(Context context, int dealer) {
		Table t = new Table(context);
		t.join4(0);
		t.tap(t.info.startButton);
		t.feed(packet(16, 15, 0, 2)); // the game starts
		t.winds();
		t.open(dealer);
		return t;
	}

	void feed(Packet p) {
		view.setGameCallback(p);
	}

	/** Feeds p on its own thread (dealMessage may wait for frames), drawing frames until it returns. */
	void feedDrawing(final Packet p) throws InterruptedException {
		Thread t = new Thread(new Runnable() {
			public void run() {
				feed(p);
			}
		});
		t.start();
		long end = System.currentTimeMillis() + 10000;
		while (t.isAlive() && System.currentTimeMillis() < end) {
			draw();
			t.join(20);
		}
		assertTrue("cmd " + p.cmd + " still waiting", !t.isAlive());
	}

	// ---- frames ----

	/** Draws one frame and returns the texts it drew, each on a line of its own ("\n" before and after). */
	String draw() {
		TextCanvas canvas = new TextCanvas();
		desk.drawDesk(canvas);
		return canvas.texts.toString();
	}

	void drawUntil(String what, Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!done.call()) {
				assertTrue(what + " did not finish", System.currentTimeMillis() < end);
				draw();
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static final class TextCanvas extends Canvas {
		final StringBuilder texts = new StringBuilder("\n");

		TextCanvas() {
			super(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.append(text).append('\n');
			super.drawText(text, x, y, paint);
		}
	}

	// ---- touches, in the 1280x720 layout ----

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x * ScreenConfig.scaleX, y * ScreenConfig.scaleY, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(Button b) {
		tap(b.getX() + b.getWidth() / 2f, b.getY() + b.getHeight() / 2f);
	}

	/** Taps the hand tile of the given value just below its top edge, which the lifted tile still covers. */
	void tapTile(int value) {
		CardView c = tile(value);
		tap(c.x + c.getWidth() / 2f, c.y + 2);
	}

	CardView tile(int value) {
		for (int i = 0; i < info.seats[0].handCount; i++) {
			CardView c = (CardView) info.seats[0].cards.get(i);
			if (c.getRawValue() == value)
				return c;
		}
		throw new AssertionError("no " + value + " in hand " + hand());
	}

	List<Integer> hand() {
		List<Integer> h = new ArrayList<Integer>();
		for (int i = 0; i < info.seats[0].handCount; i++)
			h.add((int) ((CardView) info.seats[0].cards.get(i)).getRawValue());
		return h;
	}

	/** What was sent, as cmd/op/valueB, for failure messages. */
	String sentText() {
		StringBuilder b = new StringBuilder();
		for (Packet p : sent)
			b.append(p.cmd).append('/').append(p.valueA >> 16).append('/').append(p.valueB & 0xFFF).append(' ');
		return b.toString();
	}

	Packet lastSent() {
		assertTrue("nothing sent", !sent.isEmpty());
		return sent.get(sent.size() - 1);
	}

	// ---- GameListener ----

	public void onPacket(byte[] buffer) {
		sent.add(Packet.decode(buffer));
	}

	public void onSound(short command) {
		sounds.add(command);
	}

	public void onMessage(String msg) {
		chat.add(msg);
	}

	public void onUpdate(StringBuffer[] buffers, ArrayList winnings, int roundEndType) {
		recordType = roundEndType;
		record = buffers;
	}

	public void onChat(byte seat) {
		chatSeat = seat;
	}

	public void onSettings() {
		calls.add("onSettings");
	}

	public void onSmoke() {
		calls.add("onSmoke");
	}

	public void onBet(short betChoice, long userId, long target) {
		calls.add("onBet " + betChoice);
	}

	public void onStart() {
		calls.add("onStart");
	}

	public void onEvent(int type, int value, Object extra) {
		calls.add("onEvent " + type + "," + value);
	}

	public void onClose() {
		calls.add("onClose");
	}

	public void onRoundOver() {
		calls.add("onRoundOver");
	}

	public void onGameOver() {
		calls.add("onGameOver");
	}

	public void setPaused(boolean paused) {
		calls.add("setPaused " + paused);
	}
}
