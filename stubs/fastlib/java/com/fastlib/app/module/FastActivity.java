// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.app.module;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.fastlib.annotation.ContentView;
import com.fastlib.app.EventObserver;
import com.fastlib.net.Request;

/**
 * Inflates @ContentView, binds @Bind, fills @LocalData, registers @Event methods, then calls
 * alreadyPrepared().
 */
public abstract class FastActivity extends AppCompatActivity {
    private static final int REQ_PERMISSION = 0xfa;
    private Dialog mLoading;
    private Runnable mOnGranted;
    private Runnable mOnDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView layout = getClass().getAnnotation(ContentView.class);
        if (layout != null) setContentView(layout.value());
        if (isLightingBar() && Build.VERSION.SDK_INT >= 23)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Injector.localData(this, getIntent());
        Injector.bind(this, getWindow().getDecorView());
        EventObserver.getInstance().register(this, this);
        alreadyPrepared();
    }

    public abstract void alreadyPrepared();

    /** True for a light status bar with dark icons. */
    public boolean isLightingBar() {
        return true;
    }

    public void loading() {
        if (mLoading == null)
            mLoading = new AlertDialog.Builder(this).setView(new ProgressBar(this)).setCancelable(false).create();
        mLoading.show();
    }

    public void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) mLoading.dismiss();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void requestPermission(String[] permissions, Runnable granted, Runnable denied) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                mOnGranted = granted;
                mOnDenied = denied;
                ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSION);
                return;
            }
        }
        granted.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION || mOnGranted == null) return;
        boolean all = grantResults.length == permissions.length;
        for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
        (all ? mOnGranted : mOnDenied).run();
        mOnGranted = mOnDenied = null;
    }

    public void net(Request request) {
        request.start();
    }

    @Override
    protected void onDestroy() {
        EventObserver.getInstance().unregister(this, this);
        dismissLoading();
        super.onDestroy();
    }
}
