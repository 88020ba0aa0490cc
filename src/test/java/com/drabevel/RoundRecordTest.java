/*
 * Each test builds a fresh RoundRecord with a room bet of 10 and four seats named A to D. It sets
 * only the player and round fields its scenario needs, calls buildRecords once, and checks seat
 * i's buffers at sb[i], sb[i + 4] and sb[i + 8]. setUp also zeroes the static ConstVar.gangCount,
 * which is shared across tests, so a value left by an earlier test cannot change the detail text.
 */
package com.drabevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.util.ConstVar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RoundRecord.buildRecords: sb[0..3] name lines, sb[4..7] details, sb[8..11] final scores, for a
 * self-drawn win, a discard win, a drawn round (荒庄) and a called round (查叫).
 */
@RunWith(RobolectricTestRunner.class)
public class RoundRecordTest {
	private RoundRecord record;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		record = new RoundRecord(context, new GameConfig(context), (byte) 0, (byte) 1);
		record.roomBet = 10;
		ConstVar.gangCount = 0;
		String[] names = { "A", "B", "C", "D" };
		for (int i = 0; i < 4; i++) {
			record.players[i].name = names[i];
			// Every seat starts with result[13] at 1, and each scenario below changes other
			// entries on top of it.
			record.players[i].result[13] = 1;
		}
	}

	@Test
	public void selfDrawnWinnerGetsThreePaymentsAndEveryOtherSeatPays() {
		Player winner = record.players[2];
		winner.paiKind[0] = 1;
		winner.result[0] = 1;
		// The expected amounts match roomBet times result[25]: 10 × 2 = 20 from each of the three
		// other seats, which is 60 in all for the winner.
		winner.result[25] = 2;
		winner.totalScore = 60;
		winner.finalScore = 560;
		StringBuffer[] sb = record.buildRecords();
		assertEquals("C(胜)", sb[2].toString());
		assertEquals("A(负)", sb[0].toString());
		assertTrue(sb[6].toString(), sb[6].toString().contains("\n自  摸\n"));
		assertTrue(sb[6].toString(), sb[6].toString().contains("\n屁  胡  60金币"));
		for (int j : new int[] { 4, 5, 7 }) {
			assertTrue(sb[j].toString(), sb[j].toString().contains("\n屁  胡  -20金币"));
			assertFalse(sb[j].toString(), sb[j].toString().contains("自  摸"));
		}
		assertTrue(sb[6].toString(), sb[6].toString().contains("\n总分:60金币"));
		assertEquals("\n最终分：560金币", sb[10].toString());
	}

	@Test
	public void discardWinListsWinnerAndDiscarderOnly() {
		// Here result[25] is 1, so the expected amount is 10 × 1 = 10, paid only by seat D, which
		// has result[1] set; seats A and C get no such line.
		record.players[1].paiKind[0] = 2;
		record.players[1].result[25] = 1;
		record.players[3].result[1] = 1;
		StringBuffer[] sb = record.buildRecords();
		assertTrue(sb[5].toString(), sb[5].toString().contains("\n吃  炮"));
		assertTrue(sb[5].toString(), sb[5].toString().contains("\n撞大胡  10金币"));
		assertTrue(sb[7].toString(), sb[7].toString().contains("\n点  炮"));
		assertTrue(sb[7].toString(), sb[7].toString().contains("\n撞大胡  -10金币"));
		assertFalse(sb[4].toString(), sb[4].toString().contains("撞大胡"));
		assertFalse(sb[6].toString(), sb[6].toString().contains("炮"));
	}

	@Test
	public void drawnRoundShowsOnlyNamesHuangZhuangAndFinalScores() {
		// With isRealHuang at 1, the name lines lose their win or loss suffix and each detail is
		// just 黄庄.
		record.isRealHuang = 1;
		record.players[3].finalScore = -5;
		StringBuffer[] sb = record.buildRecords();
		for (int i = 0; i < 4; i++) {
			assertEquals(record.players[i].name, sb[i].toString());
			assertEquals("黄庄", sb[i + 4].toString());
		}
		assertEquals("\n最终分：-5金币", sb[11].toString());
	}

	@Test
	public void calledRoundChargesTheSeatWithoutACall() {
		record.callPhase = 1;
		Player called = record.players[0];
		called.result[3] = 5;
		called.kindFlags[0] = 1;
		called.result[25] = 2;
		// Seat B, whose result[3] differs from the called seat A's, is the one charged -60 with
		// A's name in parentheses; seat C's detail carries no such charge.
		record.players[1].result[3] = 2;
		StringBuffer[] sb = record.buildRecords();
		assertTrue(sb[4].toString(), sb[4].toString().contains("查叫"));
		assertTrue(sb[4].toString(), sb[4].toString().contains("\n屁  胡  60金币"));
		String notCalled = sb[5].toString();
		assertTrue(notCalled, notCalled.contains("未下叫"));
		assertTrue(notCalled, notCalled.contains("\n-60金币\n    (A)"));
		assertFalse(sb[6].toString(), sb[6].toString().contains("-60金币"));
	}
}
