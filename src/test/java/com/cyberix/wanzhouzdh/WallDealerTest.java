package com.cyberix.wanzhouzdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.drabevel.Sprite;
import com.game.CardView;
import com.game.PlayerInfo;
import com.util.ScreenConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WallDealer's three frame sequences and the WallListener call that ends each. */
@RunWith(RobolectricTestRunner.class)
public class WallDealerTest {
	private final List<String> calls = new ArrayList<String>();
	private final Sprite[] wall = new Sprite[108];
	private Context context;
	private WallDealer dealer;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ScreenConfig.mode = 0;
		ScreenConfig.horizontalWallSize = 28;
		ScreenConfig.verticalWallSize = 26;
		for (int i = 0; i < 108; i++)
			wall[i] = new Sprite();
		dealer = new WallDealer(context);
		dealer.setListener(new WallListener() {
			public void onStackReset() {
				calls.add("reset");
			}

			public void onStackUpdate(short index) {
				calls.add("update " + index);
			}

			public void onStackDone() {
				calls.add("done");
			}

			public void onRollDone() {
				calls.add("roll");
			}
		});
	}

	@Test
	public void stackTickBuildsAll108TilesAndReportsDoneOnThe16thCall() {
		for (int i = 0; i < 15; i++)
			dealer.stackTick(wall);
		assertEquals(0, calls.size());
		assertFalse(wall[107].visible);
		dealer.stackTick(wall);
		assertEquals("[done]", calls.toString());
		for (int i = 0; i < 108; i++)
			assertTrue("tile " + i, wall[i].visible);
	}

	@Test
	public void updateGiveStackDeals12PerSeatTakes48TilesAndResetsOnThe14thCall() {
		PlayerInfo[] players = new PlayerInfo[4];
		for (int s = 0; s < 4; s++) {
			players[s] = new PlayerInfo();
			for (int i = 0; i < 14; i++) {
				CardView c = new CardView((short) 0, (short) 100);
				c.setValue((short) (s == 0 && i < 12 ? 0x11 : 0));
				players[s].cards.add(c);
			}
		}
		for (int i = 0; i < 108; i++)
			wall[i].visible = true;
		for (int i = 0; i < 13; i++)
			dealer.updateGiveStack((short) 100, (byte) 0, wall, players);
		assertEquals(0, calls.size());
		dealer.updateGiveStack((short) 100, (byte) 0, wall, players);
		assertEquals("[reset]", calls.toString());
		for (int i = 0; i < 108; i++)
			assertEquals("wall " + i, i >= 40 && i < 100, wall[i].visible);
		for (int s = 0; s < 4; s++)
			for (int i = 0; i < 14; i++)
				assertEquals("seat " + s + " card " + i, i < 12, players[s].cards.get(i).visible);
		CardView first = players[0].cards.get(0);
		assertEquals(106, first.y);
		assertEquals(context.getResources().getIdentifier("o117", "drawable", context.getPackageName()),
				first.bitmapId);
	}

	@Test
	public void drawRollReportsRollDoneOnThe27thFrame() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
		Bitmap[] frames = new Bitmap[10];
		Bitmap[] faces = new Bitmap[6];
		for (int i = 0; i < 10; i++)
			frames[i] = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		System.arraycopy(frames, 0, faces, 0, 6);
		for (int i = 0; i < 26; i++)
			assertTrue(dealer.drawRoll(canvas, 6, frames, faces));
		assertEquals(0, calls.size());
		assertTrue(dealer.drawRoll(canvas, 6, frames, faces));
		assertEquals("[roll]", calls.toString());
	}
}
