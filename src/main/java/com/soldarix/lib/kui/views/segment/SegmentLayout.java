package com.soldarix.lib.kui.views.segment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class SegmentLayout.
 * <p>
 * 分段布局
 */
public class SegmentLayout extends LinearLayout {

    /**
     * The Enum TITLE_POS.
     */
    public enum TITLE_POS {
        /**
         * Chooses which of the two title views setShowTitle makes visible.
         */
        TOP, LEFT
    }

    /**
     * The default height (dp).
     */
    private static final int DEFAULT_HEIGHT_DP = 25;

    /**
     * The segment body.
     */
    private LinearLayout mSegmentBody;

    /**
     * The title top.
     */
    private TextView mTitleTop;

    /**
     * The title left.
     */
    private TextView mTitleLeft;

    /**
     * The selected segment listener.
     */
    private OnSelectedSegmentItemListener mSelectedSegmentListener;

    /**
     * The segment item layout params.
     */
    private LinearLayout.LayoutParams mSegmentItemLayoutParams;

    /**
     * The selected segment.
     */
    private SegmentIndicator mSelectedSegment;

    /**
     * The segment elements.
     */
    private ArrayList<SegmentIndicator> mSegmentElements;

    /**
     * The number cols.
     */
    private int mNumberCols;

    /**
     * The show vertical line.
     */
    private boolean mShowVerticalLine;

    /**
     * The use default segment element background.
     */
    private boolean mUseDefaultSegmentElementBackground;

    /**
     * The segment body bg res id.
     */
    private int mSegmentBodyBgResId;

    /**
     * The vertical line color.
     */
    private int mVerticalLineColor;

    /**
     * The Constant TAG_GROUP_ELEMENT.
     */
    private static final int TAG_GROUP_ELEMENT = 0x0111;

    /**
     * The segment key.
     */
    private String mSegmentKey = "segment_key";

    /**
     * Instantiates a new segment layout.
     *
     * @param context the context
     */
    public SegmentLayout(Context context) {
        super(context);
        mSegmentElements = new ArrayList<SegmentIndicator>();
        mNumberCols = 0;
        mShowVerticalLine = true;
        mUseDefaultSegmentElementBackground = true;
        mSegmentBodyBgResId = 0;
        mVerticalLineColor = 0;
        // A zero width with weight 1 gives each item an equal share of the row width.
        mSegmentItemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // initView replaces these item params with a 25dp height and reloads the line color, so
        // the two values set above last only until it returns.
        initView();
    }

    /**
     * Instantiates a new segment layout.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public SegmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSegmentElements = new ArrayList<SegmentIndicator>();
        mNumberCols = 0;
        mShowVerticalLine = true;
        mUseDefaultSegmentElementBackground = true;
        mSegmentBodyBgResId = 0;
        mVerticalLineColor = 0;
        mSegmentItemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);

        initView();
    }

    /**
     * Instantiates a new segment layout.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    @SuppressLint("NewApi")
    public SegmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mSegmentElements = new ArrayList<SegmentIndicator>();
        mNumberCols = 0;
        mShowVerticalLine = true;
        mUseDefaultSegmentElementBackground = true;
        mSegmentBodyBgResId = 0;
        mVerticalLineColor = 0;
        mSegmentItemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);

        initView();
    }

    /**
     * Inits the view.
     */
    protected void initView() {
        // With attachToRoot true, inflate returns this layout, so the lookups below search inside
        // it.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.kui_segment_layout, this, true);
        mSegmentBody = (LinearLayout) view.findViewById(R.id.layout_segment_body);
        mTitleTop = (TextView) view.findViewById(R.id.txt_title_top);
        mTitleLeft = (TextView) view.findViewById(R.id.txt_title_left);
        mVerticalLineColor = getResources().getColor(R.color.segment_indicator_border);
        // Must come after mSegmentBody is found. Row containers built by setupSegments reuse this
        // id.
        setSegmentBodyBackgroundRes(R.drawable.kui_bg_segment_body);
        setSegmentIndicatorHeightDp(DEFAULT_HEIGHT_DP);
    }

    /**
     * Gets the segment body layout.
     *
     * @return the segment body layout
     */
    public LinearLayout getSegmentBodyLayout() {
        return mSegmentBody;
    }

    /**
     * Sets the segment body background res.
     *
     * @param resid
     *            the new segment body background res
     */
    public void setSegmentBodyBackgroundRes(int resid) {
        // Negative ids become 0, and setting 0 removes the background.
        if (resid < 0) {
            resid = 0;
        }
        mSegmentBodyBgResId = resid;
        mSegmentBody.setBackgroundResource(resid);
    }

