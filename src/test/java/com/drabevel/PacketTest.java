package com.drabevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.util.BitmapLoader;

import java.nio.charset.Charset;

import org.junit.Test;

/** The 272-byte frame (BitmapLoader.encode, Packet.decode) and the data readers. */
public class PacketTest {
	private static final Charset GB2312 = Charset.forName("GB2312");

	private static Packet sample() {
		Packet p = new Packet();
		p.cmd = 852;
		p.dest = -1;
		p.seat = 0x4F;
		p.tableId = -7;
		p.valueA = 0x80120034;
		p.valueB = -2;
		p.index = (short) 65534;
		for (int i = 0; i < 256; i++)
			p.data[i] = (byte) (255 - i);
		return p;
	}

	@Test
	public void frameRoundTripKeepsEveryField() {
		Packet p = sample();
		byte[] frame = BitmapLoader.encode(p);
		assertEquals(272, frame.length);
		Packet q = Packet.decode(frame);
		assertEquals(p.cmd, q.cmd);
		assertEquals(p.dest, q.dest);
		assertEquals(p.seat, q.seat);
		assertEquals(p.tableId, q.tableId);
		assertEquals(p.valueA, q.valueA);
		assertEquals(p.valueB, q.valueB);
		assertEquals(p.index, q.index);
		assertArrayEquals(p.data, q.data);
	}

	/** The layout Packet documents, which the stand-in server copies. */
	@Test
	public void encodeWritesTheDocumentedBigEndianHeader() {
		byte[] f = BitmapLoader.encode(sample());
		assertArrayEquals(new byte[] { 0x03, 0x54, -1, 0x4F, -7, 0, (byte) 0x80, 0x12, 0x00, 0x34, -1, -1, -1, -2,
				-1, -2 }, java.util.Arrays.copyOf(f, 16));
		assertEquals((byte) 255, f[16]);
		assertEquals((byte) 0, f[271]);
	}

	@Test
	public void readIntIsBigEndianAtTheOffset() {
		byte[] d = { 9, (byte) 0xFF, 0x00, 0x01, 0x02, 9 };
		assertEquals(0xFF000102, BitmapLoader.readInt(d, 1));
	}

	@Test
	public void readValueReadsEightBytesBigEndian() {
		byte[] d = { 9, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, (byte) 0x88, 9 };
		assertEquals(0x0102030405060788L, BitmapLoader.readValue(d, (short) 1));
	}

	@Test
	public void readStringDecodesGb2312UpToTheNul() {
		byte[] d = new byte[40];
		byte[] text = "东风麻将".getBytes(GB2312);
		System.arraycopy(text, 0, d, 8, text.length);
		int n = BitmapLoader.stringLength(d, 8, 32);
		assertEquals(8, n);
		assertEquals("东风麻将", BitmapLoader.readString(d, 8, n));
	}

	@Test
	public void stringLengthStopsAtMaxWithoutNul() {
		byte[] d = "abcdefgh".getBytes(GB2312);
		assertEquals(5, BitmapLoader.stringLength(d, 1, 5));
	}
}
