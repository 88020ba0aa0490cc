package com.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drabevel.Packet;
import com.util.ScreenConfig;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every outgoing layout of MessageBuilder and ChatMessageBuilder (names/protocol.md §3): header
 * fields, valueA/valueB bits, data, and the one sequence counter each build consumes.
 * (Robolectric only because the builders log through android.util.Log.)
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBuilderTest {
	private final MessageBuilder builder = new MessageBuilder();

	@Before
	public void setUp() {
		ScreenConfig.sequence = 41;
		builder.tableId = 9;
	}

	/** Decodes frame and checks the parts every message shares: size, dest -1, seat, next index. */
	private static Packet sent(byte[] frame, int cmd, int seat) {
		assertEquals(272, frame.length);
		Packet p = Packet.decode(frame);
		assertEquals(cmd, p.cmd);
		assertEquals(-1, p.dest);
		assertEquals(seat, p.seat);
		assertEquals(41, p.index);
		assertEquals(42, ScreenConfig.sequence);
		return p;
	}

	@Test
	public void readyIsCmd16WithValueB1AndNoTableId() {
		Packet p = sent(MessageBuilder.buildSeatRequest((byte) 4), 16, 4);
		assertEquals(1, p.valueB);
		assertEquals(0, p.valueA);
		assertEquals(0, p.tableId);
	}

	@Test
	public void operatePutsOpAboveAndMarkedTileInBothHalves() {
		Packet p = sent(builder.buildOptionMsg((byte) 2, (byte) 16, (short) 0x23), 7, 2);
		assertEquals(9, p.tableId);
		assertEquals(0x00102023, p.valueA);
		assertEquals(0x20232023, p.valueB);
	}

	@Test
	public void discardMarksTheTileWith0x4000() {
		Packet p = sent(builder.buildPlayTile((byte) 8, (short) 0x17), 2, 8);
		assertEquals(9, p.tableId);
		assertEquals(0x4017, p.valueB);
		assertEquals(0, p.valueA);
	}

	@Test
	public void swapSendsValueA1AndTheThreeTilesInData() {
		Packet p = sent(builder.buildExchangeTiles((byte) 1, new short[] { 0x11, 0x12, 0x19 }), 8, 1);
		assertEquals(9, p.tableId);
		assertEquals(1, p.valueA);
		assertArrayEquals(new byte[] { 0x11, 0x12, 0x19, 0 }, Arrays.copyOf(p.data, 4));
	}

	@Test
	public void passIsOp1WithoutTile() {
		Packet p = sent(builder.buildReadyMsg((byte) 2), 7, 2);
		assertEquals(9, p.tableId);
		assertEquals(0x10000, p.valueA);
		assertEquals(0, p.valueB);
	}

	@Test
	public void chatSeatRequestIsCmd16WithoutValueB() {
		Packet p = sent(ChatMessageBuilder.buildSeatRequest((byte) 2), 16, 2);
		assertEquals(0, p.valueB);
	}

	@Test
	public void chatCarriesFlagPhraseAndGb2312Text() {
		Packet p = sent(ChatMessageBuilder.buildChatMessage((byte) 8, "快点吧", 3), 19, 8);
		assertEquals(0x10000, p.valueA);
		assertEquals(3, p.valueB);
		byte[] text = "快点吧".getBytes(Charset.forName("GB2312"));
		assertArrayEquals(text, Arrays.copyOf(p.data, text.length));
		assertEquals(0, p.data[text.length]);
	}

	@Test
	public void optionRequestIsCmd834WithValueA() {
		Packet p = sent(ChatMessageBuilder.buildOptionRequest(77), 834, 0);
		assertEquals(77, p.valueA);
	}

	@Test
	public void pingIsCmd868AndKeepsTheSequence() {
		Packet p = Packet.decode(ChatMessageBuilder.buildPingRequest(5));
		assertEquals(868, p.cmd);
		assertEquals(5, p.valueA);
		assertEquals(41, p.index);
		assertEquals(41, ScreenConfig.sequence);
	}
}
