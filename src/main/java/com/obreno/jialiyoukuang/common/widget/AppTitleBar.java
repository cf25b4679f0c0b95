/*
 * Title bar with the app's default look. Both constructors give it the fixed id R.id.titleBar, a
 * left arrow icon and an opaque white background, so one made from XML and one made in code look
 * the same.
 */
package com.obreno.jialiyoukuang.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.R;

public class AppTitleBar extends TitleBar {
    public AppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.titleBar);
        getLeftIcon().setImageResource(R.drawable.ic_keyboard_arrow_left_black_36dp);
        setBackgroundColor(0xffffffff);
    }

    public AppTitleBar(Context context) {
        super(context);
        setId(R.id.titleBar);
        getLeftIcon().setImageResource(R.drawable.ic_keyboard_arrow_left_black_36dp);
        setBackgroundColor(0xffffffff);
    }
}
