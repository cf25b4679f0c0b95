/*
 * Base screen for a RecyclerView list inside a SwipeRefreshLayout, using the ids refresh and list
 * from the subclass layout. init looks up both views, asks the subclass for its adapter and
 * refresh mode, wires pull-to-refresh, attaches the adapter and only then calls initFunction. By
 * that point mList and mAdapter are both set for the subclass to use.
 */
package com.obreno.jialiyoukuang.common.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.adapter.SingleAdapterForRecycler;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.app.TitleActivity;

public abstract class ListActivity extends TitleActivity {
    protected SwipeRefreshLayout mRefresh;
    protected RecyclerView mList;
    protected BaseRecyAdapter mAdapter;

    /**
     * 0：由适配器决定是否下拉刷新；1：启用下拉刷新；其它：禁用下拉刷新
     */
    public int getRefreshState(){
        return 0;
    }

    @Override
    public void init() {
        mRefresh = findViewById(R.id.refresh);
        mList = findViewById(R.id.list);
        int state = getRefreshState();
        mAdapter = getAdapter();
        // In mode 0, only a SingleAdapterForRecycler gets the layout and a listener that calls its
        // refresh(); any other adapter has pull-to-refresh turned off.
        if(getRefreshState()==0){
            if(mAdapter instanceof SingleAdapterForRecycler){
                ((SingleAdapterForRecycler)mAdapter).setRefreshLayout(mRefresh);
                mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ((SingleAdapterForRecycler)mAdapter).refresh();
                    }
                });
            }else
                mRefresh.setEnabled(false);
        }else{
            // For example, 1 enables the gesture and 2 or -1 disables it, but this branch attaches
            // no refresh listener.
            mRefresh.setEnabled(state==1);
        }
        mList.setAdapter(mAdapter);
        initFunction();
    }

    public abstract BaseRecyAdapter getAdapter();

    public abstract void initFunction();
}
