/*
 * Static helpers for moving between screens and delivering messages: they build intents for
 * activities and the main menu's tabs, send app broadcasts that other components receive, register
 * dialogs with the dialog service, and show toasts with a sound. Urgent messages go through the
 * dialog service when Services is given and fall back to a broadcast otherwise.
 */
package ru.tt.taxionline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.Serializable;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.dataedit.DataEditActivity;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.ui.settings.SettingsActivity;
import ru.tt.taxionline.utils.SoundManager;

public class Navigator {
	public static final String EVENT_SIDE_MENU_TOGGLED = "ru.tt.taxionline.Events.SideMenuToggled";
	public static final String PARAM_SIDE_MENU_TOGGLED_STATE = "ru.tt.taxionline.States.SideMenuToggledState";
	
	public static void showActivity(Context context, Class<? extends Activity> activity) {
		Intent intent = new Intent(context, activity);
		context.startActivity(intent);
	}

	/**
	 * Defers the start, so the activity opens only when the runnable is run.
	 */
	public static Runnable executorForActivity(final Context context, final Class<? extends BaseActivity> activity) {
		return new Runnable() {
			@Override
			public void run() {
				showActivity(context, activity);
			}
		};
	}

	public static <TDataObject extends Serializable> void showEditor(
			Activity context,
			int requestCode,
			Class<? extends DataEditActivity<? extends TDataObject>> editor,
			TDataObject object,
			boolean isNew,
			Bundle extras) {
		Intent intent = new Intent(context, editor);
		// Extras are added after object and isNew, so an entry in extras with the same key
		// replaces them; the editor's result comes back to context with requestCode.
		intent.putExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_Object", object);
		intent.putExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_IsNew", isNew);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivityForResult(intent, requestCode);
	}

	public static <TDataObject extends Serializable> void showEditor(
			Activity context,
			int requestCode,
			Class<? extends DataEditActivity<? extends TDataObject>> editor,
			TDataObject object,
			boolean isNew) {
		showEditor(context, requestCode, editor, object, isNew, null);
	}

	public static void showDefaultActivity(Context context) {
		Intent intent = MainMenuActivity.createIntentForDefault(context);
		context.startActivity(intent);
	}
	
	public static void showMainMenuWithStackClearing(Context context) {
		Intent intent = MainMenuActivity.createIntentForDefault(context);
		// setFlags replaces any flags the intent already had; CLEAR_TOP drops activities above an
		// existing main menu, and NEW_TASK allows starting from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showSettings(Context context) {
		showActivity(context, SettingsActivity.class);
	}

	public static void finishAndShowMainMenuIfNeed(Activity activity) {
		// The main menu is never finished here; it switches to parkings instead.
		if (activity instanceof MainMenuActivity) {
			showParkings(activity);
		} else {
			// Read before finish(): a root activity that finishes leaves the task empty, so the
			// default screen is started to replace it.
			boolean needMainMenu = activity.isTaskRoot();
			activity.finish();
			if (needMainMenu) {
				showDefaultActivity(activity);
			}
		}

	}

	public static void showUrgentMessage(Context context, Services services, String messageId, String title, String message) {
		showUrgentMessageWithTimeoutToClose(context, services, messageId, title, message, 10);

	}

	public static void showMandatoryUrgentMessage(Context context, Services services, String messageId, String title, String message) {
		// Same as showUrgentMessage but passes 0 instead of 10 as secondsToClose.
		showUrgentMessageWithTimeoutToClose(context, services, messageId, title, message, 0);
	}

	public static void showUrgentMessageWithTimeoutToClose(Context context, Services services, String messageId, String title,
			String message, int secondsToClose) {
		// Without Services only title and message are broadcast; messageId and secondsToClose are
		// not sent.
		if (services == null) {
			Intent intent = new Intent(Actions.UrgentMessage);
			intent.putExtra(Params.Title, title);
			intent.putExtra(Params.Message, message);
			context.sendBroadcast(intent);
		} else {
			Dialog dialog = Dialog.create(messageId, title, message, secondsToClose);
			showDialog(services, dialog);
		}
	}

	public static void showDialog(Services services, Dialog dialog) {
		services.getDialogService().registerDialog(dialog);
	}

	public static void showParkings(Context context) {
		Intent intent = MainMenuActivity.createIntentForParkings(context);
		context.startActivity(intent);
	}

	public static void showChat(Context context) {
		Intent intent = MainMenuActivity.createIntentForTab(context, "chats");
		context.startActivity(intent);
	}
	
	public static void showTrip(Context context) {
		Intent intent = MainMenuActivity.createIntentForTripTab(context);
		// addFlags keeps any flags set by createIntentForTripTab and adds CLEAR_TOP.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showToast(Context context, String messageText) {
		// Sent as a broadcast rather than shown directly; the text appears only if a receiver for
		// Actions.Toast shows it.
		Intent intent = new Intent(Actions.Toast);
		intent.putExtra(Params.Message, messageText);
		context.sendBroadcast(intent);
	}

	public static void showToast(Context context, int messageTextResId) {
		showToast(context, context.getString(messageTextResId));
	}

	public static void errorToast(Context context, int messageResId) {
		makeSoundAndToast(context, R.raw.error, messageResId);
	}

	public static void infoToast(Context context, int messageResId) {
		makeSoundAndToast(context, R.raw.info, messageResId);
	}

	/**
	 * Unlike showToast, this shows the toast directly with a long duration, right after the sound
	 * call.
	 */
	private static void makeSoundAndToast(Context context, int soundResId, int messageResId) {
		SoundManager.getInstance().playSound(context, soundResId);
		Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
	}

	public static void forceUiUpdate(Context context) {
		// Triggers both the activity and the fragment update through their base classes.
		BaseActivity.forceUpdate(context);
		BaseFragment.forceUpdate(context);
	}

	public static void showSideMenu(Activity context) {
		// The show-menu action is a literal here, not a constant from Actions.
		context.sendBroadcast(new Intent("ru.tt.taxionline.Actions.ShowMenu"));
	}
	
	public static void notifySideMenuToggled(Context context, boolean sideMenuToggledState) {
		Intent intent = new Intent(EVENT_SIDE_MENU_TOGGLED);
		intent.putExtra(PARAM_SIDE_MENU_TOGGLED_STATE, sideMenuToggledState);
		context.sendBroadcast(intent);
	}
}
