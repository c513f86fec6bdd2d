/*
 * Shows one progress dialog while any running task asks for a spinner, and passes tasks' UI
 * requests on to the host activity. Each task change rebuilds the list of spinner tasks. When that
 * list is empty the dialog is hidden; otherwise the dialog is created once and shows the first
 * task's message. onStop dismisses the dialog, and the next attachment syncs again.
 */
package ru.tt.taxionline.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.services.Task;
import ru.tt.taxionline.services.TaskService;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.utils.Action;

public class TaskProgressAspect extends ActivityAspect implements TaskService.Listener
{
	private ProgressDialog dialog = null;
	
	@Override
	protected void init()
	{
	}

	@Override
	public void onStartAndAttachedToServices()
	{
		super.onStartAndAttachedToServices();
		getServices().getTaskService().addListener(this);
		// Syncs at once for tasks that were already running before attachment.
		onTasksChanged();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		hideProgress();
	}

	@Override
	public void detachServices()
	{
		super.detachServices();
		getServices().getTaskService().removeListener(this);
	}

	@Override
	public void onTasksChanged()
	{
		// Notifications are ignored while services are not active.
		if (hasActiveServices())
		{
            List<Task> tasksForShow = new LinkedList<Task>();
            Task[] tasks = getServices().getTaskService().getRunningTasks();
            if (tasks != null)
            {
                for (Task task : tasks)
                {
                    if (task.needShowSpinner())
                        tasksForShow.add(task);
                }
            }

            if (tasksForShow.size() == 0)
                hideProgress();
            else
                showProgress(tasksForShow);
		}
	}

	@Override
	public void onUiInteraction(Task task, Action<Activity> uiAction)
	{
		Activity context = getContext();
		// Dropped when there is no activity or no action to run.
		if (context != null && uiAction != null)
			uiAction.action(context);
	}

	private void showProgress(List<Task> tasks)
	{
		if (dialog == null)
			dialog = ProgressDialog.show(getContext(), "", "");

		updateMessages(tasks);
	}

	private void updateMessages(List<Task> tasks)
	{
		assert dialog != null;
        assert tasks != null && tasks.size() > 0;

		// Only the first task's message is shown. With two spinner tasks, the second's text
		// appears once the first ends and the list is rebuilt.
		dialog.setMessage(tasks.get(0).getMessage());
	}

	private void hideProgress()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
}
