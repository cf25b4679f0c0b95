/*
 * Shared helpers for the loan tests: logging in a server user, opening the main screen, waiting
 * for fragments and dialogs, and reading started activities. Every wait goes through await,
 * because screens fill in from asynchronous server replies. next consumes started activities at
 * the application level, so callers read starts from any activity in the order they happened.
 * ADULT and MINOR are the ID numbers passed to verifyAll to reach the adult and refused paths.
 */
package com.obreno.jialiyoukuang.loan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.common.activity.MainActivity;
import com.fastlib.net.NetManager;
import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.order.activity.PaybackSuccessActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Helpers of the loan tests. The polling screens and the backend are instrumented so that their
 * System.currentTimeMillis() follows Robolectric's clock (advance).
 */
@Config(instrumentedPackages = {"com.obreno.jialiyoukuang.order", "standin.backend"})
abstract class LoanTestCase extends AppTestCase {
    // Passed to server.verifyAll; the tests show ADULT reaching the borrow screen and MINOR the
    // refused screen.
    static final String ADULT = "110101199001011234", MINOR = "110101201501010018";

    void login(String phone, String idCard) {
        // Every loan-test user gets the same stored password hash; an idCard of null leaves the
        // user unverified.
        String token = server.createUser(phone, "e10adc3949ba59abbe56e057f20f883e");
        if (idCard != null) server.verifyAll(phone, idCard);
        UserManager.getInstance().login(token);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Array holder for the lambda; the loop keeps the last matching fragment that already has
        // a view.
        T[] found = (T[]) new Fragment[1];
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = (T) f;
            return found[0] != null;
        });
        return found[0];
    }

    static Dialog dialog(FragmentManager fm, String tag) {
        // Waits for both the fragment and its Dialog, because the fragment is added before its
        // dialog is created.
        await(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    /** Closes the dialog that a tap just asked for before its request answers, then lets it answer. */
    static void closeBeforeReply(FragmentManager fm, String tag) {
        // Commits the pending show so that the fragment can be found by its tag.
        fm.executePendingTransactions();
        ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().findViewById(R.id.close).performClick();
        fm.executePendingTransactions();
        // The close is committed first, then settle lets the outstanding reply arrive against the
        // closed dialog.
        settle();
    }

    // Presses the positive button of the confirm dialog shown under the "fastDialog" tag.
    static void confirm(FragmentManager fm) {
        ((AlertDialog) dialog(fm, "fastDialog")).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    static String root() {
        return NetManager.getInstance().getRootAddress();
    }

    static Intent next() {
        // Uses the application's shadow so starts from any activity, not just one, are seen; get
        // removes the start from the queue.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // Opens the payback success screen from the intent and checks its title and hint text.
    static void assertPayback(Intent intent, String title, String hint) {
        assertEquals(PaybackSuccessActivity.class.getName(), intent.getComponent().getClassName());
        PaybackSuccessActivity a = Robolectric.buildActivity(PaybackSuccessActivity.class, intent).setup().get();
        assertEquals(title, ((TitleBar) a.findViewById(R.id.titleBar)).getTitle().getText().toString());
        assertEquals(hint, text(a.getWindow().getDecorView(), R.id.hint));
    }
}
