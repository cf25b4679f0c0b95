/*
 * Covers registration, password and SMS-code login, and persistence of the logged-in user. The
 * tests tap real activities and wait on the test server. Login state is checked in two places that
 * must agree: UserManager's user token and the access_token global parameter of NetManager. The
 * static PHONE and passwordLogin are reused by the other account tests to check a password end to
 * end without any screen.
 */
package com.obreno.jialiyoukuang.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fastlib.net.NetManager;
import com.fastlib.utils.Utils;
import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.LoginActivity;
import com.obreno.jialiyoukuang.account.activity.RegisterActivity;
import com.obreno.jialiyoukuang.account.activity.SetPasswordActivity;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.table.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class RegisterLoginTest extends AppTestCase {
    /**
     * Eleven digits starting with 1; the tests show that a ten-digit number and one starting with
     * 2 are both refused.
     */
    static final String PHONE = "13812345678";

    /**
     * Returns the token NetManager sends with every request; it is null once logout has cleared
     * the global parameters.
     */
    static String token() {
        return NetManager.getInstance().getGlobalParams().get("access_token");
    }

    /** Logs in by password straight through the app's model; answers the reply code. */
    static String passwordLogin(String phone, String password) {
        // One-element array, because the anonymous listener cannot assign a local variable. null
        // means the reply has not arrived yet.
        String[] code = new String[1];
        new UserInterface_G().login(phone, Utils.getMd5(password, false), new AppListener<String>() {
            @Override
            public void onSuccess(Response<String> raw, String token) {}

            @Override
            public void complete() {
                // complete is where a result is recorded, for success and failure alike. No error
                // code is turned into "000000", so one value marks success for the callers.
                code[0] = mErrorCode == null ? "000000" : mErrorCode;
            }
        });
        // Blocks until complete has run, which makes the asynchronous login usable as a plain
        // return value.
        await(() -> code[0] != null);
        return code[0];
    }

    @Test
    public void registerWithSmsCodeLogsInAndAgreementOpens() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.userAgent).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement link opens the web screen with a URL that names the register protocol.
        assertTrue(web.getStringExtra("URL").contains("users_register_protocol"));
        type(a, R.id.account, PHONE);
        a.findViewById(R.id.getVerifyCode).performClick();
        // Registration codes are recorded under second argument 1.
        await(() -> server.lastCode(PHONE, 1) != null);
        type(a, R.id.passwordOrVerifyCode, server.lastCode(PHONE, 1));
        type(a, R.id.password, "abc123");
        a.findViewById(R.id.commit).performClick();
        await(a::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());
        // The token kept by UserManager and the one NetManager sends must be the same value.
        assertEquals(UserManager.getInstance().getUser().token, token());
        assertEquals("000000", passwordLogin(PHONE, "abc123"));
    }

    @Test
    public void registerFormRefusesBadFieldsAndServerRefusesWrongCode() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View commit = a.findViewById(R.id.commit);
        commit.performClick();
        assertEquals("手机号不能为空", error(a, R.id.account));
        // Ten digits: the field is filled but still fails the format check, with a different
        // message from the empty case.
        type(a, R.id.account, "1381234567");
        commit.performClick();
        assertEquals("请输入正确的手机号", error(a, R.id.account));
        // Asking for a code runs the same phone check and leaves the same error on the account
        // field.
        a.findViewById(R.id.getVerifyCode).performClick();
        assertEquals("请输入正确的手机号", error(a, R.id.account));
        type(a, R.id.account, PHONE);
        commit.performClick();
        assertEquals("密码不能为空", error(a, R.id.password));
        type(a, R.id.password, "abc123");
        commit.performClick();
        assertEquals("请输入验证码", error(a, R.id.passwordOrVerifyCode));
        // A well-formed code that the server never issued, so the refusal comes from the server
        // reply.
        type(a, R.id.passwordOrVerifyCode, "000000");
        commit.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed reply the commit button is enabled again for another try.
        assertTrue(commit.isEnabled());
        assertFalse(a.isFinishing() || UserManager.getInstance().isLogin());
    }

    @Test
    public void loginByPasswordAndFormChecks() {
        server.createUser(PHONE, Utils.getMd5("abc123", false));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TitleBar) a.findViewById(R.id.titleBar)).getRightText().performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        View login = a.findViewById(R.id.login);
        // In password mode the get-code button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.getVerifyCode).getVisibility());
        login.performClick();
        assertEquals("账户不能为空", error(a, R.id.account));
        type(a, R.id.account, PHONE);
        login.performClick();
        assertEquals("密码不能为空", error(a, R.id.passwordOrVerifyCode));
        // Eleven digits, but the leading 2 fails the format check, so the check is not on length
        // alone.
        type(a, R.id.account, "23812345678");
        type(a, R.id.passwordOrVerifyCode, "abc123");
        login.performClick();
        assertEquals("请输入正确的手机号", error(a, R.id.account));
        type(a, R.id.account, PHONE);
        type(a, R.id.passwordOrVerifyCode, "wrong");
        login.performClick();
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login re-enables the button and leaves no user logged in.
        assertTrue(login.isEnabled());
        assertFalse(UserManager.getInstance().isLogin());
        type(a, R.id.passwordOrVerifyCode, "abc123");
        login.performClick();
        await(a::isFinishing);
        assertNotNull(token());
        assertEquals(token(), UserManager.getInstance().getUser().token);
    }

    @Test
    public void loginBySmsCodeOpensSetPasswordOnlyWithoutPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView change = a.findViewById(R.id.loginTypeChange);
        // Switching to SMS mode relabels the toggle to offer password login and shows the get-code
        // button.
        change.performClick();
        assertEquals("密码登录", change.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.getVerifyCode).getVisibility());
        type(a, R.id.account, PHONE);
        a.findViewById(R.id.login).performClick();
        // In SMS mode the empty-field message for the same input differs from the password-mode
        // one.
        assertEquals("验证码不能为空", error(a, R.id.passwordOrVerifyCode));
        a.findViewById(R.id.getVerifyCode).performClick();
        await(() -> server.lastCode(PHONE, 3) != null);
        // A five-digit wrong code is sent to the server and refused there.
        type(a, R.id.passwordOrVerifyCode, "12345");
        a.findViewById(R.id.login).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.passwordOrVerifyCode, server.lastCode(PHONE, 3));
        a.findViewById(R.id.login).performClick();
        // PHONE has no account here; the SMS login logs it in and, since there is no password,
        // must open the set-password screen.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLogin() && a.isFinishing());

        // A second number with a stored password must log in by SMS code without being sent to set
        // a password.
        server.createUser("13912345678", Utils.getMd5("abc123", false));
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        b.findViewById(R.id.loginTypeChange).performClick();
        type(b, R.id.account, "13912345678");
        b.findViewById(R.id.getVerifyCode).performClick();
        await(() -> server.lastCode("13912345678", 3) != null);
        type(b, R.id.passwordOrVerifyCode, server.lastCode("13912345678", 3));
        b.findViewById(R.id.login).performClick();
        await(b::isFinishing);
        // settle lets any queued work run, so a set-password start posted late would be caught by
        // the null check.
        settle();
        assertNull(shadowOf(b).getNextStartedActivity());
        b.findViewById(R.id.loginTypeChange).performClick();
        assertEquals(View.GONE, b.findViewById(R.id.getVerifyCode).getVisibility());
    }

    @Test
    public void userSurvivesRestartAndLastAccountIsPrefilled() throws Exception {
        UserManager.getInstance().login(server.createUser(PHONE, null));
        User info = new User();
        info.phoneNum = PHONE;
        UserManager.getInstance().updateUser(info);
        // Clearing the static singleton makes getInstance build a fresh manager, which must
        // recover the user and token like a restart would.
        Field instance = UserManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        User kept = UserManager.getInstance().getUser();
        assertEquals(PHONE, kept.phoneNum);
        assertEquals(token(), kept.token);
        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(token());
        UserManager.getInstance().updateUser(info); // a user-info reply arriving after logout
        // updateUser must not bring a user back while logged out.
        assertNull(UserManager.getInstance().getUser());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen prefills the account from the last user even after logout.
        assertEquals(PHONE, ((EditText) a.findViewById(R.id.account)).getText().toString());
    }
}
