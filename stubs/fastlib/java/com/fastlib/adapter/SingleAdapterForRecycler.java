// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.adapter;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fastlib.base.CommonViewHolder;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Fills itself from generateRequest(), the reply (of type R) turned into items by translate(R).
 * It loads when attached to its RecyclerView, on refresh(), and more while isMore is true.
 */
public abstract class SingleAdapterForRecycler<T, R> extends BaseRecyAdapter<T> {
    protected boolean isMore = true;
    private boolean mLoading;
    private SwipeRefreshLayout mRefreshLayout;

    @NonNull
    public abstract Request generateRequest();

    public abstract List<T> translate(R r);

    public abstract void getRefreshDataRequest(@NonNull Request request);

    public abstract void getMoreDataRequest(@NonNull Request request);

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public void refresh() {
        load(true);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        refresh();
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (isMore && !mLoading && position == getItemCount() - 1) load(false);
    }

    private void load(final boolean refresh) {
        mLoading = true;
        if (refresh && mRefreshLayout != null) mRefreshLayout.setRefreshing(true);
        Request request = generateRequest();
        if (refresh) getRefreshDataRequest(request);
        else getMoreDataRequest(request);
        request.setListener(new SimpleListener<String>() {
            @Override
            public void onResponseListener(Request r, String json) {
                done();
                List<T> list;
                try {
                    list = translate(new Gson().<R>fromJson(json, resultType()));
                } catch (RuntimeException e) {
                    onErrorListener(r, e.toString());
                    return;
                }
                if (refresh) setData(list);
                else if (list != null && !list.isEmpty()) {
                    int start = mData.size();
                    mData.addAll(list);
                    notifyItemRangeInserted(start, list.size());
                }
            }

            @Override
            public void onErrorListener(Request r, String error) {
                super.onErrorListener(r, error);
                done();
            }
        });
        request.start();
    }

    private void done() {
        mLoading = false;
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
    }

    private Type resultType() {
        Class<?> k = getClass();
        while (k.getSuperclass() != SingleAdapterForRecycler.class) k = k.getSuperclass();
        return ((ParameterizedType) k.getGenericSuperclass()).getActualTypeArguments()[1];
    }
}
