/*
 * Gives the recycler adapter for server data typed T and R empty bodies for its three hooks.
 */
package com.obreno.jialiyoukuang.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fastlib.adapter.SingleAdapterForRecycler;
import com.fastlib.net.Request;

import java.util.List;

/**
 * 服务器返回数据使用的集合封装
 */
public abstract class RemoteDataAdapter<T,R> extends SingleAdapterForRecycler<T,R>{

    /**
     * Leaves the request unchanged for both load-more and refresh.
     */
    @Override
    public void getMoreDataRequest(@NonNull Request request) {

    }

    @Override
    public void getRefreshDataRequest(@NonNull Request request) {

    }

    @Nullable
    @Override
    public List<T> translate(R r) {
        // Any R, including null, yields null rather than a list.
        return null;
    }
}
