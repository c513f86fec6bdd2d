/*
 * Runs a unit of work under a TaskService with a watchdog timer. start registers the task with the
 * service, posts a delayed check on a Handler, then calls onStart. When the delay passes,
 * onLongExecution decides whether to stop or re-arm the check. stop marks the task finished,
 * unregisters it, cancels pending checks, calls onStop and then notifies finish listeners, while
 * UI work is routed through the service to its listeners.
 */
package ru.tt.taxionline.services;

import android.app.Activity;
import android.os.Handler;

import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;

public abstract class Task {
	private static final long DefaultLongTimeTaskTimeInMillis = 10 * 1000;

	protected boolean showSpinner = false;
	private TaskService service;
	/**
	 * Created with the task, so it posts to the looper of the thread that constructs the task.
	 */
	private final Handler handler = new Handler();
	private boolean isFinished = false;

	private final Listeners<OnTaskFinishedListener> onTaskFinishedListeners = new Listeners<Task.OnTaskFinishedListener>();

	/**
	 * Must run before stop, doOnUi or getTaskService, since those use the service stored here.
	 */
	void start(TaskService service) {
		this.service = service;
		service.addTask(this);
		scheduleLongTaskTracking();
		onStart();
	}

	private void scheduleLongTaskTracking() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				longExecutionHandling();
			}
		}, longExecutionTimeInMillis());
	}

	protected long longExecutionTimeInMillis() {
		return DefaultLongTimeTaskTimeInMillis;
	}

	// Stops the task if onLongExecution allows it, otherwise keeps tracking
	protected void longExecutionHandling() {
		if (!onLongExecution())
			scheduleLongTaskTracking();
		else
			stop();
	}

	/**
	 * Returning true by default stops a task after the first delay, which is ten seconds unless
	 * overridden.
	 */
	protected boolean onLongExecution() {
		return true;
	}

	public void stop() {
		isFinished = true;
		service.removeTask(this);
		// A null token removes every pending watchdog, so none fires after the task has stopped.
		handler.removeCallbacksAndMessages(null);
		onStop();
		fireOnTaskFinishedListeners();
	}

	private void fireOnTaskFinishedListeners() {
		onTaskFinishedListeners.fire(new Listeners.ListenerLauncher<Task.OnTaskFinishedListener>() {
			@Override
			public void fireListener(OnTaskFinishedListener listener) {
				listener.onTaskFinished(Task.this);
			}
		});
	}

	public abstract String getMessage();

	public boolean needShowSpinner() {
		return showSpinner;
	}

	public abstract void onStart();

	public abstract void onStop();

	public boolean isFinished() {
		return isFinished;
	}

	protected TaskService getTaskService() {
		return this.service;
	}

	public void addOnTaskFinishedListener(OnTaskFinishedListener listener) {
		this.onTaskFinishedListeners.addListener(listener);
	}
	
	public void removeOnTaskFinishedListener(OnTaskFinishedListener listener) {
		this.onTaskFinishedListeners.removeListener(listener);
	}

	/**
	 * Only cancels the watchdog, leaving onStop, the listeners and the finished flag untouched.
	 */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
	
	protected void doOnUi(Action<Activity> uiAction) {
		this.service.interactWithUi(this, uiAction);
	}

	public static interface OnTaskFinishedListener {
		void onTaskFinished(Task task);
	}
}
