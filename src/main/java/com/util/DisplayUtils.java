package com.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Display set-up of the table. init(Resources) derives the scale of the 1280x720 layout from the
 * display size and hands the Resources to ResourceCache; reset() starts a round with no cached
 * bitmaps.
 */
public final class DisplayUtils {
	/** Size of the layout every desk coordinate is given in. */
	public static final int LAYOUT_WIDTH = 1280;
	public static final int LAYOUT_HEIGHT = 720;
	private static final DisplayUtils instance = new DisplayUtils();

	private DisplayUtils() {
	}

	public static DisplayUtils getInstance() {
		return instance;
	}

	/**
	 * Sets ScreenConfig.scaleX/scaleY to the display size over the layout, the long side taken as
	 * the width (the table is landscape): a 1920x1080 display gives 1.5/1.5. The scale is read
	 * once, when MahjongTable builds its matrix.
	 */
	public static void init(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		int width = Math.max(dm.widthPixels, dm.heightPixels);
		int height = Math.min(dm.widthPixels, dm.heightPixels);
		ScreenConfig.scaleX = (float) width / LAYOUT_WIDTH;
		ScreenConfig.scaleY = (float) height / LAYOUT_HEIGHT;
		ResourceCache.getInstance().init(res);
		GameLog.log("DisplayUtils.init " + width + "x" + height + " scale " + ScreenConfig.scaleX + "," + ScreenConfig.scaleY);
	}

	/** Called when a round is reset: the bitmaps cached during the last round are dropped. */
	public void reset() {
		ResourceCache.getInstance().clear();
	}
}
