/*
 * Hosts the mahjong desk on a SurfaceView. Server packets enter the desk through setGameCallback,
 * and the desk's outgoing packets and events come back through the DeskSender methods. The running
 * flag keeps DrawThread's loop alive; surfaceCreated sets it, and surfaceDestroyed or release
 * clears it. The paused flag mirrors surface loss and decides whether sounds play and
 * notifications show.
 */
package com.cyberix.wanzhouzdh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.addon.ExtrasPanel;
import com.util.GameLog;
import com.drabevel.Packet;

import java.util.ArrayList;

/**
 * Forwards the desk's DeskSender calls to a GameListener and starts or drops the draw
 * thread as the surface comes and goes. Most callbacks use listener without a null check, so
 * setListener must come before any desk event and none may arrive after release().
 */
public final class MahjongView extends SurfaceView implements SurfaceHolder.Callback, DeskSender {
	private Context context;

	private DrawThread drawThread = null;
	private SurfaceHolder surfaceHolder = null;

	public MahjongDeskView game;
	boolean running = false;
	private GameListener listener;
	/**
	 * Used only as a monitor for the 50 ms wait in onTouchEvent; nothing in this class notifies
	 * it.
	 */
	private byte waitLock[] = new byte[0];
	private boolean paused = false;
	/**
	 * Ring of the last four packets given to sendPacket. The slots hold the caller's arrays, so
	 * the 272-byte arrays made in the constructor are replaced on first use.
	 */
	private byte stackBuffers[][] = null;
	private byte stackIndex = 0;
	NotificationManager notificationManager;

	/**
	 * While this is set, sendPacket polls every 20 ms and holds its caller until another thread
	 * clears it.
	 */
	public volatile boolean blocked = false;

	public MahjongView(Context context) {
		super(context);

		GameLog.log("gameMJ-->11");
		this.context = context;
		this.setFocusable(true);
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		this.setKeepScreenOn(true);

		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		GameLog.log("gameMJ-->22");
		this.game = new MahjongDeskView(this.context);

		GameLog.log("gameMJ-->33");
		this.game.setDeskSender(this);
		GameLog.log("gameMJ-->44");

		stackBuffers = new byte[4][272];

	}

	@Override
	public final void openSettings() {
		listener.onSettings();
	}

	@Override
	public final void onChat(byte seat) {
		listener.onChat(seat);
	}

	@Override
	public final void postMessage(int type, int value, Object extra) {
		listener.onEvent(type, value, extra);
	}

	/**
	 * Entry point for incoming packets; they are dropped once release has cleared the desk.
	 */
	public final void setGameCallback(Packet packet) {
		if (this.game != null) {
			game.dealMessage(packet);
		}
	}

	public final void setListener(GameListener listener) {
		this.listener = listener;
	}

	@Override
	public final void showNotification(String str) {
		// Notifies only while paused, that is, after surfaceDestroyed. Id 0 makes each call
		// replace the previous notification, and surfaceCreated clears it when the game is visible
		// again.
		if (paused && paused) {
			Notification notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = str;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.vibrate = new long[] { 0, 100, 200, 300 };
			Intent intent = new Intent(context, PhoneMajiongActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_IMMUTABLE);
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(LoginActivity.NOTICE_CHANNEL)
					.setContentTitle("万州撞大胡").setContentText(str).setContentIntent(contentIntent).build();

			notificationManager.notify(0, notification);
		}
	}

	@Override
	public final void playSound(short command) {
		if (!paused) {
			listener.onSound(command);
		}
	}

	@Override
	public final void onBet(short betChoice, long userId, long target) {
		this.listener.onBet(betChoice, userId, target);
	}

	@Override
	public final void sendPacket(byte[] buffer) {
		while (this.blocked) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// stackIndex cycles 0, 1, 2, 3, 0; after five sends it is 1 and slot 0 holds the fifth
		// buffer.
		stackBuffers[stackIndex] = buffer;
		stackIndex = (byte) ((stackIndex + 1) % 4);
		listener.onPacket(buffer);
	}

	@Override
	public final void onUpdate(StringBuffer[] buffers, ArrayList winnings,
			int roundEndType) {

		GameLog.log("gamemj-->isUpdate=" + roundEndType);
		listener.onUpdate(buffers, winnings, roundEndType);
	}

	@Override
	public final void onGameStart() {
		listener.onStart();
	}

	@Override
	public final void showChat(String msg) {
		listener.onMessage(msg);
	}

	@Override
	public final void openSmoke() {
		listener.onSmoke();
	}

	@Override
	public final void onRoundOver() {
		listener.onRoundOver();
	}

	@Override
	public final void exitRoom() {
		listener.onGameOver();
	}

	@Override
	public final void quitGame() {
		// Leaving the table is reported to the listener as onClose.
		listener.onClose();
	}

	/**
	 * Clears running, then sleeps 200 ms, four 50 ms frames, so the draw thread can leave its loop
	 * before the desk it draws is released and dropped.
	 */
	public final void release() {
		this.running = false;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (game != null) {
			game.releaseDesk();
			game = null;
		}
		if (surfaceHolder != null) {
			surfaceHolder = null;
		}
		if (waitLock != null) {
			waitLock = null;
		}
		if (notificationManager != null) {
			notificationManager.cancelAll();
			notificationManager = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (drawThread != null) {
			drawThread = null;
		}
	}

	public final void notifyUpdate() {
		if (this.game != null) {
			MahjongDeskView desk = this.game;
			ExtrasPanel.getInstance(null, null, null, null).notifyUpdates();
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent) {
		try {
			GameLog.log("onTouchEvent");
			if (this.game != null) {
				this.game.onTouchEvent(motionEvent);
			}
			// Holds the UI thread for 50 ms after each touch event, which spaces out how fast
			// touches reach the desk.
			synchronized (this.waitLock) {
				try {
					this.waitLock.wait(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			GameLog.log("Exception in onTouchEvent err:" + e.toString());
		}
		// Returning true consumes every event, so Android keeps delivering the rest of each
		// gesture.
		return true;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			GameLog.log("set running1");
			if (this.notificationManager != null) {
				this.notificationManager.cancelAll();
			}
			this.paused = false;
			if (this.listener != null) {
				this.listener.setPaused(this.paused);
			}
			// Must be set before the thread starts, since DrawThread's loop exits at once when
			// running is false.
			this.running = true;
			if (this.game != null) {
				this.game.deskInfo.inBackground = false;
			}

			if (this.drawThread == null) {
				GameLog.log("create thread");
				// release nulls the holder, so it is fetched again and the callback re-added
				// before a new thread is given it.
				if (this.surfaceHolder == null) {
					GameLog.log("create thread1111");
					this.surfaceHolder = this.getHolder();
					this.surfaceHolder.addCallback(this);
				}
				if (this.surfaceHolder != null) {
					drawThread = new DrawThread(this, this.surfaceHolder, this);
					drawThread.start();
				}
			}
		} catch (Exception e) {
			GameLog.log("Exception in surfaceCreated err:" + e.toString());
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		GameLog.log("set running2");
		this.paused = true;
		if (this.listener != null) {
			this.listener.setPaused(paused);
		}
		// Lets DrawThread leave its loop after the current frame.
		this.running = false;
		if (this.game != null) {
			this.game.deskInfo.inBackground = true;
			this.game.checkPendingThings();
		}
		// A finished Thread cannot be restarted, so dropping it lets the next surfaceCreated start
		// a fresh one.
		drawThread = null;
	}
}
