/*
 * Recognises view intents whose data URI has the http scheme and the host in Host, both compared
 * ignoring case, so the base handler can read a service profile from that URI's query parameters.
 */
package ru.tt.taxionline.services.taxi;

import android.content.Intent;
import android.net.Uri;

public class AddServiceProfileFromHttpIntentHandler extends AddServiceProfileIntentHandler {

    private static final String Scheme = "http";
    private static final String Host = "taxi-app.example";

    public AddServiceProfileFromHttpIntentHandler(ServiceProfilesService service) {
        super(service);
    }

    @Override
    protected boolean isIntentWithNewProfile(Intent intent) {
        assert intent != null;

        Uri data = intent.getData();
        if (data == null)
            return false;

        String action = intent.getAction();
        // All three checks must pass; an intent with any other action, scheme or host is left for
        // other handlers.
        return action.equals(Intent.ACTION_VIEW) && data.getScheme().equalsIgnoreCase(Scheme) && data.getHost().equalsIgnoreCase(Host);
    }

}
