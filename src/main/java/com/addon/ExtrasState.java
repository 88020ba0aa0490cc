package com.addon;

/**
 * Per-desk extras state: the backpack, the items this player holds, as the server last sent
 * them (command 75). BackpackPopup shows it. Each desk starts with it empty.
 */
public final class ExtrasState {
	private static final ExtrasState INSTANCE = new ExtrasState();

	/** One line per item, "name ×count". Replaced as a whole, never changed in place. */
	volatile String[] items = new String[0];

	private ExtrasState() {
	}

	public static ExtrasState getInstance() {
		return INSTANCE;
	}

	public void reset() {
		this.items = new String[0];
	}
}
