package ru.tt.taxionline.tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would and shows it for a while: the launcher activity (or
 * -Dapp.activity), optionally with a VIEW link (-Dapp.uri), for -Dapp.seconds; then taps what
 * -Dapp.clicks names ("|" between views' texts or id names; long:, back, menu; push:TEXT hands the
 * app a push message; start:CLASS starts that activity), running the app as long again after each;
 * -Dapp.location=lat,lon is where the phone's GPS finds itself. Screens go to -Dscreenshots.dir
 * (target/screenshots). Run by AppLauncher; surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreens {

    @Test
    public void launch() {
        String qualifiers = System.getProperty("app.qualifiers");
        if (qualifiers != null) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        AppHost host = new AppHost().screenshotsTo(new File(System.getProperty("screenshots.dir", "target/screenshots")));
        String activity = System.getProperty("app.activity");
        Intent intent = activity != null ? new Intent().setClassName(host.app, activity) : AppHost.launcherIntent(host.app);
        String uri = System.getProperty("app.uri");
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        host.start(intent);
        long millis = Long.getLong("app.seconds", 8) * 1000;
        run(host, millis);
        String clicks = System.getProperty("app.clicks");
        if (clicks != null) {
            for (String what : clicks.split("\\|")) {
                host.screenshotTop();
                if (what.startsWith("push:")) {
                    // a push message as GCM hands it to the app's push receiver
                    host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", what.substring(5)));
                    System.out.println("pushed: " + what.substring(5));
                } else if (what.startsWith("start:")) {
                    // an explicit intent, as "adb shell am start -n" sends one
                    host.start(new Intent().setClassName(host.app, what.substring(6)));
                } else {
                    System.out.println((host.click(what) ? "clicked: " : "nothing to click: ") + what);
                }
                run(host, millis);
            }
        }
        host.screenshotTop();
        System.out.println("screens shown: " + host.shownScreens());
    }

    /** Runs the app; with -Dapp.location=lat,lon the phone's GPS finds itself there every second. */
    private static void run(AppHost host, long millis) {
        String place = System.getProperty("app.location");
        if (place == null) {
            host.run(millis);
            return;
        }
        String[] latLon = place.split(",");
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        for (long left = millis; left > 0; left -= 1000) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(latLon[0]));
            fix.setLongitude(Double.parseDouble(latLon[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            host.run(Math.min(1000, left));
        }
    }
}
