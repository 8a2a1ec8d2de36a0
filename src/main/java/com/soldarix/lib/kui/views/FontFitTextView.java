/*
 * TextView that picks the largest font size between a minimum and a maximum at which its text,
 * measured as one line, stays narrower than the available width. Whenever the text or the view
 * width changes, a binary search on a private Paint copy measures the text at trial sizes, and the
 * result is applied in pixels.
 */
package com.soldarix.lib.kui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.utils.DeviceUtils;
import com.soldarix.lib.kbase.utils.Log;

public class FontFitTextView extends TextView
{

    // Attributes
    private Paint mPaint;
    /**
     * Defaults in dp that init converts to pixels; XML attributes, which getDimension already
     * returns in pixels, replace them afterwards.
     */
    private float mFontSizeMin = 4;
    private float mFontSizeMax = 24;

    public FontFitTextView(Context context)
    {
        super(context);
        init();
    }

    public FontFitTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        init();

        try
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontFitTextView);
            mFontSizeMin = a.getDimension(R.styleable.FontFitTextView_fontMin, mFontSizeMin);
            mFontSizeMax = a.getDimension(R.styleable.FontFitTextView_fontMax, mFontSizeMax);
            a.recycle();
        }
        catch(Exception e)
        {
            Log.printStackTrace(e);
        }
    }

    private void init()
    {
        mFontSizeMin = (float)DeviceUtils.convertDp2Px(getContext(), mFontSizeMin);
        mFontSizeMax = (float)DeviceUtils.convertDp2Px(getContext(), mFontSizeMax);
        // A separate Paint is used for measuring, so trial sizes never alter the view's own paint.
        mPaint = new Paint();
        mPaint.set(getPaint());
    }

    /**
     * Resize the font so the specified text fits in the text box, assuming the text box is the specified width.
     */

    private void resizeText(final String text, int textWidth)
    {
        if (textWidth <= 0)
            return;

        // With lo 4 and hi 24 the range halves 20, 10, 5, 2.5, 1.25, 0.625, 0.3125, so six
        // measurements leave lo within half a pixel of the largest size still narrower than
        // targetWidth.
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        float hi = mFontSizeMax;
        float lo = mFontSizeMin;

        // Get the view paint
        mPaint.set(this.getPaint());

        final float threshold = 0.5f; // How precise we want to be

        while((hi - lo) > threshold)
        {
            float size = (hi + lo) / 2;
            mPaint.setTextSize(size);

            if(mPaint.measureText(text) >= targetWidth)
            {
                hi = size; // too big
            }
            else
            {
                lo = size; // too small
            }
        }
        // Use lo so that we undershoot rather than overshoot
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    /**
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        // Before layout the width is 0 and resizeText returns at once; onSizeChanged sizes the
        // text once a width is known.
        resizeText(text.toString(), (this).getWidth());
    }

    /**
     * @see android.widget.TextView#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Only width changes trigger a resize, since height plays no part in the measurement.
        if(w != oldw)
        {
            resizeText(getText().toString(), w);
        }
    }
}
