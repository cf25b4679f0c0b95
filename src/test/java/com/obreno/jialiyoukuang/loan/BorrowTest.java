/*
 * Exercises the home screen's borrow button and the borrow detail screen. The tests log in with a
 * fixed ID number, then check where each account state leads: the login screen when logged out,
 * the verify centre when unverified, the refused screen for MINOR, a toast with an open loan, and
 * the detail screen otherwise. On the detail screen the seek bar picks the amount in steps of 100
 * above the product minimum. The fee dialog and the repay tab's auditing state are then checked.
 */
package com.obreno.jialiyoukuang.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fastlib.net.listener.Listener;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.LoginActivity;
import com.obreno.jialiyoukuang.account.activity.VerifyCenterActivity;
import com.obreno.jialiyoukuang.common.activity.MainActivity;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.fragment.RepayFragment;
import com.obreno.jialiyoukuang.product.activity.AdvertisingMerchantActivity;
import com.obreno.jialiyoukuang.product.activity.BorrowDetailActivity;
import com.obreno.jialiyoukuang.product.activity.BorrowSuccessActivity;
import com.obreno.jialiyoukuang.product.fragment.IndexFragment;
import com.obreno.jialiyoukuang.product.model.ProductInterface_G;
import com.obreno.jialiyoukuang.product.model.response.ResponseProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BorrowTest extends LoanTestCase {

    @Test
    public void homeHighlightsLimitShowsFirstBannerAndSendsLoggedOutUserToLogin() {
        View home = fragment(main(), IndexFragment.class).getView();
        Spanned limit = (Spanned) ((TextView) home.findViewById(R.id.borrowLimit)).getText();
        // The borrow limit text carries a colour span, and its covered part must be the number
        // 5000.
        Object span = limit.getSpans(0, limit.length(), ForegroundColorSpan.class)[0];
        assertEquals("5000", limit.subSequence(limit.getSpanStart(span), limit.getSpanEnd(span)).toString());
        ImageView banner = home.findViewById(R.id.banner);
        await(() -> banner.getTag() != null);
        // The banner's tag is a load request whose "model" field holds the image URL, resolved
        // against the server root.
        assertEquals(root() + "img/banner1.png", ReflectionHelpers.getField(banner.getTag(), "model"));
        home.findViewById(R.id.borrow_now).performClick();
        // Logged out, the borrow button sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void borrowAppliesForTheChosenAmount() {
        login("13800001111", ADULT);
        MainActivity main = main();
        fragment(main, IndexFragment.class).getView().findViewById(R.id.borrow_now).performClick();
        BorrowDetailActivity borrow = Robolectric.buildActivity(BorrowDetailActivity.class, next()).setup().get();
        // The limits arrive asynchronously, so the test waits for the maximum before reading the
        // other labels.
        await(() -> text(borrow.getWindow().getDecorView(), R.id.borrowMax).equals("3000元"));
        assertEquals("500元", text(borrow.getWindow().getDecorView(), R.id.borrowMin));
        assertEquals("14", text(borrow.getWindow().getDecorView(), R.id.borrowTimeLimit));
        // Progress 10 gives 500 + 10 × 100 = 1500, which the fee dialog then shows.
        slide(borrow, 10);
        borrow.findViewById(R.id.borrow).performClick();
        // The first dialog is closed before its data arrives; the late reply must not stop the
        // second tap from opening a working dialog.
        closeBeforeReply(borrow.getSupportFragmentManager(), "borrowDetailInfo");
        borrow.findViewById(R.id.borrow).performClick();
        View dialog = dialog(borrow.getSupportFragmentManager(), "borrowDetailInfo").getWindow().getDecorView();
        // For 1500 the dialog shows 150.00, 75.00 and 15.00 per day, that is a tenth, a twentieth
        // and a hundredth of the amount.
        await(() -> text(dialog, R.id.extensionFee).equals("150.00元"));
        assertEquals("1500元", text(dialog, R.id.extensionCount));
        assertEquals("75.00元", text(dialog, R.id.serviceFee));
        assertEquals("14天", text(dialog, R.id.extensionTimeLimit));
        assertEquals("15.00元/天", text(dialog, R.id.timeOutFee));
        dialog.findViewById(R.id.commit).performClick();
        assertEquals(BorrowSuccessActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(borrow.isFinishing());
        View repay = fragment(main, RepayFragment.class).getView();
        // After applying, the repay tab of the same main screen switches to its auditing view.
        await(() -> shown(repay, R.id.auditing));
    }

    @Test
    public void loanStatusCodesLeadToVerifyCentreRefusedScreenOrMessage() {
        String phone = "13800002222";
        login(phone, null);
        MainActivity main = main();
        IndexFragment home = fragment(main, IndexFragment.class);
        home.getView().findViewById(R.id.borrow_now).performClick();
        // An unverified user first gets a confirm dialog, and its positive button opens the verify
        // centre.
        confirm(home.getChildFragmentManager());
        assertEquals(VerifyCenterActivity.class.getName(), next().getComponent().getClassName());
        server.verifyAll(phone, MINOR);
        home.getView().findViewById(R.id.borrow_now).performClick();
        Intent refused = next();
        assertEquals(AdvertisingMerchantActivity.class.getName(), refused.getComponent().getClassName());
        // The refused screen is opened with the credit section enabled through its boolean extra.
        assertTrue(refused.getBooleanExtra(AdvertisingMerchantActivity.ARG_BOOL_CREDIT_OPEN, false));
        server.verifyAll(phone, ADULT);
        server.openLoan(phone, 1000, false);
        home.getView().findViewById(R.id.borrow_now).performClick();
        // With an open loan the only result is a toast, and nothing is started (checked below).
        await(() -> "您有未结清的借款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void seekBarStepsAreHundredsAboveTheMinimumAndTheTopStepTruncates() {
        login("13800003333", ADULT);
        BorrowDetailActivity borrow = Robolectric.buildActivity(BorrowDetailActivity.class).setup().get();
        SeekBar bar = borrow.findViewById(R.id.borrowCount);
        // With minimum 500 and maximum 3000 the bar has (3000 - 500) / 100 = 25 steps and starts
        // at the top.
        await(() -> bar.getMax() == 25);
        assertEquals(25, bar.getProgress());
        assertEquals("3000", text(borrow.getWindow().getDecorView(), R.id.priceCount));
        // Step 0 is the minimum and step 12 is 500 + 1200 = 1700.
        assertEquals("500", slide(borrow, 0));
        assertEquals("1700", slide(borrow, 12));
        ResponseProductInfo info = new ResponseProductInfo();
        info.productMinAmt = 500;
        // 3050 is not a whole number of steps above 500: 2550 / 100 truncates to 25, so the top
        // step still reads 3000.
        info.productMaxAmt = 3050;
        // The replaced model answers synchronously inside getProductInfo, so init applies these
        // limits before returning.
        ReflectionHelpers.setField(borrow, "mProductModel", new ProductInterface_G() {
            @Override
            public Response<ResponseProductInfo> getProductInfo(Listener<Response<ResponseProductInfo>, Object, Object> l) {
                Response<ResponseProductInfo> r = new Response<>();
                r.code = Response.CODE_SUCCESS;
                r.data = info;
                l.onResponseListener(null, r, null, null);
                return null;
            }
        });
        borrow.init();
        assertEquals(25, bar.getMax());
        assertEquals("3000", slide(borrow, 25));
    }

    /**
     * Sets the bar and returns the amount label, so callers can assert on what a given step shows.
     */
    private static String slide(BorrowDetailActivity borrow, int progress) {
        SeekBar bar = borrow.findViewById(R.id.borrowCount);
        bar.setProgress(progress);
        // setProgress reports fromUser false to a listener, so the registered listener is called
        // again with true, as a drag would report it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        return text(borrow.getWindow().getDecorView(), R.id.priceCount);
    }
}
