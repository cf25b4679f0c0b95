/*
 * Tests MainActivity's bottom tabs: tab index, bottomLine checked button and viewPager page in
 * step. open() builds Main, optionally logged in, and each test must call it before using main.
 * The Repay tab (page 1) and the Me tab (page 2) need a login. Without one, a tap or an
 * EventChangeMainTab opens a login screen and leaves the index tab selected. Each switch fires an
 * EventTabRefresh for the fragment shown, logout returns to page 0, and two back presses within
 * the exit window finish the app.
 */
package com.obreno.jialiyoukuang.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fastlib.annotation.Event;
import com.fastlib.app.EventObserver;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.account.activity.LoginActivity;
import com.obreno.jialiyoukuang.account.fragment.MeFragment;
import com.obreno.jialiyoukuang.common.activity.MainActivity;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.common.model.event.EventChangeMainTab;
import com.obreno.jialiyoukuang.common.model.event.EventTabRefresh;
import com.obreno.jialiyoukuang.order.fragment.RepayFragment;
import com.obreno.jialiyoukuang.product.fragment.IndexFragment;
import com.obreno.jialiyoukuang.table.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainTabsTest extends AppTestCase {
    /**
     * open() sets this field, and every assertion reads it.
     */
    private MainActivity main;

    private void open(boolean login) {
        if (login) UserManager.getInstance().login(server.createUser("13812345678", "pw"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private void assertTab(int id, int page) {
        // Both the radio group and the pager must agree, or a switch that moves only one of them
        // would pass.
        assertEquals(id, ((RadioGroup) main.findViewById(R.id.bottomLine)).getCheckedRadioButtonId());
        assertEquals(page, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void repayAndMeNeedLogin() {
        open(false);
        // A tap on a guarded tab and the tab event for it each open one login screen and leave 首页 selected.
        for (Runnable ask : new Runnable[]{
                () -> main.findViewById(R.id.tabRepay).performClick(),
                () -> main.findViewById(R.id.tabPerson).performClick(),
                () -> EventObserver.getInstance().sendEvent(main, new EventChangeMainTab(1)),
                () -> EventObserver.getInstance().sendEvent(main, new EventChangeMainTab(2))}) {
            ask.run();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // A second read of the next started activity must be null, so each action starts only
            // one login screen.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTab(R.id.tabIndex, 0);
        }
        // Once logged in, a tap switches again.
        UserManager.getInstance().login(server.createUser("13812345678", "pw"));
        main.findViewById(R.id.tabRepay).performClick();
        assertTab(R.id.tabRepay, 1);
        assertTrue(((RadioButton) main.findViewById(R.id.tabRepay)).isChecked());
    }

    @Test
    public void eachSwitchRefreshesItsTab() {
        open(true);
        TextView name = main.findViewById(R.id.name);
        await(() -> "138****5678".equals(name.getText().toString()));
        List<Class> targets = new ArrayList<>();
        EventObserver.getInstance().register(main, new Object() {
            @Event
            void on(EventTabRefresh e) {
                targets.add(e.getmTarget());
            }
        });
        // The User has an empty phone, so the name shows the literal "null" until the Me tab
        // refresh fetches the profile again.
        UserManager.getInstance().updateUser(new User()); // token kept, phone gone
        assertEquals("null", name.getText().toString());
        main.findViewById(R.id.tabPerson).performClick();
        assertTab(R.id.tabPerson, 2);
        await(() -> "138****5678".equals(name.getText().toString()));
        main.findViewById(R.id.tabRepay).performClick();
        main.findViewById(R.id.tabIndex).performClick();
        // Events are recorded only after registration, so the list holds exactly the three later
        // switches, in click order.
        assertEquals(Arrays.asList(MeFragment.class, RepayFragment.class, IndexFragment.class), targets);
    }

    @Test
    public void changeTabEventsAndLogout() {
        open(true);
        // Each row is {event index, expected button id, expected page}. Index 3 and index -1 are
        // out of range and leave the Me tab, page 2, in place.
        int[][] steps = {{2, R.id.tabPerson, 2}, {3, R.id.tabPerson, 2}, {-1, R.id.tabPerson, 2},
                {1, R.id.tabRepay, 1}, {0, R.id.tabIndex, 0}, {2, R.id.tabPerson, 2}};
        for (int[] s : steps) {
            EventObserver.getInstance().sendEvent(main, new EventChangeMainTab(s[0]));
            assertTab(s[1], s[2]);
        }
        UserManager.getInstance().logout();
        assertTab(R.id.tabIndex, 0);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        open(false);
        // A second activity is opened so the test can check that exiting finishes it as well.
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("data", "<p/>")).setup().get();
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // After 2000 ms the first press no longer counts and the toast shows again. At 1900 ms
        // after that, the third press falls inside the window and exits.
        advance(2000);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        advance(1900);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
