/*
 * Shows a full-screen splash and asks at runtime for phone-state, fine-location and
 * external-storage read permissions. Only when the permission library reports them granted does it
 * wait 2.5 seconds and then open MainActivity. If they are denied, the splash just finishes, so
 * the app never reaches the main screen. A logged-in user's token is set as a global
 * "access_token" parameter on NetManager before MainActivity starts, so requests sent from there
 * on can carry it.
 */
package com.obreno.jialiyoukuang.common.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;

import com.fastlib.net.NetManager;
import com.fastlib.utils.StatusBarUtils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 启动画面
 */
public class LauncherActivity extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.fullScreen(this,false);
        setContentView(R.layout.act_launcher);
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Posting on the content view runs the delayed step on the UI thread,
                        // where starting an activity and calling finish() belong.
                        findViewById(android.R.id.content).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This is checked at launch time, so a user who logs in later
                                // needs the token set elsewhere.
                                if(UserManager.getInstance().isLogin())
                                    NetManager.getInstance().setGlobalParams(Pair.create("access_token",UserManager.getInstance().getUser().token));
                                startActivity(new Intent(LauncherActivity.this,MainActivity.class));
                                // Finishing removes the splash from the back stack, so pressing
                                // back on the main screen does not return here.
                                finish();
                            }
                        },2500);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Any denial closes the splash.
                        finish();
                    }
                })
                .start();
    }
}
