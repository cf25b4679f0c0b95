/*
 * Shows the app name and the installed package's version name and code on the about screen.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.app.TitleActivity;

import java.util.Locale;

@ContentView(R.layout.act_about)
public class AboutActivity extends TitleActivity{
    @Bind(R.id.appName)
    TextView mAppName;
    @Bind(R.id.version)
    TextView mVersion;

    @Override
    public void init() {
        mAppName.setText(R.string.app_name);
        try {
            PackageInfo info=getPackageManager().getPackageInfo(getPackageName(),0);
            // For example, versionName 1.2 and versionCode 12 show as 版本 1.2(12). If the package
            // lookup fails, the version text is left as the layout set it.
            mVersion.setText(String.format(Locale.getDefault(),"版本 %s(%d)",info.versionName,info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
