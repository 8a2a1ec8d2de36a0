package com.soldarix.lib.kui.views.segment;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface SegmentIndicator.
 * <p>
 * 段的代表接口
 */
public interface SegmentIndicator {

    /**
     * Sets the index.
     *
     * @param index the new index
     */
    public void setIndex(int index);

    /**
     * Gets the index.
     *
     * @return the index
     */
    public int getIndex();

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue();

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(String value);

    /**
     * Checks if is enabled.
     *
     * @return true, if is enabled
     */
    public boolean isEnabled();

    /**
     * Sets the enabled.
     *
     * @param enabled the new enabled
     */
    public void setEnabled(boolean enabled);

    /**
     * Checks if is selected.
     *
     * @return true, if is selected
     */
    public boolean isSelected();

    /**
     * Sets the selected.
     *
     * @param selected the new selected
     */
    public void setSelected(boolean selected);

    /**
     * Sets the background resource.
     *
     * @param resid the new background resource
     */
    public void setBackgroundResource(int resid);

    /**
     * Gets the view.
     *
     * @return the view
     */
    public View getView();

    /**
     * Sets the on click listener.
     *
     * @param l the new on click listener
     */
    public void setOnClickListener(View.OnClickListener l);

    /**
     * Gets the layout params.
     *
     * @return the layout params
     */
    public ViewGroup.LayoutParams getLayoutParams();

    /**
     * Sets the layout params.
     *
     * @param params the new layout params
     */
    public void setLayoutParams(ViewGroup.LayoutParams params);

}
