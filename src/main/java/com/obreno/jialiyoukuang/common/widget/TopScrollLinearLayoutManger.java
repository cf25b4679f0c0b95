/*
 * LinearLayoutManager subclass that only forwards its constructors; the four-argument one has the
 * signature RecyclerView uses when a layout manager is named in XML.
 */
package com.obreno.jialiyoukuang.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class TopScrollLinearLayoutManger extends LinearLayoutManager{
    public TopScrollLinearLayoutManger(Context context) {
        super(context);
    }

    public TopScrollLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TopScrollLinearLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
