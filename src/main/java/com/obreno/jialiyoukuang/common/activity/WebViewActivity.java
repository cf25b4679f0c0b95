/*
 * Web page screen built on AbsWebViewActivity. The static launchers either pass a remote address
 * under "URL", with an optional header map under "header", or pass inline HTML under "data". The
 * page title reaches the title bar through webTitle. onDestroy sends EventWebFinish with mUrl so
 * other screens can react when the page closes.
 */
package com.obreno.jialiyoukuang.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.app.EventObserver;
import com.fastlib.base.AbsWebViewActivity;
import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.model.event.EventWebFinish;

import java.util.HashMap;

@ContentView(R.layout.act_webview)
public class WebViewActivity extends AbsWebViewActivity {
    @Bind(R.id.titleBar) TitleBar mTitleBar;

    @Override
    public void alreadyPrepared() {
        super.alreadyPrepared();
        // The title bar's left button closes the page.
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 启动 h5页面
     * @param context 上下文
     * @param url http地址
     */
    public static void launcherH5(Context context, String url){
        // A null header means no "header" extra is added.
        launcherH5(context,url,null);
    }

    /**
     * 启动h5页面
     * @param context 上下文
     * @param url http地址
     * @param header 请求参数列表
     */
    public static void launcherH5(Context context, String url, HashMap<String,String> header){
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("URL",url);
        // The map goes in as a Serializable extra, and only when it is non-null.
        if(header!=null)
            intent.putExtra("header",header);
        context.startActivity(intent);
    }

    /**
     * 启动本地h5页面
     * @param context app上下文
     * @param data 内置html格式数据
     */
    public static void launcherH5ByLocal(Context context, String data){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    @Override
    public void webTitle(String title) {
        mTitleBar.getTitle().setText(title);
    }

    @Override
    public int getWebViewId() {
        return R.id.webView;
    }

    @Override
    public int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy, so listeners hear of the close only once teardown has run.
        EventObserver.getInstance().sendEvent(this,new EventWebFinish(mUrl));
    }
}
