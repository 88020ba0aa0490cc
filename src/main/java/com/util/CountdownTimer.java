package com.util;

/**
 * A seconds countdown on its own thread. start() counts down from seconds: every second the
 * listener gets onReduceTimer(remaining) and at 0 onTimeout(type). start() while running restarts
 * it; stop() ends it. Both may be called from any thread, the listener's callbacks included, and
 * no callback comes after stop() returns.
 */
public final class CountdownTimer {
	/** Count to start from; read by start(). */
	public int seconds;
	/** Passed to onTimeout; read when the count reaches 0. */
	public byte type;
	private TimerListener listener;
	private final Object lock = new Object();
	/** Number of the current run; start() and stop() change it, which ends any older run. */
	private int run = 0;

	public CountdownTimer() {
	}

	public void setListener(TimerListener listener) {
		this.listener = listener;
	}

	public void start() {
		synchronized (lock) {
			final int myRun = ++run;
			final int count = seconds;
			lock.notifyAll();
			Thread t = new Thread(new Runnable() {
				public void run() {
					count(myRun, count);
				}
			}, "CountdownTimer");
			t.setDaemon(true);
			t.start();
		}
	}

	public void stop() {
		synchronized (lock) {
			run++;
			lock.notifyAll();
		}
	}

	/**
	 * Runs one countdown. The callbacks are made holding lock, after checking that the run is
	 * still current, so a stop() from another thread waits for a callback in progress and the
	 * run ends before the next one.
	 */
	private void count(int myRun, int left) {
		long next = System.currentTimeMillis();
		synchronized (lock) {
			while (true) {
				next += 1000L;
				long wait;
				while (myRun == run && (wait = next - System.currentTimeMillis()) > 0) {
					try {
						lock.wait(wait);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (myRun != run)
					return;
				left--;
				if (left > 0) {
					listener.onReduceTimer((byte) left);
				} else {
					listener.onTimeout(type);
					return;
				}
			}
		}
	}
}
