/*
 * Exposes the app's stored preferences as typed Preference fields, each read from one private
 * SharedPreferences file under a fixed key with a default. Each field is created once in the
 * constructor. Listeners react to later changes: a night-mode change broadcasts an intent, the
 * extended-logging value is mirrored into a static flag on Environment, and a map provider value
 * of 1 triggers a Google Play services check that can register an error dialog with an update
 * action. reset broadcasts a general settings-changed intent after committing the file.
 */
package ru.tt.taxionline.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.services.settings.Preference;
import ru.tt.taxionline.services.settings.Preferences;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.UriUtils;

public class Settings {

	/**
	 * Used by getSharedSettings and save; both open the file with MODE_PRIVATE.
	 */
	static final protected String FileName_Preferences = "TaxiOnline_Preferences";

	/**
	 * Broadcast action strings; receivers must register for these exact values to hear the
	 * notifications sent below.
	 */
	public static final String Action_SettingsChanged = "ru.tt.taxionline.services.Settings.Action_SettingsChanged";
	public static final String Action_NightModeChanged = "ru.tt.taxionline.services.Settings.Action_NightModeChanged";

	protected final Context context;

	/**
	 * Public final fields, assigned once in the constructor; callers read and observe them
	 * directly instead of going through accessor methods.
	 */
	public final Preference<Boolean> nightMode;
	public final Preference<Integer> parkingItemsOnGridCount;
	public final Preference<Boolean> contrastingNotes;
	public final Preference<Boolean> enableVibroAtEvents;
	public final Preference<Boolean> enableSoundsAtEvents;
	public final Preference<Uri> enableNewOrderSound;
	public final Preference<Uri> enableNewOfferSound;
	public final Preference<Uri> enableOrderSound;
	public final Preference<Uri> enableOrderCancelledSound;
	public final Preference<Uri> enableOrderCountdownSound;
	public final Preference<Uri> enableNewMessageSound;
	public final Preference<Uri> enableAlarmSound;
	public final Preference<Uri> enableOutOfTimeSound;
	public final Preference<Uri> enableAcceptOfferFailSound;

	public final Preference<Boolean> disableLbsCoords;
	public final Preference<Integer> minimumLbsAccuracy;

	public final Preference<Boolean> disableSystemKeepAlive;
	public final Preference<Boolean> enableExtendedLogging;

	public final Preference<Integer> mapProvider;

	/**
	 * Keys stored in the preferences file; renaming one of these strings leaves values already
	 * saved under the old key unread.
	 */
	public static final String Settings_Common_Lbs_AllowLbsCoords = "Common_AllowLbsCoordinates";
	public static final String Settings_Common_Lbs_Accuracy = "Common_LbsCoordinatesMinimalAccuracy";

	public static final String Setting_CommonNightMode = "Common_NightMode";
	public static final String Setting_CommonParkingsItemsOnGrid = "Common_ParkingsItemsOnGrid";
	public static final String Setting_CommonEventContrasting = "Common_EventContrasting";
	public static final String Setting_CommonEventVibrations = "Common_EventVibrations";
	public static final String Setting_CommonEventSounds = "Common_EventSounds";
	public final static String Setting_Common_Sound_NewOrder = "Common_Sound_NewOrder";
	public final static String Setting_Common_Sound_NewOffer = "Common_Sound_NewOffer";
	public final static String Setting_Common_Sound_Order = "Common_Sound_Order";
	public final static String Setting_Common_Sound_OrderCancelled = "Common_Sound_OrderCancelled";
	public final static String Setting_Common_Sound_Countdown = "Common_Sound_Countdown";
	public final static String Setting_Common_Sound_NewMessage = "Common_Sound_NewMessage";
	public final static String Setting_Common_Alarm_Sound = "Common_Sound_Alarm";
	public final static String Setting_Common_OutOfTime_Sound = "Common_Sound_OutOfTime";
	public final static String Setting_Common_AcceptOfferFail_Sound = "Common_Sound_AcceptOfferFail";

	public static final String Setting_Dev_DisableHttpKeepAlive = "Dev_DisableHttpKeepAlive";
	public static final String Setting_Dev_EnableExtendedLogging = "Dev_EnableExtendedLogging";

	public static final String Settings_Common_MapProvider = "Common_MapProvider";

	/**
	 * Static so that other code can open the same preferences file without building a Settings
	 * instance.
	 */
	public static SharedPreferences getSharedSettings(Context context) {
		return context.getSharedPreferences(FileName_Preferences, android.content.Context.MODE_PRIVATE);
	}

