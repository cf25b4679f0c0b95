/*
 * Web page screen that exposes itself to the page's JavaScript as android. When the page calls
 * close(), it calls startYysAuth on the user model and ignores the reply, then returns RESULT_OK
 * and finishes.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.webkit.JavascriptInterface;

import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.common.model.response.Response;

public class OperatorVerifyActivity extends WebViewActivity {
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void alreadyPrepared() {
        super.alreadyPrepared();
        // Page scripts reach close() as android.close().
        mWebView.addJavascriptInterface(this,"android");
    }

    @JavascriptInterface
    public void close(){
        mUserModel.startYysAuth(new SimpleListener<Response>() {
            @Override
            public void onResponseListener(Request request, Response response) {

            }
        });
        setResult(RESULT_OK);
        finish();
    }
}
