package com.cyberix.wanzhouzdh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ui.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The Run, not a unit test: starts the app in Robolectric against the stand-ins in stubs/ (see
 * the README, "Run"). Its name keeps it out of the normal `mvn test`; `mvn test -Dtest=StandInRun`
 * runs it. LoginActivity loads the announcement, the enter button opens PhoneMajiongActivity, a
 * tap on the start button sends ready, and the desk is drawn into a bitmap every 50 ms (the
 * stand-in for DrawThread, whose surface gives no canvas here) while the game-server stand-in
 * plays its script. Writes target/run/login.png, table-NN.png (every 3 s), table.png and
 * client.log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StandInRun {
	private static final File DIR = new File("target/run");
	private static final long ROUND_MS = 180000;

	@Test
	public void run() throws Exception {
		DIR.mkdirs();
		ShadowLog.stream = new PrintStream(new FileOutputStream(new File(DIR, "client.log")), true, "UTF-8");

		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		final TextView announcement = (TextView) login.get().findViewById(R.id.announcement);
		waitFor(() -> announcement.getText().length() > 0, 20000);
		assertTrue("no announcement from the announcement stand-in", announcement.getText().length() > 0);
		save(draw(login.get().getWindow().getDecorView()), "login.png");

		login.get().findViewById(R.id.enter).performClick();
		Intent intent = shadowOf(login.get()).getNextStartedActivity();
		ActivityController<PhoneMajiongActivity> table = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup();
		ViewGroup content = (ViewGroup) table.get().findViewById(android.R.id.content);
		final MahjongView view = (MahjongView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

		final Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		final boolean[] drawing = { true };
		Thread drawer = new Thread(() -> {
			Canvas canvas = new Canvas(frame);
			while (drawing[0]) {
				synchronized (frame) {
					MahjongDeskView desk = view.game;
					if (desk != null) {
						desk.drawDesk(canvas);
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "draw");
		drawer.start();

		waitFor(() -> readerAlive(), 10000);
		assertTrue("no connection to the game-server stand-in", readerAlive());
		idle(2000);
		Button start = view.game.deskInfo.startButton;
		tap(view, start.getX() + start.getWidth() / 2f, start.getY() + start.getHeight() / 2f);

		long end = System.currentTimeMillis() + ROUND_MS;
		for (int n = 1; readerAlive() && System.currentTimeMillis() < end; n++) {
			idle(3000);
			synchronized (frame) {
				save(frame, String.format("table-%02d.png", n));
			}
		}
		idle(2000);
		synchronized (frame) {
			save(frame, "table.png");
		}
		AlertDialog record = (AlertDialog) ShadowDialog.getLatestDialog();
		if (record != null) {
			TextView message = (TextView) record.findViewById(android.R.id.message);
			ShadowLog.stream.println("last dialog:\n" + (message != null ? message.getText() : ""));
		}
		drawing[0] = false;
		drawer.join();
		table.pause().stop().destroy();
		login.pause().stop().destroy();
	}

	/** The activity's reader thread is running (connected to the game-server stand-in). */
	private static boolean readerAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("reader") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** Lets the main looper run for about ms (posts from the app's threads land there). */
	private static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			SystemClock.sleep(50);
		}
	}

	private static void waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(100);
		}
	}

	/** A press and release at (x, y) of the 1280x720 layout (scale 1 at this display size). */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0);
		view.onTouchEvent(down);
		view.onTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	private static Bitmap draw(View root) {
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1280, 720);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Bitmap bitmap, String name) throws Exception {
		OutputStream out = new FileOutputStream(new File(DIR, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
