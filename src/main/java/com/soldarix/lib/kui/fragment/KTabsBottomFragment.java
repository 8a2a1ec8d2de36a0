/*
 * A tabbed fragment base with its tab strip at the bottom. It gives the base class its layout and
 * the ids of the tab host and the content area. Unless overlay is enabled, it pads the bottom of
 * the content view by the tab height. The nested TabIndicator builds one tab item from an icon
 * resource and a title, hides whichever of the two is missing, and passes its pressed state on to
 * those child views.
 */
package com.soldarix.lib.kui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.lib.R;

public abstract class KTabsBottomFragment extends KBaseTabsFragment {
    /**
     * When true, the content view gets no tab padding and runs under the tabs; the flag is applied
     * again once the body view exists, so setting it earlier still takes effect.
     */
    protected boolean mEnableTabOverlay = false;

    public KTabsBottomFragment() {
        super();
    }

    @Override
    protected void onBodyViewCreated(Bundle savedInstanceState, View bodyView) {
        // The base setup runs first; re-applying the stored flag afterwards pads the content view,
        // and while mContentTabView is still null only the flag is kept.
        super.onBodyViewCreated(savedInstanceState, bodyView);
        //set position of container
        setEnableTabOverLay(mEnableTabOverlay);
    }

    /**
     * get resource for tab fragment
     */
    @Override
    protected TabsFragmentConfig getTabsFragmentConfig() {
        int tabHostId = R.id.comm_tabBottom_tabHost;
        int tabContentId = R.id.comm_tabBottom_realTabContent;
        // The layout and both ids travel together; KTabsTopFragment swaps in its own set.
        return new TabsFragmentConfig(R.layout.kui_tabs_fragment_bottom, tabHostId, tabContentId);
    }

    /**
     * findViewById gives null if the body layout lacks this id.
     */
    public ViewGroup getTabParentLayout() {
        return (ViewGroup) getBodyView().findViewById(R.id.comm_tabBottom_parentLayout);
    }

    /**
     * Only the bottom padding changes; the other sides keep the view's current values. For
     * example, with a tab height of 56px the bottom padding is 56 when overlay is off and 0 when
     * it is on.
     */
    public void setEnableTabOverLay(boolean isOverLay) {
        mEnableTabOverlay = isOverLay;
        if (mContentTabView != null) {
            int left = mContentTabView.getPaddingLeft();
            int top = mContentTabView.getPaddingTop();
            int right = mContentTabView.getPaddingRight();
            int bottom = getTabHeight();

            if (mEnableTabOverlay) {
                bottom = 0;
            }

            mContentTabView.setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected int getTabHeight() {
        return getMainTabItemHeight(getContext());
    }

    /**
     * Static, so tab indicators and content padding read the same dimension without needing a
     * fragment instance.
     */
    public static int getMainTabItemHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.kui_main_tab_item_height);
    }

    /**
     * One tab item: a FrameLayout filled from an inflated layout, holding an optional text view
     * and an optional icon.
     */
    public static class TabIndicator extends FrameLayout {

        private TextView tv;
        private ImageView img;

        /**
         * A drawable of 0 means no icon, so the image view is hidden.
         */
        public static TabIndicator makeIndicator(Context context, int title) {
            return makeIndicator(context, 0, context.getString(title));
        }

        public static TabIndicator makeIndicator(Context context, int drawable,
                                                 int title) {
            return makeIndicator(context, drawable, context.getString(title));

        }

        public static TabIndicator makeIndicator(Context context, int drawable,
                                                 String title) {
            return new TabIndicator(context, drawable, title);
        }

        /**
         * The id is set after the layout is built, so callers can find the indicator by that id.
         */
        public TabIndicator(Context context, int iconDrawableId,
                            String textString, int id) {
            this(context, iconDrawableId, textString);
            setId(id);
        }

        public TabIndicator(Context context, int iconDrawableId,
                            String textString) {
            super(context);
            setupLayout(context, iconDrawableId, textString);
        }

        /**
         * Subclasses may inflate another layout; the child lookups below tolerate missing ids
         * through their null checks.
         */
        protected int getLayoutRes() {
            return R.layout.kui_tabs_bottom_indicator;
        }

        protected void setupLayout(Context context, int drawableImage,
                                   String textString) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(getLayoutRes(), this, true);

            tv = (TextView) findViewById(R.id.mainTab_tabIndicator_textview);
            if (tv != null) {
                tv.setText(textString);
                // An empty or null title hides and disables the text view, so only the icon shows.
                if(TextUtils.isEmpty(textString)) {
                    tv.setEnabled(false);
                    tv.setVisibility(GONE);
                }
            }

            img = (ImageView) findViewById(R.id.mainTab_tabIndicator_imageView);
            if (img != null) {
                // Any resource id of 0 or below counts as no icon.
                if (drawableImage > 0) {
                    img.setImageResource(drawableImage);
                } else {
                    img.setVisibility(View.GONE);
                    img.setEnabled(false);
                }
            }

            // With neither icon nor title, the whole indicator is disabled as well.
            if(drawableImage <= 0 && TextUtils.isEmpty(textString)) {
                setEnabled(false);
            }

            /** Set layout params */
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    getMainTabItemHeight(context),
                    1
            );

            // Width 0 with weight 1 makes tabs share the row equally, at the shared tab height;
            // these params only work in a LinearLayout parent.
            setLayoutParams(layoutParams);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent ev) {
            // On ACTION_DOWN both children are pressed at once. Other actions copy the frame's
            // pressed state as read before super.onTouchEvent handles the event.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (tv != null) {
                    tv.setPressed(true);
                }
                if (img != null) {
                    img.setPressed(true);
                }
            } else {
                if (tv != null) {
                    tv.setPressed(isPressed());
                }
                if (img != null) {
                    img.setPressed(isPressed());
                }
            }
            return super.onTouchEvent(ev);
        }
    }
}
