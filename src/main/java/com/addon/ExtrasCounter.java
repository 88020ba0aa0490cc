package com.addon;

/**
 * The count shown on the extras panel beside the smoke button. The server sets it with the
 * extras info (command 72, valueA).
 */
public final class ExtrasCounter {
	private static final ExtrasCounter INSTANCE = new ExtrasCounter();

	private volatile int value;

	private ExtrasCounter() {
	}

	public static ExtrasCounter getInstance() {
		return INSTANCE;
	}

	public int getValue() {
		return this.value;
	}

	void setValue(int value) {
		this.value = value;
	}

	/** Back to 0 when the desk is released. */
	public void release() {
		this.value = 0;
	}
}
