/*
 * Logs a user in by phone number with either a password or an SMS verification code, and both
 * modes share one input field. mCurrType holds the mode, and changeLoginType sets up the field,
 * hint, toggle label and code button to match it. init applies the starting password mode,
 * pre-fills the last account and wires the title bar to registration. login validates the input,
 * then sends an MD5 of the password or the raw code. On success the returned string goes to
 * UserManager.login and the screen closes; a code login also checks whether the account has a
 * password.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.event.EventLoginStateChanged;
import com.obreno.jialiyoukuang.common.model.response.Response;

import java.util.Locale;

@ContentView(R.layout.act_login)
public class LoginActivity extends TitleActivity{
    @Bind(R.id.account)
    EditText mAccount;
    @Bind(R.id.getVerifyCode)
    View mGetVerifyCode;
    @Bind(R.id.passwordOrVerifyCode)
    EditText mPassword;
    @Bind(R.id.loginTypeChange)
    TextView mLoginType;
    @Bind(R.id.forgotPassword)
    TextView mForgotPassword;
    /**
     * Mode tags compared with TextUtils.equals; mCurrType only ever holds one of these two.
     */
    final String LOGIN_TYPE_PASSWORD="passwordType";
    final String LOGIN_TYPE_VERIFY_CODE="verifyCodeType";
    UserInterface_G mUserModel=new UserInterface_G();
    String mCurrType=LOGIN_TYPE_PASSWORD;

    @Override
    public void init() {
        // Sets up the field for password mode: password input type, its hint, a 30-character limit
        // and an empty field.
        changeLoginType(mCurrType);

        String lastLoginAccount= UserManager.getInstance().getLastLoginAccount();
        if(!TextUtils.isEmpty(lastLoginAccount)){
            // append instead of setText leaves the cursor after the pre-filled text.
            mAccount.append(lastLoginAccount);//自动填充账户
            mPassword.requestFocus();//使focus在密码那一块
        }

        mForgotPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisterActivity.class);
            }
        });
    }

    @Bind(R.id.login)
    private void login(final View view){
        final String account=mAccount.getText().toString().trim();
        String password=mPassword.getText().toString().trim();
        // The empty checks come before the phone-format check, so an empty password is reported
        // even when the account is not a valid number. The empty-password message says password or
        // code depending on the current mode.
        if(TextUtils.isEmpty(account)){
            mAccount.setError("账户不能为空");
        }else if(TextUtils.isEmpty(password)){
            mPassword.setError(TextUtils.equals(mCurrType,LOGIN_TYPE_PASSWORD)?"密码不能为空":"验证码不能为空");
        }else if(!Utils.isPhoneNumber(account)){
            mAccount.setError("请输入正确的手机号");
        }else{
            // Disabled while the request is in flight; complete() in either mode's listener
            // enables it again.
            view.setEnabled(false);
            if(TextUtils.equals(mCurrType,LOGIN_TYPE_PASSWORD)) {
                // Password mode sends the MD5 of what was typed, while code mode below sends the
                // code exactly as typed.
                mUserModel.login(account, Utils.getMd5(password,false), new AppListener<String>() {
                    @Override
                    public void complete() {
                        super.complete();
                        view.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<String> rawResult, String result) {
                        // The string returned by the login call is handed to UserManager.login
                        // before the screen closes.
                        UserManager.getInstance().login(result);
                        callBrEvent();
                        finish();
                    }
                });
            }else{
                mUserModel.verifyCodeLogin(account, password, new AppListener<String>() {
                    @Override
                    public void complete() {
                        super.complete();
                        view.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<String> rawResult, String result) {
                        UserManager.getInstance().login(result);
                        // checkUserHadPassword only starts its request here and finish() runs
                        // right away. The set-password screen is opened later from that request's
                        // callback, when the server answers false.
                        checkUserHadPassword(account);
                        callBrEvent();
                        finish();
                    }
                });
            }
        }
    }

    @Bind(R.id.forgotPassword)
    private void forgotPassword(){
        startActivity(ForgotPasswordActivity.class);
    }

    @Bind(R.id.getVerifyCode)
    private void getVerifyCode(final TextView tv){
        String phone=mAccount.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            mAccount.setError("请输入手机号");
        }else if(!Utils.isPhoneNumber(phone)){
            mAccount.setError("请输入正确的手机号");
        }else{
            tv.setEnabled(false);
            // Same countdown flow as the forgot-password screen but with code type 3: the button
            // is disabled on tap, enabled again on error, and otherwise kept disabled through a
            // count from 60 to 0 over 60 s.
            mUserModel.getVerifyCode(3, phone, new AppListener<String>() {
                @Override
                public void error(Request r, Exception e) {
                    super.error(r, e);
                    tv.setEnabled(true);
                }

                @Override
                public void onSuccess(Response<String> rawResult, String result) {
                    N.showLong("验证码已发送，请注意查收");

                    ValueAnimator animator=ValueAnimator.ofInt(60,0);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(60000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Cancelling when the activity is finishing also fires onAnimationEnd,
                            // which resets the label to 获取验证码.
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

    @Bind(R.id.loginTypeChange)
    private void loginByVerify(TextView tv){
        // Toggles the mode: password mode becomes code mode, and code mode becomes password mode.
        changeLoginType(mCurrType.equals(LOGIN_TYPE_PASSWORD)?LOGIN_TYPE_VERIFY_CODE:LOGIN_TYPE_PASSWORD);
    }

    private void changeLoginType(String type){
        // Any type other than LOGIN_TYPE_PASSWORD selects code mode. Password mode hides the code
        // button and allows up to 30 masked characters; code mode shows the button and allows up
        // to 8 digits. Both clear the field, so input typed for one mode does not carry into the
        // other.
        if(TextUtils.equals(type,LOGIN_TYPE_PASSWORD)){
            mCurrType=LOGIN_TYPE_PASSWORD;

            mLoginType.setText("验证码登录");
            mGetVerifyCode.setVisibility(View.GONE);

            mPassword.setHint("请输入密码");
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            mPassword.setText(null);
        }else{
            mCurrType=LOGIN_TYPE_VERIFY_CODE;

            mLoginType.setText("密码登录");
            mGetVerifyCode.setVisibility(View.VISIBLE);

            mPassword.setHint("请输入验证码");
            mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            mPassword.setText(null);
        }
    }

    /**
     * 检查用户是否设置过密码
     */
    private void checkUserHadPassword(String tel){
        // Called only after a verification-code login. When the server reports that the account
        // has no password, SetPasswordActivity is opened.
        mUserModel.isHadPassword(tel, new DataListener<Boolean>() {
            @Override
            protected void onDataCallback(Response<Boolean> rawResult, Boolean hadPassword) {
                if (!hadPassword){
                    startActivity(SetPasswordActivity.class);
                }
            }
        });
    }

    private void callBrEvent(){

    }

    @Override
    public boolean isLightingBar() {
        return false;
    }

    @Event
    private void eUserLoginChange(EventLoginStateChanged event){
        if(event.isLogin()){
            finish();
        }
    }
}
