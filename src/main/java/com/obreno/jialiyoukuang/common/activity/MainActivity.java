/*
 * Main screen with three pages (index, repay, me) in a ViewPager, switched by a bottom RadioGroup.
 * The repay and me tabs need a login. Startup also runs an update check. The version API is asked
 * first, and a second version platform is asked when that call fails, returns null or reports
 * build 42 or lower. On Android O and above without install permission, the found version is kept
 * in mResponseVersion and the unknown-sources settings screen opens with request code 1.
 * onActivityResult then shows UpdateDialog from that stored version. Tabs can also be changed
 * through EventChangeMainTab and EventLoginStateChanged.
 */
package com.obreno.jialiyoukuang.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fastlib.adapter.CommonFragmentViewPagerAdapter;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.EventObserver;
import com.fastlib.app.module.FastActivity;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.ContextHolder;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.account.activity.LoginActivity;
import com.obreno.jialiyoukuang.account.fragment.MeFragment;
import com.obreno.jialiyoukuang.app.AppApplication;
import com.obreno.jialiyoukuang.app.UpdateDialog;
import com.obreno.jialiyoukuang.common.model.CommonInterface_G;
import com.obreno.jialiyoukuang.common.model.event.EventChangeMainTab;
import com.obreno.jialiyoukuang.common.model.event.EventLoginStateChanged;
import com.obreno.jialiyoukuang.common.model.event.EventTabRefresh;
import com.obreno.jialiyoukuang.common.model.response.ResponseVersionInfo;
import com.obreno.jialiyoukuang.common.model.response.UpdateData;
import com.obreno.jialiyoukuang.common.model.response.UpdateResponse;
import com.obreno.jialiyoukuang.order.fragment.RepayFragment;
import com.obreno.jialiyoukuang.product.fragment.IndexFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_main)
public class MainActivity extends FastActivity {
    @Bind(R.id.bottomLine) RadioGroup mBottomLine;
    @Bind(R.id.viewPager) ViewPager mViewPager;
    /**
     * Set by the first back press and cleared by a runnable 2 seconds later, so only a second
     * press inside that window exits.
     */
    boolean isBacking = false;
    ResponseVersionInfo mResponseVersion;//请求权限回来后将此版本记录用以安装
    CommonInterface_G mCommonModel = new CommonInterface_G();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across recreation, e.g. while the unknown-apps settings screen is in front.
        if (savedInstanceState != null)
            mResponseVersion = (ResponseVersionInfo) savedInstanceState.getSerializable("responseVersion");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value is only non-null while an update waits for install permission, and
        // onActivityResult needs it after the settings screen returns.
        outState.putSerializable("responseVersion", mResponseVersion);
    }

    @Override
    public void alreadyPrepared() {
        List<Pair<String,Fragment>> pages = new ArrayList<>();
        pages.add(Pair.create("首页",new IndexFragment()));
        pages.add(Pair.create("还款",new RepayFragment()));
        pages.add(Pair.create("我的",new MeFragment()));

        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // rebuilds a page.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new CommonFragmentViewPagerAdapter(getSupportFragmentManager(),pages));
        mBottomLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup also calls this for the radio being unchecked; only the checked one acts.
                if (!((RadioButton) group.findViewById(checkedId)).isChecked()) return;
                // Tapping repay or me while logged out opens login and checks tabIndex. That check
                // re-enters this listener, passes the login test, shows page 0 and sends its
                // refresh event.
                if (checkedId != R.id.tabIndex && !UserManager.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    mBottomLine.check(R.id.tabIndex);
                    return;
                }
                switch (checkedId) {
                    case R.id.tabIndex:
                        // false skips the scroll animation. Each case sends an EventTabRefresh
                        // naming its fragment class so that page can reload.
                        mViewPager.setCurrentItem(0, false);
                        EventObserver.getInstance().sendEvent(MainActivity.this, new EventTabRefresh(IndexFragment.class));
                        break;
                    case R.id.tabRepay:
                        mViewPager.setCurrentItem(1, false);
                        EventObserver.getInstance().sendEvent(MainActivity.this, new EventTabRefresh(RepayFragment.class));
                        break;
                    case R.id.tabPerson:
                        mViewPager.setCurrentItem(2, false);
                        EventObserver.getInstance().sendEvent(MainActivity.this, new EventTabRefresh(MeFragment.class));
                        break;
                    default:
                        // Only the three tab radios belong to this group, so any other id is
                        // treated as an error.
                        throw new IllegalArgumentException("不存在的首页tab被切换了");
                }
            }
        });

        mCommonModel.genGetVersionInfoRequest(new SimpleListener<ResponseVersionInfo>() {
            @Override
            public void onResponseListener(Request r, ResponseVersionInfo result) {
                // For example, build 43 or higher moves on to the install-permission check, while
                // null or build 42 falls back to the second platform.
                if(result == null || result.build<=42){//没有SO更新找专业平台
                    requestMyVersionPlatform();
                }else {
                    // From Android O the app must be allowed to install unknown apps. Without
                    // that, the result is kept and settings open with request code 1. Below O the
                    // dialog shows at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean canInstall = getPackageManager().canRequestPackageInstalls();
                        if (!canInstall) {
                            mResponseVersion = result;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            startActivityForResult(intent, 1);
                        } else {
                            UpdateDialog.getInstance(result.version, result.name, result.installUrl)
                                    .show(getSupportFragmentManager(), "update");
                        }
                    } else {
                        UpdateDialog.getInstance(result.version, result.name, result.installUrl)
                                .show(getSupportFragmentManager(), "update");
                    }
                }
            }

            @Override
            public void onErrorListener(Request r, String error) {
                super.onErrorListener(r, error);
                // An error also falls back, so every path that finds no update on the first API
                // ends at the second platform.
                requestMyVersionPlatform();
            }
        }).setUseFactory(false).setHadRootAddress(true).setAcceptGlobalCallback(false).start();
    }

    private void requestMyVersionPlatform(){
        mCommonModel.genGetMyVersionInfoRequest(new SimpleListener<UpdateResponse<UpdateData>>() {
            @Override
            public void onTranslateJson(Request r, String json) {
                super.onTranslateJson(r, json);
                // Prints the raw response body to standard output before it is turned into an
                // object.
                System.out.println("version check:"+json);
            }

            @Override
            public void onResponseListener(Request r, UpdateResponse<UpdateData> result) {
                // A dialog appears only when the response succeeded, carries data and
                // checkVersion() passes. Any other response shows nothing.
                if(result!=null && result.success && result.data!=null && result.data.checkVersion()){
                    UpdateData.UpdateAppInfo updateAppInfo = result.data.app;
                    String installUrl = result.data.version.downloadUrl;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean canInstall = getPackageManager().canRequestPackageInstalls();
                        if (!canInstall) {
                            // The platform data is copied into a ResponseVersionInfo, with
                            // releaseVersionId as a string, so onActivityResult can read the same
                            // fields whichever source found the update.
                            mResponseVersion = new ResponseVersionInfo();
                            mResponseVersion.version = String.valueOf(updateAppInfo.releaseVersionId);
                            mResponseVersion.name = updateAppInfo.appName;
                            mResponseVersion.installUrl = installUrl;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            startActivityForResult(intent, 1);
                        } else {
                            UpdateDialog.getInstance(String.valueOf(updateAppInfo.releaseVersionId), updateAppInfo.appName, installUrl)
                                    .show(getSupportFragmentManager(), "update");
                        }
                    } else {
                        UpdateDialog.getInstance(String.valueOf(updateAppInfo.releaseVersionId), updateAppInfo.appName, installUrl)
                                .show(getSupportFragmentManager(), "update");
                    }
                }
            }
        }).setUseFactory(false).setHadRootAddress(true).setAcceptGlobalCallback(false).start();
    }

    @Override
    public void onBackPressed() {
        if(isBacking){
            // When the global context is AppApplication, its whole activity stack is cleared.
            // Otherwise this falls back to the default back handling.
            if(ContextHolder.getContext() instanceof AppApplication)
                ((AppApplication) ContextHolder.getContext()).cleanActivityStack();
            else
                super.onBackPressed();
        }else {
            isBacking = true;
            N.showShort("再按一次退出");
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBacking = false;
                }
            }, 2000);
        }
    }

    @Event
    private void eUserLoginStatusChanged(EventLoginStateChanged event){
        // On logout, the screen returns to the index tab, since the other two need a login.
        if(!event.isLogin())
            mBottomLine.check(R.id.tabIndex);
    }

    @Event
    private void eTabChange(EventChangeMainTab event){
        // Indexes 0, 1 and 2 map to the tabs in page order; other values are dropped. Checking the
        // radio itself, as a tap does, runs the tab listener once, so the login rule still applies
        // and the group keeps tabIndex when it snaps back.
        switch (event.getmIndex()){
            case 0:
                ((RadioButton) findViewById(R.id.tabIndex)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.tabRepay)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.tabPerson)).setChecked(true);
                break;
            default:
                System.out.println("请求一级页面page切换事件参数不合法，丢弃事件");
                break;
        }
    }

    @Override
    public boolean isLightingBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches both settings launches. Permission is checked again because the
        // user may come back without granting it.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                UpdateDialog.getInstance(mResponseVersion.version, mResponseVersion.name, mResponseVersion.installUrl)
                        .show(getSupportFragmentManager(), "update");
            } else {
                N.showShort("请给与安装app权限以升级应用获得更好的体验");
            }
        }
    }
}
