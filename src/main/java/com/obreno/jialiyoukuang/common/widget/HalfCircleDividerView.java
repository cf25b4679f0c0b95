/*
 * Divider view that fills a band whose left and right edges are cut in by half-oval notches, then
 * draws a grey dashed line across its middle. The geometry is rebuilt from the canvas size on
 * every draw. The setters change the notch bounds or the fill color and call invalidate so the
 * view redraws.
 */
package com.obreno.jialiyoukuang.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class HalfCircleDividerView extends View {

    private Path mPath = new Path();
    private Paint mPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private RectF mRect = new RectF();
    private RectF mRightRect = new RectF();
    private int mCLeft;
    private int mCRight;

    public HalfCircleDividerView(Context context) {
        super(context);
        init();
    }

    public HalfCircleDividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffffffff);
        mLinePaint.setColor(0xff888888);
        mCLeft = -30;
        mCRight = 40;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The left oval spans x from mCLeft to mCRight, by default -30 to 40, so its center is at
        // 5 and its edge reaches 40 into the view.
        mRect.set(mCLeft, 0, mCRight, canvas.getHeight());
        mRightRect.set(canvas.getWidth() - mCRight, 0, canvas.getWidth() - mCLeft, canvas.getHeight());
        mPath.reset();
        // Starting at 270 and sweeping 180 degrees clockwise goes top, rightmost point, bottom:
        // the right half of the oval.
        mPath.addArc(mRect, 270, 180);
        mPath.lineTo(canvas.getWidth(), canvas.getHeight());
        mPath.addArc(mRightRect, 90, 180);
        mPath.lineTo(0, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // 两个半圆之间画虚线
        for (int i = 0; i < (canvas.getWidth() - mRect.width() * 2) / 18; i++) {
            // Dashes are 12 px long and start every 18 px, beginning 2 px past the oval width;
            // with a width of 500 and an oval width of 70 the loop runs 20 times and covers x from
            // 72 to 426.
            canvas.drawLine((int) (i * 18 + mRect.width() + 2), canvas.getHeight() / 2, (int) (i * 18 + 12 + mRect.width() + 2), canvas.getHeight() / 2, mLinePaint);
        }
    }

    /**
     * Moving a notch edge also moves the dash start and count, since both use mRect.width().
     */
    public void setCircleLeft(int l) {
        mCLeft = l;
        invalidate();
    }

    public void setCircleRight(int r) {
        mCRight = r;
        invalidate();
    }

    public void setDividerBackground(int color) {
        mPaint.setColor(color);
        invalidate();
    }
}
