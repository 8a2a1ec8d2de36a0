/*
 * Binds an ISimpleItemView to a row with a title, a summary, left and right icons and an arrow.
 * Every constructor ends in the View constructor, which looks up the five child views once through
 * overridable id getters; a view missing from the layout stays null and is skipped when binding.
 * onBindItem reads each value from the item and hides the matching view when the text is empty or
 * the icon id is not positive, so a reused row keeps no stale title or icon. A null item leaves
 * the row as it was.
 */
package com.soldarix.lib.kui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.lib.R;

/**
 * Basic item (horizontal).<br/>
 * <li/> Auto hide/show view components.<br/>
 * <li/> Auto reuse rows (Because android does).<br/>
 *
 *
 * @param <Item> Must extends {@link ISimpleItemView}.<br/>
 */
public class SimpleRecyclerViewHolder<Item extends ISimpleItemView> extends RecyclerViewHolder<Item> {
    /**
     * Left icon.
     */
    protected ImageView mImgIcon;
    /**
     * Right icon.
     */
    protected ImageView mImgRightIcon;
    /**
     * Text title.
     */
    protected TextView mTxtTitle;
    /**
     * Text summary.
     */
    protected TextView mTxtSummary;
    /**
     * Right arrow icon.
     */
    private ImageView mImgArrow;

    /**
     * Inflate with default layout.
     *
     * @param viewGroup
     */
    public SimpleRecyclerViewHolder(ViewGroup viewGroup) {
        // Uses the library's default horizontal row layout.
        this(viewGroup, R.layout.kui_list_item_horizontal);
    }

    /**
     * Inflate with customize layout which is instance of
     * {@link SimpleRecyclerViewHolder}.
     *
     * @param viewGroup
     * @param newLayoutId
     */
    public SimpleRecyclerViewHolder(ViewGroup viewGroup, int newLayoutId) {
        // A custom layout must still hold views with the ids returned by the id getters, or those
        // parts stay unbound.
        this(LayoutInflater.from(viewGroup.getContext()).inflate(newLayoutId, viewGroup, false));
    }

    public SimpleRecyclerViewHolder(View itemView) {
        super(itemView);
        // Called from the constructor, so a subclass overriding the id getters must not read its
        // own fields there; they are not yet initialised while this constructor runs.
        initViews();
    }

    /**
     * Init views with default IDs.
     */
    protected void initViews() {
        // findViewById returns null for an id not in the layout, and the cast lets null through.
        mTxtTitle = (TextView) findViewById(getViewTitleId());
        mTxtSummary = (TextView) findViewById(getViewSummaryId());
        mImgIcon = (ImageView) findViewById(getViewImageIconId());
        mImgRightIcon = (ImageView) findViewById(getViewImageRightIconId());
        mImgArrow = (ImageView) findViewById(getViewImageArrowIconId());
    }

    /**
     * Subclasses override these getters to bind a layout that uses other ids.
     */
    protected int getViewTitleId() {
        return R.id.txt_title;
    }

    protected int getViewSummaryId() {
        return R.id.txt_summary;
    }

    protected int getViewImageIconId() {
        return R.id.img_icon;
    }

    protected int getViewImageRightIconId() {
        return R.id.img_right_icon;
    }

    protected int getViewImageArrowIconId() {
        return R.id.img_icon_arrow;
    }

    @Override
    protected void onBindItem(Item item, int position) {
        // With a null item no view is changed, so the row keeps what it last showed.
        if (item != null) {
            setTitle(mTxtTitle, item.getTitle(getContext()));
            setSummary(mTxtSummary, item.getSummary(getContext()));
            setLeftIcon(mImgIcon, item.getIcon());
            setRightIcon(mImgRightIcon, item.getRightIcon());
            setDisplayArrowIcon(mImgArrow, item.isShowArrowIcon());
        }
    }

    private void setDisplayArrowIcon(ImageView imgArrow, boolean showArrowIcon) {
        if (imgArrow != null) {
            // GONE rather than INVISIBLE, so a hidden arrow takes no space.
            if (showArrowIcon) {
                imgArrow.setVisibility(View.VISIBLE);
            } else {
                imgArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Auto hide/show when has title.
     */
    protected void setTitle(TextView txtTitle, String title) {
        if (txtTitle != null) {
            // TextUtils.isEmpty is true for both null and "", and either hides the title so it
            // takes no space.
            if (!TextUtils.isEmpty(title)) {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(title);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Auto hide/show when has summary.
     */
    protected void setSummary(TextView txtSummary, String summary) {
        if (txtSummary != null) {
            // Same rule as the title: a null or "" summary hides the line.
            if (!TextUtils.isEmpty(summary)) {
                txtSummary.setVisibility(View.VISIBLE);
                txtSummary.setText(summary);
            } else {
                txtSummary.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Auto hide/show when has icon.
     *
     * @param imgLeft
     * @param icon
     */
    protected void setLeftIcon(ImageView imgLeft, int icon) {
        if (imgLeft != null) {
            // Resource ids are positive, so 0 or less means no icon, matching the getIcon contract
            // in ISimpleItemView.
            if (icon > 0) {
                imgLeft.setVisibility(View.VISIBLE);
                imgLeft.setImageResource(icon);
            } else {
                imgLeft.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Auto hide/show when has icon.
     *
     * @param imgRight
     * @param icon
     */
    protected void setRightIcon(ImageView imgRight, int icon) {
        if (imgRight != null) {
            // Same rule as the left icon: 0 or less hides it.
            if (icon > 0) {
                imgRight.setVisibility(View.VISIBLE);
                imgRight.setImageResource(icon);
            } else {
                imgRight.setVisibility(View.GONE);
            }
        }
    }
}
