/*
 * Tests the update check that runs when MainActivity starts. The stub server's latestBuild or
 * checkVersionBuild decides whether an "update" dialog appears and what version it shows. Pressing
 * update downloads the apk and hands it to an installer intent. If install permission is missing,
 * the settings screen opens for result first with request code 1, and the version waiting to be
 * offered survives a recreation of the activity.
 */
package com.obreno.jialiyoukuang.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The fragment is added first, and the main looper is idled so its dialog exists before
     * getDialog is called.
     */
    private static Dialog dialog(MainActivity main) {
        await(() -> main.getSupportFragmentManager().findFragmentByTag("update") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update")).getDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void newerBuildDownloadsAndHandsToInstaller() throws Exception {
        // Build 43 counts as newer than the installed app, so the dialog appears.
        server.latestBuild = 43;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog d = dialog(main());
        assertEquals("新版本：43", text(d, R.id.version));
        assertEquals("借款", text(d, R.id.name));
        d.findViewById(R.id.update).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data points to the downloaded file, and its content must hold the
        // name of the build that was served.
        String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
        assertTrue(apk, apk.contains("jialiyoukuang-43.apk"));
        assertFalse(d.isShowing());
    }

    @Test
    public void withoutInstallPermissionSettingsOpenFirst() {
        server.latestBuild = 43;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        // A cancelled settings result shows a toast and offers no update.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("请给与安装app权限以升级应用获得更好的体验", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Recreated while the settings screen was in front: the pending version survives.
        MainActivity recreated = controller.recreate().get();
        // The OK result is delivered to the new instance, which must then show the dialog for
        // build 43.
        shadowOf(recreated).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("新版本：43", text(dialog(recreated), R.id.version));
    }

    @Test
    public void secondSourceDecidesWhenFirstHasNothingNewer() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity quiet = main();
        // Two settle calls let both version sources answer with nothing newer, so no dialog is
        // added.
        settle();
        settle();
        assertNull(quiet.getSupportFragmentManager().findFragmentByTag("update"));
        server.checkVersionBuild = 43;
        Dialog d = dialog(main());
        // The "r" prefix shows that the second source supplied the version.
        assertEquals("新版本：r43", text(d, R.id.version));
        d.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }
}
