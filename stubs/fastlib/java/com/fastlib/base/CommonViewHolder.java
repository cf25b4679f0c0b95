// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    /** Loads the image at this URL with Glide. */
    public void setImage(int id, String url) {
        Glide.with(itemView.getContext()).load(url).into((ImageView) getView(id));
    }

    public void setImage(int id, int drawableRes) {
        ((ImageView) getView(id)).setImageResource(drawableRes);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
