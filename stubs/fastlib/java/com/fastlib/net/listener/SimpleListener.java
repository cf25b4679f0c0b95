// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net.listener;

import com.fastlib.annotation.RequestCallbackFun;
import com.fastlib.net.Request;

@RequestCallbackFun("onResponseListener")
public abstract class SimpleListener<T> implements Listener<T, Object, Object> {

    public abstract void onResponseListener(Request r, T result);

    @Override
    public void onRawData(Request r, byte[] data) {
    }

    @Override
    public void onTranslateJson(Request r, String json) {
    }

    @Override
    public void onResponseListener(Request r, T result, Object raw, Object translated) {
        onResponseListener(r, result);
    }

    @Override
    public void onErrorListener(Request r, String error) {
        System.err.println("request " + r.getUrl() + " failed: " + error);
    }
}
