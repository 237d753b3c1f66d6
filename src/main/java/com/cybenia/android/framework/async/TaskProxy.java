/*
 * Connects one task at a time from an owner such as an activity to the TaskManager singleton, so
 * that the task outlives recreation of the owner. The task id and progress-message resource id are
 * saved in a Bundle and read back by the constructor, which marks the proxy as running again. The
 * owner must forward onResume, onPause and onSaveInstanceState. onResume registers this proxy as
 * the task's listener, and onPause and onSaveInstanceState unregister it so that TaskManager holds
 * the result meanwhile. On delivery the id is checked, the owner's callback is invoked, and the
 * proxy returns to idle.
 */
package com.cybenia.android.framework.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * When task associated with this TaskProxy returns, it has to be prepared that this
 * instance of TaskProxy could be destroyed.
 */
public class TaskProxy<Params, Progress, Result> implements TaskListener<Result> {

	private static final String STATE_KEY_TASK_ID_PREFIX =
		"com.cybenia.android.framework.async.TaskProxy.taskId.";

	private static final String STATE_KEY_PROGRESS_DIALOG_MESSAGE_PREFIX =
		"com.cybenia.android.framework.async.TaskProxy.progressDialogMessage.";

	private final String stateKeyTaskId;

	private final String stateKeyProgressDialogMessage;

	private final Context context;

	private final TaskListener<Result> callback;

	private boolean running = false;

	private String taskId = null;

	private int progressDialogMessage = 0;

	private ProgressDialog progressDialog = null;

	public TaskProxy(Context context,
					 String tag,
					 TaskListener<Result> callback,
					 Bundle savedInstanceState) {
		// Appending the tag keeps the keys of several proxies apart in one Bundle, e.g. tag "Main"
		// gives the prefix followed by "Main".
		stateKeyTaskId = STATE_KEY_TASK_ID_PREFIX + tag;
		stateKeyProgressDialogMessage = STATE_KEY_PROGRESS_DIALOG_MESSAGE_PREFIX + tag;

		this.context = context;
		this.callback = callback;

		if (savedInstanceState != null) {
			taskId = savedInstanceState.getString(stateKeyTaskId);
			if (taskId != null) {
				// A missing message key falls back to 0, which showProgressDialog treats as "no
				// dialog".
				progressDialogMessage = savedInstanceState.getInt(stateKeyProgressDialogMessage, 0);
				running = true;
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Called from onResume of the owner of this task
	 */
	public void onResume() {
		if (running) {
			TaskManager taskManager = TaskManager.getTaskManager();
			TaskManager.TaskState taskState = taskManager.checkTask(taskId);
			// TaskManager does not know the id, for example because it removed the entry after an
			// earlier delivery, so this is reported to the owner as a failure.
			if (TaskManager.TaskState.NO_SUCH_TASK == taskState) {
				callback.taskExecutionFailed(taskId);
				clear();
			} else {
				// The dialog is shown before registering, because registering for a finished task
				// delivers at once and clear() then runs.
				if (TaskManager.TaskState.RUNNING == taskState) {
					showProgressDialog();
				}
				taskManager.setupListenerForTask(taskId, this);
			}
		}
	}

	/**
	 * Called from onSaveInstanceState of the owner of this task
	 */
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putString(stateKeyTaskId, taskId);
		bundle.putInt(stateKeyProgressDialogMessage, progressDialogMessage);

		// Detaching makes TaskManager keep a result that arrives while the owner is gone.
		if (running) {
			TaskManager.getTaskManager().clearListenerForTask(taskId);
		}
	}

	/**
	 * Called from onPause of the owner of this task. The dialog goes with the owner's window and
	 * onResume shows it again while the task runs.
	 */
	public void onPause() {
		if (running) {
			TaskManager.getTaskManager().clearListenerForTask(taskId);
			// Setting the field to null lets showProgressDialog build a fresh dialog on the next
			// onResume.
			dismissProgressDialog();
		}
	}

	public String startTask(Task<Params, Progress, Result> task,
							int progressDialogMessageId,
							Params... params) {
		if (running) {
			throw new RuntimeException("Attempt to use TaskProxy, while another task is in " +
					"progress.");
		}
		// TaskManager stores this proxy as the listener, and AsyncTask posts onPostExecute later
		// on the main thread, so taskId is assigned before any delivery arrives.
		taskId = TaskManager.getTaskManager().startTask(task, this, params);
		progressDialogMessage = progressDialogMessageId;
		running = true;
		showProgressDialog();
		return taskId;
	}

	private void showProgressDialog() {
		// The null check stops repeated onResume calls from stacking dialogs, and a message id of
		// 0 shows none.
		if ((progressDialog == null) && (progressDialogMessage != 0)) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(progressDialogMessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void taskCompleted(String id, Result result) {
		// Rejects results for an id other than the one this proxy started or restored.
		if (!taskId.equals(id)) {
			throw new RuntimeException("Delivered result for alien task.");
		}
		callback.taskCompleted(id, result);
		clear();
	}

	@Override
	public void taskExecutionFailed(String id) {
		if (!taskId.equals(id)) {
			throw new RuntimeException("Delivered result for alien task.");
		}
		callback.taskExecutionFailed(id);
		clear();
	}

	/**
	 * Resets the proxy to idle, so that isRunning becomes false and startTask may be called again.
	 */
	private void clear() {
		running = false;
		taskId = null;
		progressDialogMessage = 0;
		dismissProgressDialog();
	}
}
