package com.ui;

import android.graphics.Canvas;

/**
 * The effect layer of the desk, drawn after the system message board and below AnimationLayer.
 * No code of the client ever gives it anything to show, so it draws nothing; it exists because
 * the desk draws it every frame.
 */
public class EffectLayer {
	private static final EffectLayer INSTANCE = new EffectLayer();

	private EffectLayer() {
	}

	/** The one layer; never null. */
	public static EffectLayer getInstance() {
		return INSTANCE;
	}

	/** Draws nothing: nothing feeds this layer. */
	public void draw(Canvas canvas) {
	}
}
