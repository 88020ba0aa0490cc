package com.ui;

import android.graphics.Canvas;

/**
 * The topmost layer of the desk (drawn after EffectLayer, before the start/continue buttons).
 * No code of the client ever gives it anything to show, so it draws nothing; it exists because
 * the desk draws and releases it every frame.
 */
public class AnimationLayer {
	private static final AnimationLayer INSTANCE = new AnimationLayer();

	private AnimationLayer() {
	}

	/** The one layer; never null. */
	public static AnimationLayer getInstance() {
		return INSTANCE;
	}

	/** Draws nothing: nothing feeds this layer. */
	public void draw(Canvas canvas) {
	}

	/** Nothing is held. */
	public void release() {
	}
}
