/*
 * A Robolectric test for a task proxy that starts a background task for an owner, saves its state,
 * and lets a second proxy built from that bundle reattach to the same task. A latch holds the task
 * in doInBackground until the first proxy has saved, so the result is produced while no listener
 * is being served. The test then checks that only the second listener gets the result, exactly
 * once, and that the task manager forgets the task afterwards.
 */
package com.cybenia.android.framework.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.vellarix.emsg.lite.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** A task's result survives its owner being saved and recreated. */
@RunWith(RobolectricTestRunner.class)
public class TaskProxyTest {
	@After
	public void tearDown() throws Exception {
		// Resets shared static state after each test, since the task manager is reached through a
		// static getter.
		TestSupport.resetStatics();
	}

	/**
	 * A listener that records each delivery in order. A failure is recorded as the string
	 * "failed", so it would break the list comparison.
	 */
	static class Results implements TaskListener<String> {
		final List<String> delivered = new ArrayList<>();

		public void taskCompleted(String taskId, String result) {
			delivered.add(result);
		}

		public void taskExecutionFailed(String taskId) {
			delivered.add("failed");
		}
	}

	@Test
	public void resultArrivingWhileTheOwnerIsGoneIsDeliveredOnceOnTheNextResume() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		Task<Void, Void, String> task = new Task<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Blocks the worker until the test has saved the first proxy's state, which
					// fixes the order of saving before completion.
					release.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return getContext().getPackageName();
			}
		};
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		Results first = new Results();
		TaskProxy<Void, Void, String> proxy = new TaskProxy<>(owner, "T", first, null);
		String id = proxy.startTask(task, 0);
		Bundle saved = new Bundle();
		proxy.onSaveInstanceState(saved);

		release.countDown();
		TaskManager manager = TaskManager.getTaskManager();
		// Waits until the manager stops reporting RUNNING, meaning the result is stored but not
		// yet delivered.
		TestSupport.idleUntil(() -> manager.checkTask(id) != TaskManager.TaskState.RUNNING);
		// The first listener gets nothing, even though its proxy still exists, because its state
		// was saved before the task completed.
		assertTrue(first.delivered.isEmpty());

		Results second = new Results();
		// The same owner and the tag "T", together with the saved bundle, let the new proxy find
		// the task that is still held.
		TaskProxy<Void, Void, String> recreated = new TaskProxy<>(owner, "T", second, saved);
		assertTrue(recreated.isRunning());
		recreated.onResume();
		// The second onResume checks that the stored result is handed over only once.
		recreated.onResume();
		assertEquals(List.of(owner.getPackageName()), second.delivered);
		assertTrue(first.delivered.isEmpty());
		// After delivery the manager has dropped the task, so its id is no longer known.
		assertEquals(TaskManager.TaskState.NO_SUCH_TASK, manager.checkTask(id));
	}
}
