// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space between grid cells, split around each cell. */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontal;
    private final int mVertical;

    public GridDecoration(int horizontal, int vertical) {
        mHorizontal = horizontal;
        mVertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mHorizontal / 2, mVertical / 2, mHorizontal / 2, mVertical / 2);
    }
}
