// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net;

import android.support.v4.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Root address for relative URLs, the global parameters and the request threads. */
public class NetManager {
    private static final NetManager INSTANCE = new NetManager();
    final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private String mRootAddress = "";
    private final Map<String, String> mGlobalParams = new LinkedHashMap<>();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void setRootAddress(String rootAddress) {
        mRootAddress = rootAddress;
    }

    public String getRootAddress() {
        return mRootAddress;
    }

    /**
     * Replaces the global parameters, sent with every request that uses the factory, by this one;
     * null clears them.
     */
    public synchronized void setGlobalParams(Pair<String, String> param) {
        mGlobalParams.clear();
        if (param != null) mGlobalParams.put(param.first, param.second);
    }

    public synchronized Map<String, String> getGlobalParams() {
        return new LinkedHashMap<>(mGlobalParams);
    }
}
