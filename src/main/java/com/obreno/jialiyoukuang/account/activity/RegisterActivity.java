/*
 * Registers a new account by phone number, SMS verify code and password, then logs the user in
 * with the token the server returns. getVerifyCode and register validate their fields in order and
 * disable their button while a request is in flight. After a code is sent, the verify-code button
 * runs a 60-second countdown before it can be pressed again. The other click handlers open the
 * user agreement page, close the screen, or open the forgotten-password flow.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.common.model.response.Response;

import java.util.Locale;

@ContentView(R.layout.act_register)
public class RegisterActivity extends TitleActivity{
    @Bind(R.id.account)
    EditText mAccount;
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.passwordOrVerifyCode)
    EditText mVerifyCode;
    @Bind(R.id.userAgent)
    TextView mUserAgent;

    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {
        String agent=mUserAgent.getText().toString();
        // Passes the range from length-6 to length, so the last six characters of the agreement
        // label are drawn white; the range is computed from whatever text the label holds.
        mUserAgent.setText(Utils.getTextSomeOtherColor(agent.length()-6,agent.length(),agent,Color.WHITE));
    }

    @Override
    public boolean isLightingBar() {
        return false;
    }

    @Bind(R.id.getVerifyCode)
    private void getVerifyCode(final TextView tv){
        String phoneNumber=mAccount.getText().toString().trim();
        // Checks stop at the first failure and show it on the account field: empty first, then
        // failing Utils.isPhoneNumber.
        if(TextUtils.isEmpty(phoneNumber))
            mAccount.setError("请输入手机号");
        else if(!Utils.isPhoneNumber(phoneNumber))
            mAccount.setError("请输入正确的手机号");
        else{
            // Disabled before the request so repeated taps cannot ask for another code; both
            // failure callbacks re-enable it, and on success the countdown takes it over.
            tv.setEnabled(false);
            mUserModel.getVerifyCode(1, phoneNumber, new AppListener<String>() {
                @Override
                public void error(Request request, Exception e) {
                    super.error(request, e);
                    tv.setEnabled(true);
                }

                @Override
                public void onErrorListener(Request request, String code) {
                    super.onErrorListener(request, code);
                    tv.setEnabled(true);
                }

                @Override
                public void onSuccess(Response<String> raw, String s) {
                    N.showShort("验证码已发送，请注意查收");
                    // Counts from 60 to 0 over 60000 ms with a linear interpolator, so the label
                    // drops by one each second; for example, 30 s in it shows "30秒".
                    ValueAnimator animator=ValueAnimator.ofInt(60,0);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(60000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // If the activity is finishing, the countdown is cancelled instead of
                            // updating a closing screen; a cancelled ValueAnimator still calls
                            // onAnimationEnd.
                            if(isFinishing())
                                valueAnimator.cancel();
                            else
                                tv.setText(String.format(Locale.getDefault(),"%d秒",(int)valueAnimator.getAnimatedValue()));
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Whether the countdown runs out or is cancelled, the button is
                            // enabled again and gets its original label back.
                            tv.setEnabled(true);
                            tv.setText("获取验证码");
                        }
                    });
                    animator.start();
                }
            });
        }
    }

    @Bind(R.id.userAgent)
    private void userAgent(){
        WebViewActivity.launcherH5(this,"http://203.0.113.10:81/agreement.html?type=users_register_protocol");
    }

    /**
     * The back control and the login link both just close this screen, returning to whatever
     * launched it.
     */
    @Bind({R.id.back,R.id.toLogin})
    private void toLogin(){
        finish();
    }

    @Bind(R.id.forgetPassword)
    private void forgotPassword(){
        startActivity(ForgotPasswordActivity.class);
    }

    @Bind(R.id.commit)
    private void register(final View v){
        String phoneNumber=mAccount.getText().toString().trim();
        String password=mPassword.getText().toString().trim();
        String verifyCode=mVerifyCode.getText().toString().trim();
        // Validation runs phone number, password, then verify code, and reports only the first
        // problem, on that field.
        if(TextUtils.isEmpty(phoneNumber))
            mAccount.setError("手机号不能为空");
        else if(!Utils.isPhoneNumber(phoneNumber))
            mAccount.setError("请输入正确的手机号");
        else if(TextUtils.isEmpty(password))
            mPassword.setError("密码不能为空");
        else if(TextUtils.isEmpty(verifyCode))
            mVerifyCode.setError("请输入验证码");
        else{
            // Disabled during the request and re-enabled only by the error callback; a successful
            // registration closes the screen instead.
            v.setEnabled(false);
            // The trimmed password is sent as the digest from Utils.getMd5, not as typed.
            mUserModel.register(phoneNumber, verifyCode, Utils.getMd5(password,false), new AppListener<String>() {
                @Override
                public void error(Request request, Exception e) {
                    super.error(request, e);
                    v.setEnabled(true);
                }

                @Override
                public void onSuccess(Response<String> raw, String token) {
                    N.showShort("注册成功");
                    // The returned token goes to UserManager to log the new user in before the
                    // screen closes.
                    UserManager.getInstance().login(token);
                    finish();
                }
            });
        }
    }
}
