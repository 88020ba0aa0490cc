/*
 * Drives GameMessageHandler's deal methods directly with hand-built Packets against a real
 * MahjongTable created in setUp, then checks table fields, seat fields and button states. The
 * listener appends one string per callback to calls, so a test can compare the whole callback
 * sequence with a single toString. The packet, text and number helpers fill a Packet's header
 * values, GB2312 text and big-endian numbers.
 */
package com.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyberix.wanzhouzdh.MahjongTable;
import com.drabevel.GameConfig;
import com.drabevel.Packet;
import com.drabevel.Player;
import com.game.PlayerInfo;
import com.ui.Button;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GameMessageHandler's parsing of each server command into a real MahjongTable. */
@RunWith(RobolectricTestRunner.class)
public class GameMessageHandlerTest {
	private final List<String> calls = new ArrayList<String>();
	private MahjongTable table;
	private PlayerInfo[] seats;
	private GameMessageHandler handler;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		table = new MahjongTable(context, new GameConfig(context));
		table.seatMultiples = new int[4];
		seats = table.seats;
		// Seat 0 gets mask 2, which is why packets with seat 2 act as the own seat in the
		// action-option tests while seats 4 and 8 act as other seats.
		seats[0].seatMask = 2;
		handler = new GameMessageHandler(context);
		handler.setListener(new TableListener() {
			public void onDealFinished() {
				calls.add("deal");
			}

			public void onSeatStatus(byte status, byte seat) {
				calls.add("status " + status + " " + seat);
			}

			public void onPhaseChange(byte phase) {
				calls.add("phase " + phase);
			}

			public void onDiceResult(int dice) {
				calls.add("dice " + dice);
			}
		});
	}

	private static Packet packet(int seat, int valueA, int valueB) {
		Packet p = new Packet();
		p.seat = (byte) seat;
		p.valueA = valueA;
		p.valueB = valueB;
		return p;
	}

	private static Packet text(Packet p, int off, String s) {
		byte[] b = s.getBytes(Charset.forName("GB2312"));
		System.arraycopy(b, 0, p.data, off, b.length);
		return p;
	}

	/** Big-endian number of size bytes at off, as the readers read it. */
	private static Packet number(Packet p, int off, long v, int size) {
		// For example, number(p, 24, 500, 8) writes 500 = 0x01F4 as data[30] = 0x01 and data[31] =
		// 0xF4, with data[24..29] set to 0.
		for (int i = size - 1; i >= 0; i--, v >>= 8)
			p.data[off + i] = (byte) v;
		return p;
	}

	private static Packet join(int seat, String userName) {
		return text(packet(seat, 0, 0), 152, userName);
	}

	// ---- cmd 20: seat join ----

	@Test
	public void unseatedJoinTakesTheSlotWithItsUserNameFirst() {
		seats[1].userName = "b";
		seats[3].userName = "c";
		// Seat 3 already holds the name c, so the join lands there with joinOrder 1 and the empty
		// seat 2 stays unnamed.
		GameMessageHandler.dealSeatJoin(join(0, "c"), seats, table);
		assertNull(seats[2].userName);
		assertTrue(seats[3].active);
		assertEquals(1, seats[3].joinOrder);
	}

	@Test
	public void unseatedJoinReplacesTheEarliestJoinerWhenFull() {
		String[] names = { null, "x", "y", "z" };
		for (int i = 1; i < 4; i++) {
			seats[i].userName = names[i];
			seats[i].joinOrder = (byte) (new int[] { 0, 5, 2, 7 })[i];
		}
		// Seats 1 to 3 are full with join orders 5, 2 and 7, so the new name replaces seat 2, the
		// lowest, and takes joinOrder 8, one above pendingState 7.
		table.pendingState = 7;
		GameMessageHandler.dealSeatJoin(join(0, "w"), seats, table);
		assertEquals("w", seats[2].userName);
		assertEquals(8, seats[2].joinOrder);
		assertEquals("x", seats[1].userName);
		assertEquals("z", seats[3].userName);
	}

	// ---- cmd 6: offered operations ----

	private void assertStates(int guo, int peng, int gang, int hu) {
		Button[] b = { table.guoButton, table.pengButton, table.gangButton, table.huButton };
		int[] want = { guo, peng, gang, hu };
		for (int i = 0; i < 4; i++) {
			assertTrue(b[i].isVisible());
			assertEquals("button " + i, want[i], b[i].getState());
		}
	}

	@Test
	public void multipleUpdateEnablesTheOfferedButtonsForTheOwnSeat() {
		seats[0].handCount = 14;
		table.startButton.setVisible(true);
		// The flags ride in the upper 16 bits of valueA, and data[100] gives the timer count, here
		// 8. With a 14-card hand this yields guo and gang state 2, peng and hu state 0, and
		// huState 1.
		Packet p = packet(2, (8 | 128) << 16, 0);
		p.data[100] = 8;
		GameMessageHandler.dealActionOptions(p, table);
		assertStates(2, 0, 2, 0);
		assertFalse(table.chiButton.isVisible());
		assertFalse(table.startButton.isVisible());
		assertEquals(1, table.huState);
		assertTrue(table.optFlag);
		assertTrue(table.canOutmj);
		assertEquals(8, table.showTimer.count);
		assertTrue(table.showTimer.visible);
	}

	@Test
	public void multipleUpdateHuStateIs2Or3WhenTheLowBitSaysTooFewFan() {
		// Flag 128 with the low bit of valueA set gives huState 2, and adding flag 32 gives 3.
		GameMessageHandler.dealActionOptions(packet(2, 128 << 16 | 1, 0), table);
		assertEquals(2, table.huState);
		GameMessageHandler.dealActionOptions(packet(2, (32 | 128) << 16 | 1, 0), table);
		assertEquals(3, table.huState);
		assertStates(2, 2, 0, 0);
	}

	@Test
	public void multipleUpdateWithPassOnlyOffersNoClaimAndFallsBackTo15s() {
		seats[0].handCount = 13;
		table.turnSeat = 3;
		Packet p = packet(2, 1 << 16, 0);
		p.data[100] = 1;
		// With only flag 1 and a 13-card hand, the states become 0, 2, 2, 2, turnSeat resets from
		// 3 to 0, and the timer shows 15 even though data[100] is 1.
		GameMessageHandler.dealActionOptions(p, table);
		assertStates(0, 2, 2, 2);
		assertFalse(table.optFlag);
		assertEquals(0, table.turnSeat);
		assertFalse(table.canOutmj);
		assertEquals(15, table.showTimer.count);
	}

	@Test
	public void multipleUpdateForAnotherSeatOffersNothingAndAutoHostCounts2s() {
		table.autoHostCount = 2;
		Packet p = packet(4, (8 | 16) << 16, 0);
		p.data[100] = 9;
		// For seat 4, every button ends in state 2 and the timer takes autoHostCount, which is 2,
		// instead of data[100].
		GameMessageHandler.dealActionOptions(p, table);
		assertStates(2, 2, 2, 2);
		assertEquals(2, table.showTimer.count);
	}

	// ---- cmd 16, 1, 21, 23, 851 ----

	@Test
	public void seatStatusMapsValueB0123ToStatus0132() {
		handler.dealSeatStatus(number(packet(4, 0, 0), 0, 3, 4), table);
		assertEquals(3, table.wealthMultiple);
		handler.dealSeatStatus(packet(8, 0, 1), table);
		// The seat-15 packet adds nothing to calls, so five calls leave four entries, and valueB 2
		// and 3 come out as status 3 and 2.
		handler.dealSeatStatus(packet(15, 0, 1), table);
		handler.dealSeatStatus(packet(1, 0, 2), table);
		handler.dealSeatStatus(packet(2, 0, 3), table);
		assertEquals("[status 0 4, status 1 8, status 3 1, status 2 2]", calls.toString());
	}

	@Test
	public void cardDealForAnotherSeatOnlyCounts() {
		Packet p = packet(8, 0, 0);
		p.data[0] = 5;
		seats[0].handCount = 0;
		// The deal is for seat 8, so the own seat's first card stays at raw value 0 though data[0]
		// is 5, handCount goes from 0 to 12, and one deal callback fires.
		handler.dealCardDeal(p, table);
		assertEquals(0, seats[0].cards.get(0).getRawValue());
		assertEquals(12, seats[0].handCount);
		assertEquals("[deal]", calls.toString());
	}

	@Test
	public void seatFlag2ClearsAndFlag3SetsTheNamedSeatsState() {
		seats[3].userName = "d";
		// The seat is found by the name d written at data[0]; valueA 3 sets managed to 1, and
		// valueA 2 sets it back to 0.
		GameMessageHandler.dealSeatManaged(text(packet(0, 3, 0), 0, "d"), table);
		assertEquals(1, seats[3].managed);
		GameMessageHandler.dealSeatManaged(text(packet(0, 2, 0), 0, "d"), table);
		assertEquals(0, seats[3].managed);
	}

	// ---- cmd 17: room state of one record entry ----

	private static Packet roomState(int signByte) {
		// Bytes 0 to 7 start as 1 to 8 before data[3] becomes 5. The tests expect data[33] = -1 to
		// be read as 255 and data[41] = -2 to stay signed, and the triples at 79 and 85 to land in
		// paiKind and kindFlags in reverse order.
		Packet p = packet(0, 0, 0x20001);
		for (int i = 0; i < 8; i++)
			p.data[i] = (byte) (i + 1);
		p.data[3] = 5;
		p.data[33] = -1;
		p.data[41] = -2;
		p.data[42] = 3;
		p.data[79] = 7;
		p.data[80] = 8;
		p.data[81] = 9;
		p.data[85] = 4;
		p.data[86] = 5;
		p.data[87] = 6;
		number(p, 24, 500, 8);
		// This byte decides the sign of the 500 at offset 24: 0 gives totalScore -500 and 1 gives
		// 500.
		p.data[32] = (byte) signByte;
		return number(p, 90, 987654321L, 8);
	}

	@Test
	public void roomStateWithCallFlagFillsEveryFieldAndTheCalledHand() {
		Player e = new Player();
		GameMessageHandler.fillResultDetail(roomState(0), e, (byte) 1);
		assertEquals(1, e.result[0]);
		assertEquals(5, e.result[3]);
		assertEquals(1, e.result[13]);
		assertEquals(255, e.result[16]);
		assertEquals(-2, e.result[24]);
		assertEquals(3, e.result[25]);
		assertEquals(9, e.paiKind[0]);
		assertEquals(7, e.paiKind[2]);
		assertEquals(6, e.kindFlags[0]);
		assertEquals(4, e.kindFlags[2]);
		assertEquals(987654321L, e.uid);
		assertEquals(-500L, e.totalScore);
	}

	@Test
	public void roomStateWithoutCallFlagOrCalledStateKeepsTheCalledHand() {
		Player e = new Player();
		GameMessageHandler.fillResultDetail(roomState(1), e, (byte) 0);
		assertEquals(0, e.kindFlags[0]);
		assertEquals(500L, e.totalScore);
		Packet notCalled = roomState(1);
		// Changing data[3] from 5 to 4 keeps kindFlags[0] at 0 even with the third argument at 1,
		// just as when that argument is 0.
		notCalled.data[3] = 4;
		GameMessageHandler.fillResultDetail(notCalled, e, (byte) 1);
		assertEquals(0, e.kindFlags[0]);
	}

	// ---- cmd 8: swap dice ----
}
