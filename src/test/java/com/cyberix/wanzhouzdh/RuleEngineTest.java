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
		ScreenConfig.mode = 0;
		cfg = new GameConfig(context);
		table = new MahjongTable(context, cfg);
		engine = new RuleEngine(context);
		table.seats[0].seatMask = 1;
	}

	private int drawable(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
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
		p.handCount = (byte) values.length;
		return p;
	}

	private static String values(PlayerInfo p, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(Integer.toHexString(p.cards.get(i).getRawValue())).append(i + 1 < n ? "," : "");
		return sb.toString();
	}

	@Test
	public void sortHandPutsHigherSuitFirstThenLowerPointAndKeepsBitmapsWithValues() {
		PlayerInfo p = hand(0, 0x13, 0x25, 0x21, 0x17, 0x05, 0x29, 0x01);
		RuleEngine.sortHand(p, (byte) 6);
		assertEquals("21,25,29,13,17,5,1", values(p, 7));
		for (int i = 0; i < 7; i++)
			assertEquals(p.cards.get(i).getRawValue(), p.cards.get(i).bitmapId);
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
		p.handCount = 3;
		assertFalse(RuleEngine.canGang((short) 0x11, p));
	}

	@Test
	public void countGangChoicesOffersConcealedAndAddedKongs() {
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
	public void dealCardAddsTheTileFaceUpAndFilesThePendingDiscard() {
		PlayerInfo p = hand(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x11, 0x12, 0x13, 0x14);
		table.pendingGang = 2;
		table.diceSprite.visible = true;
		table.diceSprite.bitmapId = 777;
		engine.dealCard((byte) 1, table, 0x25, cfg);
		assertEquals(14, p.handCount);
		CardView drawn = p.cards.get(13);
		assertEquals(0x25, drawn.getRawValue());
		assertTrue(drawn.visible);
		assertEquals(drawable("o137"), drawn.bitmapId);
		PlayerInfo discarder = table.seats[2];
		assertEquals(1, discarder.discardCount);
		assertEquals(777, discarder.sprites.get(0).bitmapId);
		assertTrue(discarder.sprites.get(0).visible);
		assertFalse(table.diceSprite.visible);
		assertEquals(-1, table.pendingGang);
	}

	@Test
	public void playDiscardFromTheMiddleRefillsAndSortsTheHand() throws InterruptedException {
		PlayerInfo p = hand(0, 0x21, 0x22, 0x23, 0x24, 0x15);
		table.diceSprite.setValue((short) 0x22);
		engine.playDiscard((byte) 1, (short) 0x22, table, cfg);
		assertEquals(4, p.handCount);
		assertEquals("21,23,24,15", values(p, 4));
		assertFalse(p.cards.get(4).visible);
		assertTrue(table.diceSprite.visible);
		assertEquals(cfg.diceTargetX0, table.diceSprite.x);
		assertEquals(drawable("o934"), table.diceSprite.bitmapId);
	}

	@Test
	public void pengOp8LaysTheMeldDownFromTheHand() {
		PlayerInfo p = hand(0, 0x13, 0x13, 0x25, 0x26);
		table.pendingGang = 2;
		table.diceSprite.visible = true;
		engine.applyOption((byte) 0, 8 << 16 | 0x13, 0x13 << 16 | 0x13, table, cfg, (byte) 4, (byte) 0);
		assertEquals(2, p.handCount);
		assertEquals("25,26", values(p, 2));
		assertFalse(p.cards.get(2).visible);
		assertEquals(1, p.optCount);
		PosMarker meld = p.slots.get(0);
		assertTrue(meld.visible);
		assertEquals(0x13, meld.value);
		assertEquals(2, meld.pengIndex);
		assertEquals(drawable("o919"), meld.first.bitmapId);
		assertEquals(drawable("o919"), meld.third.bitmapId);
		assertFalse(table.diceSprite.visible);
	}

	@Test
	public void exposedKongIsRecordedInConstVar() {
		ConstVar.gangCount = 3;
		table.inBackground = true;
		PlayerInfo p = hand(1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
		engine.applyOption((byte) 1, 16 << 16 | 0x27, 0, table, cfg, (byte) 2, (byte) 12);
		assertEquals(4, ConstVar.gangCount);
		assertEquals(0x27, ConstVar.gangValues[3]);
		assertEquals(10, p.handCount);
		assertEquals(1, p.optCount);
		assertEquals(2, table.roundNumber);
		assertEquals(5, table.currentTurn);
		assertFalse(table.canChi);
	}
}
