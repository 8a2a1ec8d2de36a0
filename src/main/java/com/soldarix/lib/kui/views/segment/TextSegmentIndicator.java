package com.soldarix.lib.kui.views.segment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soldarix.lib.R;

/**
 * The Class TextSegmentIndicator.
 * <p>
 * 文本标签
 */
public class TextSegmentIndicator extends TextView implements SegmentIndicator {
    
    /**
     * The Constant DEFAULT_VALUE.
     */
    protected static final String DEFAULT_VALUE = "default_value";

    /** The index. */
    protected int mSegmentIndex = -1;

    /** The value. */
    private String mValue = DEFAULT_VALUE;
    
    /** The label. */
    private String mLabel = null;

    /**
     * Instantiates a new text segment indicator.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public TextSegmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Value, label and initial selection come from the SegmentIndicator styleable. The locals
        // shadow the fields, and setupLayout assigns the fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentIndicator);
        // A missing attribute gives null, which setupLayout stores over DEFAULT_VALUE.
        String mValue = typedArray.getString(R.styleable.SegmentIndicator_segmentIndicatorValue);
        String mLabel = typedArray.getString(R.styleable.SegmentIndicator_segmentIndicatorLabel);
        boolean isSelected = typedArray.getBoolean(R.styleable.SegmentIndicator_segmentIndicatorSelected, false);
        typedArray.recycle();
        
        // A null label means setText is not called here, so any text the TextView constructor took
        // from XML stays.
        setupLayout(context, mLabel, mValue);
        // Defaults to false. The selected state drives the selector text color.
        setSelected(isSelected);
    }

    /**
     * Instantiates a new text segment indicator.
     *
     * @param context the context
     * @param label the label
     * @param value the value
     */
    public TextSegmentIndicator(Context context, String label, String value) {
        super(context);
        
        setupLayout(context, label, value);
    }

    /**
     * Instantiates a new text segment indicator.
     *
     * @param context the context
     */
    public TextSegmentIndicator(Context context) {
        // The label is empty, and through the next constructor the value is the same empty string.
        this(context, "");
    }

    /**
     * Instantiates a new text segment indicator.
     *
     * @param context the context
     * @param label the label
     */
    public TextSegmentIndicator(Context context, String label) {
        // The value equals the label, so selecting by value matches the label text.
        this(context, label, label);
    }
    
    /**
     * Setup layout.
     *
     * @param context the context
     * @param label the label
     * @param value the value
     */
    protected void setupLayout(Context context, String label, String value) {
        // The value is stored as given, even when null.
        mValue = value;
        mLabel = label;
        if (label != null) {
            setText(label);
        }

        this.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.comm_size_2dp);
        this.setPadding(padding, padding, padding, padding);
        
        // The colors come from a selector, so the text color follows the selected state.
        setTextColorStateList(R.drawable.kui_bg_segment_item_textview_color_selector);
    }
    
    /**
     * Sets the text color state list.
     *
     * @param colorStateListResId the new text color state list
     */
    public void setTextColorStateList(int colorStateListResId) {
        ColorStateList cs = getContext().getResources().getColorStateList(colorStateListResId);
        setTextColor(cs);
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#setIndex(int)
     */
    @Override
    public void setIndex(int index) {
        mSegmentIndex = index;
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#getIndex()
     */
    @Override
    public int getIndex() {
        return mSegmentIndex;
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#getValue()
     */
    @Override
    public String getValue() {
        return mValue;
    }

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#setValue(java.lang.String)
     */
    @Override
    public void setValue(String value) {
        mValue = value;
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

    /* (non-Javadoc)
     * @see com.soldarix.lib.kui.views.segment.SegmentIndicator#getView()
     */
    @Override
    public View getView() {
        return this;
    }
}
