/*
 * Tracks the running tasks and tells listeners whenever one is added or removed. Tasks enter
 * through startTask, which calls Task.start, which in turn calls addTask, and Task.stop calls
 * removeTask. Tasks also relay UI actions here, which are passed on to every listener.
 */
package ru.tt.taxionline.services;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;

public class TaskService {
	private final List<Task> tasks = new LinkedList<Task>();
	private final Listeners<Listener> listeners = new Listeners<TaskService.Listener>();

	void removeTask(Task task) {
		this.tasks.remove(task);
		fireOnChanged();
	}

	void addTask(Task task) {
		this.tasks.add(task);
		fireOnChanged();
	}

	private void fireOnChanged() {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onTasksChanged();
			}
		});
	}

	public void startTask(Task task) {
		task.start(this);
	}

	public void addListener(Listener listener) {
		this.listeners.addListener(listener);
	}
	
	public void removeListener(Listener listener) {
		this.listeners.removeListener(listener);
	}

	/**
	 * Returns a snapshot array in start order, so later changes to the list do not affect it.
	 */
	public Task[] getRunningTasks() {
		return this.tasks.toArray(new Task[this.tasks.size()]);
	}

	public static interface Listener {
		void onTasksChanged();
		
		void onUiInteraction(Task task, Action<Activity> uiAction);
	}

	/**
	 * Cancels each task's watchdog but leaves the tasks registered and fires no change event.
	 */
	public void stop() {
		for (Task task : tasks)
			task.destroy();
	}
	
	public void interactWithUi(final Task task, final Action<Activity> uiAction) {
		listeners.fire(new Listeners.ListenerLauncher<TaskService.Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onUiInteraction(task, uiAction);
			}
		});
	}
}
