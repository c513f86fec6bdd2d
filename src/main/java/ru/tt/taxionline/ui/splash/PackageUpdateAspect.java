/*
 * Activity aspect that shows package-update progress in a progress dialog fragment found again by
 * tag. On start it registers a progress receiver and, when the update service reports an update is
 * required, starts the version check and update. On stop it unregisters the receiver. Start and
 * update messages find or create the dialog and set its text, and the finished action dismisses
 * it.
 */
package ru.tt.taxionline.ui.splash;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentManager;

import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.ui.common.ProgressDialogFragment;
import ru.tt.taxionline.ui.utils.LongProcessProgressReceiver;

public class PackageUpdateAspect extends ActivityAspect {
	protected static final String dialogFragmentName = "ru.tt.taxionline.ui.splash.PackageUpdateAspect_DialogFragmentName";
	protected LongProcessProgressReceiver packageUpdateProgressReceiver;
	protected ProgressDialogFragment dialog;

	@Override
	protected void init() {
	}

	@Override
	public void onStart() {
		super.onStart();
		attachReceiver();
		// getServices() and the update service are both checked for null. If either is missing,
		// only the receiver is attached.
		if (getServices() != null && getServices().getPackageUpdateService() != null && getServices().getPackageUpdateService().isUpdateRequired())
			getServices().getPackageUpdateService().checkLastPackageVersionAndUpdate(getContext(), null);
	}

	private LongProcessProgressReceiver createReceiver() {
		return new LongProcessProgressReceiver() {
			@Override
			protected void onActionUpdate(String message) {
				onProgressUpdated(message);
			}

			@Override
			protected void onActionFinished() {
				if (dialog != null)
					dialog.dismiss();
			}

			@Override
			protected void onActionStarted(String message) {
				onProgressUpdated(message);
			}
		};
	}

	protected void onProgressUpdated(String message) {
		ensureDialogCreated();
		updateDialogText(message);
	}

	protected void updateDialogText(String message) {
		// getDialog can be null before the fragment has built its dialog. The message is then
		// skipped rather than set.
		ProgressDialog dlg = (ProgressDialog) dialog.getDialog();
		if (dlg != null)
			dlg.setMessage(message);
	}

	/**
	 * With no reference, it looks up the fragment by tag first so an existing one is reused. A
	 * reference whose view is null is treated as stale and looked up or created again the same
	 * way.
	 */
	protected void ensureDialogCreated() {
		if (dialog == null){
			dialog = getRetainedDialog();
			if (dialog == null){
				dialog = createAndShowDialog();
			}
		}
		else
		if (dialog.getView() == null){
			dialog = getRetainedDialog();
			if (dialog == null){
				dialog = createAndShowDialog();
			}
		}
	}

	private ProgressDialogFragment createAndShowDialog() {
		ProgressDialogFragment dlg;
		dlg = ProgressDialogFragment.newInstance("");
		dlg.setCancelable(false);
		dlg.show(getFragmentManager(), dialogFragmentName);
		// Running the transaction now adds the fragment at once. That lets updateDialogText reach
		// its dialog right away and lets findFragmentByTag find it later.
		getFragmentManager().executePendingTransactions();
		return dlg;
	}

	private ProgressDialogFragment getRetainedDialog() {
		return (ProgressDialogFragment) getFragmentManager().findFragmentByTag(dialogFragmentName);
	}

	private FragmentManager getFragmentManager() {
		return getContext().getSupportFragmentManager();
	}

	@Override
	public void onStop() {
		super.onStop();
		detachReceiver();
	}

	private void attachReceiver() {
		// A new receiver is made on each start. The previous one was unregistered and dropped in
		// onStop.
		packageUpdateProgressReceiver = createReceiver();
		packageUpdateProgressReceiver.register(getContext());
	}

	private void detachReceiver() {
		// The null check and reset let detach run more than once without unregistering twice.
		if (packageUpdateProgressReceiver != null) {
			packageUpdateProgressReceiver.unregister();
			packageUpdateProgressReceiver = null;
		}
	}
}
