package ru.tt.taxionline.ui.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.tt.taxionline.tools.AppHost;
import ru.tt.taxionline.tools.StandIn;

/** After connecting, a newer version on the server is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class PackageUpdateJobTest {

    /**
     * The exact prompt text host.shows looks for; if the app's wording changes, the waits on it
     * time out and the tests fail.
     */
    private static final String QUESTION = "Доступна новая версия программы. Установить?";

    private final StandIn standIn = new StandIn();
    private final AppHost host = new AppHost();

    /**
     * Field initializers run as part of this constructor, so any checked exception they declare
     * must be listed here.
     */
    public PackageUpdateJobTest() throws Exception {
    }

    @After
    public void stop() {
        standIn.close();
    }

    private void publish(int versionCode, String file) {
        standIn.data.versionCode = versionCode;
        standIn.data.versionUrl = "http://127.0.0.1:" + standIn.server.getListeningPort() + "/" + file;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        publish(2, "taxionline.apk");
        // What a device's package manager reads from the signed files: the installed app and the
        // served package carry the same signature.
        Signature signature = new Signature("0102030405");
        // Where the test expects the app to save the package: a taxionline_updates folder under
        // external storage.
        File download = new File(Environment.getExternalStorageDirectory(), "taxionline_updates/taxionline.apk");
        PackageInfo served = new PackageInfo();
        served.packageName = host.app.getPackageName();
        served.versionCode = 2;
        served.signatures = new Signature[] {signature};
        // The package manager shadow then reports this name, version 2 and signature for the file
        // at the download path, as if it had parsed the archive.
        shadowOf(host.app.getPackageManager()).setPackageArchiveInfo(download.getAbsolutePath(), served);
        // The installed package is given the same signature, so the served archive counts as
        // coming from the same signer.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).signatures = new Signature[] {signature};

        host.loginAs(standIn.url(), "ivanov", "12345");
        assertTrue(host.runUntil(5000, () -> host.shows(QUESTION)));
        assertTrue(host.click("Да"));
        // The update is handed off as an intent to another app; waiting on that list ends once the
        // installer intent has been sent.
        assertTrue(host.runUntil(5000, () -> !host.intentsForOtherApps().isEmpty()));

        Intent install = host.intentsForOtherApps().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(download), install.getData());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/dispatch/taxionline.apk")), Files.readAllBytes(download.toPath()));
        assertProgressShownAndClosed();
    }

    @Test
    public void sameVersionAsksNothing() {
        publish(1, "taxionline.apk");
        host.loginAs(standIn.url(), "ivanov", "12345");
        // Two seconds is enough time for a check to have run; with version 1 published, no
        // question, no queued dialog and no pending update may follow.
        host.run(2000);
        assertFalse(host.shows(QUESTION));
        assertNull(host.services().getDialogService().peek());
        assertFalse(host.services().getPackageUpdateService().isUpdateRequired());
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() {
        publish(2, "missing.apk");
        host.loginAs(standIn.url(), "ivanov", "12345");
        assertTrue(host.runUntil(5000, () -> host.shows(QUESTION)));
        assertTrue(host.click("Да"));
        assertTrue(host.runUntil(5000, () -> ShadowToast.showedToast("Не удалось загрузить обновление")));
        // A little more time lets the progress dialog be dismissed after the toast, before its
        // state is checked.
        host.run(300);
        assertProgressShownAndClosed();
        assertTrue(host.intentsForOtherApps().isEmpty());
    }

    /**
     * Only the latest dialog is inspected: it must be the download's ProgressDialog, and it must
     * no longer be showing, which means it was opened and then closed.
     */
    private static void assertProgressShownAndClosed() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
