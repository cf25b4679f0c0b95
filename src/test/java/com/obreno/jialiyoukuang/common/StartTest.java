/*
 * Starts the app through StartApp.launch and checks that it lands on the main screen with three
 * bottom tabs, the home tab checked, the first pager page selected and the borrow button visible.
 */
package com.obreno.jialiyoukuang.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.activity.MainActivity;

import org.junit.Test;

import standin.host.StartApp;

public class StartTest extends AppTestCase {

    @Test
    public void startLandsOnMainWithThreeTabsAndHomePage() throws Exception {
        MainActivity main = StartApp.launch();
        RadioGroup tabs = main.findViewById(R.id.bottomLine);
        // The bottom bar must hold exactly three radio buttons, the first one labelled as the home
        // tab.
        assertEquals(3, tabs.getChildCount());
        assertEquals("首页", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals(R.id.tabIndex, tabs.getCheckedRadioButtonId());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.borrow_now).isShown());
    }
}
