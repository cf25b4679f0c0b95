/*
 * Tests the LauncherActivity start path. When the permissions are granted and a login is saved,
 * the launcher waits, sets the saved token as the global access_token parameter, starts
 * MainActivity and finishes, and Main then loads that user's profile. If the three permissions are
 * denied on the PermissionActivity page, the launcher finishes without starting anything.
 */
package com.obreno.jialiyoukuang.shell;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.fastlib.net.NetManager;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.common.activity.LauncherActivity;
import com.obreno.jialiyoukuang.common.activity.MainActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTestCase {
    /**
     * The same three permissions are granted in one test and denied one-for-one in the other.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void savedLoginIsGlobalTokenBeforeMainStarts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        String token = server.createUser("13812345678", "pw");
        UserManager.getInstance().login(token);
        NetManager.getInstance().setGlobalParams(null); // a new start keeps only the saved login
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Nothing has started at 2400 ms but Main has started by 2500 ms, which pins the splash
        // delay between the two.
        advance(2400);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        advance(100);
        assertEquals(token, NetManager.getInstance().getGlobalParams().get("access_token"));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        await(() -> "13812345678".equals(UserManager.getInstance().getUser().phoneNum));
    }

    @Test
    public void deniedPermissionClosesLauncher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent ask = shadowOf(launcher).getNextStartedActivity();
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(page).getNextStartedActivity(); // the system's permission dialog
        page.onRequestPermissionsResult(1, PERMS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        // The clock advances 3000 ms, past the splash delay, to show that a denial never goes on
        // to start Main.
        advance(3000);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
