/*
 * Lists past loans with 10dp spacing between rows. ListActivity supplies the list, adapter and
 * refresh view, and this class supplies BorrowHistoryAdapter. It also swaps between the list and
 * an empty placeholder whenever the adapter reports a full data change.
 */
package com.obreno.jialiyoukuang.order.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.utils.DensityUtils;
import com.fastlib.widget.LinearDecoration;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.activity.ListActivity;
import com.obreno.jialiyoukuang.order.adapter.BorrowHistoryAdapter;

/**
 * 「历史借款」，借款记录列表
 */

@ContentView(R.layout.act_borrow_history)
public class BorrowHistoryActivity extends ListActivity {
	@Bind(R.id.empty)
	View mEmptyView;

	@Override
	public BaseRecyAdapter getAdapter() {
		return new BorrowHistoryAdapter();
	}

	@Override
	public void initFunction() {
		mList.addItemDecoration(new LinearDecoration(DensityUtils.dp2px(this,10.0F)));
		// Only onChanged is overridden, so item-range notifications such as inserts leave the
		// empty and list visibility unchanged.
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				// An empty adapter hides the refresh container and shows the placeholder; any item
				// count above 0 does the reverse.
				if(mAdapter.getItemCount()>0){
					mEmptyView.setVisibility(View.GONE);
					mRefresh.setVisibility(View.VISIBLE);
				}else{
					mEmptyView.setVisibility(View.VISIBLE);
					mRefresh.setVisibility(View.GONE);
				}
			}
		});
	}
}
