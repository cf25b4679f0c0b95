/*
 * Exercises the verification centre and the screens it opens, under Robolectric with native
 * graphics. It checks the centre's four status rows and the guards that stop later steps until
 * identity is done. It also covers the identity screen's name-and-ID dialog, its upload and its
 * errors, and the operator web page whose JavaScript close call ends the screen. A last test
 * checks how ResponseAuth turns the operator code into status text. centre() launches the centre
 * and waits out its first refresh. person() launches the identity screen with a detect type and,
 * when given a name, fills and confirms the dialog. Results reach the centre by hand through
 * receiveResult.
 */
package com.obreno.jialiyoukuang.verify;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.*;
import com.obreno.jialiyoukuang.account.model.response.ResponseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyCenterTest extends VerifyBase {
    /**
     * Status text views for identity, contacts, operator and bank card; the first test expects all
     * four to move from 未认证 to 已认证 together.
     */
    private static final int[] ROWS = {R.id.personVerifyStatus, R.id.agentContactPersonVerifyStatus,
            R.id.operatorVerifyStatus, R.id.backCardVerifyStatus};

    private VerifyCenterActivity centre() {
        VerifyCenterActivity c = launch(VerifyCenterActivity.class);
        SwipeRefreshLayout refresh = c.findViewById(R.id.refresh);
        // Waits for the first refresh to end, so the rows show what the server reports rather than
        // their initial text.
        await(() -> !refresh.isRefreshing());
        return c;
    }

    private static void tap(VerifyCenterActivity c, int row, String expected) {
        click(c, row);
        assertEquals(expected, toast());
    }

    private static PersonVerifyActivity person(String type, String name, String idCard) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonVerifyActivity.class)
                .putExtra(PersonVerifyActivity.ARG_STR_DETECT_TYPE, type);
        PersonVerifyActivity p = launch(PersonVerifyActivity.class, i);
        if (name != null) {
            // EditTexts are gathered in pre-order from the dialog's decor view; the first is
            // filled with the name and the second with the ID number.
            List<EditText> fields = edits(dialog().getWindow().getDecorView(), new ArrayList<>());
            fields.get(0).setText(name);
            fields.get(1).setText(idCard);
            press(BUTTON_POSITIVE);
        }
        return p;
    }

    private static List<EditText> edits(View v, List<EditText> out) {
        // An EditText is collected but not searched further; other ViewGroups are walked child by
        // child in index order.
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void centreGuardsEntriesAndRefreshesAfterAVerification() {
        login("13800000001");
        VerifyCenterActivity c = centre();
        for (int row : ROWS) assertEquals("未认证", text(c, row));
        assertEquals(View.GONE, c.findViewById(R.id.toBorrow).getVisibility());
        // Before identity is verified, the contacts, operator and bank card entries only toast a
        // reason, and no activity is started (checked at 230).
        tap(c, R.id.agentContactPersonVerifyLayout, "请先完成个人身份认证");
        tap(c, R.id.operatorVerifyLayout, "请先个人身份认证");
        tap(c, R.id.backCardVerifyLayout, "请先做完成基本信息认证");
        assertNull(shadowOf(c).getNextStartedActivity());
        click(c, R.id.personVerifyLayout);
        Intent person = next(c, PersonVerifyActivity.class);
        assertEquals("yd", person.getStringExtra(PersonVerifyActivity.ARG_STR_DETECT_TYPE));

        // Every step is marked done for this phone, then the identity result is handed back to the
        // centre, whose reload makes the borrow button visible.
        server.verifyAll("13800000001", ID);
        shadowOf(c).receiveResult(person, RESULT_OK, null);
        await(() -> c.findViewById(R.id.toBorrow).getVisibility() == View.VISIBLE);
        for (int row : ROWS) assertEquals("已认证", text(c, row));
        // Once verified, three entries only toast 已认证, while the contacts entry still opens its
        // screen.
        tap(c, R.id.personVerifyLayout, "已认证");
        tap(c, R.id.operatorVerifyLayout, "已认证");
        tap(c, R.id.backCardVerifyLayout, "已认证");
        assertNull(shadowOf(c).getNextStartedActivity());
        click(c, R.id.agentContactPersonVerifyLayout);
        next(c, AgentContactActivity.class);
    }

    @Test
    public void personVerifyShowsIdentityAndUploadsIt() {
        login("13800000002");
        PersonVerifyActivity p = person("yd", NAME, ID);
        assertEquals(NAME, text(p, R.id.name));
        assertEquals(ID, text(p, R.id.idCard));
        assertNotNull(((ImageView) p.findViewById(R.id.idCardImageFront)).getDrawable());
        assertNotNull(((ImageView) p.findViewById(R.id.idCardImageBack)).getDrawable());
        click(p, R.id.commit);
        await(p::isFinishing);
        assertEquals(RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("认证成功", toast());
    }

    @Test
    public void personVerifyErrorsAreShown() {
        login("13800000003");
        PersonVerifyActivity p = person("yd", null, null);
        // Cancelling the dialog closes the screen with an engine start-failure toast.
        press(BUTTON_NEGATIVE);
        assertEquals("身份验证引擎启动失败", toast());
        assertTrue(p.isFinishing());

        // Any detect type other than yd finishes the screen at once with 内部异常.
        assertTrue(person("other", null, null).isFinishing());
        assertEquals("内部异常", toast());

        // An ID of 1234 passes the dialog but is refused when committed; the toast arrives
        // asynchronously, so the test polls for it, and the screen stays open.
        PersonVerifyActivity bad = person("yd", NAME, "1234");
        click(bad, R.id.commit);
        await(() -> "姓名或身份证号有误".equals(toast()));
        assertFalse(bad.isFinishing());
    }

    @Test
    public void operatorPageCloseStartsAuthAndRefreshesCentre() {
        String token = login("13800000004");
        PersonVerifyActivity p = person("yd", NAME, ID);
        click(p, R.id.commit);
        await(p::isFinishing);
        VerifyCenterActivity c = centre();
        assertEquals("已认证", text(c, R.id.personVerifyStatus));
        click(c, R.id.operatorVerifyLayout);
        Intent i = next(c, OperatorVerifyActivity.class);

        OperatorVerifyActivity op = launch(OperatorVerifyActivity.class, i);
        ShadowWebView web = shadowOf((WebView) op.findViewById(R.id.webView));
        // The web view loads the page from the test server and sends the login token as the
        // access_token header.
        assertEquals("http://127.0.0.1:" + server.port() + "/yys/page", web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("access_token"));
        ((OperatorVerifyActivity) web.getJavascriptInterface("android")).close();
        assertTrue(op.isFinishing());
        assertEquals(RESULT_OK, shadowOf(op).getResultCode());
        settle();
        // The operator intent is returned as the result, and the centre is expected to reload and
        // show the operator row as 已认证.
        shadowOf(c).receiveResult(i, RESULT_OK, null);
        await(() -> "已认证".equals(text(c, R.id.operatorVerifyStatus)));
        tap(c, R.id.operatorVerifyLayout, "已认证");
    }

    @Test
    public void operatorStatusTextFollowsItsCode() {
        ResponseAuth auth = new ResponseAuth();
        // A null code reads 未认证, the same as 0.
        String[] codes = {"1", "2", "3", "0", null}, texts = {"认证中", "已认证", "认证失败", "未认证", "未认证"};
        for (int i = 0; i < codes.length; i++) {
            auth.isYysCode = codes[i];
            assertEquals(texts[i], auth.formatYysCode());
        }
    }
}
