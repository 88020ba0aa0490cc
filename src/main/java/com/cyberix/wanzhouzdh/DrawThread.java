/*
 * Render loop for the mahjong surface: while the view's running flag stays set, it locks the
 * canvas, has the desk draw itself while holding the holder's monitor, posts the frame and sleeps
 * out the rest of a 50 ms frame.
 */
package com.cyberix.wanzhouzdh;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.util.GameLog;

final class DrawThread extends Thread {

	private long frameInterval = 50L;
	private Canvas canvas;
	private final SurfaceHolder holder;
	final MahjongView view;
	private final MahjongView game;

	public DrawThread(MahjongView gameView, SurfaceHolder surfaceHolder,
			MahjongView mahjongView) {
		this.view = gameView;
		this.game = mahjongView;
		this.holder = surfaceHolder;
	}

	@Override
	public final void run() {
		while (this.view.running) {
			long startTime = System.currentTimeMillis();
			try {
				this.canvas = this.holder.lockCanvas(null);
				if (this.canvas != null) {
					synchronized (this.holder) {
						if (this.game.game != null) {
							this.game.game.drawDesk(canvas);
						}
					}
				}
			} catch (Exception e) {
				GameLog.log("Exception in FlushThread err:" + e.toString());
			} finally {
				if (this.canvas != null) {
					this.holder.unlockCanvasAndPost(this.canvas);
				}
			}
			// A frame that takes 12 ms sleeps 38 ms, which caps drawing at about 20 frames per
			// second; frames slower than 50 ms run back to back.
			int timeSpent = (int) (System.currentTimeMillis() - startTime);
			if (timeSpent < this.frameInterval) {
				try {
					sleep(this.frameInterval - timeSpent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
