package com.cyberix.wanzhouzdh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.addon.BackpackPopup;
import com.addon.MatchPopup;
import com.addon.PrizePopup;
import com.drabevel.Packet;
import com.message.ChatMessageBuilder;
import com.util.GameConstant;
import com.util.GameLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The table screen. It holds the MahjongView and its GameListener (an inner class, because
 * GameListener.onStart would clash with Activity.onStart): it owns the connection to the game
 * server (a reader thread turns each 272-byte frame into a Packet for the view, and a single
 * writer thread sends the view's frames), plays the sounds, and shows the chat, the record, the
 * chat phrases, the sound setting and the extras the desk asks for.
 */
public final class PhoneMajiongActivity extends Activity implements Runnable {
	private MahjongView view;
	/** The chat area: the last lines of chat and system text, over the table's left side. */
	private TextView chatArea;
	private Socket socket;
	private OutputStream out;
	/** Connects first, then writes the frames in the order the desk sent them. */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private SoundPool soundPool;
	/** Sound index -> SoundPool sample id, loaded on first use. */
	private final ConcurrentHashMap<Short, Integer> sounds = new ConcurrentHashMap<Short, Integer>();
	private SharedPreferences settings;
	private volatile boolean soundOn;
	private volatile boolean paused;
	private AlertDialog recordDialog;
	private boolean closed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new MahjongView(this);
		view.setListener(new TableEvents());
		FrameLayout root = new FrameLayout(this);
		root.addView(view);
		chatArea = new TextView(this);
		chatArea.setTextColor(Color.WHITE);
		root.addView(chatArea, new FrameLayout.LayoutParams(400, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.START | Gravity.CENTER_VERTICAL));
		setContentView(root);
		MatchPopup.getInstance(null, null).setAnchor(view);
		PrizePopup.getInstance(null).setAnchor(view);
		BackpackPopup.getInstance(null).setAnchor(view);
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		soundOn = settings.getBoolean("sound", true);
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		// A sound is loaded the first time it is asked for and played once loading completes.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (status == 0) {
					pool.play(sampleId, 1f, 1f, 0, 0, 1f);
				}
			}
		});
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket(getString(R.string.server_host),
							Integer.parseInt(getString(R.string.server_port)));
					out = socket.getOutputStream();
					new Thread(PhoneMajiongActivity.this, "reader").start();
				} catch (IOException e) {
					GameLog.log("connect failed: " + e);
					showText(getString(R.string.connect_failed));
				}
			}
		});
	}

	/** The reader thread: one Packet per 272-byte frame until the connection ends. */
	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] frame = new byte[Packet.FRAME_SIZE];
				in.readFully(frame);
				view.setGameCallback(Packet.decode(frame));
			}
		} catch (IOException e) {
			GameLog.log("connection closed: " + e);
		}
	}

	private void showText(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PhoneMajiongActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The view's GameListener: acts on each desk event for the activity. */
	private final class TableEvents implements GameListener {
		@Override
		public void onPacket(final byte[] buffer) {
			if (writer.isShutdown()) {
				return;
			}
			writer.execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (out != null) {
							out.write(buffer);
							out.flush();
						}
					} catch (IOException e) {
						GameLog.log("send failed: " + e);
					}
				}
			});
		}

		@Override
		public void onSound(short command) {
			if (!soundOn || paused) {
				return;
			}
			Integer sampleId = sounds.get(command);
			if (sampleId != null) {
				soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
				return;
			}
			int resId = getResources().getIdentifier("snd_" + command, "raw", getPackageName());
			if (resId != 0) {
				sounds.put(command, soundPool.load(PhoneMajiongActivity.this, resId, 1));
			}
		}

		/** Chat and system text go to the chat area, keeping its last lines. */
		@Override
		public void onMessage(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String text = chatArea.length() == 0 ? msg : chatArea.getText() + "\n" + msg;
					int cut = text.length();
					for (int n = 0; n < 5 && cut > 0; n++) {
						cut = text.lastIndexOf('\n', cut - 1);
					}
					chatArea.setText(text.substring(cut + 1));
				}
			});
		}

		@Override
		public void onUpdate(final StringBuffer[] buffers, ArrayList winnings, int roundEndType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The record holds, for seat i, its name in buffers[i], its details in
					// buffers[i + 4] and its final score in buffers[i + 8].
					StringBuilder text = new StringBuilder();
					for (int i = 0; i < 4; i++) {
						text.append(buffers[i]).append('\n').append(buffers[i + 4]).append(buffers[i + 8]).append("\n\n");
					}
					if (recordDialog != null) {
						recordDialog.dismiss();
					}
					recordDialog = new AlertDialog.Builder(PhoneMajiongActivity.this)
							.setTitle(R.string.record_title).setMessage(text)
							.setPositiveButton(android.R.string.ok, null).show();
				}
			});
		}

		/** Opens the chat phrases; a picked phrase is sent as chat from the given seat. */
		@Override
		public void onChat(final byte seat) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(PhoneMajiongActivity.this).setTitle(R.string.chat_title)
							.setItems(GameConstant.quickPhrases, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Phrases are numbered from 1 on the wire.
									onPacket(ChatMessageBuilder.buildChatMessage(seat, GameConstant.quickPhrases[which], which + 1));
								}
							}).show();
				}
			});
		}

		/** Settings: toggles the sound and keeps the choice. */
		@Override
		public void onSettings() {
			soundOn = !soundOn;
			settings.edit().putBoolean("sound", soundOn).apply();
			showText(getString(soundOn ? R.string.sound_on : R.string.sound_off));
		}

		/** The smoke button: the props are shown in the backpack popup, toggled. */
		@Override
		public void onSmoke() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopupWindow popup = BackpackPopup.getInstance(null).getPopup();
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						popup.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
				}
			});
		}

		/** The round's match bet, at round end. */
		@Override
		public void onBet(short betChoice, long userId, long target) {
			showText(getString(R.string.bet, betChoice, target));
		}

		/** The desk's and the extras' events (type 800); the extras need nothing back. */
		@Override
		public void onEvent(int type, int value, Object extra) {
			GameLog.log("event " + type + "," + value + "," + extra);
		}

		@Override
		public void onStart() {
			GameLog.log("game started");
		}

		@Override
		public void onRoundOver() {
			GameLog.log("round over");
		}

		/** The desk left the table (quit button). */
		@Override
		public void onClose() {
			closeTable();
		}

		/** The desk was sent out of the room (not enough gold). */
		@Override
		public void onGameOver() {
			closeTable();
		}

		@Override
		public void setPaused(boolean paused) {
			PhoneMajiongActivity.this.paused = paused;
		}
	}

	/** Closes the connection, releases the view and finishes, once. */
	private void closeTable() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					return;
				}
				closed = true;
				// Closed on the writer thread, after a connect that may still be under way.
				writer.execute(new Runnable() {
					@Override
					public void run() {
						try {
							if (socket != null) {
								socket.close();
							}
						} catch (IOException e) {
							GameLog.log("close failed: " + e);
						}
					}
				});
				writer.shutdown();
				view.release();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		closeTable();
		soundPool.release();
		super.onDestroy();
	}
}
