package com.drabevel;

import com.util.BitmapLoader;

/**
 * One game packet, in both directions. On the wire every packet is one fixed frame of
 * FRAME_SIZE (272) bytes: a 16-byte header followed by the 256 data bytes. All numbers are
 * big-endian (network order), in the header and in the data (BitmapLoader.readInt and
 * readLong read the data the same way).
 *
 * <pre>
 * offset size field
 *  0     2    cmd      short
 *  2     1    dest     byte  (always -1 from this client)
 *  3     1    seat     byte  (low nibble: seat bit 1/2/4/8; 15 = self in cmd 20)
 *  4     1    tableId  byte  (per-turn token echoed back in cmd 2/7/8)
 *  5     1    spare    byte  (0)
 *  6     4    valueA   int
 * 10     4    valueB   int
 * 14     2    index    short (sequence number, ScreenConfig.sequence)
 * 16   256    data     byte[256]
 * </pre>
 *
 * BitmapLoader.encode(Packet) writes a frame; decode(byte[]) reads one.
 */
public final class Packet {
	public static final int HEADER_SIZE = 16;
	public static final int DATA_SIZE = 256;
	public static final int FRAME_SIZE = HEADER_SIZE + DATA_SIZE;

	public short cmd;
	public byte dest;
	public byte seat;
	public byte tableId;
	public int valueA;
	public int valueB;
	public short index;
	public byte[] data = new byte[DATA_SIZE];

	/**
	 * Reads one frame laid out as the class comment says. The frame must hold FRAME_SIZE bytes.
	 */
	public static Packet decode(byte[] frame) {
		Packet p = new Packet();
		p.cmd = (short) (((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF));
		p.dest = frame[2];
		p.seat = frame[3];
		p.tableId = frame[4];
		p.valueA = BitmapLoader.readInt(frame, 6);
		p.valueB = BitmapLoader.readInt(frame, 10);
		p.index = (short) (((frame[14] & 0xFF) << 8) | (frame[15] & 0xFF));
		System.arraycopy(frame, HEADER_SIZE, p.data, 0, DATA_SIZE);
		return p;
	}

}
