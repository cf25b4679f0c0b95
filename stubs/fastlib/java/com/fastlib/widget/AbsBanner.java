// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A pager of items, each page inflated from getItemLayoutId() and bound by dataBindView(). */
public abstract class AbsBanner<T> extends ViewPager {
    private List<T> mData = new ArrayList<>();

    public AbsBanner(Context context) {
        this(context, null);
    }

    public AbsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), container, false);
                dataBindView().handle(page, mData.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        getAdapter().notifyDataSetChanged();
    }

    protected abstract int getItemLayoutId();

    protected abstract HandlePage<T> dataBindView();

    public interface HandlePage<T> {
        void handle(View v, T element);
    }
}
