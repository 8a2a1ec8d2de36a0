/*
 * Builds a top navigation bar with a back button (icon plus label), a title, a progress bar, and
 * left, right and center containers that are created on first use. The constructor inflates
 * getLayoutRes(), finds the fixed views and registers the holder as a one-shot global layout
 * listener. On the first layout pass, the title and center padding are recomputed from the
 * measured widths of the back button and the side containers, so centered content clears them.
 * Adding a view on the left hides the back button, and adding a view object to the center hides
 * the title.
 */
package com.soldarix.lib.kbase.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.utils.DeviceUtils;
import com.soldarix.lib.kbase.utils.Log;

public class NavigationBarViewHolder extends BaseViewHolder implements
        ViewTreeObserver.OnGlobalLayoutListener {
    // /////////////////////////////////////////////////////////
    // View
    // /////////////////////////////////////////////////////////
    protected RelativeLayout mMainLayout;
    protected ProgressBar mProgressBar;
    protected ImageView mImgBack;
    protected TextView mTextBackLabel;
    protected TextView mTextTitle;

    /**
     * These stay null until the first view is added on that side, so the padding code checks for
     * null before reading widths.
     */
    protected LinearLayout mRightLayout;
    protected LinearLayout mLeftLayout;
    protected LinearLayout mCenterLayout;
    protected View mBtnBack;
    /**
     * When true, adjustTitlePadding rewrites the title's left and right padding;
     * adjustCenterLayout does not check this flag.
     */
    protected boolean mAutoAdjustTitlePadding = true;

    public NavigationBarViewHolder(Context context) {
        super(context);

        setContainView(getLayoutRes());

        setupLayout();
    }

    // ~ set Fit window system bar
    protected boolean mFitWindowSystemBar = false;

    /**
     * Non-null only while the bar is wrapped for system-window fitting; during that time it is the
     * holder's root.
     */
    protected LinearLayout mFitWindowSystemBarLinearLayout = null;

    public void setFitWindowSystemBar(boolean fitWindowSystemBar) {
        mFitWindowSystemBar = fitWindowSystemBar;

        // The wrapper fits system windows and takes over the bar color while the bar turns
        // transparent. It holds the bar at full width and bar height, and it becomes the root, so
        // getContainView and findViewById go through it.
        if (fitWindowSystemBar == true) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    getHeight(getContext()));
            mFitWindowSystemBarLinearLayout = new LinearLayout(getContext());
            mFitWindowSystemBarLinearLayout.setFitsSystemWindows(true);
            getContainView().setBackgroundColor(Color.TRANSPARENT);
            mFitWindowSystemBarLinearLayout.setBackgroundColor(getResources()
                    .getColor(
                            R.color.kbase_comm_navi_bar_background_color));
            mFitWindowSystemBarLinearLayout.addView(getContainView(), params);
            // This also re-tags the wrapper with this holder.
            setContainView(mFitWindowSystemBarLinearLayout);
        } else {
            if (mFitWindowSystemBarLinearLayout != null) {
                // Detaches the wrapped bar, the wrapper's only child, and makes it the root again
                // with the bar color back on it.
                View bar = mFitWindowSystemBarLinearLayout.getChildAt(0);
                mFitWindowSystemBarLinearLayout.removeView(bar);
                bar.setBackgroundColor(getResources().getColor(R.color.kbase_comm_navi_bar_background_color));
                setContainView(bar);
            }
            // Also reached when no wrapper exists, in which case only the flag changes.
            mFitWindowSystemBarLinearLayout = null;
        }
    }

    public boolean isFitWindowSystemBar() {
        return mFitWindowSystemBar;
    }

    // ~ end

    protected int getLayoutRes() {
        // A subclass may return another layout, but that layout must contain every id looked up in
        // setupLayout, because the casts and calls there rely on them.
        return R.layout.kbase_navigation_bar_layout;
    }

    private void setupLayout() {
        mMainLayout = (RelativeLayout) findViewById(R.id.navibar_main_layout);
        // Multi-touch is not split among children, so separate fingers cannot press two bar
        // buttons at once.
        mMainLayout.setMotionEventSplittingEnabled(false);
        mTextTitle = (TextView) findViewById(R.id.title);
        mBackgroundView = (ImageView) findViewById(R.id.background);

        mImgBack = (ImageView) findViewById(R.id.img_back);

        mBtnBack = findViewById(R.id.btn_back);
        // Copies the back button's pressed state to the icon and label so they show pressed
        // feedback together. Returning false leaves normal click handling to the button.
        // mTextBackLabel is assigned below, before any touch can arrive.
        mBtnBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTextBackLabel.setPressed(true);
                    mImgBack.setPressed(true);
                } else {
                    mTextBackLabel.setPressed(mBtnBack.isPressed());
                    mImgBack.setPressed(mBtnBack.isPressed());
                }
                return false;
            }
        });

        mTextBackLabel = (TextView) findViewById(R.id.txt_back_label);
        mProgressBar = (ProgressBar) findViewById(R.id.navibar_progressbar);
        // Widths are still zero before layout, so this first pass relies on the back icon's
        // intrinsic width; onGlobalLayout repeats the work with measured sizes.
        adjustTitlePadding();

        // Fires once, because onGlobalLayout removes the listener on its first call.
        getContainView().getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
    }

    public void setAutoAdjustTitlePadding(boolean autoAdjustTitlePadding) {
        mAutoAdjustTitlePadding = autoAdjustTitlePadding;
    }

    public boolean isAutoAdjustTitlePadding() {
        return mAutoAdjustTitlePadding;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public boolean isShowingProgressBar() {
        // isShown is also false when an ancestor is hidden or the view is not attached, even if
        // the bar itself is visible.
        return mProgressBar.isShown();
    }

    public void setDisplayProgressBar(boolean display) {
        if (display) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setProgressBarProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * @param indeterminate true when the progress is unknown
     */
    public void setProgressIndeterminate(boolean indeterminate) {
        mProgressBar.setIndeterminate(indeterminate);
    }

    public View getBackView() {
        return mBtnBack;
    }

    public LinearLayout getLeftLayout() {
        return mLeftLayout;
    }

    public LinearLayout getRightLayout() {
        return mRightLayout;
    }

    public LinearLayout getCenterLayout() {
        return mCenterLayout;
    }

    public void setTitle(int strRes) {
        // Any id of zero or less clears and hides the title instead of looking up a string.
        if (strRes <= 0) {
            mTextTitle.setText("");
            mTextTitle.setVisibility(View.GONE);
        } else {
            mTextTitle.setText(strRes);
            mTextTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickBackBtn(View.OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public void setBackBtnVisibility(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    public void setBackBtnImageRes(int imgResId) {
        mImgBack.setImageResource(imgResId);
    }

    public void setBackBtnImage(Bitmap bitmap) {
        mImgBack.setImageBitmap(bitmap);
    }

    public ImageView getBackBtnImageView() {
        return mImgBack;
    }

    public void setTitle(String title) {
        // Null or empty text hides the title so it takes no room; addViewToCenter(View) relies on
        // this by passing null.
        if (TextUtils.isEmpty(title)) {
            mTextTitle.setText("");
            mTextTitle.setVisibility(View.GONE);
        } else {
            mTextTitle.setText(title);
            mTextTitle.setVisibility(View.VISIBLE);
        }
    }

    public String getTitle() {
        return (String) mTextTitle.getText();
    }

    public TextView getTitleView() {
        return mTextTitle;
    }

    public void setBackLabel(String label) {
        // Null or empty text hides only the label; the back button and its icon stay.
        if (TextUtils.isEmpty(label)) {
            mTextBackLabel.setText("");
            mTextBackLabel.setVisibility(View.GONE);
        } else {
            mTextBackLabel.setText(label);
            mTextBackLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setBackLabelColor(int color) {
        mTextBackLabel.setTextColor(color);
    }

    public void setBackLabelColor(ColorStateList color) {
        mTextBackLabel.setTextColor(color);
    }

    /**
     * Unlike the View overloads, this one leaves the title visible. It inflates against the center
     * layout only to get layout params.
     */
    public View addViewToCenter(int layoutId) {
        if (mCenterLayout == null) {
            // Created on first use and widened to MATCH so it spans the bar; the padding from
            // adjustCenterLayout then decides where its content sits.
            mCenterLayout = addParentLayout(RelativeLayout.CENTER_IN_PARENT);
            mCenterLayout.getLayoutParams().width = MATCH;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId,
                mCenterLayout, false);
        mCenterLayout.addView(view);
        return view;
    }

    public void addViewToCenter(View view) {
        addViewToCenter(view, view.getLayoutParams());
    }

    public void addViewToCenter(View view, ViewGroup.LayoutParams layoutParams) {
        // Hides the title so it does not show under the custom center view.
        setTitle(null);
        if (mCenterLayout == null) {
            mCenterLayout = addParentLayout(RelativeLayout.CENTER_IN_PARENT);
            mCenterLayout.getLayoutParams().width = MATCH;
        }
        if (layoutParams == null) {
            // Used when the view has no params yet, for example a view built in code.
            layoutParams = new LinearLayout.LayoutParams(WRAP, WRAP);
        }
        mCenterLayout.addView(view, layoutParams);
    }

    public View addViewToRight(int layoutId) {
        if (mRightLayout == null) {
            mRightLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId,
                mRightLayout, false);
        // The inflated view keeps the LinearLayout params built from its XML against mRightLayout.
        mRightLayout.addView(view);

        return view;
    }

    public void addViewToRight(View view) {
        addViewToRight(view, view.getLayoutParams());
    }

    public void addViewToRight(View view, ViewGroup.LayoutParams layoutParams) {
        if (mRightLayout == null) {
            mRightLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (layoutParams == null) {
            // Side views default to wrap width and the full bar height.
            layoutParams = new LinearLayout.LayoutParams(WRAP, MATCH);
        }
        mRightLayout.addView(view, layoutParams);
    }

    public void setTitleSize(int unit, int size) {
        mTextTitle.setTextSize(unit, size);
    }

    private LinearLayout addParentLayout(int gravity) {
        // Each side container is a horizontal row, as wide as its content and as tall as the bar.
        // It is pinned by the given rule, centered vertically, and centers its children.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                WRAP, MATCH);
        layoutParams.addRule(gravity);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the XML views, so it is drawn above them.
        mMainLayout.addView(layout, layoutParams);

        return layout;
    }

    public View addViewToLeft(int layoutId) {
        // A left view replaces the back button, which is hidden first.
        setBackBtnVisibility(View.GONE);
        if (mLeftLayout == null) {
            mLeftLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        View view = LayoutInflater.from(mContext).inflate(layoutId,
                mLeftLayout, false);
        mLeftLayout.addView(view);

        return view;
    }

    public void addViewToLeft(View view) {
        addViewToLeft(view, view.getLayoutParams());
    }

    public void addViewToLeft(View view, ViewGroup.LayoutParams layoutParams) {
        setBackBtnVisibility(View.GONE);
        if (mLeftLayout == null) {
            mLeftLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(WRAP, MATCH);
        }
        mLeftLayout.addView(view, layoutParams);
    }

    public static int getHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.kbase_menu_header_height);
    }

    public Button addButtonToNavigationBar(String strRes, int resId,
                                           boolean left) {
        // Inflating against the side container gives the button LinearLayout params from its XML,
        // and the add call then uses those params. This call also creates the container if it does
        // not yet exist.
        Button btn = (Button) (LayoutInflater.from(mContext).inflate(
                R.layout.kbase_comm_navigation_button,
                initLeftRightLayout(left), false));
        btn.setText(strRes);
        // resId becomes the view id, so callers can find the button by it later.
        btn.setId(resId);
        if (left) {
            addViewToLeft(btn);
        } else {
            addViewToRight(btn);
        }

        return btn;
    }

    /**
     * Creates the left or right container on first use, in the same way the add methods do.
     */
    private ViewGroup initLeftRightLayout(boolean left) {
        ViewGroup layout = null;

        if (left) {
            if (mLeftLayout == null) {
                mLeftLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layout = mLeftLayout;
        } else {
            if (mRightLayout == null) {
                mRightLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layout = mRightLayout;
        }

        return layout;
    }

    public ImageView addIconToNavigationBar(int iconRes, int id, boolean left) {
        ImageView iconView = (ImageView) (LayoutInflater.from(mContext)
                .inflate(R.layout.kbase_comm_navigation_button_icon,
                        initLeftRightLayout(left), false));

        iconView.setId(id);
        iconView.setImageResource(iconRes);

        if (left) {
            addViewToLeft(iconView);
        } else {
            addViewToRight(iconView);
        }

        return iconView;
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        Log.d(getClass().getSimpleName(), "onGlobalLayout->update title bar");
        // Before API 16 only removeGlobalOnLayoutListener exists. Both branches unregister the
        // holder so the layout fixes run once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getContainView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        } else {
            getContainView().getViewTreeObserver().removeOnGlobalLayoutListener(
                    this);
        }
        // Runs after the first layout, when getWidth returns measured sizes.
        adjustTitlePadding();
        adjustCenterLayout();
    }

    public void adjustTitlePadding() {
        if (isAutoAdjustTitlePadding()) {
            int leftRightMargin, leftRightMaxMargin;
            // The base gap of 5 dp, converted to pixels by DeviceUtils.
            leftRightMargin = DeviceUtils.convertDp2Px(getContext(), 5);
            leftRightMaxMargin = 0;
            if (mBtnBack.getVisibility() == View.VISIBLE) {
                leftRightMaxMargin = mBtnBack.getWidth();
                // Zero width means the button is not laid out yet, so the icon's intrinsic width
                // plus the gap is used instead.
                if (leftRightMaxMargin <= 0) {
                    ImageView imgBack = (ImageView) findViewById(R.id.img_back);
                    if (imgBack.getVisibility() == View.VISIBLE && imgBack.getDrawable() != null) {
                        leftRightMaxMargin = imgBack.getDrawable().getIntrinsicWidth() + leftRightMargin;
                    }

                }
            }
            // The gap is added a second time. With a 10-px gap and a 96-px back button the padding
            // is 106; before layout, a 48-px icon gives 48 + 10 + 10 = 68.
            leftRightMaxMargin += leftRightMargin;
            // The largest of that value and each side container's width wins; for example, a
            // 150-px right layout makes it 150.
            if (mRightLayout != null) {
                leftRightMaxMargin = Math.max(leftRightMaxMargin,
                        mRightLayout.getWidth());
            }
            if (mLeftLayout != null) {
                leftRightMaxMargin = Math.max(leftRightMaxMargin,
                        mLeftLayout.getWidth());
            }

            int topMargin = mTextTitle.getPaddingTop();
            int buttonMargin = mTextTitle.getPaddingBottom();
            // Equal padding on both sides keeps the title at the bar's center while clearing the
            // widest side; top and bottom padding stay unchanged.
            mTextTitle.setPadding(leftRightMaxMargin, topMargin,
                    leftRightMaxMargin, buttonMargin);
        }
    }

    /**
     * Unlike the title, the center container gets separate left and right padding.
     */
    public void adjustCenterLayout() {
        if (getCenterLayout() != null) {
            int leftRightMargin, leftMaxMargin, rightMaxMargin;
            leftRightMargin = DeviceUtils.convertDp2Px(getContext(), 5);
            leftMaxMargin = 0;
            if (mBtnBack.getVisibility() == View.VISIBLE) {
                leftMaxMargin = mBtnBack.getWidth();
                if (leftMaxMargin <= 0) {
                    ImageView imgBack = (ImageView) findViewById(R.id.img_back);
                    if (imgBack.getVisibility() == View.VISIBLE && imgBack.getDrawable() != null) {
                        leftMaxMargin = imgBack.getDrawable().getIntrinsicWidth() + leftRightMargin;
                    }

                }
            }
            // The left value is the back-button value from adjustTitlePadding, raised to at least
            // the left container's width.
            leftMaxMargin += leftRightMargin;
            if (mLeftLayout != null) {
                leftMaxMargin = Math.max(leftMaxMargin, mLeftLayout.getWidth());
            }

            // The right side defaults to twice the gap, and a right container's width replaces it
            // outright even when smaller. With a 10-px gap this gives 20; a 60-px right layout
            // gives 60.
            rightMaxMargin = leftRightMargin * 2;
            if (mRightLayout != null) {
                rightMaxMargin = mRightLayout.getWidth();
            }

            int topMargin = getCenterLayout().getPaddingTop();
            int buttonMargin = getCenterLayout().getPaddingBottom();
            getCenterLayout().setPadding(leftMaxMargin, topMargin,
                    rightMaxMargin, buttonMargin);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDestroy() {
        // Removes the global layout listener in case it never fired; destroy() calls this while
        // the root is still set.
        super.onDestroy();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getContainView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        } else {
            getContainView().getViewTreeObserver().removeOnGlobalLayoutListener(
                    this);
        }
    }
}
