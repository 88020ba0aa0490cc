package com.util;

/**
 * Receives CountdownTimer's ticks, on the timer's own thread.
 */
public interface TimerListener {
	/** The count reached 0; type is the timer's type at that moment. */
	void onTimeout(byte type);

	/** One second passed; secondsLeft is the remaining count (above 0). */
	void onReduceTimer(byte secondsLeft);
}
