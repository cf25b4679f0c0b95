/*
 * Binds a bank card in two steps: the user fills in holder name, ID number, card number and bank
 * phone and requests an SMS code, then submits everything together with the code. Both steps first
 * run the same field check, which stops at the first bad field and marks it. The code button is
 * disabled while its request runs and, after a success, through a 60-second countdown drawn on the
 * button. The commit button is disabled only while its request runs. A successful bind returns
 * RESULT_OK to the caller and closes the page.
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
import com.obreno.jialiyoukuang.account.dialog.SupportBankDialog;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.model.response.Response;

import java.util.Locale;

@ContentView(R.layout.act_add_bankcard)
public class AddBankcardActivity extends TitleActivity{
    @Bind(R.id.name)
    EditText mName;
    @Bind(R.id.idCard)
    EditText mIdCard;
    @Bind(R.id.bankCard)
    EditText mBankCard;
    @Bind(R.id.bankPhone)
    EditText mBankPhone;
    @Bind(R.id.verifyCode)
    EditText mVerifyCode;
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {

    }

    /**
     * 检查持卡人信息，不通过时在对应输入框提示
     */
    private boolean checkCardInfo(){
        // Each field is trimmed, so input of only spaces counts as empty. Only the first failing
        // field gets an error.
        if(TextUtils.isEmpty(mName.getText().toString().trim()))
            mName.setError("请输入持卡人姓名");
        else if(TextUtils.isEmpty(mIdCard.getText().toString().trim()))
            mIdCard.setError("请输入身份证号");
        else if(TextUtils.isEmpty(mBankCard.getText().toString().trim()))
            mBankCard.setError("请输入银行卡号");
        else if(TextUtils.isEmpty(mBankPhone.getText().toString().trim()))
            mBankPhone.setError("请输入银行预留手机号");
        else if(!Utils.isPhoneNumber(mBankPhone.getText().toString().trim()))
            mBankPhone.setError("请输入正确的手机号");
        else
            return true;
        // Reached only when one of the branches above has set an error.
        return false;
    }

    @Bind(R.id.getVerifyCode)
    private void getVerifyCode(final TextView tv){
        if(!checkCardInfo())
            return;
        // Stays disabled until the request fails or the countdown ends, so a second tap cannot
        // send another code mid-request.
        tv.setEnabled(false);
        mUserModel.getBankcardRelCode(mBankCard.getText().toString().trim(), mName.getText().toString().trim(),
                mBankPhone.getText().toString().trim(), mIdCard.getText().toString().trim(), new AppListener<String>() {
            @Override
            public void error(Request request, Exception e) {
                // error and onErrorListener each re-enable the button, so the user can retry after
                // either kind of failure.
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
                // Counts 60 down to 0 evenly over 60000 ms, so the label drops by one about every
                // second; for example, it shows 45秒 after 15 s.
                ValueAnimator animator=ValueAnimator.ofInt(60,0);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(60000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Stops the countdown once the activity is finishing, so it no longer
                        // writes to the closing page. Cancelling still triggers onAnimationEnd.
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
                        // Runs on both a natural end and a cancel, restoring the button for
                        // another request.
                        tv.setEnabled(true);
                        tv.setText("获取验证码");
                    }
                });
                animator.start();
            }
        });
    }

    @Bind(R.id.supportBank)
    private void supportBank(){
        new SupportBankDialog().show(getSupportFragmentManager(),"supportBank");
    }

    @Bind(R.id.commit)
    private void commit(final View v){
        if(!checkCardInfo())
            return;
        // The verification code is checked only here, after the card fields, because requesting a
        // code does not need one.
        String verifyCode=mVerifyCode.getText().toString().trim();
        if(TextUtils.isEmpty(verifyCode)){
            mVerifyCode.setError("请输入验证码");
            return;
        }
        // Re-enabled in the complete callback below.
        v.setEnabled(false);
        mUserModel.addBankcard(mBankCard.getText().toString().trim(), mName.getText().toString().trim(),
                mBankPhone.getText().toString().trim(), mIdCard.getText().toString().trim(), verifyCode, new AppListener<String>() {
            @Override
            public void complete() {
                super.complete();
                v.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<String> raw, String s) {
                N.showShort("绑定成功");
                // RESULT_OK tells the opener that a card was bound.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
