/*
 * Drives the forgot-password, set-password and change-password screens through Robolectric against
 * the test server. Each test taps submit with the fields still empty and checks the field error or
 * toast at each step. It then confirms the final password by logging in through
 * RegisterLoginTest.passwordLogin. Stored passwords are hashed with the same Utils.getMd5 call
 * that passwordLogin uses, so the server compares like with like.
 */
package com.obreno.jialiyoukuang.account;

import static com.obreno.jialiyoukuang.account.RegisterLoginTest.PHONE;
import static com.obreno.jialiyoukuang.account.RegisterLoginTest.passwordLogin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.AppTestCase;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.ChangePasswordActivity;
import com.obreno.jialiyoukuang.account.activity.ForgotPasswordActivity;
import com.obreno.jialiyoukuang.account.activity.SetPasswordActivity;
import com.obreno.jialiyoukuang.account.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestCase {

    @Test
    public void forgotPasswordSetsNewPasswordAfterChecks() {
        // The old password is stored hashed, so the later login with "old123" can be checked for
        // refusal.
        server.createUser(PHONE, Utils.getMd5("old123", false));
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        View submit = a.findViewById(R.id.submit);
        submit.performClick();
        assertEquals("请输入手机号", error(a, R.id.phone));
        type(a, R.id.phone, PHONE);
        submit.performClick();
        assertEquals("请输入验证码", error(a, R.id.passwordOrVerifyCode));
        a.findViewById(R.id.getVerifyCode).performClick();
        // Waits for the server to record a code for PHONE under second argument 2. Registration
        // polls with 1 and SMS login with 3.
        await(() -> server.lastCode(PHONE, 2) != null);
        type(a, R.id.passwordOrVerifyCode, server.lastCode(PHONE, 2));
        submit.performClick();
        assertEquals("请输入密码", error(a, R.id.password));
        type(a, R.id.password, "new123");
        type(a, R.id.rePassword, "new124");
        submit.performClick();
        // A mismatch is reported as a toast, not as an error on either password field.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.rePassword, "new123");
        submit.performClick();
        await(a::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The new password must log in with the code passwordLogin reports for no error.
        assertEquals("000000", passwordLogin(PHONE, "new123"));
        // The replaced password must now come back with a non-success reply code.
        assertEquals("000001", passwordLogin(PHONE, "old123"));
    }

    @Test
    public void setPasswordRefusesEmptyAndMismatchThenSaves() {
        // The user has no password (null hash) and is logged in directly by the token createUser
        // returns.
        UserManager.getInstance().login(server.createUser(PHONE, null));
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        View commit = a.findViewById(R.id.commit);
        commit.performClick();
        assertEquals("密码不能为空", error(a, R.id.password));
        type(a, R.id.password, "abc123");
        commit.performClick();
        assertEquals("确认密码不能为空", error(a, R.id.rePassword));
        type(a, R.id.rePassword, "abc12");
        commit.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.rePassword, "abc123");
        commit.performClick();
        await(a::isFinishing);
        assertEquals("000000", passwordLogin(PHONE, "abc123"));
    }

    @Test
    public void changePasswordFromSettingsChecksOldPassword() {
        UserManager.getInstance().login(server.createUser(PHONE, Utils.getMd5("old123", false)));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.changePassword).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        View commit = a.findViewById(R.id.commit);
        commit.performClick();
        assertEquals("原密码不能为空", error(a, R.id.oldPassword));
        // "bad123" passes the local checks, so it is refused only by the server, once the
        // new-password pair matches at 92.
        type(a, R.id.oldPassword, "bad123");
        commit.performClick();
        assertEquals("新密码不能为空", error(a, R.id.password));
        type(a, R.id.password, "new123");
        type(a, R.id.rePassword, "new321");
        commit.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.rePassword, "new123");
        commit.performClick();
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the old password is refused the screen must stay open so the user can retry.
        assertFalse(a.isFinishing());
        type(a, R.id.oldPassword, "old123");
        commit.performClick();
        await(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("000000", passwordLogin(PHONE, "new123"));
    }
}
