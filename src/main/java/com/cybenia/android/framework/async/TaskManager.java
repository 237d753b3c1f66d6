package com.cybenia.android.framework.async;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * Singleton. Provides the ability to conduct asynchronous operations, which will survive
 * Android Application Events (like changing orientation or sending activity into the
 * background with wish to reclaim resources).
 *
 * Task does not receive any Android Application Life Cycle Events and fully responsible
 * for providing resources (like Views and references to Activities) and retaining them.
 *
 * If no listener is attached when a task finishes, the result is held until a listener
 * is set up for the task again.
 *
 * Snippet of code which shows how to use tasks within Activity
 *
 * class SomeActivity extends Activity implements TaskListener<Result> {
 *
 *     protected void onCreate(Bundle savedInstanceState) {
 *         TaskProxy proxy = new TaskProxy(this, getClass().getSimpleName(), this,
 *             savedInstanceState);
 *         proxy.onResume();
 *         if (!proxy.isRunning()) {
 *             proxy.startTask(someTask, R.string.progressDialog);
 *         }
 *     }
 *
 *     public void taskCompleted(final String taskId, final Result result) {
 *         // this gets called if this instance of Activity is the same that started task,
 * 	       // or was created after destruction of the Activity
 *     }
 *
 *     public void taskExecutionFailed(final String taskId) {
 *         // Task execution failed.
 *     }
 *
 *     //... OTHER ACTIVITY MEMBERS ...
 * }
 *
 */
public class TaskManager implements TaskListener {

	/**
	 * Set once by init. A second init throws.
	 */
	private static TaskManager instance = null;

	private final Context context;

	/**
	 * Entries are keyed by task id and removed only after a result reaches a listener, so
	 * undelivered results stay here.
	 */
	private final HashMap<String, TaskInfo> tasks;

	enum TaskState {
		RUNNING, COMPLETED_SUCCESS, COMPLETED_FAILURE, NO_SUCH_TASK;
	}

	/**
	 * The listener is null while no owner is attached. The result is kept until it is delivered.
	 */
	private static class TaskInfo {
		private TaskInfo(final Task task, final TaskListener listener) {
			this.task = task;
			this.listener = listener;
		}

		private final Task task;
		private TaskListener listener;
		private TaskState state = TaskState.RUNNING;
		private Object result = null;
	}

	public static void init(final Context context) {
		if (instance != null) {
			throw new RuntimeException("Attempt to re-initialize TaskManager.");
		}
		instance = new TaskManager(context);
	}

	public static TaskManager getTaskManager() {
		if (instance == null) {
			throw new RuntimeException("TaskManager not initialized. Supposed to be " +
					"initialized in applications onCreate().");
		}
		return instance;
	}

	private TaskManager(final Context context) {
		tasks = new HashMap<String, TaskInfo>();
		this.context = context;
	}

	/**
	 * The entry is stored before execute so that taskCompleted finds it. Ids are random UUID
	 * strings.
	 */
	String startTask(final Task task, final TaskListener listener, Object... params) {
		final String taskId = UUID.randomUUID().toString();
		task.setupTask(context, taskId, TaskManager.this);
		final TaskInfo taskInfo = new TaskInfo(task, listener);
		tasks.put(taskId, taskInfo);
		task.execute(params);
		return taskId;
	}

	/**
	 * NO_SUCH_TASK covers ids that were never started and tasks whose result was already
	 * delivered.
	 */
	TaskState checkTask(final String taskId) {
		final TaskInfo taskInfo = tasks.get(taskId);
		return taskInfo == null ? TaskState.NO_SUCH_TASK : taskInfo.state;
	}

	/**
	 * Unknown ids are ignored. A result that arrives after this is held until a listener is set
	 * again.
	 */
	void clearListenerForTask(final String taskId) {
		final TaskInfo taskInfo = tasks.get(taskId);
		if (taskInfo != null) {
			taskInfo.listener = null;
		}
	}

	/**
	 * Reattaching to a finished task delivers at once. An id no longer in the map throws, for
	 * example after delivery removed it.
	 */
	void setupListenerForTask(final String taskId, TaskListener listener) {
		final TaskInfo taskInfo = tasks.get(taskId);
		if (taskInfo == null) {
			throw new RuntimeException("Someone thinks that task is alive, while it has " +
					"been dead for quite some time.");
		}
		taskInfo.listener = listener;
		if (TaskState.RUNNING != taskInfo.state) {
			attemptDeliverResult(taskInfo);
		}
	}

	/**
	 * Expects the entry added by startTask to still be in the map.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void taskCompleted(final String taskId, Object result) {
		final TaskInfo taskInfo = tasks.get(taskId);
		taskInfo.state = TaskState.COMPLETED_SUCCESS;
		taskInfo.result = result;
		attemptDeliverResult(taskInfo);
	}

	/**
	 * Marks failure, then delivers it or holds it the same way as a success.
	 */
	@Override
	public void taskExecutionFailed(final String taskId) {
		final TaskInfo taskInfo = tasks.get(taskId);
		taskInfo.state = TaskState.COMPLETED_FAILURE;
		attemptDeliverResult(taskInfo);
	}

	@SuppressWarnings("unchecked")
	private void attemptDeliverResult(final TaskInfo taskInfo) {
		if (TaskState.RUNNING == taskInfo.state) {
			throw new RuntimeException("Attempt to deliver result, while task is still " +
					"running.");
		}
		// With no listener the entry is left in place, so a later setupListenerForTask can deliver
		// it.
		if (taskInfo.listener != null) {
			if (TaskState.COMPLETED_SUCCESS == taskInfo.state) {
				taskInfo.listener.taskCompleted(taskInfo.task.getTaskId(), taskInfo.result);
			} else if (TaskState.COMPLETED_FAILURE == taskInfo.state) {
				taskInfo.listener.taskExecutionFailed(taskInfo.task.getTaskId());
			}
			if (TaskState.NO_SUCH_TASK == taskInfo.state) {
				throw new RuntimeException("WOW! Bogus task.");
			}
			// Removing the entry after delivery means each result reaches one listener exactly
			// once.
			tasks.remove(taskInfo.task.getTaskId());
		}
	}
}
