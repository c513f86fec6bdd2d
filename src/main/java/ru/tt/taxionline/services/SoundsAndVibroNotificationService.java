/*
 * Plays event sounds through the shared UriSoundManager and drives the device vibrator, gated by
 * the sound and vibration settings. The vibrator is fetched in start, so vibration calls do
 * nothing before start has run.
 */
package ru.tt.taxionline.services;

import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.settings.Preference;
import ru.tt.taxionline.utils.UriSoundManager;
import ru.tt.taxionline.utils.UriUtils;

public class SoundsAndVibroNotificationService extends Service {

	/**
	 * Null until start runs; makeVibro checks for this.
	 */
	private Vibrator vibrator;

	public SoundsAndVibroNotificationService(Services services) {
		super(services);
	}

	public void makeDebugSound(int id) {
		if (Environment.isDebugMode()) {
			makeSound(UriUtils.resourceToUri(getServices().getContext(), id));
		}
	}

	public void makeSound(Uri soundUri) {
		if (soundUri != null) {
			UriSoundManager.getInstance().playSound(getServices().getContext(), soundUri);
		}
	}

	/**
	 * Plays only when the preference and its value are non-null and the global
	 * enableSoundsAtEvents setting is on.
	 */
	public void makeSound(Preference<Uri> sound) {
		if (sound != null && sound.getValue() != null && this.getServices().getSettings().enableSoundsAtEvents.getValue()) {
			makeSound(sound.getValue());
		}
	}

	public void makeVibro() {
		if (vibrator != null) {
			// Fixed duration of 750 milliseconds.
			vibrator.vibrate(750);
		}
	}

	public void makeVibro(Preference<Boolean> flag) {
		// Vibrates only when the global enableVibroAtEvents setting and the given flag are both
		// true.
		if (this.getServices().getSettings().enableVibroAtEvents.getValue() && flag.getValue()) {
			makeVibro();
		}
	}

	/**
	 * The sound obeys the sound setting and the vibration obeys only the global vibration setting,
	 * so either can happen without the other.
	 */
	public void makeSoundAndVibro(Preference<Uri> sound) {
		makeSound(sound);
		if (this.getServices().getSettings().enableVibroAtEvents.getValue()) {
			makeVibro();
		}
	}

	@Override
	public void start() {
		vibrator = (Vibrator) getServices().getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void stopSound(final Preference<Uri> uriPreference) {
		if (uriPreference != null && uriPreference.getValue() != null) {
			UriSoundManager.getInstance().stopPlaying(uriPreference.getValue());
		}
	}
}