	/**
	 * The dialog service is looked up through services inside the map provider listener, only when
	 * the value changes. In ServicesImpl, Settings is constructed before DialogService exists, so
	 * that lookup must not happen at construction time.
	 */
	public Settings(final Services services) {
		super();

		this.context = services.getContext();

		SharedPreferences prefs = getSharedSettings(this.context);

		// Created through the overload without a default value; isNightMode treats a null value as
		// false.
		nightMode = Preferences.createBooleanPreference(prefs, Setting_CommonNightMode);
		nightMode.addListener(new Preference.OnChangedListener() {
			@Override
			public void onValueChanged(Preference<?> property) {
				notifyNightModeChanged();
			}
		});
		// Defaults to 2 grid items when nothing is stored.
		parkingItemsOnGridCount = Preferences.createIntPreference(prefs, Setting_CommonParkingsItemsOnGrid, 2);
		contrastingNotes = Preferences.createBooleanPreference(prefs, Setting_CommonEventContrasting, false);
		enableVibroAtEvents = Preferences.createBooleanPreference(prefs, Setting_CommonEventVibrations, false);
		enableSoundsAtEvents = Preferences.createBooleanPreference(prefs, Setting_CommonEventSounds, true);
		// Each sound preference defaults to a bundled raw resource, turned into a Uri by UriUtils,
		// so a stored Uri is only needed when the user picks another sound.
		enableNewOrderSound = Preferences.createUriPreference(prefs, Setting_Common_Sound_NewOrder,
																					 UriUtils.resourceToUri(context, R.raw.parkings_updated));
		enableNewOfferSound = Preferences.createUriPreference(prefs, Setting_Common_Sound_NewOffer, UriUtils.resourceToUri(context, R.raw.new_offer));
		enableOrderSound = Preferences.createUriPreference(prefs, Setting_Common_Sound_Order, UriUtils.resourceToUri(context, R.raw.order_updated));
		enableOrderCancelledSound = Preferences.createUriPreference(prefs, Setting_Common_Sound_OrderCancelled, UriUtils.resourceToUri(context,
																																																  R.raw.order_cancelled));
		enableOrderCountdownSound = Preferences.createUriPreference(prefs, Setting_Common_Sound_Countdown, UriUtils.resourceToUri(context, R.raw.tick));
		enableNewMessageSound = Preferences.createUriPreference(prefs, Setting_Common_Sound_NewMessage, UriUtils.resourceToUri(context,
																																																R.raw.new_message));
		enableAlarmSound = Preferences.createUriPreference(prefs, Setting_Common_Alarm_Sound, UriUtils.resourceToUri(context, R.raw.alarm));
		enableOutOfTimeSound = Preferences.createUriPreference(prefs, Setting_Common_OutOfTime_Sound, UriUtils.resourceToUri(context, R.raw.out_of_time));
		enableAcceptOfferFailSound = Preferences.createUriPreference(prefs, Setting_Common_AcceptOfferFail_Sound, UriUtils.resourceToUri(context,
																																																					R.raw.accept_offer_fail));

		disableLbsCoords = Preferences.createBooleanPreference(prefs, Settings_Common_Lbs_AllowLbsCoords, true);
		// Defaults to 50 when nothing is stored.
		minimumLbsAccuracy = Preferences.createIntPreference(prefs, Settings_Common_Lbs_Accuracy, 50);

		disableSystemKeepAlive = Preferences.createBooleanPreference(prefs, Setting_Dev_DisableHttpKeepAlive, false);
		enableExtendedLogging = Preferences.createBooleanPreference(prefs, Setting_Dev_EnableExtendedLogging, false);
		// Keeps Environment.enableExtendedLoggingToFile in step with later changes to this
		// preference.
		enableExtendedLogging.addListener(new Preference.OnChangedListener() {

			@Override
			public void onValueChanged(final Preference<?> property) {
				Environment.enableExtendedLoggingToFile = enableExtendedLogging.getValue();
			}

		});

		// Seeds the static flag with the stored value now; the listener above handles only later
		// changes.
		Environment.enableExtendedLoggingToFile = enableExtendedLogging.getValue();

		// Defaults to 3; only a change to the value 1 has a side effect, through the listener
		// below.
		mapProvider = Preferences.createIntPreference(prefs, Settings_Common_MapProvider, 3);
		mapProvider.addListener(new Preference.OnChangedListener() {
			@Override
			public void onValueChanged(final Preference<?> property) {
				// The value is compared with a boxed Integer 1, so any other value skips the
				// Google Play check entirely.
				if (property.getValue().equals(1)) {
					// check google play services
					int googlePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
					if (googlePlay != ConnectionResult.SUCCESS) {
						// Recoverable errors get an extra positive button that leads to updating
						// Google Play services; the others get only the message and cancel.
						final boolean canBeResolved = GooglePlayServicesUtil.isUserRecoverableError(googlePlay);

						// The dialog is identified by this id string when it is handed to the
						// dialog service.
						final Dialog googlePlayError = new Dialog("googlePlayServicesAreNotAvailable");
						googlePlayError.message = context.getResources().getString(R.string.settings_gms_error);
						if (canBeResolved) {
							googlePlayError.positiveButtonTitle = context.getResources().getString(R.string.update);
							// First tries the Play Store app through the market scheme; if no
							// activity can handle that intent, it falls back to the web store page
							// for the same package.
							googlePlayError.positiveButtonAction = new Action<Context>() {
								@Override
								public void action(final Context context) {
									final String appPackageName = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE;
									try {
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
									} catch (ActivityNotFoundException anfe) {
										context.startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
									}
								}
							};
						}
						// The cancel button is added in both cases, so the dialog always offers a
						// way to dismiss it.
						googlePlayError.negativeButtonTitle = context.getResources().getString(android.R.string.cancel);
						services.getDialogService().registerDialog(googlePlayError);
					}
				}
			}
		});
	}

	/**
	 * The value is unboxed only after a null check, so an unset preference reads as false rather
	 * than throwing.
	 */
	public boolean isNightMode() {
		Boolean nightMode = this.nightMode.getValue();
		return nightMode != null && nightMode;
	}

	/**
	 * Commits the preferences file and broadcasts Action_SettingsChanged through changed.
	 */
	public void reset() {
		changed();
	}

	/**
	 * The file is committed before the broadcast goes out.
	 */
	protected void changed() {
		save();
		notifySettingsChanged();
	}

	protected void notifySettingsChanged() {
		Intent intent = new Intent(Action_SettingsChanged);
		context.sendBroadcast(intent);
	}

	protected void notifyNightModeChanged() {
		Intent intent = new Intent(Action_NightModeChanged);
		context.sendBroadcast(intent);
	}

	/**
	 * Opens the same private file as getSharedSettings and commits through its editor; commit
	 * writes synchronously on the calling thread.
	 */
	protected void save() {
		SharedPreferences settings = context.getSharedPreferences(FileName_Preferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.commit();
	}
}
