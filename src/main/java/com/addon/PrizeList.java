package com.addon;

import java.util.ArrayList;
import java.util.List;

/**
 * The prize list (大奖列表) the server sends in answer to the prize-list request (command 74),
 * newest entry first. Each entry keeps the time it arrived; the list counts as expired when
 * its newest entry is older than EXPIRY_MS, and the desk then asks for the entries newer than
 * that one.
 */
public final class PrizeList {
	private static final PrizeList INSTANCE = new PrizeList();
	private static final long EXPIRY_MS = 300000L;

	/** One prize: its id, its text and when it arrived. */
	public static final class Entry {
		private final long id;
		final String text;
		final long time;

		Entry(long id, String text, long time) {
			this.id = id;
			this.text = text;
			this.time = time;
		}

		public long getId() {
			return this.id;
		}
	}

	/** What get gives past the end: id 0, arrived never. */
	private static final Entry NONE = new Entry(0L, "", 0L);

	private final List<Entry> entries = new ArrayList<Entry>();
	private volatile boolean firstRequest = true;
	/** New entries arrived that the player has not opened the list for; marked on the prize button. */
	volatile boolean pending;

	private PrizeList() {
	}

	public static PrizeList getInstance() {
		return INSTANCE;
	}

	/** True until the first request has gone out. */
	public boolean isFirstRequest() {
		return this.firstRequest;
	}

	public void markRequested() {
		this.firstRequest = false;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() - get(0).time > EXPIRY_MS;
	}

	/** Entry index (0 = newest); an entry with id 0 past the end, so also on an empty list. */
	public synchronized Entry get(int index) {
		return index < this.entries.size() ? this.entries.get(index) : NONE;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	/** Puts newer entries, newest first, in front of those held. */
	synchronized void addNewer(List<Entry> newer) {
		this.entries.addAll(0, newer);
		if (!newer.isEmpty())
			this.pending = true;
	}

	synchronized List<String> texts() {
		List<String> list = new ArrayList<String>();
		for (Entry e : this.entries)
			list.add(e.text);
		return list;
	}

	/** Empties the list; the next desk starts with a first request again. */
	public synchronized void release() {
		this.entries.clear();
		this.firstRequest = true;
		this.pending = false;
	}
}
