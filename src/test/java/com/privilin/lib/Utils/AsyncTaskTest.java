/*
 * Tests AsyncTask's contract as seen from outside. start runs doInBackground on another thread and
 * refuses a second start while running. A listener added twice still hears each event once. stop
 * notifies once, leaves status Stop and discards the late result. A listener removing itself
 * inside onStop or onResult does not keep later listeners from being notified. GatedTask blocks in
 * doInBackground until the test counts down release, giving a window where the task is known to be
 * running.
 */
package com.privilin.lib.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncTaskTest {

	/** A task whose run waits until the test lets it go, and records its thread. */
	static final class GatedTask extends AsyncTask {
		final CountDownLatch entered = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		volatile Thread ranOn;

		GatedTask() {
			super(null);
		}

		@Override
		protected TaskResult doInBackground(Object data) {
			ranOn = Thread.currentThread();
			entered.countDown();
			try {
				// Bounded wait: if a test never opens the gate, the task still finishes after 5
				// seconds instead of hanging.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// stopped
			}
			TaskResult result = new TaskResult();
			// Echoing the input proves the result came from this run: start("x") gives "done:x".
			result.data = "done:" + data;
			return result;
		}
	}

	static class Recorder implements TaskListener {
		/**
		 * Callbacks can come from a thread other than the test's, hence the synchronized list and
		 * the volatile result.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch resulted = new CountDownLatch(1);
		volatile TaskResult result;

		public void onStart() {
			events.add("start");
		}

		public void onStop() {
			events.add("stop");
		}

		public void onResult(AsyncTask task, TaskResult result) {
			events.add("result");
			this.result = result;
			resulted.countDown();
		}
	}

	@Test
	public void startRunsOnItsOwnThreadAndHandsTheResultToEachListenerOnce() throws Exception {
		GatedTask task = new GatedTask();
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		task.addListener(first);
		// first is added twice, yet its events must read start then result once each, so a
		// duplicate add has to be ignored.
		task.addListener(first);
		task.addListener(second);

		assertTrue(task.start("x"));
		assertTrue(task.entered.await(5, TimeUnit.SECONDS));
		assertTrue(task.isRunning());
		assertFalse("a second start while running is refused", task.start("y"));
		// The gate opens only after the second start was refused, so the task was surely still
		// running then.
		task.release.countDown();

		assertTrue(first.resulted.await(5, TimeUnit.SECONDS));
		assertTrue(second.resulted.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), task.ranOn);
		assertEquals("done:x", first.result.data);
		assertSame(first.result, task.getResult());
		assertEquals(AsyncTask.EStatus.OptSuccess, task.getStatus());
		// Lets any stray duplicate callback arrive before the event lists are compared.
		Thread.sleep(50);
		assertEquals(java.util.Arrays.asList("start", "result"), first.events);
		assertEquals(java.util.Arrays.asList("start", "result"), second.events);
	}

	@Test
	public void stopNotifiesOnceAndDropsTheResult() throws Exception {
		GatedTask task = new GatedTask();
		Recorder recorder = new Recorder();
		task.addListener(recorder);
		task.start("x");
		assertTrue(task.entered.await(5, TimeUnit.SECONDS));

		task.stop();
		// The repeat must not add a second "stop" event.
		task.stop();
		// Opening the gate lets doInBackground return "done:x"; the checks show that late result
		// reaches neither the listener nor getResult().
		task.release.countDown();
		Thread.sleep(100);

		assertEquals(java.util.Arrays.asList("start", "stop"), recorder.events);
		assertEquals(AsyncTask.EStatus.Stop, task.getStatus());
		assertEquals(null, task.getResult());
	}

	@Test
	public void aListenerThatLeavesInOnStopDoesNotKeepTheNextFromHearingIt() throws Exception {
		final GatedTask task = new GatedTask();
		Recorder leaving = new Recorder() {
			@Override
			public void onStop() {
				super.onStop();
				task.removeListener(this);
			}
		};
		Recorder staying = new Recorder();
		task.addListener(leaving);
		task.addListener(staying);
		task.start("x");
		assertTrue(task.entered.await(5, TimeUnit.SECONDS));

		task.stop();
		task.release.countDown();

		// Checked without waiting, so onStop must have reached both listeners by the time stop()
		// returned.
		assertEquals(java.util.Arrays.asList("start", "stop"), leaving.events);
		assertEquals(java.util.Arrays.asList("start", "stop"), staying.events);
	}

	@Test
	public void aListenerThatLeavesInOnResultDoesNotKeepTheNextFromGettingTheResult() throws Exception {
		final GatedTask task = new GatedTask();
		Recorder leaving = new Recorder() {
			@Override
			public void onResult(AsyncTask t, TaskResult result) {
				super.onResult(t, result);
				task.removeListener(this);
			}
		};
		Recorder staying = new Recorder();
		task.addListener(leaving);
		task.addListener(staying);
		task.start("x");
		// No wait on entered here, so the gate may open before doInBackground reaches await, which
		// then returns at once.
		task.release.countDown();

		assertTrue(leaving.resulted.await(5, TimeUnit.SECONDS));
		assertTrue(staying.resulted.await(5, TimeUnit.SECONDS));
		assertEquals("done:x", staying.result.data);
	}
}
