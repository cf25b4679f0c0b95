/*
 * Checks the loan history screen reached from the Me tab and the refused screen's merchant grid
 * and credit link. History rows are built from loans opened on the test server, with Robolectric's
 * clock moved forward between them so one loan becomes overdue. Merchant taps are counted on the
 * server per host, and the host used changes after setConfig. The credit URL is checked for its
 * fixed parameters and for a sign that decodes to one block.
 */
package com.obreno.jialiyoukuang.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.fragment.MeFragment;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.common.utils.CreditUtils;
import com.obreno.jialiyoukuang.order.activity.BorrowHistoryActivity;
import com.obreno.jialiyoukuang.order.model.OrderInterface_G;
import com.obreno.jialiyoukuang.product.activity.AdvertisingMerchantActivity;
import com.obreno.jialiyoukuang.product.fragment.IndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryAndMerchantTest extends LoanTestCase {

    @Test
    public void historyFromMeTabFlagsGrantedOverdueAndSettledLoans() {
        String phone = "13700001111";
        login(phone, ADULT);
        // This first loan is repaid in full right away; settle lets the repay call finish before
        // the next loan is opened.
        new OrderInterface_G().repay(server.openLoan(phone, 1500, true), "1500.00", null);
        settle();
        server.openLoan(phone, 1600, true);
        // Moves the clock 20 days (20 × 86,400,000 ms) ahead, past the 14-day term of the 1600
        // loan opened just before.
        advance(20L * 24 * 3600 * 1000);
        server.openLoan(phone, 1700, true);
        fragment(main(), MeFragment.class).getView().findViewById(R.id.refund).performClick();
        Intent intent = next();
        assertEquals(BorrowHistoryActivity.class.getName(), intent.getComponent().getClassName());
        BorrowHistoryActivity history = Robolectric.buildActivity(BorrowHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 3);
        // Rows are newest first, so row 0 is the 1700 loan opened after the clock moved.
        assertEquals("1700.00", text(item(list, 0), R.id.borrowCount));
        // Flags for rows 0 to 2: the new loan granted, the 1600 loan overdue, and the repaid 1500
        // loan settled.
        int[] flags = {R.drawable.sign_loan_grant, R.drawable.sign_overdue_repay, R.drawable.sign_settle_up};
        for (int i = 0; i < 3; i++)
            assertEquals(flags[i], shadowOf(((ImageView) item(list, i).findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(history.getWindow().getDecorView(), R.id.empty));
    }

    @Test
    public void historyShowsEmptyViewWithoutLoans() {
        login("13700002222", ADULT);
        BorrowHistoryActivity history = Robolectric.buildActivity(BorrowHistoryActivity.class).setup().get();
        await(() -> shown(history.getWindow().getDecorView(), R.id.empty));
        // With no loans the empty view is shown and the refresh list is gone.
        assertEquals(View.GONE, history.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void refusedScreenReportsMerchantTapsToConfiguredHostAndOpensPages() {
        String phone = "13700003333";
        login(phone, MINOR);
        fragment(main(), IndexFragment.class).getView().findViewById(R.id.borrow_now).performClick();
        AdvertisingMerchantActivity refused = Robolectric.buildActivity(AdvertisingMerchantActivity.class, next()).setup().get();
        RecyclerView grid = refused.findViewById(R.id.grid);
        await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("快易花", text(item(grid, 0), R.id.title));
        item(grid, 0).performClick();
        assertWebPage(next(), root() + "merchant/page?alias=kyh");
        // The tap is counted under the first host once setConfig has not been called.
        await(() -> server.clicks("admin.example", "kyh") == 1);
        server.setConfig(1, 1);
        item(grid, 1).performClick();
        assertWebPage(next(), root() + "merchant/page?alias=sdj");
        await(() -> server.clicks("127.0.0.1", "sdj") == 1);
        assertTrue(shown(refused.getWindow().getDecorView(), R.id.creditLayout));
        refused.findViewById(R.id.toCredit).performClick();
        String url = next().getStringExtra("URL");
        // The credit link keeps its fixed parameters in this order, with the logged-in phone
        // before the sign.
        assertTrue(url, url.startsWith(CreditUtils.CREDIT_URL + "channel=paixu01&appid=YOUR_APP_ID&mobile=" + phone + "&sign="));
        // 256 bytes take 344 Base64 characters, which with the fixed parts is why the URL must
        // exceed 400 characters.
        assertTrue(url, url.endsWith("&thirdName=d3&isShowHeader=false") && url.length() > 400);
        // The sign is one line in the URL and reads back whole from the query: one 256-byte block.
        assertFalse(url, url.contains("\n"));
        assertEquals(256, Base64.decode(Uri.parse(url).getQueryParameter("sign"), Base64.DEFAULT).length);
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is
        // measured and laid out at a fixed 1080 × 4000 px first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Checks both that the web screen is the target and that it gets exactly the expected URL
     * extra.
     */
    private static void assertWebPage(Intent intent, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("URL"));
    }
}
