package com.cyberix.wanzhouzdh;

import android.graphics.Bitmap;

import com.drabevel.GangItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker shown when several kongs are possible: a background and seven choices, of which
 * the visible ones can be picked while selecting is set.
 */
public class GangPanel {
	public Bitmap background;
	public short x;
	public short y;
	public short width;
	public short height;
	public List<GangItem> items = new ArrayList<GangItem>();
	/** True while the panel is open. */
	public boolean selecting;
}
