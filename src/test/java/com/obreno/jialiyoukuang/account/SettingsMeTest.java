/*
 * Checks the About screen, logout from Settings, and the Me tab of the main screen. Each entry is
 * tapped and the next started activity is read from Robolectric's shadow. The helper opens waits
 * for a start and consumes it, so every call sees only the activity its own tap launched. The
 * refund entry depends on verification: before verifyAll it offers the verify centre through a
 * dialog, after it the loan history.
 */
package com.obreno.jialiyoukuang.account;

import static com.obreno.jialiyoukuang.account.RegisterLoginTest.PHONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fastlib.net.NetManager;
import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.AboutActivity;
import com.obreno.jialiyoukuang.account.activity.LoginActivity;
import com.obreno.jialiyoukuang.account.activity.SettingsActivity;
import com.obreno.jialiyoukuang.account.fragment.MeFragment;
import com.obreno.jialiyoukuang.common.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsMeTest extends AppTestCase {

    @Test
    public void aboutFromSettingsShowsNameAndVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.aboutus).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("借款", ((TextView) a.findViewById(R.id.appName)).getText().toString());
        // The version line combines the version name and code.
        assertEquals("版本 1.0.42(42)", ((TextView) a.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void logoutFromSettingsLeavesUserLoggedOut() {
        UserManager.getInstance().login(server.createUser(PHONE, null));
        // A main screen on the person tab exists first, so the test can show that its reaction to
        // logout starts nothing more than Settings does.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tabPerson).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        // Logout clears every NetManager global parameter, not just the token.
        assertTrue(NetManager.getInstance().getGlobalParams().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(settings).getNextStartedActivity()); // the main screen's snap-back opens no second one
        assertTrue(settings.isFinishing());
    }

    @Test
    public void meTabShowsMaskedPhoneAndOpensEachEntry() {
        UserManager.getInstance().login(server.createUser(PHONE, null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabPerson).performClick();
        View me = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MeFragment) me = f.getView();
        TextView name = me.findViewById(R.id.name);
        // The phone 13812345678 is shown with digits four to seven masked, keeping the first three
        // and last four.
        await(() -> "138****5678".equals(name.getText().toString()));
        me.findViewById(R.id.refund).performClick();
        // Tapping refund before verification shows a dialog, and its positive button leads to the
        // verify centre.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // null tap: the start was already triggered by the dialog button, so opens only waits for
        // it and reads it.
        assertEquals("VerifyCenterActivity", opens(main, null));
        // Once verified, the same refund entry opens the loan history instead of the dialog.
        server.verifyAll(PHONE, "110101199001011234");
        assertEquals("BorrowHistoryActivity", opens(main, me.findViewById(R.id.refund)));
        assertEquals("MyBankCardActivity", opens(main, me.findViewById(R.id.bankcard)));
        assertEquals("VerifyCenterActivity", opens(main, me.findViewById(R.id.authCenter)));
        assertEquals("WebViewActivity", opens(main, me.findViewById(R.id.credit)));
        assertEquals("ContactServiceActivity", opens(main, me.findViewById(R.id.contactService)));
        assertEquals("SettingsActivity", opens(main, me.findViewById(R.id.settings)));
        assertEquals("SettingsActivity", opens(main, ((TitleBar) me.findViewById(R.id.titleBar)).getRightText()));
        // The message entry only toasts; the null check below proves it starts no screen.
        me.findViewById(R.id.messageNotify).performClick();
        assertEquals("开发中...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Clicks the entry (if any) and answers the simple name of the screen it opens. */
    private static String opens(MainActivity main, View entry) {
        if (entry != null) entry.performClick();
        // peek waits without consuming, so the following get takes exactly this start off the
        // queue.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        String name = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        // Keeps the text after the last dot, for example "SettingsActivity" from the full class
        // name.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
