package com.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabevel.Packet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Static helpers: the packet codec and the data readers (big-endian, the layout Packet
 * documents), GB2312 text in packet data, the server-seat mapping, drawable lookup by name,
 * bitmap decoding, and the plain HTTP fetch the announcement uses.
 */
public final class BitmapLoader {
	/** Text in packet data is GB2312, as ChatMessageBuilder writes it. */
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final int TIMEOUT_MS = 3000;

	private BitmapLoader() {
	}

	/**
	 * Writes p as one Packet.FRAME_SIZE (272) byte frame: the 16-byte big-endian header of
	 * Packet's class comment, then the 256 data bytes.
	 */
	public static byte[] encode(Packet p) {
		byte[] frame = new byte[Packet.FRAME_SIZE];
		frame[0] = (byte) (p.cmd >> 8);
		frame[1] = (byte) p.cmd;
		frame[2] = p.dest;
		frame[3] = p.seat;
		frame[4] = p.tableId;
		frame[5] = 0;
		writeInt(frame, 6, p.valueA);
		writeInt(frame, 10, p.valueB);
		frame[14] = (byte) (p.index >> 8);
		frame[15] = (byte) p.index;
		System.arraycopy(p.data, 0, frame, Packet.HEADER_SIZE, Packet.DATA_SIZE);
		return frame;
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	/** The 4-byte big-endian int at data[off..off+3]. */
	public static int readInt(byte[] data, int off) {
		return ((data[off] & 0xFF) << 24) | ((data[off + 1] & 0xFF) << 16) | ((data[off + 2] & 0xFF) << 8)
				| (data[off + 3] & 0xFF);
	}

	/**
	 * The 8-byte big-endian long at data[off..off+7]. Amounts are sent as magnitudes with the sign
	 * in another byte, which the caller applies.
	 */
	public static long readLong(byte[] data, int off) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (data[off + i] & 0xFF);
		}
		return v;
	}

	/** len bytes of GB2312 text from data[off]. */
	public static String readString(byte[] data, int off, int len) {
		return new String(data, off, len, GB2312);
	}

	/** Length of the NUL-terminated text at data[off], at most max bytes. */
	public static int stringLength(byte[] data, int off, int max) {
		int n = 0;
		while (n < max && data[off + n] != 0) {
			n++;
		}
		return n;
	}

	public static void copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	/** Number of bytes s takes in GB2312. */
	public static int byteLength(String s) {
		return s.getBytes(GB2312).length;
	}

	/**
	 * Server seat bit (1, 2, 4, 8) to 0..3. Any other value gives 0. It also names the wind
	 * image ("east" + index) of the own seat.
	 */
	public static byte windIndex(byte seatBit) {
		switch (seatBit & 0xF) {
		case 2:
			return 1;
		case 4:
			return 2;
		case 8:
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * Server seat bit to the client's seat index, players[0] being this player:
	 * (windIndex(ownSeatBit) - windIndex(seatBit) + 4) % 4, the form the desk spells out when it
	 * walks the seat bits (MahjongDeskView, onSeatStatus status 2). Own seat gives 0; index 1 is
	 * the seat whose bit is one step below the own bit (8 below 1), 2 the opposite seat, 3 the
	 * seat one step above.
	 */
	public static byte localSeat(byte seatBit, byte ownSeatBit) {
		return (byte) ((windIndex(ownSeatBit) - windIndex(seatBit) + 4) % 4);
	}

	/** Id of the drawable called name, 0 when there is none. */
	public static int load(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static Bitmap load(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}

	/** The drawable scaled to width x height. */
	public static Bitmap load(Resources res, int resId, int width, int height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, resId), width, height, true);
	}

	/** The body of a GET on url, or null when it cannot be fetched (not HTTP 200, or any error). */
	public static InputStream openUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (IOException e) {
			GameLog.log("openUrl failed: " + url + " " + e);
			return null;
		}
	}

	/**
	 * The whole stream as UTF-8 text, lines joined by "\n" without a trailing line break, then
	 * closes it. null when the stream holds no text or cannot be read.
	 */
	public static String readText(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			GameLog.log("readText failed: " + e);
			return null;
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
