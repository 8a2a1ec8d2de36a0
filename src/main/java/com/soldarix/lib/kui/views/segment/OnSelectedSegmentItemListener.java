package com.soldarix.lib.kui.views.segment;

/**
 * The listener interface for receiving onSelectedSegmentItem events.
 * <p>
 * 选择分段的监听器
 * <p>The class that is interested in processing a onSelectedSegmentItem
 * event implements this interface, and the object created
 * with that class is registered with a component using the
 * component's setOnSelectedSegmentListener method. When
 * the onSelectedSegmentItem event occurs, that object's appropriate
 * method is invoked.
 *
 */
public interface OnSelectedSegmentItemListener {
    
    /**
     * Called when segment is selected.
     *
     * @param segments the segments
     * @param newSelectedSegment the new selected segment
     * @param oldSelectedSegment the old selected segment
     */
    public void onSelectedSegment(SegmentLayout segments, SegmentIndicator newSelectedSegment, SegmentIndicator oldSelectedSegment);
}
