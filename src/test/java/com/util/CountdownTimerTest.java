package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The seconds countdown: a tick per second with the count left, the timeout at 0, and stop. */
public class CountdownTimerTest {
	private final List<String> calls = new CopyOnWriteArrayList<String>();
	private final CountDownLatch timedOut = new CountDownLatch(1);

	private CountdownTimer timer(int seconds, int type) {
		CountdownTimer t = new CountdownTimer();
		t.seconds = seconds;
		t.type = (byte) type;
		t.setListener(new TimerListener() {
			public void onTimeout(byte type) {
				calls.add("timeout " + type);
				timedOut.countDown();
			}

			public void onReduceTimer(byte secondsLeft) {
				calls.add("tick " + secondsLeft);
			}
		});
		return t;
	}

	@Test
	public void ticksEachSecondThenTimesOutWithItsType() throws Exception {
		long start = System.currentTimeMillis();
		timer(2, 10).start();
		assertTrue(timedOut.await(4, TimeUnit.SECONDS));
		long took = System.currentTimeMillis() - start;
		assertEquals("[tick 1, timeout 10]", calls.toString());
		assertTrue("took " + took, took >= 1900 && took < 3000);
	}

	@Test
	public void stopEndsTheCallbacks() throws Exception {
		CountdownTimer t = timer(2, 3);
		t.start();
		Thread.sleep(1300);
		t.stop();
		Thread.sleep(1200);
		assertEquals("[tick 1]", calls.toString());
	}
}
