// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fastlib.R;

/** A title bar: left icon, centred title and a right action; attrs barTitle and barRightText. */
public class TitleBar extends RelativeLayout {
    private ImageView mLeftIcon;
    private TextView mTitle;
    private TextView mRightText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        mLeftIcon = new ImageView(context);
        LayoutParams left = new LayoutParams((int) (48 * density), (int) (48 * density));
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        mLeftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(mLeftIcon, left);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(0xff333333);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mTitle, center);
        mRightText = new TextView(context);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        mRightText.setTextColor(0xff333333);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * density));
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(mRightText, right);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            mTitle.setText(a.getString(R.styleable.TitleBar_barTitle));
            mRightText.setText(a.getString(R.styleable.TitleBar_barRightText));
            a.recycle();
        }
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getRightText() {
        return mRightText;
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }
}
