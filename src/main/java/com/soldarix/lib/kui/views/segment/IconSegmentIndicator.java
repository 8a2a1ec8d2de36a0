package com.soldarix.lib.kui.views.segment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.lib.R;

/**
 * The Class IconSegmentIndicator.
 * <p>
 * 用于显示图标和文本的分段标签.
 */
public class IconSegmentIndicator extends LinearLayout implements SegmentIndicator {

    /**
     * The default value.
     */
    protected static final String DEFAULT_VALUE = "default_value";

    /**
     * The index.
     */
    protected int mSegmentIndex = -1;

    /**
     * The text view.
     */
    private TextView mTxtView;

    /**
     * The label.
     */
    private String mLabel;

    /**
     * The value.
     */
    private String mValue = DEFAULT_VALUE;

    /**
     * Instantiates a new icon segment indicator.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public IconSegmentIndicator(Context context, AttributeSet attrs) {
        // Reads value, label and initial selection from the SegmentIndicator styleable. The locals
        // shadow the fields, and setupLayout assigns the fields.
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentIndicator);
        // A missing attribute gives null here. setupLayout stores that null over DEFAULT_VALUE, so
        // an indicator built from XML without a value returns null from getValue.
        String mValue = typedArray.getString(R.styleable.SegmentIndicator_segmentIndicatorValue);
        String mLabel = typedArray.getString(R.styleable.SegmentIndicator_segmentIndicatorLabel);
        boolean isSelected = typedArray.getBoolean(R.styleable.SegmentIndicator_segmentIndicatorSelected, false);
        typedArray.recycle();

        setupLayout(context, mLabel, mValue);
        // This runs after setupLayout because the inner TextView must exist first. Selecting this
        // LinearLayout passes the state down to its children, and that state drives the selector
        // text color.
        setSelected(isSelected);
    }

    /**
     * Instantiates a new icon segment indicator.
     *
     * @param context the context
     * @param label   the label
     * @param value   the value
     */
    public IconSegmentIndicator(Context context, String label, String value) {
        super(context);

        // No selection state is set here. The index stays -1 until a SegmentLayout adds this
        // indicator.
        setupLayout(context, label, value);
    }

    /**
     * Instantiates a new icon segment indicator.
     *
     * @param context  the context
     * @param iconLeft the icon left
     * @param value    the value
     */
    public IconSegmentIndicator(Context context, int iconLeft, String value) {
        // With a null label no text is set, so only the icon shows.
        this(context, null, value);
        setIconLeft(iconLeft);
    }

    /**
     * Instantiates a new icon segment indicator.
     *
     * @param context  the context
     * @param iconLeft the icon left
     * @param label    the label
     * @param value    the value
     */
    public IconSegmentIndicator(Context context, int iconLeft, String label, String value) {
        this(context, label, value);
        setIconLeft(iconLeft);
    }

    /**
     * Setup layout.
     *
     * @param context the context
     * @param label   the label
     * @param value   the value
     */
    protected void setupLayout(Context context, String label, String value) {
        mTxtView = new TextView(this.getContext());
        mTxtView.setGravity(Gravity.CENTER);
        addView(mTxtView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mValue = value;
        mLabel = label;
        // A null label leaves the text unset, but mLabel still takes the null.
        if (label != null) {
            setText(label);
        }

        this.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.comm_size_5dp);
        this.setPadding(padding, padding, padding, padding);

        // The text color comes from a selector, so it follows the selected state passed down from
        // this layout.
        setTextColorStateList(R.drawable.kui_bg_segment_item_textview_color_selector);
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel() {
        // Returns the label given at construction or by setLabel.
        return mLabel;
    }

    /**
     * Sets the label.
     *
     * @param label the new label
     */
    public void setLabel(String label) {
        // Changes the label and the shown text. The value stays as it was.
        mLabel = label;
        setText(label);
    }

    /**
     * Gets the text view.
     *
     * @return the text view
     */
    public TextView getTextView() {
        return mTxtView;
    }

    /**
     * Sets the icon left.
     *
     * @param iconLeft the new icon left
     */
    public void setIconLeft(int iconLeft) {
        // Replaces all four compound drawables, so any top, right or bottom icon is cleared.
        // Passing 0 removes the left icon as well.
        mTxtView.setCompoundDrawablesWithIntrinsicBounds(iconLeft, 0, 0, 0);
    }

    /**
     * Sets the icon top.
     *
     * @param iconTop the new icon top
     */
    public void setIconTop(int iconTop) {
        // Like setIconLeft, this clears the other three sides.
        mTxtView.setCompoundDrawablesWithIntrinsicBounds(0, iconTop, 0, 0);
    }

    /**
     * Sets the icon right.
     *
     * @param iconRight the new icon right
     */
    public void setIconRight(int iconRight) {
        mTxtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRight, 0);
    }

    /**
     * Sets the icon bottom.
     *
     * @param iconBottom the new icon bottom
     */
    public void setIconBottom(int iconBottom) {
        mTxtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, iconBottom);
    }

    /**
     * Sets the text.
     *
     * @param text the new text
     */
    public void setText(String text) {
        mTxtView.setText(text);
    }

    /**
     * Sets the text color state list.
     *
     * @param colorStateListId the new text color state list
     */
    public void setTextColorStateList(int colorStateListId) {
        ColorStateList cs = getContext().getResources().getColorStateList(colorStateListId);
        setTextColor(cs);
    }

    /**
     * Sets the text color.
     *
     * @param textColor the new text color
     */
    public void setTextColor(int textColor) {
        mTxtView.setTextColor(textColor);
    }

    /**
     * Sets the text color.
     *
     * @param textColors the new text color
     */
    public void setTextColor(ColorStateList textColors) {
        mTxtView.setTextColor(textColors);
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#setIndex(int)
     */
    public void setIndex(int index) {
        // SegmentLayout sets this to the element's position in its list.
        mSegmentIndex = index;
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#getIndex()
     */
    public int getIndex() {
        return mSegmentIndex;
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#getValue()
     */
    public String getValue() {
        // May be null when no value was given in XML or through the constructors.
        return mValue;
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#setValue(java.lang.String)
     */
    public void setValue(String value) {
        mValue = value;
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#getView()
     */
    public View getView() {
        return this;
    }

}
