/*
 * Resets a forgotten password in two steps: request an SMS verification code for a phone number,
 * then submit that code with a new password entered twice. getVerifyCode validates the phone,
 * disables the tapped button and, on success, runs a 60-second countdown on it before enabling it
 * again. changePassword checks the fields in order and sends the phone, the code and an MD5 of the
 * new password through mUserModel. The screen closes only when the server answers true.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.model.response.Response;

import java.util.Locale;

@ContentView(R.layout.act_forgot_password)
public class ForgotPasswordActivity extends TitleActivity {
    @Bind(R.id.phone)
    EditText mPhone;
    @Bind(R.id.passwordOrVerifyCode)
    EditText mVerifyCode;
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.rePassword)
    EditText mRePassword;
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {

    }

    @Bind(R.id.getVerifyCode)
    private void getVerifyCode(final TextView tv){
        String phone=mPhone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            mPhone.setError("请输入手机号");
        }else if(!Utils.isPhoneNumber(phone)){
            mPhone.setError("请输入正确的手机号");
        }else{
            // The button is disabled before the request so repeated taps cannot send several
            // codes. error() enables it again, while success leaves it disabled until the
            // countdown ends.
            tv.setEnabled(false);
            mUserModel.getVerifyCode(2, phone, new AppListener<String>() {
                @Override
                public void error(Request r, Exception e) {
                    super.error(r, e);
                    tv.setEnabled(true);
                }

                @Override
                public void onSuccess(Response<String> rawResult, String result) {
                    N.showLong("验证码已发送，请注意查收");

                    // Counts linearly from 60 to 0 over 60000 ms, so the value falls by about one
                    // per second; for example, 15 s after start the label reads 45秒.
                    ValueAnimator animator=ValueAnimator.ofInt(60,0);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(60000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // If the screen is closing, the animator is cancelled. Cancelling also
                            // fires onAnimationEnd, which enables the button and restores its
                            // label.
                            if(isFinishing()){
                                animation.cancel();
                            }else{
                                tv.setText(String.format(Locale.getDefault(),"%d秒",(int)animation.getAnimatedValue()));
                            }
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tv.setEnabled(true);
                            tv.setText("获取验证码");
                        }
                    });
                    animator.start();
                }
            });
        }
    }

    @Bind(R.id.submit)
    private void changePassword(final View view){
        String phone=mPhone.getText().toString().trim();
        String verifyCode=mVerifyCode.getText().toString().trim();
        String password=mPassword.getText().toString().trim();
        String rePassword=mRePassword.getText().toString().trim();
        // Checks run in this order and stop at the first failure, so each tap shows only one
        // error. For example, an empty code together with mismatched passwords reports only the
        // missing code.
        if(TextUtils.isEmpty(phone)){
            mPhone.setError("请输入手机号");
        }else if(!Utils.isPhoneNumber(phone)){
            mPhone.setError("请输入正确的手机号");
        }else if(TextUtils.isEmpty(verifyCode)){
            mVerifyCode.setError("请输入验证码");
        }else if(TextUtils.isEmpty(password)){
            mPassword.setError("请输入密码");
        }else if(TextUtils.isEmpty(rePassword)){
            mRePassword.setError("请输入确认密码");
        }else if(!TextUtils.equals(password,rePassword)){
            N.showLong("两次输入的密码不一致");
        }else{
            view.setEnabled(false);
            // Only the MD5 of the new password is sent, hashed the same way LoginActivity hashes
            // the password at login.
            mUserModel.forgotPassword(phone, verifyCode, Utils.getMd5(password,false), new AppListener<Boolean>() {
                @Override
                public void error(Request r, Exception e) {
                    super.error(r, e);
                    view.setEnabled(true);
                }

                @Override
                public void onSuccess(Response<Boolean> rawResult, Boolean result) {
                    // Boolean.TRUE.equals treats a null result like false: the failure message is
                    // shown and the button is enabled for another try.
                    if(Boolean.TRUE.equals(result)) {
                        N.showLong("修改密码成功");
                        finish();
                    }else{
                        N.showLong("修改密码失败");
                        view.setEnabled(true);
                    }
                }
            });
        }
    }
}
