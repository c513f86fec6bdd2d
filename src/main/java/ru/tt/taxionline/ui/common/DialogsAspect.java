/*
 * Mirrors the head of the DialogService queue as one Android AlertDialog on the host activity,
 * held in alertDialog. After services are attached it registers a listener and syncs at once.
 * Every change notification dismisses the current alert and shows whatever peek() returns. A
 * button click removes that dialog from the service by id and then runs the button's action.
 * onStop only dismisses the visible alert and leaves the queue alone, so the next start shows the
 * same dialog again.
 */
package ru.tt.taxionline.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.DialogService;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.utils.Action;

public class DialogsAspect extends ActivityAspect
{
	/**
	 * Kept in a final field so the exact instance added on attach is the one removed in
	 * detachServices.
	 */
	private final DialogService.Listener dialogListener = new DialogService.Listener()
	{
		public void onChanged()
		{
			onDialogsChanged();
		}
	};

    private AlertDialog alertDialog = null;

	@Override
	protected void init()
	{
	}

	public void onStartAndAttachedToServices()
	{
		super.onStartAndAttachedToServices();

		getServices().getDialogService().addListener(dialogListener);
		// Syncs right away, because dialogs may have been queued while this activity was stopped
		// or unattached.
		onDialogsChanged();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		dismissDialog();
	}

	@Override
	public void detachServices()
	{
		super.detachServices();
        getServices().getDialogService().removeListener(dialogListener);
    }

	protected void onDialogsChanged()
	{
        // peek() does not remove the dialog; it stays queued until a button click calls
        // removeDialog.
        final Dialog dialog = getDialogService().peek();
        dismissDialog();
        if (dialog != null)
            showDialog(dialog);
	}

	private void showDialog(final Dialog dialog)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(dialog.title).setMessage(dialog.message)
                .setCancelable(true);

        if (dialog.useDefaultButton())
        {
            // Default mode shows a single fixed "OK" button, but still runs the dialog's positive
            // action.
            builder.setPositiveButton("OK", createActionListener(dialog.positiveButtonAction, dialog));
        }
        else
        {
            if (dialog.hasChoices())
            {
                builder.setSingleChoiceItems(dialog.choices, dialog.defaultItem, createOnItemSelectedListener(dialog.itemSelectedAction));
            }

            if (dialog.hasPositiveButton())
            {
                builder.setPositiveButton(dialog.positiveButtonTitle,
                        createActionListener(dialog.positiveButtonAction, dialog));
            }

            if (dialog.hasNegativeButton())
            {
                builder.setNegativeButton(dialog.negativeButtonTitle,
                        createActionListener(dialog.negativeButtonAction, dialog));
            }

            if (dialog.hasNeutralButton())
            {
                builder.setNeutralButton(dialog.neutralButtonTitle,
                    createActionListener(dialog.neutralButtonAction, dialog));
            }
        }

        alertDialog = builder.create();

		// Dismissal can be reported after a newer alert is already stored in alertDialog, so the
		// handler is given the dismissed interface to compare.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface d)
			{
				onDialogDismissed(d);
			}

		});

		// With a choice list and no valid preselected item, the positive button starts disabled;
		// picking an item enables it again through createOnItemSelectedListener.
		if (dialog.hasChoices())
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dlg)
                {
                    // If a default item is checked when the alert appears, it is reported to
                    // itemSelectedAction as if the user had picked it.
                    int selectedItem = alertDialog.getListView().getCheckedItemPosition();
                    if (selectedItem >= 0 && selectedItem < dialog.choices.length)
                    {
                        if (dialog.itemSelectedAction != null)
                            dialog.itemSelectedAction.action(selectedItem);
                    }
                    else
                    {
                        if (dialog.noItemSelectedAction != null)
                            dialog.noItemSelectedAction.action(dialog);
                        disablePositiveButton();
                    }
                }
            });

        // Overrides the builder's setCancelable(true), so back and outside taps do not close the
        // alert; only its buttons do.
        alertDialog.setCancelable(false);
        alertDialog.show();

        getDialogService().startShowing(dialog.getId());
	}

    private void disablePositiveButton()
    {
        Button button = getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null)
            button.setEnabled(false);
    }

    private void enablePositiveButton()
    {
        Button button = getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null)
            button.setEnabled(true);
    }

    /**
     * Returns null when no alert is held, so the enable and disable helpers become no-ops.
     */
    private Button getButton(int whichButton)
    {
        return alertDialog != null ? alertDialog.getButton(whichButton) : null;
    }

    /**
     * Clears the field only if the dismissed dialog is still the current one. For example,
     * onDialogsChanged dismisses alert A and shows B; when A's dismiss arrives, B stays stored.
     */
    protected void onDialogDismissed(DialogInterface dialogView)
    {
        if (dialogView.equals(alertDialog))
            alertDialog = null;
    }

	private void dismissDialog()
	{
        if (alertDialog != null)
		    alertDialog.dismiss();
	}

	protected DialogService getDialogService()
	{
		return getServices().getDialogService();
	}

	private DialogInterface.OnClickListener createOnItemSelectedListener(final Action<Integer> action)
	{
		return new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface d, int which)
			{
				if (action != null)
					action.action(which);
                enablePositiveButton();
			}
		};
	}

	/**
	 * The dialog is removed from the service before the action runs, and the action receives the
	 * host context.
	 */
	private DialogInterface.OnClickListener createActionListener(final Action<Context> action, final Dialog dialog)
	{
		return new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface d, int which)
			{
				getDialogService().removeDialog(dialog.getId());
				if (action != null)
					action.action(getContext());
			}
		};
	}

}
