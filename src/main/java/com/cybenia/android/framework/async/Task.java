package com.cybenia.android.framework.async;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base class for tasks. Attempt to use task outside of TaskManager or its proxy results
 * in runtime exception.
 *
 * This class is very simplified version of {@link android.os.AsyncTask}. Canceling
 * is not supported.
 */
public abstract class Task<Params, Progress, Result> extends AsyncTask<Params, Progress,
		Result> {

	private boolean setup = false;
	private Context context = null;
	private String taskId = null;
	private TaskListener<Result> callback;

	/**
	 * Called by TaskManager before execute, with the manager itself as callback, so completion is
	 * routed through the manager rather than the caller's listener.
	 */
	final void setupTask(final Context context, final String taskId, final
	TaskListener<Result> callback) {
		this.context = context;
		this.taskId = taskId;
		this.callback = callback;
		setup = true;
	}

	public final String getTaskId() {
		return taskId;
	}

	protected final Context getContext() {
		return context;
	}

	protected void preExecute() {
		// does nothing
	}

	protected void postExecute(Result result) {
		// does nothing
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// A task executed without setupTask fails here, before doInBackground runs.
		if (!setup) {
			throw new RuntimeException("Attempt to use task outside of the TaskManager.");
		}
		preExecute();
	}

	@Override
	protected final void onPostExecute(Result result) {
		super.onPostExecute(result);
		// The subclass hook runs before the manager records completion.
		postExecute(result);
		callback.taskCompleted(taskId, result);
	}

	@Override
	protected final void onCancelled() {
		// A cancelled task never reaches onPostExecute, so its manager entry would stay RUNNING.
		super.onCancelled();
		throw new RuntimeException("Canceling Task is not supported.");
	}
}
