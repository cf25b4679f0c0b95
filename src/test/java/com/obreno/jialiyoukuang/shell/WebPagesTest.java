/*
 * Tests WebViewActivity when it is opened in three ways: from a URL with extra headers, from a
 * local HTML string, or through the credit button on MainActivity. caller() supplies a throwaway
 * activity to launch from. started() builds the WebViewActivity from the next intent the
 * application started and consumes that intent.
 */
package com.obreno.jialiyoukuang.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.fastlib.annotation.Event;
import com.fastlib.app.EventObserver;
import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.common.activity.MainActivity;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.common.model.event.EventWebFinish;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WebPagesTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static WebView web(ActivityController<WebViewActivity> c) {
        return c.get().findViewById(R.id.webView);
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<WebViewActivity> started() {
        // The intent is taken from the application, not the caller, and is consumed, so each call
        // uses the latest launch.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void urlWithHeadersTitleFollowsPageCloseSendsEvent() {
        String url = "http://127.0.0.1:" + server.port() + "/yys/page";
        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", "t1");
        WebViewActivity.launcherH5(caller(), url, header);
        ActivityController<WebViewActivity> c = started();
        WebView web = web(c);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(header, shadowOf(web).getLastAdditionalHttpHeaders());
        // The title is delivered through the chrome client as a page would deliver it, and the
        // title bar must follow it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "运营商认证");
        TitleBar bar = c.get().findViewById(R.id.titleBar);
        assertEquals("运营商认证", bar.getTitle().getText().toString());
        List<String> closed = new ArrayList<>();
        EventObserver.getInstance().register(app, new Object() {
            @Event
            void on(EventWebFinish e) {
                closed.add(e.getmUrl());
            }
        });
        bar.getLeftIcon().performClick();
        assertTrue(c.get().isFinishing());
        // The event count is checked after the full pause-stop-destroy. Exactly one EventWebFinish
        // must carry the loaded URL.
        c.pause().stop().destroy();
        assertEquals(Collections.singletonList(url), closed);
    }

    @Test
    public void localHtmlLoadsAsPage() {
        WebViewActivity.launcherH5ByLocal(caller(), "<p>借款协议</p>");
        assertEquals("<p>借款协议</p>", shadowOf(web(started())).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void creditQueryOpensAnsweredUrl() {
        String phone = "13812345678";
        UserManager.getInstance().login(server.createUser(phone, "pw"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The credit URL embeds the user's phone number, so the click waits until the profile has
        // loaded it.
        await(() -> UserManager.getInstance().getUser().phoneNum != null);
        main.findViewById(R.id.credit).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The answered URL travels in the "URL" extra and must be loaded unchanged.
        String url = "http://127.0.0.1:" + server.port() + "/credit/page?phone=" + phone + "&env=prod";
        assertEquals(url, shadowOf(app).peekNextStartedActivity().getStringExtra("URL"));
        assertEquals(url, shadowOf(web(started())).getLastLoadedUrl());
    }
}
