/*
 * Draws a horizontal row of dots centred in the view, one per count, with the selected index drawn
 * in its own paint and radius. Sizes come from dp constants converted to pixels in init, and every
 * setter that changes count, selection or radius calls invalidate so onDraw redraws. When the dots
 * are wider than the view, onDraw skips leading dots and draws only as many as fit.
 */
package com.soldarix.lib.kui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soldarix.lib.kbase.utils.DeviceUtils;

public class CircleIndicatorView extends View {

    private static final int RADIUS = 3;
    private static final int SPACE = 8;

    private int mCount = 0;
    /**
     * -1 means no dot is highlighted, since no loop index matches it.
     */
    private int mSelectedIndex = -1;

    private Paint mSelectedPaint;
    private Paint mUnselectPaint;

    private float mRadius;
    private float mSelectedRadius;

    private int mSpace;

    public CircleIndicatorView(Context context) {
        super(context);
        init();
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        mRadius = DeviceUtils.convertDp2Px(getContext(), RADIUS);
        // The selected dot starts the same size as the others until setSelectedRadius changes it.
        mSelectedRadius = mRadius;
        mSpace = DeviceUtils.convertDp2Px(getContext(), SPACE);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setColor(Color.RED);
        mUnselectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnselectPaint.setColor(Color.LTGRAY);
    }

    public void setCircleColor(int color) {
        mUnselectPaint.setColor(color);
    }

    public void setSelectedCircleColor(int color) {
        mSelectedPaint.setColor(color);
    }

    public void setCount(int count) {
        this.mCount = count;
        this.invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cirWidth = mRadius*2 + mSpace;
        // With radius 6px and space 16px, cirWidth is 28; for count 5, no padding and width 200,
        // total is 5*28-28+6 = 118 and startX is 41, so dots sit at 41, 69, 97, 125 and 153.
        float total = mCount * cirWidth - cirWidth + getPaddingLeft() + getPaddingRight() + mRadius;
        float startX = ( getWidth() - total)/2;

        int startIndex = 0;
        // Number of dot slots that fit in the padded width; 200/28 gives 7.
        int ec = (int)((getWidth() - getPaddingLeft() - getPaddingRight())/cirWidth);

        if(startX < 0) {
            // With count 20 at the same sizes, total is 538 and startX is -169, so drawing starts
            // at index 169/28+1 = 7 from x=0 and runs to index 14.
            startIndex = (int)Math.abs(startX/cirWidth) + 1;
            startX = 0;
        }
        int endIndex = startIndex + ec;
        // Clamps to the last dot; with count 0 endIndex becomes -1 and nothing is drawn.
        if(endIndex >= mCount) endIndex = mCount - 1;

        startX += getPaddingLeft();
        int startY = getHeight()/2;
        Paint drawPaint;
        float drawRadius;
        for (int i = startIndex; i <= endIndex; i++) {
            drawPaint = mUnselectPaint;
            drawRadius = mRadius;
            if(i == mSelectedIndex) {
                drawPaint = mSelectedPaint;
                drawRadius = mSelectedRadius;
            }
            canvas.drawCircle(startX, startY, drawRadius, drawPaint);
            startX += cirWidth;
        }
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
        invalidate();
    }

    public float getSelectedRadius() {
        return mSelectedRadius;
    }

    public void setSelectedRadius(float mSelectedRadius) {
        this.mSelectedRadius = mSelectedRadius;
        invalidate();
    }
}
