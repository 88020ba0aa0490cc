/*
 * Robolectric tests that drive the app's activities from outside. They cover the login screen's
 * announcement, fetched from a local HttpServer on the loopback address, and the table activity.
 * That activity is connected to a ServerSocket bound at the host and port read from the app's
 * string resources; the test writes frames produced by BitmapLoader.encode to it and reads back
 * fixed-size frames decoded with Packet.decode. They also cover the game menu, the SoundPool and
 * the trial-account SMS. The fields table, server and client hold each test's activity controller
 * and sockets and are released after every test, so enter() must run before send, receive, view or
 * chatArea are used.
 */
package com.cyberix.wanzhouzdh.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberix.wanzhouzdh.LoginActivity;
import com.cyberix.wanzhouzdh.MahjongView;
import com.cyberix.wanzhouzdh.PhoneMajiongActivity;
import com.cyberix.wanzhouzdh.R;
import com.cyberix.wanzhouzdh.SmsNotifier;
import com.drabevel.GameConfig;
import com.drabevel.Packet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.util.BitmapLoader;
import com.util.GameConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Jobs that start or end in an activity: the announcement, entering a table, chat, the game menu, sounds and the trial SMS. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by enter() or directly by a test; close() tears it down through pause, stop and destroy
	 * in that order.
	 */
	private ActivityController<PhoneMajiongActivity> table;
	private ServerSocket server;
	private Socket client;

	/**
	 * Runs after every test, failed ones included; each field is null-checked because tests that
	 * skip enter() leave the sockets null, and the SMS test never builds an activity.
	 */
	@After
	public void close() throws IOException {
		if (table != null)
			table.pause().stop().destroy();
		if (client != null)
			client.close();
		if (server != null)
			server.close();
	}

	/**
	 * Runs every task already posted to the main looper, so results that background threads post
	 * take effect before the assertions read them.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds (threads post to it). */
	private static void until(String what, Callable<Boolean> done) throws Exception {
		// Ten-second deadline, checked before each round; between checks the looper is idled and
		// the thread sleeps 10 ms so posted work can arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue(what, System.currentTimeMillis() < end);
			idle();
			Thread.sleep(10);
		}
	}

	// ---- the announcement on the login screen ----

	/** Runs an AnnouncementLoader on url for the activity (the loader is the app's; only the URL is ours). */
	private static void load(LoginActivity a, String url) throws Exception {
		// The constructor is looked up with getDeclaredConstructor and made accessible, so the
		// loader can be built whatever its visibility; the instance is then started as a Thread.
		Class<?> c = Class.forName("com.cyberix.wanzhouzdh.AnnouncementLoader");
		Constructor<?> k = c.getDeclaredConstructor(LoginActivity.class, String.class);
		k.setAccessible(true);
		Thread t = (Thread) k.newInstance(a, url);
		t.start();
		// Waits at most 30 s for the fetch, then idles so the text or failure dialog the loader
		// posts is applied.
		t.join(30000);
		idle();
	}

	/** Waits for the loaders the activity started itself (on the URL setting). */
	private static void joinLoaders() throws InterruptedException {
		// Scans all live threads for the loader class by exact name and joins each one, so the
		// activity's own startup fetch finishes before the test starts its own and cannot
		// overwrite the result.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("com.cyberix.wanzhouzdh.AnnouncementLoader"))
				t.join(30000);
		idle();
	}

	@Test
	public void announcementShowsItsLinesAndAFailureOffersRetryAndLeave() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/notice.txt", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Parts are separated by "###"; the view shows each part followed by a newline, so
				// this body becomes "今晚比赛\n奖金翻倍\n".
				byte[] body = "今晚比赛###奖金翻倍".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/notice.txt";
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog); // loading
		joinLoaders();

		load(a, url);
		TextView text = (TextView) a.findViewById(R.id.announcement);
		assertEquals("今晚比赛\n奖金翻倍\n", text.getText().toString());
		// Stops with no delay, so the next load on the same URL fails to connect and takes the
		// failure path.
		http.stop(0);

		load(a, url); // nothing listens there now
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.load_failed), shadowOf(failed).getMessage().toString());
		// Counts the dialogs shown before the retry, so index shown is the first dialog the retry
		// opens.
		int shown = ShadowDialog.getShownDialogs().size();
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // retry
		idle();
		assertTrue(ShadowDialog.getShownDialogs().get(shown) instanceof ProgressDialog); // loading again
		joinLoaders();
		load(a, url);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // leave
		idle();
		assertTrue(a.isFinishing());
	}

	// ---- the table screen against a server on the setting's host and port ----

	/** Enters the table as the login screen does and accepts its connection. */
	private Table enter() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		InetSocketAddress setting = new InetSocketAddress(InetAddress.getByName(login.getString(R.string.server_host)),
				Integer.parseInt(login.getString(R.string.server_port)));
		// Retries the bind every 500 ms for up to 60 tries (about 30 s) until the configured port
		// frees up.
		for (int tries = 0; server == null; tries++) {
			try {
				server = new ServerSocket();
				// Must be set before bind so a port left in TIME_WAIT by the previous test's close
				// can be bound again.
				server.setReuseAddress(true);
				server.bind(setting);
			} catch (IOException busy) { // a stand-in server may still be running there: wait for it
				server.close();
				server = null;
				assertTrue("port " + setting + " stays busy", tries < 60);
				Thread.sleep(500);
			}
		}
		// With a 10 s timeout, accept and every read fail with an exception instead of hanging
		// when the client stays silent.
		server.setSoTimeout(10000);
		login.findViewById(R.id.enter).performClick();
		// The intent the enter button started is passed to buildActivity, so the table activity
		// gets the same extras the login screen gave it.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(PhoneMajiongActivity.class.getName(), next.getComponent().getClassName());
		table = Robolectric.buildActivity(PhoneMajiongActivity.class, next).setup();
		// Waits, within the 10 s timeout, for the connection the table activity opens to the
		// configured address.
		client = server.accept();
		client.setSoTimeout(10000);
		return new Table(view());
	}

	private MahjongView view() {
		return (MahjongView) root().getChildAt(0);
	}

	private void send(Packet p) throws IOException {
		OutputStream out = client.getOutputStream();
		out.write(BitmapLoader.encode(p));
		out.flush();
	}

	/** The next frame the client sent with the given cmd. */
	private Packet receive(int cmd) throws IOException {
		// Every frame is Packet.FRAME_SIZE bytes long, so readFully reads exactly one frame per
		// loop; frames with other cmds are skipped, and a silence past the socket timeout ends the
		// test with an exception.
		DataInputStream in = new DataInputStream(client.getInputStream());
		while (true) {
			byte[] frame = new byte[Packet.FRAME_SIZE];
			in.readFully(frame);
			Packet p = Packet.decode(frame);
			if (p.cmd == cmd)
				return p;
		}
	}

	private void seatAliceAndBob(final Table t) throws Exception {
		send(Table.join(15, "Alice", "alice", 5000, 0));
		send(Table.join(0, "Bob", "bob", 3200, 0));
		send(Table.wind(1, "alice"));
		send(Table.wind(8, "bob"));
		// Waits until the last wind packet has been handled, which puts Bob's bit 8 on seats[1].
		until("seats", new Callable<Boolean>() {
			public Boolean call() {
				return t.info.seats[1].seatMask == 8;
			}
		});
	}

	@Test
	public void enterTheTableWhereJoinsReadyAndLeavesShow() throws Exception {
		final Table t = enter();
		send(Table.join(15, "Alice", "alice", 5000, 0));
		Packet bob = Table.join(0, "Bob", "bob", 3200, 0);
		bob.data[192] = 1; // already ready
		send(bob);
		send(Table.join(0, "Carol", "carol", 4100, 0));
		send(Table.text(Table.packet(23, 0, 0, 1), 0, "carol")); // Carol is ready
		until("joins", new Callable<Boolean>() {
			public Boolean call() {
				return t.info.playerReadySprites[2].visible;
			}
		});
		String shown = t.draw();
		// The whole drawn text is the failure message, so a miss shows what the frame did draw.
		assertTrue(shown, shown.contains("Bob <金币:3200>") && shown.contains("Carol <金币:4100>"));
		assertTrue(t.info.playerReadySprites[1].visible);

		send(Table.text(Table.packet(21, 0, 0, 0), 0, "bob")); // Bob leaves
		until("leave", new Callable<Boolean>() {
			public Boolean call() {
				return !t.info.seats[1].active;
			}
		});
		shown = t.draw();
		assertTrue(shown, shown.contains("Bob退出了游戏") && !shown.contains("Bob <"));

		// The start button's ready packet (cmd 16, valueB 1) must travel through the real socket.
		t.tap(t.info.startButton); // the desk's packets reach the server
		assertEquals(1, receive(16).valueB);
	}

	@Test
	public void menuChatSendsAPhraseAndIncomingChatIsShown() throws Exception {
		final Table t = enter();
		seatAliceAndBob(t);
		GameConfig cfg = new GameConfig(app);
		// Taps the centre of the menu tab, taken from GameConfig in the 1280x720 layout.
		t.tap(cfg.menuButtonX + cfg.menuButtonWidth / 2f, cfg.menuButtonY + cfg.menuButtonHeight / 2f);
		t.tap(t.desk.menuWindow.chatButton);
		idle();
		AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(GameConstant.quickPhrases, shadowOf(chat).getItems());
		// Item index 1 is sent as valueB 2, so phrase numbers on the wire start at one; seat 1 is
		// Alice's seat bit.
		shadowOf(chat).clickOnItem(1);
		Packet said = receive(19);
		assertEquals(1, said.seat);
		assertEquals(2, said.valueB);

		// Phrase number 3 arrives and is shown as quickPhrases[2], the same one-based numbering as
		// on the way out.
		send(Table.packet(19, 8, 1 << 16, 3)); // Bob says phrase 3
		final String line = "Bob说道：" + GameConstant.quickPhrases[2];
		until(line, new Callable<Boolean>() {
			public Boolean call() {
				return chatArea().contains(line);
			}
		});
		assertTrue(t.draw().contains("\n" + GameConstant.quickPhrases[2] + "\n")); // the bubble at Bob's seat
		send(Table.text(Table.packet(19, 0, 0, 0), 0, "系统维护")); // seat 0: system text as it is
		until("system text", new Callable<Boolean>() {
			public Boolean call() {
				return chatArea().endsWith("\n系统维护");
			}
		});
	}

	/** The text of the table's chat area, the TextView over the MahjongView. */
	private String chatArea() {
		return ((TextView) root().getChildAt(1)).getText().toString();
	}

	/** The table activity's layout: the MahjongView, then the chat area. */
	private ViewGroup root() {
		// The first child of android.R.id.content is the layout root the activity set.
		return (ViewGroup) ((ViewGroup) table.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void menuOpensAndItsSettingsAndTrusteeButtonsAct() throws Exception {
		// Built without an intent or a server: this test only touches the menu.
		table = Robolectric.buildActivity(PhoneMajiongActivity.class).setup();
		Table t = new Table(view());
		GameConfig cfg = new GameConfig(app);
		float tabX = cfg.menuButtonX + cfg.menuButtonWidth / 2f, tabY = cfg.menuButtonY + cfg.menuButtonHeight / 2f;
		t.tap(tabX, tabY);
		assertTrue(t.desk.menuWindow.opened);
		// Eight frames let the menu's slide-in run to its end before its buttons are tapped.
		for (int i = 0; i < 8; i++)
			t.draw();
		assertFalse("slide finished", t.desk.menuWindow.closing);
		t.tap(t.desk.menuWindow.settingsButton);
		assertFalse(t.desk.menuWindow.opened);
		// The toast is posted, so the looper is idled before it is checked.
		idle();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.sound_off)));
		// The setting is stored under "sound" in the "settings" preferences; the default of true
		// means only a written false passes.
		assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("sound", true));

		t.tap(tabX, tabY);
		t.tap(t.desk.menuWindow.trusteeButton);
		assertTrue(t.desk.menuWindow.trusteeOn);
		t.tap(640, 360); // any touch ends auto-hosting
		assertFalse(t.desk.menuWindow.trusteeOn);
	}

	@Test
	public void theActivityPlaysEachSoundOnlyWhileSoundIsOnAndTheGameRuns() throws Exception {
		table = Robolectric.buildActivity(PhoneMajiongActivity.class).setup();
		MahjongView v = view();
		SoundPool pool = null;
		// The SoundPool is found by field type, not by name; if several fields matched, the last
		// one would be used.
		for (Field f : PhoneMajiongActivity.class.getDeclaredFields())
			if (f.getType() == SoundPool.class) {
				f.setAccessible(true);
				pool = (SoundPool) f.get(table.get());
			}
		assertNotNull(pool);
		v.playSound((short) 257); // loads
		v.playSound((short) 257); // plays
		// The test expects sound command 257 to play the raw resource snd_257.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.snd_257));
		// Clears the record so the next checks see only later plays.
		shadowOf(pool).clearPlayed();
		v.openSettings(); // settings: sound off (the activity's GameListener.onSettings)
		v.playSound((short) 257);
		v.playSound((short) 257);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.snd_257));
		v.openSettings(); // sound on again
		// Sound is back on at this point, so a miss here comes from the paused game alone.
		v.surfaceDestroyed(v.getHolder()); // the table in the background: the game is paused
		v.playSound((short) 257);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.snd_257));
	}

	@Test
	public void trialAccountSmsIsWrittenAndNotified() {
		SmsNotifier.sendTrialAccount(app, "guest01", "pw123");
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// Exactly one row is inserted, into the sent SMS provider.
		assertEquals(1, resolver.getInsertStatements().size());
		assertEquals("content://sms/sent", resolver.getInsertStatements().get(0).getUri().toString());
		ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
		assertTrue(row.getAsString("body").contains("guest01") && row.getAsString("body").contains("pw123"));
		// The notice is read by id 0 and must name the trial user.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("guest01"));
	}
}
