/*
 * Turns a matching intent into a ServiceProfile and queues it in ServiceProfilesService as a
 * pending new profile. proceedIntent first asks the subclass's isIntentWithNewProfile, then parses
 * the intent's data URI query, and only then appends. It returns true only when a profile was
 * appended, so false tells the intent receiver that this handler did not take the intent.
 */
package ru.tt.taxionline.services.taxi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import org.java_websocket.util.Base64;

import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.services.IntentReceiver;

public abstract class AddServiceProfileIntentHandler implements IntentReceiver.IntentHandler {

	private final ServiceProfilesService service;

	public AddServiceProfileIntentHandler(ServiceProfilesService service) {
		this.service = service;
	}

	@Override
	public boolean proceedIntent(Context context, Intent intent) {
		if (!isIntentWithNewProfile(intent)) {
			return false;
		}

		ServiceProfile profile = parseProfile(intent);
		if (profile == null) {
			return false;
		}

		service.appendNewProfile(profile);

		return true;
	}

	protected abstract boolean isIntentWithNewProfile(Intent intent);

	protected ServiceProfile parseProfile(Uri uri) {
		assert uri != null;
		// Query parameter u holds the server URL and is required; a missing or empty u gives null,
		// which makes proceedIntent decline the intent, while l and p may be absent.
		String data = uri.getQueryParameter("u");
		if (data == null || data.length() == 0) {
			return null;
		}

		ServiceProfile result = new ServiceProfile();
		result.serverUrl = data;
		result.login = uri.getQueryParameter("l");
		result.password = decodePassword(uri.getQueryParameter("p"));
		return result;
	}

	/**
	 * Returns the Base64-decoded p parameter read as UTF-8, or an empty string when p is absent or
	 * decoding throws IOException, so the profile is still built, just without a usable password.
	 */
	private String decodePassword(String password) {
		String result;
		if (password == null) {
			result = "";
		} else {
			try {
				byte[] bytes = Base64.decode(password);
				result = new String(bytes, "UTF-8");
			} catch (IOException e) {
				Log.d("Intent Handler", "try to decode password failed");
				e.printStackTrace();

				result = "";
			}

		}
		return result;
	}

	protected ServiceProfile parseProfile(Intent intent) {
		assert intent != null;
		return parseProfile(intent.getData());
	}

}
