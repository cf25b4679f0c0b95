// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space below each item of a vertical list. */
public class LinearDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public LinearDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, mSpace);
    }
}
