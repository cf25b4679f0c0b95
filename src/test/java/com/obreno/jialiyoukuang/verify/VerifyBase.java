/*
 * Shared Robolectric helpers for the verification tests. login creates a server account whose
 * password is the MD5 of 123456 and signs UserManager in with the returned token. The launch
 * overloads build, set up and return an activity. The other helpers read a TextView, click a view,
 * fetch the latest toast or dialog, press a dialog button and check the next started activity.
 */
package com.obreno.jialiyoukuang.verify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.account.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the verification tests. */
abstract class VerifyBase extends AppTestCase {
    static final String ID = "110101199001011234", NAME = "张三";

    String login(String phone) {
        String token = server.createUser(phone, Utils.getMd5("123456", false));
        UserManager.getInstance().login(token);
        return token;
    }

    static <A extends Activity> A launch(Class<A> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <A extends Activity> A launch(Class<A> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        // Runs pending main-looper work first, so that a dialog posted by the last click is shown
        // before the latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        // Idles again so that the button's dismissal and callbacks finish before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity a, Class<?> c) {
        // Robolectric removes the intent from its queue, so each call sees the next started
        // activity in turn.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails the test when the started activity is not of class c.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }
}
