/*
 * until checks a condition on the test thread and runs the main looper 10 ms at a time between
 * checks, failing after 15 seconds. Once the condition holds, it idles the looper once more so
 * that work posted so far has run.
 */
package com.privilin.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import java.util.concurrent.Callable;

/** Runs the main looper while the SDK's worker threads talk to the stand-in server. */
public final class Loop {
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// the fake clock moves with the real one, so delayed posts and animations run
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (AssertionError e) {
			// An AssertionError, from the timeout or from inside the condition, passes through
			// unchanged; other exceptions from Callable.call are wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
