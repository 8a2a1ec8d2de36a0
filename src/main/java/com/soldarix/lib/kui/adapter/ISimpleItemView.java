package com.soldarix.lib.kui.adapter;

import android.content.Context;

/**
 * Row data for SimpleRecyclerViewHolder. An empty title or summary hides that line, and icon
 * values not greater than 0 hide that icon.
 */
public interface ISimpleItemView {
	/**
	 * @return Item's title is shown in first line.
	 */
	String getTitle(Context context);

	/**
	 * @return Item's summary is shown in second line.
	 */
	String getSummary(Context context);

	/**
	 * @return Icon resource of item. Return a value not greater than 0
	 *         not to display
	 */
	int getIcon();

	/**
	 * @return Right icon of item.
	 */
	int getRightIcon();

	/**
	 * @return Check display arrow widget's image or not.
	 */
	boolean isShowArrowIcon();

	boolean isEnabled();
}
