package com.cyberix.wanzhouzdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import com.drabevel.GameConfig;
import com.drabevel.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WallDealer's dice roll with a face for the total (1..6): the round job test's total has no face
 * and ends through the failed-roll path, so the roll's own end is checked here. And the deal's
 * last steps, past the end of the wall's slots.
 */
@RunWith(RobolectricTestRunner.class)
public class WallDealerTest {
	private final List<String> calls = new ArrayList<String>();

	/** A dealer whose listener records each call in calls. */
	private WallDealer recordingDealer(Context context) {
		WallDealer dealer = new WallDealer(context);
		dealer.setListener(new WallListener() {
			public void onStackReset() {
				calls.add("reset");
			}

			public void onStackUpdate(short index) {
				calls.add("front " + index);
			}

			public void onStackDone() {
				calls.add("done");
			}

			public void onRollDone() {
				calls.add("roll");
			}
		});
		return dealer;
	}

	@Test
	public void theDealsLastTwoStepsTakeTheNextStackRoundTheWallAndMoveTheFrontPointer() {
		Context context = RuntimeEnvironment.getApplication();
		MahjongTable table = new MahjongTable(context, new GameConfig(context));
		WallDealer dealer = recordingDealer(context);
		Sprite[] wall = new Sprite[108];
		for (int i = 0; i < 108; i++) {
			wall[i] = new Sprite();
			wall[i].visible = true;
		}
		for (int step = 0; step < 14; step++)
			dealer.updateGiveStack((short) 68, (byte) 0, wall, table.seats);
		assertEquals("[front 8, front 9, reset]", calls.toString()); // 68 + 48 dealt: slot 8
		for (int i = 68; i < 108 + 10; i++)
			assertFalse("slot " + i % 108, wall[i % 108].visible);
		assertTrue(wall[10].visible);
	}

	@Test
	public void drawRollReportsRollDoneOnThe27thFrame() {
		WallDealer dealer = recordingDealer(RuntimeEnvironment.getApplication());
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
