package com.addon;

import android.content.Context;

/**
 * The backpack popup (menu button 20): the items this player holds, one line each.
 * ExtraCommandHandler refreshes it when the backpack arrives.
 */
public final class BackpackPopup extends TextPopup {
	private static final BackpackPopup INSTANCE = new BackpackPopup();

	private BackpackPopup() {
	}

	/**
	 * The one popup. The desk passes null and nothing reads the argument: the views are built
	 * from the anchor's context (setAnchor).
	 */
	public static BackpackPopup getInstance(Context context) {
		return INSTANCE;
	}

	/** From ExtrasState's items. */
	@Override
	String text() {
		String[] items = ExtrasState.getInstance().items;
		StringBuilder sb = new StringBuilder("背包");
		for (String item : items)
			sb.append('\n').append(item);
		if (items.length == 0)
			sb.append("\n背包是空的");
		return sb.toString();
	}
}
