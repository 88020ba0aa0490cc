package com.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Drawable bitmaps by resource id, decoded once on first use, for drawing code that has no
 * Context (sprites, frame animations). DisplayUtils.init gives it the Resources.
 */
public final class ResourceCache {
	private static final ResourceCache instance = new ResourceCache();
	private Resources resources;
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	private ResourceCache() {
	}

	public static ResourceCache getInstance() {
		return instance;
	}

	/** Sets the Resources bitmaps are decoded from. */
	public synchronized void init(Resources res) {
		this.resources = res;
	}

	/** The bitmap of drawable resId; null for resId 0 (no drawable). */
	public synchronized Bitmap get(int resId) {
		if (resId == 0)
			return null;
		Bitmap b = bitmaps.get(resId);
		if (b == null) {
			b = BitmapLoader.load(resources, resId);
			bitmaps.put(resId, b);
		}
		return b;
	}

	/** Drops every cached bitmap; later get calls decode again. */
	public synchronized void clear() {
		bitmaps.clear();
	}
}
