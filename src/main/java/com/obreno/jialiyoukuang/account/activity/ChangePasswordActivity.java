/*
 * Changes the login password. It checks that the old, new and repeated passwords are filled in and
 * that the new and repeated ones match, then sends the old and new passwords as MD5 hashes and
 * closes the page on success.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.utils.N;
import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.model.response.Response;

@ContentView(R.layout.act_change_password)
public class ChangePasswordActivity extends TitleActivity{
    @Bind(R.id.oldPassword)
    EditText mOldPassword;
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.rePassword)
    EditText mRepassword;
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {

    }

    @Bind(R.id.commit)
    private void commit(){
        String oldPassword=mOldPassword.getText().toString().trim();
        String password=mPassword.getText().toString().trim();
        String repassword=mRepassword.getText().toString().trim();
        // Checks run in order and stop at the first failure. A mismatch shows a toast rather than
        // a field error.
        if(TextUtils.isEmpty(oldPassword))
            mOldPassword.setError("原密码不能为空");
        else if(TextUtils.isEmpty(password))
            mPassword.setError("新密码不能为空");
        else if(TextUtils.isEmpty(repassword))
            mRepassword.setError("确认密码不能为空");
        else if(!TextUtils.equals(password,repassword))
            N.showShort("两次输入的密码不一致");
        else{
            // Only the two hashes are sent; the repeated password serves only the local match
            // check.
            mUserModel.changePassword(Utils.getMd5(oldPassword,false),Utils.getMd5(password,false), new AppListener<Boolean>() {
                @Override
                public void onSuccess(Response<Boolean> raw, Boolean aBoolean) {
                    N.showShort("密码修改成功");
                    finish();
                }
            });
        }
    }
}
