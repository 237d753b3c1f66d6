package com.cybenia.android.framework.async;

/**
 * Listener interface for tasks.
 */
public interface TaskListener<Result> {
	/**
	 * Callback to be called on successful completion of task.
	 *
	 * @param taskId
	 * 	id of the task used in start operation.
	 * @param result
	 * 	result produced by the task.
	 */
	public void taskCompleted(final String taskId, Result result);

	/**
	 * Callback to be called on task failure.
	 *
	 * @param taskId
	 * 	id of the task used in start operation.
	 */
	public void taskExecutionFailed(final String taskId);
}