    /**
     * Sets the segment indicator.
     *
     * @param height
     *            the new segment indicator
     */
    public void setSegmentIndicatorHeight(int height) {
        // The height is in pixels. Views already added keep the old params object until
        // setupSegments adds them again.
        mSegmentItemLayoutParams = new LinearLayout.LayoutParams(0, height, 1f);
    }

    /**
     * Sets the segment indicator dp.
     *
     * @param heightDp
     *            the new segment indicator dp
     */
    public void setSegmentIndicatorHeightDp(int heightDp) {
        mSegmentItemLayoutParams = new LinearLayout.LayoutParams(0, DeviceUtils.convertDp2Px(getContext(), heightDp), 1f);
    }

    /**
     * Sets the on selected segment listener.
     *
     * @param l
     *            the l
     */
    public void setOnSelectedSegmentListener(OnSelectedSegmentItemListener l) {
        mSelectedSegmentListener = l;
    }

    /**
     * Sets the segment item layout params.
     *
     * @param params
     *            the new segment item layout params
     */
    public void setSegmentItemLayoutParams(LinearLayout.LayoutParams params) {
        // This object is shared by every element. The private setupSegments sets its gravity, so
        // the caller's instance is changed.
        mSegmentItemLayoutParams = params;
    }

    /**
     * Adds the segment element.
     *
     * @param segmentElement
     *            the segment element
     */
    public void addSegmentElement(SegmentIndicator segmentElement) {
        // The index is the list position at insertion time. The view is not placed in the body
        // until setupSegments runs.
        segmentElement.setIndex(mSegmentElements.size());
        mSegmentElements.add(segmentElement);
        // The first element is selected without a callback, so a layout with items starts with one
        // selected.
        if (segmentElement.getIndex() == 0) {
            setSelectedSegment(segmentElement, false);
        }

        // Replaces any click listener set on the element before.
        segmentElement.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // A click reselects only when its value differs from the selected one or either
                // value is null. Clicking an element whose value equals the current one, including
                // the current one itself, does nothing.
                if (mSelectedSegment == null || mSelectedSegment.getValue() == null || segmentElement.getValue() == null
                        || !mSelectedSegment.getValue().equals(segmentElement.getValue())) {
                    SegmentLayout.this.setSelectedSegment(segmentElement, true);
                }
            }
        });
    }

    /**
     * Sets the number cols.
     *
     * @param cols
     *            the new number cols
     */
    public void setNumberCols(int cols) {
        boolean isDiff = mNumberCols != cols;
        mNumberCols = cols;
        // Rebuilds only when the value changed and the body already holds views. The rebuild uses
        // the saved line flag and the saved background flag. Resource ids passed straight to the
        // five-argument overload are not reapplied.
        if (isDiff && mSegmentBody.getChildCount() > 0) {
            setupSegments(mShowVerticalLine, mUseDefaultSegmentElementBackground);
        }
    }

    /**
     * Setup segments.
     */
    public void setupSegments() {
        setupSegments(true, true);
    }

    /**
     * Setup segments.
     *
     * @param showVerticalLine
     *            the show vertical line
     * @param useDefaultSegmentElementBackground
     *            the use default segment element background
     */
    public void setupSegments(boolean showVerticalLine, boolean useDefaultSegmentElementBackground) {
        mUseDefaultSegmentElementBackground = useDefaultSegmentElementBackground;
        if (useDefaultSegmentElementBackground) {
            int leftResId = R.drawable.kui_bg_segment_indicator_left_selector;
            int rightResId = R.drawable.kui_bg_segment_indicator_right_selector;
            int centerResId = R.drawable.kui_bg_segment_indicator_center_selector;
            int leftAndRightResId = R.drawable.kui_bg_segment_indicator_left_right_selector;
            setupSegments(showVerticalLine, leftResId, rightResId, centerResId, leftAndRightResId);
        } else {
            // Only positive ids are applied, so -1 leaves each element's current background in
            // place.
            int bgResId = -1;
            setupSegments(showVerticalLine, bgResId);
        }
    }

    /**
     * Setup segments.
     *
     * @param showVerticalLine
     *            the show vertical line
     * @param segmentElementBg
     *            the segment element bg
     */
    public void setupSegments(boolean showVerticalLine, int segmentElementBg) {
        setupSegments(showVerticalLine, segmentElementBg, segmentElementBg, segmentElementBg, segmentElementBg);
    }

    /**
     * Setup segments.
     *
     * @param showVerticalLine
     *            the show vertical line
     * @param leftElementBgResId
     *            the left element bg res id
     * @param rightElementBgResId
     *            the right element bg res id
     * @param centerElementBgResId
     *            the center element bg res id
     * @param leftAndRightElementBgResId
     *            the left and right element bg res id
     */
    public void setupSegments(boolean showVerticalLine, int leftElementBgResId, int rightElementBgResId, int centerElementBgResId, int leftAndRightElementBgResId) {
        mShowVerticalLine = showVerticalLine;
        LayoutParams params = mSegmentItemLayoutParams;

        // Elements must first be detached from old row containers. A view can have only one
        // parent, and adding one that is still inside a row throws.
        int childCount = mSegmentBody.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = mSegmentBody.getChildAt(index);
            Object objTag = view.getTag();
            boolean isGroupElement = false;
            // setTag stored the int constant boxed as an Integer.
            if (objTag != null && (objTag instanceof Integer)) {
                int tag = (Integer) objTag;
                isGroupElement = tag == TAG_GROUP_ELEMENT;
            }
            if (isGroupElement) {
                ((ViewGroup) view).removeAllViews();
            }
        }
        mSegmentBody.removeAllViews();
        int itemCount = mSegmentElements.size();
        // Zero or fewer columns means one row holding every item. The value is written back, so
        // later rebuilds keep it.
        if (mNumberCols <= 0) {
            mNumberCols = itemCount;
        }

        // Rows are rounded up. For example, 5 items in 2 columns gives ceil(2.5) = 3 rows, and the
        // last row holds one item. With no items and no columns the float division is NaN, which
        // casts to 0 rows, so the body stays empty.
        int rows = (int) Math.ceil((float) itemCount / mNumberCols);
        // A lone item takes the left-and-right background, and the body orientation is not
        // changed.
        if (itemCount == 1) {
            int bgResId = leftAndRightElementBgResId;

            SegmentIndicator element = mSegmentElements.get(0);
            if (bgResId > 0) {
                element.setBackgroundResource(bgResId);
            }
            mSegmentBody.addView(element.getView(), params);
        } else if (rows == 1) {
            mSegmentBody.setOrientation(LinearLayout.HORIZONTAL);
            setupSegments(mSegmentBody, 0, itemCount, showVerticalLine, leftElementBgResId, rightElementBgResId, centerElementBgResId, leftAndRightElementBgResId);
        } else {
            mSegmentBody.setOrientation(LinearLayout.VERTICAL);
            for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                int startIndex = mNumberCols * rowIndex;

                // Each row gets its own horizontal container, tagged so the next rebuild can empty
                // it, and painted with the body background.
                LinearLayout itemBody = new LinearLayout(getContext());
                itemBody.setTag(TAG_GROUP_ELEMENT);
                itemBody.setBackgroundResource(mSegmentBodyBgResId);

                int count = mNumberCols;
                // The last row takes the remainder. With 5 items and 2 columns, the row starting
                // at 4 gets count 1.
                if (mNumberCols + startIndex > itemCount) {
                    count = itemCount - startIndex;
                }
                setupSegments(itemBody, startIndex, count, showVerticalLine, leftElementBgResId, rightElementBgResId, centerElementBgResId, leftAndRightElementBgResId);

                // Added with default params, which under a vertical parent span the full width.
                mSegmentBody.addView(itemBody);
            }
        }
    }

    /**
     * Setup segments.
     *
     * @param layout
     *            the layout
     * @param startIndex
     *            the start index
     * @param count
     *            the count
     * @param showVerticalLine
     *            the show vertical line
     * @param leftElementBgResId
     *            the left element bg res id
     * @param rightElementBgResId
     *            the right element bg res id
     * @param centerElementBgResId
     *            the center element bg res id
     * @param leftAndRightElementBgResId
     *            the left and right element bg res id
     */
    private void setupSegments(LinearLayout layout, int startIndex, int count, boolean showVerticalLine, int leftElementBgResId, int rightElementBgResId, int centerElementBgResId,
            int leftAndRightElementBgResId) {
        LayoutParams params = mSegmentItemLayoutParams;
        // This changes the shared item params, so the gravity applies to every view holding that
        // object.
        params.gravity = Gravity.CENTER_VERTICAL;

        // The divider is 1dp wide and spans the row height.
        LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(DeviceUtils.convertDp2Px(getContext(), 1.0f), LayoutParams.MATCH_PARENT);

        int lastIndex = startIndex + count - 1;
        // Only a one-item row ending the whole list gets the left-and-right background. With one
        // column, earlier one-item rows go through the loop and take the left background, plus a
        // divider if shown.
        if (count == 1 && lastIndex == mSegmentElements.size() - 1) {
            int bgResId = leftAndRightElementBgResId;

            SegmentIndicator element = mSegmentElements.get(lastIndex);
            if (bgResId > 0) {
                element.setBackgroundResource(bgResId);
            }
            layout.addView(element.getView(), params);
        } else {
            for (int i = startIndex; i <= lastIndex; i++) {
                SegmentIndicator element = mSegmentElements.get(i);

                int bgResId = 0;
                // Each element is added before its divider, so the divider sits to its right. No
                // divider follows the last element, so 4 items give A|B|C|D with 3 dividers.
                layout.addView(element.getView(), params);
                if (i == startIndex) {
                    bgResId = leftElementBgResId;

                    if (showVerticalLine) {
                        layout.addView(createVerticalLine(), markParams);
                    }
                } else if (i == lastIndex) {
                    bgResId = rightElementBgResId;
                } else {
                    bgResId = centerElementBgResId;

                    if (showVerticalLine) {
                        layout.addView(createVerticalLine(), markParams);
                    }
                }

                // A zero or negative id keeps the element's current background.
                if (bgResId > 0) {
                    element.setBackgroundResource(bgResId);
                }
            }
        }
    }

    /**
     * Creates the vertical line.
     *
     * @return the view
     */
    protected View createVerticalLine() {
        View line = new View(this.getContext());
        // The color is read when the line is created. setVerticalLineColor affects only lines
        // built by later setupSegments calls, or recolored by setEnabled(true).
        line.setBackgroundColor(mVerticalLineColor);
        return line;
    }

    /**
     * Sets the vertical line color.
     *
     * @param verticalLineColor
     *            the new vertical line color
     */
    public void setVerticalLineColor(int verticalLineColor) {
        mVerticalLineColor = verticalLineColor;
    }

    /**
     * Sets the selected segment.
     *
     * @param segmentValue
     *            the segment value
     * @param involkeCallback
     *            the involkecallback
     * @return true, if successful
     */
    public boolean setSelectedSegment(String segmentValue, boolean involkeCallback) {
        // A null value clears the selection. With no match it returns false and the selection is
        // unchanged. The first match in list order wins.
        if (segmentValue != null) {
            Iterator<SegmentIndicator> iter = mSegmentElements.iterator();
            while (iter.hasNext()) {
                SegmentIndicator element = iter.next();
                if (element.getValue() != null && element.getValue().equals(segmentValue)) {
                    return setSelectedSegment(element, involkeCallback);
                }
            }
            return false;
        } else {
            return setSelectedSegment((SegmentIndicator) null, involkeCallback);
        }
    }

    /**
     * Sets the selected segment.
     *
     * @param segmentIndex
     *            the segment index
     * @param involkeCallback
     *            the involkecallback
     * @return true, if successful
     */
    public boolean setSelectedSegment(int segmentIndex, boolean involkeCallback) {
        // An out-of-range index clears the selection and returns true. If asked, the listener is
        // then called with a null new segment.
        if (segmentIndex >= 0 && segmentIndex < mSegmentElements.size()) {
            SegmentIndicator element = mSegmentElements.get(segmentIndex);
            return setSelectedSegment(element, involkeCallback);
        } else {
            return setSelectedSegment((SegmentIndicator) null, involkeCallback);
        }
    }

    /**
     * Sets the selected segment.
     *
     * @param segmentElement
     *            the segment element
     * @param involkeCallback
     *            the involkecallback
     * @return true, if successful
     */
    public boolean setSelectedSegment(SegmentIndicator segmentElement, boolean involkeCallback) {
        // The callback fires even when the same element is selected again programmatically. This
        // returns false only for an element not in the list.
        SegmentIndicator oldSelectedSegment = mSelectedSegment;
        if (!updateSelectedElementStatus(segmentElement)) {
            return false;
        }

        if (mSelectedSegmentListener != null && involkeCallback) {
            mSelectedSegmentListener.onSelectedSegment(SegmentLayout.this, segmentElement, oldSelectedSegment);
        }
        return true;
    }

    /**
     * Update selected element status.
     *
     * @param segmentElement
     *            the segment element
     * @return true, if successful
     */
    protected boolean updateSelectedElementStatus(SegmentIndicator segmentElement) {
        // contains compares with equals, so only an instance held in the list can be selected.
        // Null clears every element.
        if (segmentElement != null && !mSegmentElements.contains(segmentElement)) {
            return false;
        }
        mSelectedSegment = segmentElement;
        int size = mSegmentElements.size();
        for (int i = 0; i < size; i++) {
            SegmentIndicator element = mSegmentElements.get(i);
            if (element != null) {
                element.setSelected(false);
            }
        }
        if (segmentElement != null) {
            segmentElement.setSelected(true);
        }
        return true;
    }

    /**
     * Gets the segment indicators.
     *
     * @return the segment indicators
     */
    public ArrayList<SegmentIndicator> getSegmentIndicators() {
        // This is the live list. Adding to it directly skips index assignment and the click
        // listener.
        return mSegmentElements;
    }

    /**
     * Sets the title.
     *
     * @param title
     *            the new title
     */
    public void setTitle(String title) {
        mTitleLeft.setText(title);
        mTitleTop.setText(title);
    }

    /**
     * Sets the title.
     *
     * @param resId
     *            the new title
     */
    public void setTitle(int resId) {
        mTitleLeft.setText(resId);
        mTitleTop.setText(resId);
    }

    /**
     * Sets the show title.
     *
     * @param pos
     *            the pos
     */
    public void setShowTitle(TITLE_POS pos) {
        // Both titles are hidden first, so a null position leaves neither visible.
        hideTitle();

        if (pos == TITLE_POS.TOP) {
            mTitleTop.setVisibility(View.VISIBLE);
        } else if (pos == TITLE_POS.LEFT) {
            mTitleLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide title.
     */
    public void hideTitle() {
        mTitleLeft.setVisibility(View.GONE);
        mTitleTop.setVisibility(View.GONE);
    }

    /**
     * Gets the selected segment.
     *
     * @return the selected segment
     */
    public SegmentIndicator getSelectedSegment() {
        return mSelectedSegment;
    }

    /**
     * Gets the selected segment index.
     *
     * @return the selected segment index
     */
    public int getSelectedSegmentIndex() {

        // Returns -1 when nothing is selected.
        return mSelectedSegment != null ? mSelectedSegment.getIndex() : -1;
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    public String getKey() {
        return mSegmentKey;
    }

    /**
     * Sets the key.
     *
     * @param mSegmentKey the new key
     */
    public void setKey(String mSegmentKey) {
        this.mSegmentKey = mSegmentKey;
    }

    /* (non-Javadoc)
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        int size = getSegmentBodyLayout().getChildCount();
        for (int i = 0; i < size; i++) {
            View row = getSegmentBodyLayout().getChildAt(i);
            row.setEnabled(enabled);
            // With several rows, each body child is a row container, and its own children are
            // the indicators and dividers.
            boolean isRow = Integer.valueOf(TAG_GROUP_ELEMENT).equals(row.getTag());
            int rowSize = isRow ? ((ViewGroup) row).getChildCount() : 1;
            for (int j = 0; j < rowSize; j++) {
                View v = isRow ? ((ViewGroup) row).getChildAt(j) : row;
                v.setEnabled(enabled);
                // Children that are not indicators are styled as dividers: enabled ones get the
                // line color at 1dp, disabled ones get grey at 0.75dp.
                if (!SegmentIndicator.class.isInstance(v)) {
                    if (enabled) {
                        v.setBackgroundColor(mVerticalLineColor);
                        ViewGroup.LayoutParams param = v.getLayoutParams();
                        param.width = DeviceUtils.convertDp2Px(getContext(), 1.0f);
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.kbase_grey_color));
                        ViewGroup.LayoutParams param = v.getLayoutParams();
                        param.width = DeviceUtils.convertDp2Px(getContext(), 0.75f);
                    }
                }
            }
        }
        if (enabled) {
            // Re-enabling restores the default body drawable, replacing any custom body
            // background.
            setSegmentBodyBackgroundRes(R.drawable.kui_bg_segment_body);
        } else {
            // Disabling clears the selection without a callback, and enabling does not restore it.
            setSelectedSegment(-1, false);
            setSegmentBodyBackgroundRes(R.drawable.kui_bg_segment_body_disable);
        }
    }
}
