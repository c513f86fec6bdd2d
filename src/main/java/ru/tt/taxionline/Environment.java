/*
 * Holds process-wide settings and facts about the running app in static fields. init must be
 * called first with the Application: it stores the app, then reads debug mode, version name and
 * code from the package info, probes for GPS hardware and tags error reports with the demo flag.
 * Until init runs, the getters return their defaults (false, "0", 0, false). isFirstRun and
 * onStart share a preferences entry: onStart clears the first-run flag.
 */
package ru.tt.taxionline;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.acra.ACRA;

public class Environment {

    public static final boolean enableServiceIOLog2File = false;
    /**
     * volatile so a change made on one thread is seen by others without locking; the other mutable
     * flags here are plain statics.
     */
    public static volatile boolean enableExtendedLoggingToFile = false;
    public static final boolean enableDebugPings = false;
    public static final boolean sendDebugInfoAboutExpiredOffers = false;
    public static boolean enableConnectionTrackingLog2File = false;
    public static final boolean enableGpsLogging = false;

    public static final String Default_Server_Scheme = "ws";
    public static final String Default_Server_Port = "8889";
    public static final String Debug_Default_Server_Url = "ws://dev-host.example:8889";
    public static final String Demo_Server_Url = "ws://demo-host.example:5889";

    public static final boolean useBinaryProtocol = true;

    /**
     * Name of the private SharedPreferences file holding the first-run flag; onStart and
     * isFirstRun both use it with mode 0.
     */
    private final static String EnvPreferences = "TaxiOnline_Environment";
    private final static String Preference_IsFirstRun = "isFirstRun";

    public static final double defaultMapLat = 55.753579;
    public static final double defaultMapLong = 37.619856;

    public static final String Demo_Driver_Login = "demo_login";
    public static final String Demo_Driver_Password = "<DEMO_DRIVER_PASSWORD>";
    public static final String Demo_Driver_Creator_Pass = "<DEMO_DRIVER_CREATOR_PASS>";
    public static final int Demo_Driver_Create_Max_Try = 5;
    public static final boolean isDemoMode = false;
    /**
     * Set only by init; the helpers below dereference it, so calling them before init fails.
     */
    private static Application app;

    private static int versionCode = 0;
    private static String versionName = "0";
    private static boolean gpsAvailable = false;
    private static boolean isDebugMode = false;

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static void setDebugMode(boolean debug) {
        isDebugMode = debug;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    private static void setVersionCode(int versionCode) {
        Environment.versionCode = versionCode;
    }

    private static void setVersionName(String versionName) {
        Environment.versionName = versionName;
    }

    /**
     * Treats any device whose build brand equals "generic", ignoring case, as an emulator.
     */
    public static boolean isEmulator() {
        return Build.BRAND.equalsIgnoreCase("generic");
    }

    public static boolean isGpsAvailable() {
        return gpsAvailable;
    }

    /**
     * Order matters: app must be stored before the three helpers run, since each reads the package
     * manager through it.
     */
    public static void init(Application application) {
        app = application;

        initDebugMode();
        initVersions();
        initGpsAvail();
        ACRA.getErrorReporter().putCustomData("is demo mode", String.valueOf(isDemoMode));
    }

    private static void initDebugMode() {
        PackageInfo packageInfo = getPackageInfo();
        // Debug mode is on only when package info was found and its versionName contains "dev",
        // e.g. "2.1-dev" gives true and "2.1" gives false.
        isDebugMode = packageInfo != null && packageInfo.versionName.contains("dev");
    }

    private static void initVersions() {
        // Each determine call fetches the package info again rather than sharing one lookup.
        setVersionName(determineVersionName());
        setVersionCode(determineVersionCode());
    }

    private static String determineVersionName() {
        PackageInfo pi = getPackageInfo();
        // Falls back to "0" when the package lookup failed, matching the field's initial value.
        return pi != null ? pi.versionName : "0";
    }

    private static int determineVersionCode() {
        PackageInfo pi = getPackageInfo();
        return pi != null ? pi.versionCode : 0;
    }

    private static void initGpsAvail() {
        assert app != null;
        gpsAvailable = app.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    private static PackageInfo getPackageInfo() {
        assert app != null;
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package by name with no extra flags; on
            // NameNotFoundException it logs and returns null, which callers treat as "unknown".
            packageInfo = app.getApplicationContext().getPackageManager().getPackageInfo(app.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("App", "Can't find package with specified name");
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static boolean isFirstRun() {
        // Returns false before init, otherwise the stored flag, which defaults to true until
        // onStart has written false.
        return app != null ? app.getSharedPreferences(EnvPreferences, 0).getBoolean(Preference_IsFirstRun, true) : false;
    }

    public static void onStart() {
        assert app != null;
        SharedPreferences pref = app.getSharedPreferences(EnvPreferences, 0);
        // commit writes the preference synchronously, so the flag is saved before onStart returns.
        pref.edit().putBoolean(Preference_IsFirstRun, false).commit();
    }

}
