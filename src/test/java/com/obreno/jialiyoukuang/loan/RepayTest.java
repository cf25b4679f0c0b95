/*
 * Tests the repay tab against the stub server, with one logged-in user and one open loan per test.
 * Repaying goes through a confirm dialog, and renewal goes through the loanExtension dialog.
 * next() and assertPayback then check the result screen. polls() starts a repay or renewal on a
 * loan of a chosen amount and counts one-second steps until an outcome holds. The two polling
 * tests use that count to pin how many steps each amount takes.
 */
package com.obreno.jialiyoukuang.loan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fastlib.app.EventObserver;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.model.event.EventTabRefresh;
import com.obreno.jialiyoukuang.order.fragment.RepayFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class RepayTest extends LoanTestCase {

    @Test
    public void repayAfterConfirmShowsSuccessAndClosesTheLoan() {
        // loanScreen(1500) logs in "13900001500", so the screen must show the amount with two
        // decimals as "1500.00".
        RepayFragment repay = loanScreen(1500);
        View v = repay.getView();
        assertEquals("1500.00", text(v, R.id.borrowCount));
        v.findViewById(R.id.commit).performClick();
        confirm(repay.getChildFragmentManager());
        assertPayback(next(), "还款成功", "还款成功，欢迎再次借贷！");
        await(() -> shown(v, R.id.emptyView));
    }

    @Test
    public void renewalShowsFeeAndPeriodThenSucceeds() {
        RepayFragment repay = loanScreen(1500);
        View button = repay.getView().findViewById(R.id.loanExtension);
        // The extension button's tag is set only after an asynchronous load, so the click waits
        // until it is non-null.
        await(() -> button.getTag() != null);
        button.performClick();
        // The first renewal dialog is closed before the server replies, and then openRenewal opens
        // it a second time. The fee must still arrive in the reopened dialog.
        closeBeforeReply(repay.getChildFragmentManager(), "loanExtension");
        View dialog = openRenewal(repay);
        // The fee arrives asynchronously. On a 1500 loan it reads "300.00元", with a 14-day term.
        await(() -> text(dialog, R.id.extensionFee).equals("300.00元"));
        assertEquals("1500.00元", text(dialog, R.id.extensionCount));
        assertEquals("14天", text(dialog, R.id.extensionTimeLimit));
        dialog.findViewById(R.id.commit).performClick();
        assertPayback(next(), "展期成功", "展期成功!");
    }

    @Test
    public void repayTabShowsAuditingThenCurrentLoanAndRenewalByConfig() {
        // setConfig(0, 0) and an openLoan call with false leave the loan under audit. With that
        // config the extension button stays GONE.
        server.setConfig(0, 0);
        login("13900000001", null);
        server.openLoan("13900000001", 1500, false);
        RepayFragment repay = fragment(main(), RepayFragment.class);
        View v = repay.getView();
        await(() -> shown(v, R.id.auditing) && !shown(v, R.id.emptyView));
        await(() -> v.findViewById(R.id.loanExtension).getVisibility() == View.GONE);
        // The auditing view only gives way to borrowView after a tab-refresh event aimed at
        // RepayFragment.
        EventObserver.getInstance().sendEvent(RuntimeEnvironment.getApplication(), new EventTabRefresh(RepayFragment.class));
        await(() -> shown(v, R.id.borrowView) && !shown(v, R.id.auditing));
    }

    @Test
    public void repayPollingEndsInSuccessTimeoutOrFailure() {
        // The amount picks the outcome: 1100 succeeds after 2 steps, 1200 reaches the
        // still-processing toast after 10, and 1300 fails at step 0.
        assertEquals(2, polls(1100, false, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertPayback(next(), "还款成功", "还款成功，欢迎再次借贷！");
        assertEquals(10, polls(1200, false, toast("还款处理中，请稍后查看")));
        assertEquals(0, polls(1300, false, toast("还款失败")));
    }

    @Test
    public void renewalPollingEndsInSuccessTimeoutOrFailure() {
        assertEquals(2, polls(1100, true, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertPayback(next(), "展期成功", "展期成功!");
        assertEquals(10, polls(1200, true, toast("展期处理中，请稍后查看")));
        assertEquals(0, polls(1300, true, toast("展期失败")));
    }

    private RepayFragment loanScreen(int amount) {
        // Each amount gets its own user, for example 1100 gives "13900001100", so the tests never
        // share a loan.
        String phone = "1390000" + amount;
        login(phone, null);
        server.openLoan(phone, amount, true);
        RepayFragment repay = fragment(main(), RepayFragment.class);
        await(() -> shown(repay.getView(), R.id.borrowView));
        return repay;
    }

    private static View openRenewal(RepayFragment repay) {
        View button = repay.getView().findViewById(R.id.loanExtension);
        await(() -> button.getTag() != null);
        button.performClick();
        return dialog(repay.getChildFragmentManager(), "loanExtension").getWindow().getDecorView();
    }

    /** Starts a repay or a renewal of a new loan, then counts the 1 s steps until the outcome. */
    private int polls(int amount, boolean renew, BooleanSupplier outcome) {
        RepayFragment repay = loanScreen(amount);
        if (renew) {
            openRenewal(repay).findViewById(R.id.commit).performClick();
        } else {
            repay.getView().findViewById(R.id.commit).performClick();
            confirm(repay.getChildFragmentManager());
        }
        // Steps 0 to 12 give 13 checks with one 1000 ms advance between each. The returned step is
        // the number of seconds that passed before the outcome held. settle() runs before each
        // check so that queued replies land first.
        for (int step = 0; step <= 12; step++) {
            settle();
            if (outcome.getAsBoolean()) return step;
            advance(1000);
        }
        throw new AssertionError("no outcome");
    }

    /**
     * The check compares against the latest toast. If no toast has been shown, text.equals(null)
     * gives false.
     */
    private static BooleanSupplier toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }
}
