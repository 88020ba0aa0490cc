package com.addon;

import android.content.Context;

import java.util.List;

/**
 * The prize popup (button 25): the prize list, newest first, one line per entry.
 * ExtraCommandHandler refreshes it when entries arrive.
 */
public final class PrizePopup extends TextPopup {
	private static final PrizePopup INSTANCE = new PrizePopup();

	private PrizePopup() {
	}

	/**
	 * The one popup. The desk passes null and nothing reads the argument: the views are built
	 * from the anchor's context (setAnchor).
	 */
	public static PrizePopup getInstance(Context context) {
		return INSTANCE;
	}

	/** From the prize list. */
	@Override
	String text() {
		List<String> lines = PrizeList.getInstance().texts();
		StringBuilder sb = new StringBuilder("大奖列表");
		for (String line : lines)
			sb.append('\n').append(line);
		if (lines.isEmpty())
			sb.append("\n暂无大奖");
		return sb.toString();
	}
}
