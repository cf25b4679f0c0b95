// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net.listener;

import com.fastlib.net.Request;

/** Callbacks of a request, all on the main thread. R is the type the reply is parsed into. */
public interface Listener<R, Raw, T> {
    void onRawData(Request r, byte[] data);

    void onTranslateJson(Request r, String json);

    void onResponseListener(Request r, R result, Raw raw, T translated);

    void onErrorListener(Request r, String error);
}
