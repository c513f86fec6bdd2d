package ru.tt.taxionline.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** `mvn -q test-compile exec:java`: boots the app under Robolectric through LaunchScreens. */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchScreens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon, so exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
