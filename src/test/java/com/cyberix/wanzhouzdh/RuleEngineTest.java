/*
 * Checks RuleEngine's hand rules against a MahjongTable built fresh in setUp, with screen mode 0.
 * hand() writes tile values into a seat's first cards, so each test sets up only the tiles it
 * needs. The checks are static calls on the engine and table, except applyOption, which runs on
 * the engine instance. ConstVar's kong list is static and shared by every test, so the kong test
 * sets gangCount itself before it runs.
 */
package com.cyberix.wanzhouzdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabevel.GameConfig;
import com.drabevel.GangItem;
import com.game.CardView;
import com.game.PlayerInfo;
import com.util.BitmapLoader;
import com.util.ConstVar;
import com.util.ScreenConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RuleEngine's hand rules on a real MahjongTable (tile values: suit * 16 + point). */
@RunWith(RobolectricTestRunner.class)
public class RuleEngineTest {
	private Context context;
	private GameConfig cfg;
	private MahjongTable table;
	private RuleEngine engine;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// ScreenConfig.mode is static, so it is set before the table is built: mode 0 means the
		// plain images and no canvas matrix.
		ScreenConfig.mode = 0;
		cfg = new GameConfig(context);
		table = new MahjongTable(context, cfg);
		engine = new RuleEngine(context);
		table.seats[0].seatMask = 1;
	}

	/** Puts values into the first cards of seat s, each with bitmapId = value, and sets handCount. */
	private PlayerInfo hand(int s, int... values) {
		PlayerInfo p = table.seats[s];
		for (int i = 0; i < values.length; i++) {
			CardView c = p.cards.get(i);
			c.setValue((short) values[i]);
			c.bitmapId = values[i];
			c.visible = true;
		}
		// Cards past handCount keep whatever they held before, so the rules must read only the
		// first handCount cards.
		p.handCount = (byte) values.length;
		return p;
	}

	/** flipSeats and BitmapLoader's seat mapping must agree on which bit sits at which index. */
	@Test
	public void flipSeatsGivesEachIndexTheBitThatMapsBackToIt() {
		table.seats[0].seatMask = 4;
		RuleEngine.flipSeats(table.seats);
		for (int i = 0; i < 4; i++)
			assertEquals("seat " + i, i, BitmapLoader.localSeat(table.seats[i].seatMask, (byte) 4));
	}

	@Test
	public void canPengNeedsTwoAndCanGangThreeCopiesAmongTheHandCount() {
		PlayerInfo p = hand(0, 0x11, 0x12, 0x11, 0x11);
		assertTrue(RuleEngine.canPeng((short) 0x11, p));
		assertFalse(RuleEngine.canPeng((short) 0x12, p));
		assertTrue(RuleEngine.canGang((short) 0x11, p));
		// Setting handCount to 3 hides the last 0x11, which leaves two copies: still enough for a
		// peng but not for a kong.
		p.handCount = 3;
		assertFalse(RuleEngine.canGang((short) 0x11, p));
	}

	@Test
	public void countGangChoicesOffersConcealedAndAddedKongs() {
		// The four 0x11 in hand give a concealed kong with flag 0x20. The shown slot of 0x22,
		// together with the 0x22 in hand, gives an added kong with flag 0x40.
		PlayerInfo p = hand(0, 0x11, 0x11, 0x11, 0x11, 0x22, 0x23);
		PosMarker peng = p.slots.get(0);
		peng.visible = true;
		peng.value = 0x22;
		p.optCount = 1;
		assertEquals(2, RuleEngine.countGangChoices(table));
		GangItem concealed = table.gangPanel.items.get(0);
		GangItem added = table.gangPanel.items.get(1);
		assertTrue(concealed.visible && added.visible);
		assertEquals(0x11, concealed.getRawValue());
		assertEquals(0x20, concealed.flag);
		assertEquals(0x22, added.getRawValue());
		assertEquals(0x40, added.flag);
		for (int i = 2; i < 7; i++)
			assertFalse(table.gangPanel.items.get(i).visible);
	}

	@Test
	public void exposedKongIsRecordedInConstVar() {
		// Starting the count at 3 shows that the kong tile is stored at gangValues[3] and the
		// count then becomes 4.
		ConstVar.gangCount = 3;
		table.inBackground = true;
		PlayerInfo p = hand(1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
		// The option packs op 16 (a kong) into the high half and tile 0x27 into the low half. Seat
		// 1's hand drops from 13 to 10, and one meld is recorded.
		engine.applyOption((byte) 1, 16 << 16 | 0x27, 0, table, cfg, (byte) 2, (byte) 12);
		assertEquals(4, ConstVar.gangCount);
		assertEquals(0x27, ConstVar.gangValues[3]);
		assertEquals(10, p.handCount);
		assertEquals(1, p.optCount);
		assertEquals(2, table.roundNumber);
		assertEquals(5, table.currentTurn);
		assertFalse(table.diceRolling);
	}
}
