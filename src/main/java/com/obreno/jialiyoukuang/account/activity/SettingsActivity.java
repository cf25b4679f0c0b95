/*
 * Settings menu whose entries open the password-change or about screens, or log the user out.
 */
package com.obreno.jialiyoukuang.account.activity;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.app.TitleActivity;

@ContentView(R.layout.act_settings)
public class SettingsActivity extends TitleActivity{

    @Override
    public void init() {

    }

    @Bind(R.id.changePassword)
    private void changePassword(){
        startActivity(ChangePasswordActivity.class);
    }

    @Bind(R.id.aboutus)
    private void aboutus(){
        startActivity(AboutActivity.class);
    }

    @Bind(R.id.logout)
    private void logout(){
        // Logout clears the session through UserManager, opens LoginActivity, and finishes this
        // screen so Back does not return to it.
        UserManager.getInstance().logout();
        startActivity(LoginActivity.class);
        finish();
    }
}
