// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list, its item layout given by @ContentView, with an optional bottom row. */
public abstract class BaseRecyAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private static final int TYPE_BOTTOM = -1;
    protected List<T> mData = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;
    private int mBottomLayout;
    private OnExtraItemCreateCallback mBottomCallback;

    public abstract void binding(int position, T data, CommonViewHolder holder);

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setBottomView(int layoutId, OnExtraItemCreateCallback callback) {
        mBottomLayout = layoutId;
        mBottomCallback = callback;
        notifyDataSetChanged();
    }

    public void removeBottomView() {
        mBottomLayout = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : TYPE_BOTTOM;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BOTTOM ? mBottomLayout : getClass().getAnnotation(ContentView.class).value();
        CommonViewHolder holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        if (viewType == TYPE_BOTTOM && mBottomCallback != null) mBottomCallback.extraItemCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CommonViewHolder holder, int position) {
        if (position >= mData.size()) return;
        final T item = mData.get(position);
        binding(position, item, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), holder, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mBottomLayout != 0 ? 1 : 0);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, CommonViewHolder holder, T data);
    }

    public interface OnExtraItemCreateCallback {
        void extraItemCreated(CommonViewHolder holder);
    }
}
