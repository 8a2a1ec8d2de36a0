package com.soldarix.lib.kbase.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.activities.KActivity;
import com.soldarix.lib.kbase.activities.KActivityHelper;
import com.soldarix.lib.kbase.utils.KUtils;
import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.kbase.views.BottomBarViewHolder;
import com.soldarix.lib.kbase.views.NavigationBarViewHolder;

import java.util.ArrayList;

/**
 * Base fragment is used for all fragment in application.
 * 
 */
public abstract class KScreenFragment extends BaseFragmentRetainedView implements FragmentTransitionController {

    // [START] variables -------------------------------------------------------

    /** Default time out progressing. */
    private static final long DEFAULT_PROGRESS_TIMEOUT = 60L * 1000L;

    /** Transition mode, ignore all parameter. no animation */
    public static final int TRANSITION_ANIMATE_NONE = 0;
    /**
     * Transition mode, go forward in left-right mode. That it will be right to left slide effect on new screen, fade
     * out slide effect old screen. <br>
     * It is used for go forward other fragment.
     */
    public static final int TRANSITION_PAGING_FORWARD = 1;
    /**
     * Transition mode, go backward in left-right mode. That it will be left to right slide effect on new screen, fade
     * out slide effect old screen.<br>
     * It is used for go backward other fragment.
     */
    public static final int TRANSITION_PAGING_BACKWARD = 2;
    /**
     * Transition mode, go forward in bottom-top mode, old screen is fade in/out. That it will be bottom to top slide
     * effect on new screen. It is used for go to other fragment.<br>
     * It is used for go forward other fragment.
     */
    public static final int TRANSITION_PAGING_OVERLAY_BOTTOM_UP = 3;
    /**
     * Transition mode, go forward in bottom-top mode, old screen is fade in/out. That it will be bottom to top slide
     * effect on new screen. It is used for go to other fragment.
     */
    public static final int TRANSITION_PAGING_BOTTOM_UP = 4;

    /** Use inside progress layout to show progressing status. */
    public static final int PROGRESS_CIRCLE_INSIDE = 0;
    /** Use progress dialog to show progressing status. */
    public static final int PROGRESS_CIRCLE_DIALOG = 1;
    /** Use navigation bar progress indeterminate. */
    public static final int PROGRESS_NAVI_BAR_INDETERMINATE = 2;
    /** Use navigation bar progress. */
    public static final int PROGRESS_NAVI_BAR_PROGRESS = 3;

    /** This id is used for body fragment of base fragment. */
    public static final int BASE_NAVIGATION_CHILD_FRAGMENT_BODY_ID = 4387;

    /** Callback when screen fragment life cycle. */
    private ArrayList<IKScreenFragmentLifecycleCallback> mLifeCallbacks;

    /** The default time out must be declare here, request process dialog dismisses. */
    private long mDefaultProcessTimeOut = DEFAULT_PROGRESS_TIMEOUT;

    /** Flag is backable. */
    private boolean mIsBackAble = true;

    /** Flag display navigation bar. */
    private boolean mIsDisplayNavigationBar = true;
    /** Flag display bottom bar. */
    private boolean mIsDisplayBottomBar = false;

    /** Flag has with navigation bar. */
    private boolean mHasNaviBar = false;
    /** Flag fit window system. */
    private boolean mHasNaviBarFitWindowSystem = false;
    /** Flag has with bottom bar. */
    private boolean mHasBottomBar = false;
    /** Flag of display navigation bar with animation. */
    private boolean mIsDisplayNavigationBarWithAnimation = false;
    /** Flag of display bottom bar with animation. */
    private boolean mIsDisplayBottomBarWithAnimation = false;
    /** The title of navigation bar. */
    private String mTitle = null;

    /** Inside progress layout to show progressing status. */
    private View mInnerProgressLayout;

    /** Flag indicate navigation bar is overlay with the body content. */
    private boolean mEnableNavigationBarOverlay = false;
    /** Flag enable bottom bar overlay with the body content. */
    private boolean mEnableBottomBarOverlay = false;

    /** Flag indicate we have use an inner progress layout (so we don't need to display it in naviagion bar. */
    private boolean mHasInnerProgressBar = false;

    /** Flag indicate on body view created was called. */
    private boolean mIsCalledSuperOnBodyViewCreated = false;

    /** Flag indicate finish activity or fragment when click navi back button. */
    private boolean mFinishActivityWhenClickBackBtn = false;

    /** Progressing style. */
    private int mProgressStyle = PROGRESS_CIRCLE_INSIDE;

    /** Navigation animation duration. */
    private int mNaviAnimationDuration = 300;

    /** automatic padding top of bodyview. */
    private boolean mEnableBodyViewAutoPaddingTop = false;

    /** The runnable when request time out accuring. Stop and dismiss the progress. */
    private Runnable mProcessTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Alway throw warning on log that process is time out.
            Log.w(getClass().getSimpleName(), "Time out processing, cancel processing on base fragment.");
            // This runs on mHandler after the timeout and cancels through the same path as a user
            // cancel, so the listener sees one onCancel.
            cancelProgressBar();
        }
    };

    /** Event of cancel progress dialog. */
    private OnCancelListener mProgressCancelListener;
    /** On click backable button event on navigation bar. */
    private OnClickNaviBackBtnListener mOnClickNaviBackListener;

    /** Navigation bar header on top of screen. */
    private NavigationBarViewHolder mNavigationBar;

    /** Bottom bar of screen. */
    private BottomBarViewHolder mBottomBar;

    /** This reference is used to automatically backstack and prevent multi transans action at the same time. */
    private FragmentTransitionController mNavigationController;
    /** This reference is used to reference to body layout (prevent to re-create). */
    private View mBodyView;

    @Override
    public void registerLifecycleCallback(IFragmentLifecyleCallback lifeCallback) {
        super.registerLifecycleCallback(lifeCallback);

        // Only the screen-level subtype is kept here; every callback type is also passed to the
        // base class above.
        if (lifeCallback instanceof IKScreenFragmentLifecycleCallback) {
            if (mLifeCallbacks == null) {
                // The list is created lazily, so mLifeCallbacks stays null until the first
                // matching callback is added.
                mLifeCallbacks = new ArrayList<IKScreenFragmentLifecycleCallback>();
            }
            mLifeCallbacks.add((IKScreenFragmentLifecycleCallback) lifeCallback);
        }
    }

    @Override
    public void unRegisterLifecycleCallback(IFragmentLifecyleCallback lifecyleCallback) {
        super.unRegisterLifecycleCallback(lifecyleCallback);

        if (lifecyleCallback instanceof IKScreenFragmentLifecycleCallback) {
            if (mLifeCallbacks != null) {
                // ArrayList.remove drops only the first matching entry, so a callback registered
                // twice needs two calls to remove.
                mLifeCallbacks.remove(lifecyleCallback);
            }
        }
    }

    @Override
    /**
     * Initialize fragment. Get data from bundle.
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the reference of parent navigation controller fragment.
        mNavigationController = getNavigationController();

        // NOTICE: All status of activity have to save and restore.
        if (savedInstanceState != null) {
            // Restore status of four back, top bar, title
            mIsBackAble = savedInstanceState.getBoolean("key_backable");
            // Every key read here must match the key written in onSaveInstanceState; a mismatched
            // key reads back false, 0 or null.
            mIsDisplayNavigationBar = savedInstanceState.getBoolean("key_display_topbar");
            mIsDisplayNavigationBarWithAnimation = savedInstanceState.getBoolean("key_display_topbar_animation");
            mIsDisplayBottomBar = savedInstanceState.getBoolean("key_display_bottombar");
            mIsDisplayBottomBarWithAnimation = savedInstanceState.getBoolean("key_display_bottombar_animation");
            mHasNaviBar = savedInstanceState.getBoolean("key_has_navigation_bar");
            mHasBottomBar = savedInstanceState.getBoolean("key_has_bottom_bar");
            mTitle = savedInstanceState.getString("key_title");
            mEnableNavigationBarOverlay = savedInstanceState.getBoolean("key_navigation_bar_overlay");
            mEnableBottomBarOverlay = savedInstanceState.getBoolean("key_bottom_bar_overlay");
            // This key is the field name itself, unlike the others, and must stay equal to the one
            // written at save time.
            mEnableBodyViewAutoPaddingTop = savedInstanceState.getBoolean("mEnableBodyViewAutoPaddingTop");
            mHasInnerProgressBar = savedInstanceState.getBoolean("key_had_inner_progress_bar");
            mFinishActivityWhenClickBackBtn = savedInstanceState.getBoolean("key_finish_activity_when_click_back_navi");
            // A missing key reads as 0, which is PROGRESS_CIRCLE_INSIDE.
            mProgressStyle = savedInstanceState.getInt("key_progress_bar_style");
        }
    }

    /**
     * Set the progress bar style, the progress bar must be use before show or after hide.
     * 
     * @param style
     *            The progressing style.
     */
    public void setProgressBarStyle(int style) {
        mProgressStyle = style;
    }

    /**
     * Get the progress bar style.<br>
     * The progress bar must be use before show or after hide.
     */
    public int getProgressBarStyle() {
        return mProgressStyle;
    }

    /**
     * Get navigation bar height.
     * 
     * @param context
     *            Context need to handle.
     * @return Return height.
     */
    public static int getNavigationBarHeight(Context context) {
        return NavigationBarViewHolder.getHeight(context);
    }

    /**
     * Get bottom bar height.
     * 
     * @param context
     *            Context need to handle.
     * @return Return height.
     */
    public static int getBottomBarHeight(Context context) {
        return BottomBarViewHolder.getHeight(context);
    }

    /**
     * Get the parent fragment that contain this fragment, if parent fragment is
     * {@link FragmentTransitionController}, then it return it, other not.<br>
     * 
     * @return Return the parent fragment that follow navigation that this fragment
     *         register navigation controller state.
     */
    protected FragmentTransitionController getNavigationController() {

        FragmentTransitionController fragContrl = null;

        // getParentFragment is null for a fragment added straight to an activity, and then this
        // returns null.
        Fragment parentFrag = getParentFragment();
        if (parentFrag instanceof FragmentTransitionController) {
            fragContrl = (FragmentTransitionController) parentFrag;
        }
        return fragContrl;
    }

    /**
     * Get navigation fragment. this fragment may be not the parent of this fragment, but
     * it is parent of parent of etc.
     * 
     * @return Return the instance of {@link BaseNavigationFragment} if it is parent,
     *         or null non found.
     */
    public BaseNavigationFragment getNavigationFragment() {
        BaseNavigationFragment navFrag = null;

        Fragment parentFrag = getParentFragment();
        // Check if parent type.
        if (parentFrag instanceof BaseNavigationFragment) {
            navFrag = (BaseNavigationFragment) parentFrag;

        } else if (parentFrag instanceof KScreenFragment) {
            // The walk continues up only through KScreenFragment parents and stops at the first
            // parent of any other type.
            navFrag = ((KScreenFragment) parentFrag).getNavigationFragment();
        }

        return navFrag;
    }

    public Fragment getBodyFragment() {
        // This is null when the body is a plain view, or while the body fragment's add transaction
        // has not run yet.
        return getChildFragmentManager().findFragmentById(R.id.kscreenfragment_bodyview);
    }

    @Override
    /**
     * Create fragment view. 
     * Get the page layout of view .
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // A body view from an earlier build still sits in that old layout, so it is not reused.
        mBodyView = null;

        // A shadow that can build screen views gets the first chance to supply the body.
        // onCreateBodyView is only called when this leaves mBodyView null.
        if (IKScreenFragmentShadow.class.isInstance(mFragmentShadow)) {
            mBodyView = ((IKScreenFragmentShadow) mFragmentShadow).onCreateBodyView(this, inflater, savedInstanceState);
        }

        // firstly check if body view is Fragment, then don't call [onCreateBodyView],
        // this case happened on re-create screen.
        boolean hasBodyViewAdded = false;

        // Check if previous body view is fragment.
        if (savedInstanceState != null) {
            // On re-creation the child fragment manager restores the body fragment on its own into
            // the container with this id. Only an empty container with the same id is rebuilt
            // here. Calling onCreateBodyFragment again would add a second body fragment.
            Fragment bodyFragmentContainView = getChildFragmentManager().findFragmentById(
                    R.id.kscreenfragment_bodyview);
            // A null result means the body was a plain view last time, so the normal creation path
            // below runs instead.
            if (bodyFragmentContainView != null) {

                // Create new linear layout.
                mBodyView = initLinearLayout();

                // Add body fragment.
                mBodyView.setId(R.id.kscreenfragment_bodyview);

                hasBodyViewAdded = true;
            }
        }

        if (!hasBodyViewAdded) {

            // Check for null view.
            if (mBodyView == null) {
                mBodyView = onCreateBodyView(inflater, savedInstanceState);
            }
            // The fallback body fragment is used only when neither the shadow nor onCreateBodyView
            // returned a view.
            if (mBodyView == null) {
                // Create view fragment default as root view.
                Fragment bodyFragment = onCreateBodyFragment();

                // If not null add body to view.
                if (bodyFragment != null) {

                    // Create new linear layout.
                    mBodyView = initLinearLayout();

                    // The body fragment is added in a committed transaction that runs later. So in
                    // onBodyViewCreated below, the container passed in is still empty.
                    addBodyFragment(mBodyView, bodyFragment);
                }
            }
        }

        // Check if has navigation bar, bottom bar or inner progress bar.
        if (mHasNaviBar || mHasBottomBar || mHasInnerProgressBar) {

            // Create main layout contain progress and body layout.
            FrameLayout mainLayout = initMainLayout();

            // Assign root view.
            rootView = mainLayout;

            // Init body layout.
            initBodyLayout(mainLayout, inflater, savedInstanceState);

            // Notice if we have use fragment child to view, then this view not add
            // easily to layout. So we must have notice to avoid.
            onBodyViewCreated(savedInstanceState, mBodyView);

            // Make sure we have call {@link #onBodyViewCreated()} method.
            if (mIsCalledSuperOnBodyViewCreated == false) {
                // This is only checked on the wrapping path. A subclass override of
                // onBodyViewCreated that skips super would also skip the init callback, the shadow
                // and the lifecycle callbacks.
                throw new IllegalStateException("When you override [" + "onBodyViewCreated()"
                        + "], you have to call [super." + "onBodyViewCreated()" + "] in that method.");
            }

        } else if (mBodyView != null) {

            // Handle body view.
            onBodyViewCreated(savedInstanceState, mBodyView);

            // Assign root view.
            rootView = mBodyView;
        }

        // This is null when there is no bar, no inner progress and no body view or body fragment.
        // The fragment then has no view.
        return rootView;
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState, View fragmentView) {

        // Set background view of fragment view.
        fragmentView.setBackgroundColor(getDefaultMainViewBackgroundColor());

        // The background is set before the base class handles the view, so the base sees the
        // coloured view.
        super.onFragmentViewCreated(savedInstanceState, fragmentView);

        // Disable all touch event split on body view.
        // Allow only on main layout.
        if (ViewGroup.class.isInstance(mBodyView)) {

            ViewGroup body = (ViewGroup) mBodyView;
            // With splitting off, a multi-touch gesture stays with the first body child touched
            // instead of reaching two children at once.
            body.setMotionEventSplittingEnabled(false);
        }
    }

    /**
     * Get default color that draw on whole fragment view.
     * 
     * @return Return the background color of whole screen. This color can be not used
     *         or change, it fully depend on body view.
     */
    protected int getDefaultMainViewBackgroundColor() {
        return getResources().getColor(R.color.kbase_comm_main_kscreen_fragment_color);
    }

    /**
     * Init main content of fragment. After this step, you can add fragment body to
     * main layout.
     * 
     * @return Return container layout.
     */
    protected FrameLayout initMainLayout() {
        // Create parameter of layout.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Create the main layout contain both header and below screen content.

        // Create frame layout to contain body layout.
        FrameLayout bodyLayout = new FrameLayout(getActivity());

        // Set layout params.
        bodyLayout.setLayoutParams(linearParams);

        return bodyLayout;
    }

    /**
     * Init the layout of body. After this step, you can add body view.
     */
    private void initBodyLayout(ViewGroup mergeLayout, LayoutInflater inflater, Bundle savedInstanceState) {

        // Body is null means we must not draw it.
        if (mBodyView != null) {

            // Create layout to contain body view.
            ViewGroup contentLayout = null;

            // This layout uses to contain progress layout used for contain body layout.
            // this is not null if has navigation bar or bottom bar or merge layout.
            View linearScreenLayout = null;

            // Handle for inside progress layout.
            if (mHasInnerProgressBar) {

                // Check if has navigation/bottom bar.
                if (mHasNaviBar || mHasBottomBar) {

                    // Frame to contain both naviagtion/bottom bar and body layout.
                    contentLayout = new FrameLayout(getActivity());
                    // The frame holding the body and progress overlay becomes the single child
                    // that the bar layouts below wrap.
                    linearScreenLayout = contentLayout;

                } else {

                    // Do not use linear layout, use main layout.
                    contentLayout = mergeLayout;
                }

                // Create new progress layout and add body layout.
                contentLayout.addView(mBodyView, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) mBodyView.getLayoutParams()).gravity = Gravity.CENTER;

                // The progress layout is added after the body, so it is drawn over the body.
                mInnerProgressLayout = onCreateInnerProgressLayout(inflater, savedInstanceState);

                // Add progress layout.
                contentLayout.addView(mInnerProgressLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) mInnerProgressLayout.getLayoutParams()).gravity = Gravity.CENTER;

                // If we do not have naviagtion/bottom bar, then the content is this layout.
                if (!mHasNaviBar && !mHasBottomBar) {
                    // With inner progress but no bars, the body and progress were added straight
                    // into the main layout, so nothing is left to wrap.
                    return;

                } else {
                    // Else it mean we have naviation/bottom bar, we used this layout to
                    // contain both header and content.
                    contentLayout = null;
                }
            
            } else {
                // Set the body view to linear layout.
                linearScreenLayout = mBodyView;
            }

            // We must handle on below navigation bar. (its mean this is for not
            // overlay). If we have header or bottom bar that overlay, we must set below
            // header/layout content.
            if (mHasNaviBar && !mEnableNavigationBarOverlay) {

                // Create vertical layout.
                contentLayout = initLinearLayout();

                // Add navigation bar.
                addNaviBar(contentLayout);

                // Create new weight parameters, because bottom bar and content of
                // screen must have vertical position.
                LinearLayout.LayoutParams weightMatchParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                // A height of 0 with weight 1 makes the body take all height left after the
                // navigation bar, and after the bottom bar when one is added below it.
                weightMatchParam.weight = 1.0f;
                // Set the weight of content body to natural, then this layout only full
                // of navigation bar and body fragment.
                contentLayout.addView(linearScreenLayout, weightMatchParam);
            }

            // We must handle on below bottom bar. (its mean this is for not overlay).
            // If we have bottom bar that overlay, we must set below main content screen.
            if (mHasBottomBar && !mEnableBottomBarOverlay) {

                // If using navigation, we already created linear layout. If not, please
                // create it.
                if (contentLayout == null) {

                    // Create vertical layout.
                    contentLayout = initLinearLayout();

                    // Create new weight parameters, because bottom bar and content of
                    // screen must have vertical position.
                    LinearLayout.LayoutParams weightMatchParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    // This is the same weighting as above, for a screen whose navigation bar is
                    // absent or overlaid and whose only stacked bar is the bottom one.
                    weightMatchParam.weight = 1.0f;
                    // Set the weight of content body to natural, then this layout only full
                    // of navigation bar and body fragment.
                    contentLayout.addView(linearScreenLayout, weightMatchParam);
                }

                // Add bottom bar.
                addBottomBar(contentLayout);
            }

            // NOTICE: we have or not has navigation/bottom bar, we have to assgin.
            if (contentLayout != null) {

                // Assign content screen layout.
                linearScreenLayout = contentLayout;

            }

            // Add to fragment layout.
            mergeLayout.addView(linearScreenLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) linearScreenLayout.getLayoutParams()).gravity = Gravity.CENTER;

            // Handle overlay navigation bar.
            if (mHasNaviBar && mEnableNavigationBarOverlay) {

                // add navigation bar to fragment layout.
                addNaviBar(mergeLayout);

                // Check if we must handle on navigation bar automatic padding of body view NOTICE: navigation be created.
                if (mEnableBodyViewAutoPaddingTop) {
                    // The padding is added only after addNaviBar, because the overlay bar would
                    // otherwise cover the top of the body.
                    adjustTopPaddingOfBodyViewRelativeNaviBar();
                }
            }

            // Handle overlay bottom bar.
            if (mHasBottomBar && mEnableBottomBarOverlay) {
                // Add bottom bar to fragment layout.
                addBottomBar(mergeLayout);
            }
        }
    }

    /**
     * Create inside progress layout. You can create custom progress layout. The
     * default is created by @kbase_comm_progress_layout.xml
     * 
     * @return Return the layout contain progress layout to show on fragment.
     */
    @SuppressLint("InflateParams")
    protected View onCreateInnerProgressLayout(LayoutInflater inflater, Bundle savedInstanceState) {

        // Create progress layout.
        View progressLayout = inflater.inflate(R.layout.kbase_comm_progress_layout, null);

        // Set gone for default.
        progressLayout.setVisibility(View.GONE);

        // The layout starts GONE so it takes no space and hides nothing until showProgressBar
        // makes it VISIBLE.
        return progressLayout;
    }

    /**
     * Get the current body layout of fragment.<br>
     * 
     * @return The main layout of fragment.
     */
    public View getBodyView() {
        return mBodyView;
    }

    /**
     * Separate it from init layout Method add body view.
     * 
     * @param layout
     *            Layout need add body.
     * @param bodyFragment
     *            The body fragment
     */
    private void addBodyFragment(View layout, Fragment bodyFragment) {

        // Set id for layout.
        layout.setId(R.id.kscreenfragment_bodyview);

        // Adding by container id lets the child fragment manager find the body again by the same
        // id after re-creation; getBodyFragment looks it up that way too.
        FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
        fragTrans.add(layout.getId(), bodyFragment);
        // Like any fragment commit, this throws IllegalStateException if the fragment state has
        // already been saved.
        fragTrans.commit();
    }

    /**
     * Add navigation bar to inside layout.
     * 
     * @param layout
     *            Layout that contains the navigation bar.
     */
    private void addNaviBar(ViewGroup layout) {
        // Create view header.
        // Get default header view.
        mNavigationBar = onCreateNavigationBar();

        // Handle fit window system bar.
        if (mHasNaviBarFitWindowSystem) {
            // The flag is read when the bar is built, which is why changing it afterwards is
            // rejected.
            mNavigationBar.setFitWindowSystemBar(true);
        }

        // Handle on click backable button.
        mNavigationBar.setOnClickBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackBtn();
            }
        });

        // Add header layout.
        // Check layout type.
        if (layout instanceof FrameLayout) {
            // Create parameter for header layout to add to main layout.
            FrameLayout.LayoutParams headerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    NavigationBarViewHolder.getHeight(getActivity()));
            // In a FrameLayout the bar sits over the top of the body; this is the overlay mode.
            headerParam.gravity = Gravity.TOP;
            // Add header to main layout.
            if (mHasNaviBarFitWindowSystem) {
                // With fit-system-window the height wraps content, so the bar can grow by the
                // system inset instead of using the fixed bar height.
                layout.addView(mNavigationBar.getContainView(), FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

            } else {
                // Without fit-system-window the bar gets the fixed height from
                // NavigationBarViewHolder.getHeight.
                layout.addView(mNavigationBar.getContainView(), headerParam);
            }

        } else {

            // Create parameter for header layout to add to main layout.
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    NavigationBarViewHolder.getHeight(getActivity()));

            if (mHasNaviBarFitWindowSystem) {
                // addView with width and height builds params of the parent's own type, so these
                // FrameLayout constants also work in a LinearLayout parent.
                layout.addView(mNavigationBar.getContainView(), FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

            } else {
                // Add header to main layout.
                layout.addView(mNavigationBar.getContainView(), headerParam);
            }
        }

        // Init header back icon status. Wil call set back icon.
        setBackAble(mIsBackAble);

        // Init header visible status.
        setDisplayNavigationBar(mIsDisplayNavigationBar, mIsDisplayNavigationBarWithAnimation);

        // Set title.
        setTitle(mTitle);
    }

    /**
     * Add bottom bar to inside layout.
     * 
     * @param layout
     *            Layout that contains the bottom bar.
     */
    private void addBottomBar(ViewGroup layout) {
        // Create view header.
        // Get default header view.
        mBottomBar = onCreateBottomBar();

        // Add header layout.
        // Check layout type.
        if (layout instanceof FrameLayout) {

            // Create parameter for header layout to add to main layout.
            FrameLayout.LayoutParams headerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    BottomBarViewHolder.getHeight(getActivity()));
            // The bottom bar is pinned to the bottom edge of the frame and drawn over the body in
            // overlay mode.
            headerParam.gravity = Gravity.BOTTOM;
            // Add header to main layout.
            layout.addView(mBottomBar.getContainView(), headerParam);
       } else {
            // Create parameter for header layout to add to main layout.
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    BottomBarViewHolder.getHeight(getActivity()));

            // Add header to main layout.
            layout.addView(mBottomBar.getContainView(), headerParam);
        }

        // Init bottom bar status with animation
        setDisplayBottomBar(mIsDisplayBottomBar, mIsDisplayBottomBarWithAnimation);
    }

    /**
     * Create header view. You can create your custom header view. It is displayed
     * above contain body, above main layout.
     * 
     * @return Return header view has created.
     */
    protected NavigationBarViewHolder onCreateNavigationBar() {

        // Check if initialize is a shadow.
        if (IKScreenFragmentShadow.class.isInstance(mFragmentShadow)) {
            // Get header view has created by shadow.
            NavigationBarViewHolder headerView = ((IKScreenFragmentShadow) mFragmentShadow)
                    .onCreateNavigationBar(KScreenFragment.this);

            // NOTICE: if header view has created by shadow, the return the result. else we must create default header
            // view.
            if (headerView != null) {
                // A bar supplied by the shadow replaces the default one completely.
                return headerView;
            }
        }

        // Default header view.
        NavigationBarViewHolder headerView = new NavigationBarViewHolder(getActivity());

        // This is the default bar, used when there is no shadow or the shadow returned null.
        return headerView;
    }

    /**
     * User can override method to create your custom bottom bar.
     * 
     * @return Return {@link BottomBarViewHolder}.
     */
    protected BottomBarViewHolder onCreateBottomBar() {
        // Default navigation bar.
        BottomBarViewHolder bottomView = new BottomBarViewHolder(getActivity());

        return bottomView;
    }

    /**
     * Create a vertical linear layout that matches its parent.
     * 
     * @return Return the created layout.
     */
    private LinearLayout initLinearLayout() {

        // Linear parameters.
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout linear = new LinearLayout(getActivity());
        // Vertical order matters: children stack as navigation bar, body, then bottom bar, in the
        // order they are added.
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setLayoutParams(linearParam);
        return linear;
    }

    /**
     * Set has with navigation bar. Default is disable.<br>
     * 
     * @param hasNavigationBar
     *            Do you want to create navigation bar and add to screen.
     */
    public void setHasNavigationBar(boolean hasNavigationBar) {
        // Not allow set false, because, you can not remove after this base fragment create view.
        if (!hasNavigationBar && mNavigationBar != null) {
            // The bar cannot be removed once it has been built. Passing true again is allowed, and
            // hiding goes through setDisplayNavigationBar.
            throw new IllegalStateException(
                    "Navigation bar was created, you can not set false to disappear bar. You should call in ["
                            + "onCreate()" + "].Or you can hide this bar by method [setDisplayNavigationBar()]");
        }

        // Assign result.
        mHasNaviBar = hasNavigationBar;
        // Having a bar also sets it to be shown, so a later call here resets any hidden state set
        // before.
        mIsDisplayNavigationBar = mHasNaviBar;
    }

    /**
     * Set has with overlay. <br>
     * NOTICE: This is the value display overlay body content or not. Call it in
     * [onCreate()]. Enabling overlay also enables the navigation bar.
     * 
     * @param overlay
     *            Set enable overlay or not (initialize on onCreate method).
     */
    public void setHasNavigationBarOverlay(boolean overlay) {
        // Check if has been changed (can not change later. just check, if it changed).
        if ((mEnableNavigationBarOverlay != overlay) && (mNavigationBar != null)) {
            // The check only fires when the value actually changes, so repeating the current value
            // after creation is allowed.
            throw new IllegalStateException("Navigation bar was created, you can not change overlay status. You should call in ["
                    + "onCreate()" + "]");
        }

        mEnableNavigationBarOverlay = overlay;
        // Auto enable has navigation bar.
        if (overlay) {
            // Overlay mode needs a navigation bar, so enabling it turns the bar on. Disabling it
            // leaves the bar as it was.
            setHasNavigationBar(true);
        }
    }

    /**
     * Set enable fit navigation bar on system window.
     * 
     * @param fitSystemWindow
     *            Set enable or not.
     */
    public void setHasNavigationBarFitSystemWindow(boolean fitSystemWindow) {
        // Check if has been changed (can not change later. just check, if it changed).
        if ((mHasNaviBarFitWindowSystem != fitSystemWindow) && (mNavigationBar != null)) {
            throw new IllegalStateException("Navigation bar was created, you can not change overlay status. You should call in ["
                    + "onCreate()" + "]");
        }

        mHasNaviBarFitWindowSystem = fitSystemWindow;
        // Auto enable has navi.
        if (fitSystemWindow) {
            // Fit-system-window only applies to a navigation bar, so enabling it turns the bar on.
            setHasNavigationBar(true);
        }
    }

    /**
     * Enable automatically auto adjust padding for body view. padding-top = height of
     * bar overlaid. Enabling it also enables the navigation bar.
     * 
     * @param autoPaddingTop
     *            Enable it if you want to adjust padding-top for body view that overlap
     *            with navigation bar. false is default.
     */
    public void setHasBodyViewAutoPaddingTop(boolean autoPaddingTop) {
        // Check if has been changed (can not change later. just check, if it changed).
        if ((mEnableBodyViewAutoPaddingTop != autoPaddingTop) && (mNavigationBar != null)) {
            throw new IllegalStateException("Navigation bar was created, you can not change overlay status. You should call in ["
                    + "onCreate()" + "]");
        }

        mEnableBodyViewAutoPaddingTop = autoPaddingTop;
        // Auto enable has navi.
        if (autoPaddingTop) {
            // Auto padding is measured from the navigation bar, so enabling it turns the bar on.
            // It only takes effect when the bar is also in overlay mode.
            setHasNavigationBar(true);
        }
    }

    /**
     * Get the overlay status of navigation bar, Call in onCreate() method.
     * 
     * @return The overlay status
     */
    public boolean hasNavigationBarOverlay() {
        return mEnableNavigationBarOverlay;
    }

    /**
     * Has screen fit windows system or not?
     * 
     * @return Fit navigation bar with windows system.
     */
    public boolean hasNavigationBarFitSystemWindow() {
        return mHasNaviBarFitWindowSystem;
    }

    /**
     * Get has auto-padding-top to body automatically or not. If true is overlay,
     * padding-top = height of bar overlaid.
     * 
     * @return Get auto padding top to body view.
     */
    public boolean hasBodyViewAutoPaddingTop() {
        return mEnableBodyViewAutoPaddingTop;
    }

    /**
     * Get the overlay status of bottom bar, Call in onCreate() method.
     * 
     * @return The overlay status
     */
    public boolean hasBottomBarOverlay() {
        return mEnableBottomBarOverlay;
    }

    /**
     * Set has bottom bar. NOTICE: Call this method on onCreate() only.
     * 
     * @param overlay
     *            Set enable overlay or not (initialize on onCreate method).
     */
    public void setHasBottomBarOverlay(boolean overlay) {
        // Check if has been changed (can not change later. just check, if it changed).
        if ((mEnableBottomBarOverlay != overlay) && (mBottomBar != null)) {
            throw new IllegalStateException("Bottom bar was created, you can not change overlay status. You should call in ["
                    + "onCreate()" + "]");
        }

        // Unlike the navigation bar setters, this does not enable the bottom bar; setHasBottomBar
        // must still be called.
        mEnableBottomBarOverlay = overlay;
    }

    /**
     * Set has with bottom bar.
     * 
     * @param hasBottomBar
     *            Do you want to create bottom bar and add to screen.
     */
    public void setHasBottomBar(boolean hasBottomBar) {

        // There is no guard once the bar exists; setting false afterwards only changes the flags
        // and leaves the built bar in place.
        mHasBottomBar = hasBottomBar;
        // Having a bottom bar also sets it to be shown.
        mIsDisplayBottomBar = mHasBottomBar;
    }

    /**
     * Set on click on back navigation bar button event.
     * 
     * @param listener
     *            Call back when click back button/
     */
    public void setOnClickNaviBackButtonListener(OnClickNaviBackBtnListener listener) {
        mOnClickNaviBackListener = listener;
    }

    /**
     * Finish activity or callback to fragment. If click on back button is finishing activity, then call true. Else, it
     * is default that callback to fragment.
     * 
     * @param autoFinish
     *            Finish activity or callback to fragment.
     */
    public void setFinishActivityWhenClickNaviBackBtn(boolean autoFinish) {
        mFinishActivityWhenClickBackBtn = autoFinish;
    }

    /** Handle when click on back button on navigation bar. */
    protected void onClickBackBtn() {
        // Check if finish the activity.
        // Check if we have set callback when click on back navi button.
        if (mFinishActivityWhenClickBackBtn) {
            // When this flag is set, it wins over any back listener, and the listener is not
            // called.
            finishActivity(true);

        } else if ((mOnClickNaviBackListener == null)
                || (mOnClickNaviBackListener.onClickNaviBackButton(this, mNavigationBar.getBackView()) == false)) {

            // Call on activity pressed back, if we have not owner set back listener.
            getActivity().onBackPressed();
        }
    }

    /**
     * Set title of navigation bar.
     * 
     * @param resId
     *            Resource string id.
     */
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * Set title of navigation bar.
     * 
     * @param title
     *            Title string.
     */
    public void setTitle(String title) {

        mTitle = title;

        if (mNavigationBar != null) {
            // The title is kept even before the bar exists, and addNaviBar applies it once the bar
            // is built.
            mNavigationBar.setTitle(title);
        }
    }

    /**
     * Get the title of navigation bar.
     * 
     * @return Return title of navigation bar, if navigation bar is not created, then
     *         return empty string.
     */
    public String getTitle() {
        // This reads from the bar, not from mTitle, so it returns "" before the bar is built even
        // after setTitle.
        return mNavigationBar == null ? "" : mNavigationBar.getTitle();
    }

    /**
     * Get duration of showing/hiding navigation bar.
     * 
     * @return Duration of animation.
     */
    public int getNaviAnimationDuration() {
        return mNaviAnimationDuration;
    }

    /**
     * Set duration of show/hide animation of navigation bar.
     * 
     * @param duration
     *            Duration of animation.
     */
    public void setNaviAnimationDuration(int duration) {
        mNaviAnimationDuration = duration;
    }

    /**
     * Check the screen display navigation bar.
     * 
     * @return Return display navigation bar on screen.
     */
    public boolean isShowingNaviBar() {
        return mIsDisplayNavigationBar;
    }

    /**
     * Check the screen display bottom bar.
     * 
     * @return Return display bottombar bar on screen.
     */
    public boolean isShowingBottomBar() {
        return mIsDisplayBottomBar;
    }

    /**
     * Set display navigation bar or not.
     * 
     * @param display
     *            Display navigation bar or not. default is true.
     */
    public void setDisplayNavigationBar(boolean display) {
        // Without animation, hiding sets the bar GONE instead of fading it.
        setDisplayNavigationBar(display, false);

    }

    /**
     * Set display navigation bar or not.
     * 
     * @param display
     *            Display navigation bar or not. default is true.
     * @param animation
     *            Display with animation.
     */
    public void setDisplayNavigationBar(boolean display, boolean animation) {
        // This method requires the navigation bar to have been built. It is also called from
        // addNaviBar to replay the saved state.
        if (animation) {
            if (display) {
                // Also undoes a hide without animation, which set GONE.
                mNavigationBar.getContainView().setVisibility(View.VISIBLE);
                mNavigationBar.getContainView().animate().setDuration(mNaviAnimationDuration).alpha(1).translationY(0);
            } else {
                // An animated hide keeps the view VISIBLE: it only fades to alpha 0 and slides up
                // by the bar height, so it still takes space in a LinearLayout parent.
                mNavigationBar
                        .getContainView()
                        .animate()
                        .setDuration(mNaviAnimationDuration)
                        .alpha(0)
                        .translationY(-getNavigationBarHeight(getContext()));
            }
        } else {
            if (display) {
                // A zero-duration animation to alpha 1 and translation 0 replaces any earlier
                // animated hide before the view is made visible again.
                mNavigationBar.getContainView().animate().setDuration(0).alpha(1).translationY(0);
                mNavigationBar.getContainView().setVisibility(View.VISIBLE);

            } else {
                // A non-animated hide uses GONE, so a stacked bar gives its height back to the
                // body.
                mNavigationBar.getContainView().setVisibility(View.GONE);
            }
        }
        // Both flags are saved to the bundle and replayed by addNaviBar when the view is rebuilt.
        mIsDisplayNavigationBar = display;
        mIsDisplayNavigationBarWithAnimation = animation;
    }

    /**
     * Start with default time out processing.
     * 
     * @param show
     *            The state of progress layout. True if show.
     */
    public void setShowProgressBar(boolean show) {
        if (show) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
    }

    /**
     * Start with default time out processing.
     */
    public void showProgressBar() {
        // With no listener, this show never arms the timeout.
        showProgressBar(null);
    }

    /**
     * Start processing with the default time out set by
     * {@link #setDefaultProgressTimeOut(long)}.
     * 
     * @param progressCancelListener
     *            Cancel progress dialog event.
     */
    public void showProgressBar(OnCancelListener progressCancelListener) {

        // Start with default time out request.
        showProgressBar(mDefaultProcessTimeOut, progressCancelListener);
    }

    /**
     * Start processing and automatic dismiss after time out.
     * 
     * @param progressTimeOutMls
     *            Time out dismiss, in milli second.
     * @param progressCancelListener
     *            Cancel progress dialog event.
     */
    public void showProgressBar(long progressTimeOutMls, OnCancelListener progressCancelListener) {

        // The style stored by setProgressBarStyle or by the last show is used.
        showProgressBar(mProgressStyle, progressTimeOutMls, progressCancelListener);
    }

    /**
     * Start processing and automatic dismiss after time out.
     * 
     * @param progressStyle
     *            Style of progress. Such as {@link #PROGRESS_CIRCLE_INSIDE},
     *            {@link #PROGRESS_CIRCLE_DIALOG}, {@link #PROGRESS_NAVI_BAR_PROGRESS}.
     * @param progressTimeOutMls
     *            Time out dismiss, in milli second.
     * @param progressCancelListener
     *            Cancel progress dialog event.
     */
    public void showProgressBar(int progressStyle, long progressTimeOutMls, final OnCancelListener progressCancelListener) {

        // hideProgressBar reads the style stored by the previous show, so it must run before
        // mProgressStyle is replaced below. Otherwise a dialog from an earlier
        // PROGRESS_CIRCLE_DIALOG call would stay up when the next call uses another style.
        mHandler.removeCallbacks(mProcessTimeOutRunnable);
        // Prevent to show dialog of process if it is show.
        hideProgressBar();

        // Remember the requested style.
        mProgressStyle = progressStyle;

        // We have not create inner progress layout, so we must use default progress style.
        if (progressStyle == PROGRESS_CIRCLE_INSIDE && mInnerProgressLayout == null) {
            // Only the local copy falls back to the navigation bar spinner. mProgressStyle stays
            // PROGRESS_CIRCLE_INSIDE, so hideProgressBar takes its "no inner layout" branch and
            // turns the navigation bar progress off.
            progressStyle = PROGRESS_NAVI_BAR_INDETERMINATE;
        }

        mProgressCancelListener = progressCancelListener;
        // Switch working style.
        switch (progressStyle) {
            case PROGRESS_CIRCLE_INSIDE:
                if (mInnerProgressLayout != null) {
                    mInnerProgressLayout.setVisibility(View.VISIBLE);
                }
                break;

            // This branch returns before the timeout post at the end. The dialog gets
            // progressTimeOutMls itself, and mProcessTimeOutRunnable is never scheduled for this
            // style.
            case PROGRESS_CIRCLE_DIALOG:

                // Shows progress dialog on this activity.
                getActivityHelper().showProgressDlg(progressTimeOutMls, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Callback on this fragment.
                        if (progressCancelListener != null) {
                            // The fragment-level listener is adapted to the dialog's cancel
                            // callback. A null listener makes the dialog cancel do nothing here.
                            progressCancelListener.onCancel(KScreenFragment.this);
                        }
                    }
                });

                // Return, because activity handle for it.
                return;

            case PROGRESS_NAVI_BAR_INDETERMINATE:
                // Set progress on header.
                if (getNavigationBar() != null) {
                    getNavigationBar().setDisplayProgressBar(true);
                    getNavigationBar().setProgressIndeterminate(true);
                }
                break;

            case PROGRESS_NAVI_BAR_PROGRESS:
                // Set progress on header.
                if (getNavigationBar() != null) {
                    getNavigationBar().setDisplayProgressBar(true);
                    getNavigationBar().setProgressIndeterminate(false);
                }
                break;
        }

        // The timeout is armed only when it is positive and a cancel listener was given.
        // showProgressBar() with no listener therefore never auto-hides, even with the default
        // 60000 ms. A timeout of 0 or less also disables it.
        if (progressTimeOutMls > 0 && progressCancelListener != null) {
            // When this fires, mProcessTimeOutRunnable calls cancelProgressBar. That calls the
            // listener once and hides the progress.
            mHandler.postDelayed(mProcessTimeOutRunnable, progressTimeOutMls);
        }
    }

    /** Stop processing and hide progress. */
    public void hideProgressBar() {

        // The timeout is removed first, so a pending timeout cannot call the cancel listener after
        // the progress was hidden on purpose.
        mHandler.removeCallbacks(mProcessTimeOutRunnable);

        // Switch to draw hide on view.
        switch (mProgressStyle) {
            // The PROGRESS_CIRCLE_INSIDE case covers the show-time fallback too. With no inner
            // layout, the spinner that was shown is the navigation bar one.
            case PROGRESS_CIRCLE_INSIDE:
                // Has create inside
                if (mInnerProgressLayout != null) {
                    mInnerProgressLayout.setVisibility(View.GONE);

                } else {
                    // Not create inside so set progress on header.
                    if (getNavigationBar() != null) {
                        getNavigationBar().setDisplayProgressBar(false);
                    }
                }
                break;

            // This always asks the activity helper to dismiss, whether or not a dialog is up.
            case PROGRESS_CIRCLE_DIALOG:
                // Dismiss progress dialog on activity.
                getActivityHelper().dismissProgressDlg();
                break;

            case PROGRESS_NAVI_BAR_PROGRESS:
            case PROGRESS_NAVI_BAR_INDETERMINATE:
                if (getNavigationBar() != null) {
                    getNavigationBar().setDisplayProgressBar(false);
                }
                break;
        }
    }

    /**
     * Check cancel progress.
     * 
     * @return Return process has canceled or not.
     */
    public boolean cancelProgressBar() {
        boolean canceled = false;
        // isShowingProgressBar only looks at the navigation bar and the inner layout. A progress
        // shown as PROGRESS_CIRCLE_DIALOG is not seen here, so this returns false and leaves the
        // dialog alone.
        if (isShowingProgressBar()) {

            // Callback if it is not null
            if (mProgressCancelListener != null) {
                // The listener is dropped right after it is called, so a second cancel, whether
                // from the timeout or onDestroy, does not call it again.
                mProgressCancelListener.onCancel(this);

                // Assign null to prevent call again.
                mProgressCancelListener = null;
            }

            // Hide it.
            hideProgressBar();

            // Process already canceled.
            canceled = true;
        }
        return canceled;
    }

    /**
     * Check if we have inside progress bar on layout.
     * 
     * @return true if handle inside progress bar, false or not.
     */
    public boolean hasInnerProgressBar() {
        return mHasInnerProgressBar;
    }

    /**
     * Check is show progress bar or not.
     * 
     * @return The state of showing progress bar. True if it is on the screen.
     */
    public boolean isShowingProgressBar() {
        // The navigation bar is checked first, then the inner layout.
        boolean isShowProgressBar = false;

        // Check on header.
        if ((getNavigationBar() != null) && (getNavigationBar().isShowingProgressBar())) {
            isShowProgressBar = true;
        }

        // Check on inside.
        if (isShowProgressBar == false) {
            // isShown is true only when this layout and every ancestor are visible and attached to
            // a window. A VISIBLE layout inside a hidden or detached parent counts as not showing.
            if ((mInnerProgressLayout != null) && (mInnerProgressLayout.isShown())) {
                isShowProgressBar = true;
            }
        }

        return isShowProgressBar;
    }

    /**
     * Set display bottom bar or not.
     * 
     * @param display
     *            Display bottom bar or not.
     * @param animation
     *            Display with animation.
     */
    public void setDisplayBottomBar(boolean display, boolean animation) {
        // This method requires the bottom bar to have been built. addBottomBar calls it to replay
        // the saved state.
        if (animation) {
            if (display) {
                mBottomBar.getContainView().setVisibility(View.VISIBLE);
                mBottomBar.getContainView().animate().setDuration(mNaviAnimationDuration).alpha(1).translationY(0);
            } else {
                mBottomBar
                        .getContainView()
                        .animate()
                        .setDuration(mNaviAnimationDuration)
                        .alpha(0)
                        .translationY(getBottomBarHeight(getContext()));
            }
        } else {
            if (display) {
                mBottomBar.getContainView().animate().setDuration(0).alpha(1).translationY(0);
                mBottomBar.getContainView().setVisibility(View.VISIBLE);

            } else {
                // As with the navigation bar, only the non-animated hide frees the bar's space.
                mBottomBar.getContainView().setVisibility(View.GONE);
            }
        }
        mIsDisplayBottomBar = display;
        mIsDisplayBottomBarWithAnimation = animation;
    }

    @Override
    public void onResume() {
        // Enabling the stack transition animation again on resume clears a disallow flag left by
        // an earlier screen.
        super.onResume();

        // Request to enable stack transition animation. Specific allow.
        requestDisallowStackTransitionAnimation(false);

        if (mNavigationBar != null) {
            // Bars are paused and resumed together with the fragment, and only when they were
            // built.
            mNavigationBar.resume();
        }

        if (mBottomBar != null) {
            mBottomBar.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNavigationBar != null) {
            mNavigationBar.pause();
        }
        if (mBottomBar != null) {
            mBottomBar.pause();
        }
    }

    /**
     * Open new fragment on navigation.<br>
     * Make open new fragment on parent fragment. If this fragment is not on navigation, then nothing is done.
     * 
     * @param nextFragment
     *            The fragment need display next screen.
     * @param pagingTransitionMode
     *            Paging animation mode between fragments such as {@link #TRANSITION_ANIMATE_NONE},
     *            {@link #TRANSITION_PAGING_FORWARD} and {@link #TRANSITION_PAGING_BACKWARD}.
     */
    public void openNextFragment(Fragment nextFragment, int pagingTransitionMode) {

        // REQUEST_CODE_DEFAULT is passed, as in the other overloads without a request code.
        openNextFragment(REQUEST_CODE_DEFAULT, nextFragment, pagingTransitionMode);
    }

    /**
     * Open new fragment on navigation.<br>
     * Make open new fragment on parent fragment. If this fragment is not on navigation, then nothing is done.
     * 
     * @param requestCode
     *            The request code to get result.
     * @param nextFragment
     *            The fragment need display next screen.
     * @param pagingTransitionMode
     *            Paging animation mode between fragments such as {@link #TRANSITION_ANIMATE_NONE},
     *            {@link #TRANSITION_PAGING_FORWARD} and {@link #TRANSITION_PAGING_BACKWARD}.
     */
    public void openNextFragment(int requestCode, Fragment nextFragment, int pagingTransitionMode) {

        // The pop animations mirror the open animations, so going back plays the opposite slide.
        if (pagingTransitionMode == TRANSITION_PAGING_FORWARD) {
            openNextFragment(requestCode, nextFragment, R.anim.kbase_slide_left_in, R.anim.kbase_slide_left_out,
                    R.anim.kbase_slide_right_in, R.anim.kbase_slide_right_out);

        } else if (pagingTransitionMode == TRANSITION_PAGING_BACKWARD) {
            openNextFragment(requestCode, nextFragment, R.anim.kbase_slide_right_in, R.anim.kbase_slide_right_out,
                    R.anim.kbase_slide_left_in, R.anim.kbase_slide_left_out);

        } else if (pagingTransitionMode == TRANSITION_PAGING_OVERLAY_BOTTOM_UP) {
            // In overlay bottom-up mode the old screen has no exit or pop-enter animation; the new
            // screen slides over it and back down.
            openNextFragment(requestCode, nextFragment, R.anim.kbase_slide_in_overlay_bottom_to_up, 0, 0,
                    R.anim.kbase_slide_out_overlay_bottom_to_down);

        } else if (pagingTransitionMode == TRANSITION_PAGING_BOTTOM_UP) {
            openNextFragment(requestCode, nextFragment, R.anim.kbase_slide_in_bottom_to_up,
                    R.anim.kbase_activity_transition_no_anim, R.anim.kbase_activity_transition_no_anim,
                    R.anim.kbase_slide_out_bottom_to_down);

        } else {
            // Open forward with no transition animation.
            openNextFragment(requestCode, nextFragment, -1, -1, -1, -1);
        }
    }

    @Override
    /**
     * Open new screen has been created. Add to current stack.
     * 
     * @param nextFragment The fragment need to add to our stack.
     */
    public void openNextFragment(Fragment nextFragment) {

        // Each navigation call is a no-op without a parent controller. Stack animations are
        // re-allowed just before delegating.
        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            mNavigationController.openNextFragment(nextFragment);
        }
    }

    @Override
    /**
     * Open new screen has been created with animation. Add to current stack.
     * @param nextFragment The fragment need to add to our stack.
     * @param animationEnter Animation enter resource id.
     * @param animationExit Animation exit resource id.
     * @param animationPopEnter Animation pop enter resource id.
     * @param animationPopExit Animation pop exit resource id.
     */
    public void openNextFragment(Fragment nextFragment, int animationEnter, int animationExit, int animationPopEnter,
                                 int animationPopExit) {
        openNextFragment(REQUEST_CODE_DEFAULT, nextFragment, animationEnter, animationExit, animationPopEnter, animationPopExit);
    }

    @Override
    /**
     * Open new screen has been created. Add to current stack.
     * 
     * @param requestCode the request code from call back.
     * @param nextFragment The fragment need to add to our stack.
     */
    public void openNextFragment(int requestCode, Fragment nextFragment) {

        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            mNavigationController.openNextFragment(requestCode, nextFragment);
        }
    }

    @Override
    /**
     * Open new screen has been created with animation. Add to current stack.
     *
     * @param requestCode the request code from call back.
     * @param nextFragment The fragment need to add to our stack.
     * @param animationEnter Animation enter resource id.
     * @param animationExit Animation exit resource id.
     * @param animationPopEnter Animation pop enter resource id.
     * @param animationPopExit Animation pop exit resource id.
     */
    public void openNextFragment(int requestCode, Fragment nextFragment, int animationEnter, int animationExit,
                                 int animationPopEnter, int animationPopExit) {

        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            mNavigationController.openNextFragment(requestCode, nextFragment, animationEnter, animationExit,
                    animationPopEnter, animationPopExit);
        }
    }

    /**
     * Replace body fragment.
     * 
     * @param newBodyFragment
     *            The body fragment.
     * @param isBackstackFragment
     *            Set add this new body fragment to backstack.
     */
    public void replaceBodyFragment(Fragment newBodyFragment, boolean isBackstackFragment) {

        // The body is replaced in its container, the body view, with optional backstack.
        replaceFragment(newBodyFragment, R.id.kscreenfragment_bodyview, isBackstackFragment);
    }

    /**
     * Replace fragment on backstack. But note that, this method replace on backstack.
     * 
     * @param newFragment
     *            The new replace fragment.
     * @param pagingTransitionMode
     *            Paging animation mode between fragments such as {@link #TRANSITION_ANIMATE_NONE},
     *            {@link #TRANSITION_PAGING_FORWARD} and {@link #TRANSITION_PAGING_BACKWARD}.
     */
    public void replaceFragment(Fragment newFragment, int pagingTransitionMode) {

        // TRANSITION_PAGING_BOTTOM_UP has no branch here and falls to the no-animation case.
        if (pagingTransitionMode == TRANSITION_PAGING_FORWARD) {
            replaceFragment(newFragment, R.anim.kbase_slide_left_in, R.anim.kbase_slide_left_out,
                    R.anim.kbase_slide_right_in, R.anim.kbase_slide_right_out);

        } else if (pagingTransitionMode == TRANSITION_PAGING_BACKWARD) {
            replaceFragment(newFragment, R.anim.kbase_slide_right_in, R.anim.kbase_slide_right_out,
                    R.anim.kbase_slide_left_in, R.anim.kbase_slide_left_out);

        } else if (pagingTransitionMode == TRANSITION_PAGING_OVERLAY_BOTTOM_UP) {
            // Here the old screen fades out and back in, unlike openNextFragment's overlay mode,
            // which leaves it still.
            replaceFragment(newFragment, R.anim.kbase_slide_in_overlay_bottom_to_up, android.R.anim.fade_out,
                    android.R.anim.fade_in, R.anim.kbase_slide_out_overlay_bottom_to_down);

        } else {
            // Open forward with no transition animation.
            replaceFragment(newFragment, -1, -1, -1, -1);
        }
    }

    @Override
    /**
     * Replace top fragment on stack.
     * @param newFragment New fragment will replace the current fragment.
     */
    public void replaceFragment(Fragment newFragment) {
        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            mNavigationController.replaceFragment(newFragment);
        }
    }

    @Override
    /**
     * Replace top fragment on stack.
     *
     * @param newFragment New fragment will replace the current fragment.
     * @param animationEnter Animation enter resource id.
     * @param animationExit Animation exit resource id.
     * @param animationPopEnter Animation pop enter resource id.
     * @param animationPopExit Animation pop exit resource id.
     */
    public void replaceFragment(Fragment newFragment, int animationEnter, int animationExit, int animationPopEnter,
                                int animationPopExit) {
        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            mNavigationController.replaceFragment(newFragment, animationEnter, animationExit, animationPopEnter,
                    animationPopExit);
        }
    }

    @Override
    /**
     * Replace top fragment on stack, but note that it does not replace on its on stack.
     * @param newFragment New fragment used to replace. 
     */
    public void replaceTopFragment(Fragment newFragment) {
        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            mNavigationController.replaceTopFragment(newFragment);
        }
    }

    /**
     * Replace top fragment on stack, but note that it does not replace on its on stack.
     * 
     * @param newFragment
     *            New fragment used to replace.
     * @param pagingTransitionMode
     *            Paging animation mode between fragments such as {@link #TRANSITION_ANIMATE_NONE},
     *            {@link #TRANSITION_PAGING_FORWARD} and {@link #TRANSITION_PAGING_BACKWARD}.
     */
    public void replaceTopFragment(Fragment newFragment, int pagingTransitionMode) {

        if (pagingTransitionMode == TRANSITION_PAGING_FORWARD) {
            replaceTopFragment(newFragment, R.anim.kbase_slide_left_in, R.anim.kbase_slide_left_out,
                    R.anim.kbase_slide_right_in, R.anim.kbase_slide_right_out);

        } else if (pagingTransitionMode == TRANSITION_PAGING_BACKWARD) {
            replaceTopFragment(newFragment, R.anim.kbase_slide_right_in, R.anim.kbase_slide_right_out,
                    R.anim.kbase_slide_left_in, R.anim.kbase_slide_left_out);

        } else if (pagingTransitionMode == TRANSITION_PAGING_OVERLAY_BOTTOM_UP) {
            replaceTopFragment(newFragment, R.anim.kbase_slide_in_overlay_bottom_to_up, android.R.anim.fade_out,
                    android.R.anim.fade_in, R.anim.kbase_slide_out_overlay_bottom_to_down);

        } else {
            // Open forward with no transition animation.
            replaceTopFragment(newFragment, -1, -1, -1, -1);
        }
    }

    /**
     * Replace top fragment on stack.
     * 
     * @param newFragment
     *            New fragment will replace the current fragment.
     * @param animationEnter
     *            Animation enter resource id.
     * @param animationExit
     *            Animation exit resource id.
     * @param animationPopEnter
     *            Animation pop enter resource id.
     * @param animationPopExit
     *            Animation pop exit resource id.
     */
    @Override
    public void replaceTopFragment(Fragment newFragment, int animationEnter, int animationExit, int animationPopEnter,
                                   int animationPopExit) {

        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            mNavigationController.replaceTopFragment(newFragment, animationEnter, animationExit, animationPopEnter,
                    animationPopExit);
        }
    }

    /**
     * Get back to back fragment in stack. Use to back a fragment stack.
     * 
     * @param isPopFragment
     *            Pop fragment after backed or using resume. Using true.
     * 
     * @param returnResult
     *            Return data when back to. How to get data from callback in
     *            onFragmentResult() method.
     * 
     * @return false if either the name wasn't found or there are no fragment below
     *         needed fragment.
     */
    @Override
    public boolean backToPreviousFragment(boolean isPopFragment, Object... returnResult) {

        // This returns false when there is no parent controller.
        boolean backed = false;
        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);

            backed = mNavigationController.backToPreviousFragment(isPopFragment, returnResult);
        }
        return backed;
    }

    @Override
    /**
     * Get back to root back fragment in stack. turn to first back fragment.
     * 
     * @param immediate Requested to handled immediate.
     * @param returnResult The result.
     * @return Return true, if get back to root. Else, return false.
     */
    public boolean backToRootFragment(boolean immediate, Object... returnResult) {
        boolean backed = false;
        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);

            backed = mNavigationController.backToRootFragment(immediate, returnResult);
        }
        return backed;
    }

    @Override
    public void onStop() {
        super.onStop();

        // The keyboard is hidden on every stop, so it is not left open over the next screen.
        KUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        // The bars are destroyed after super.onDestroy; the bars' own views are not reused after
        // this.
        super.onDestroy();

        // Clear resource on header.
        if (mNavigationBar != null) {
            mNavigationBar.destroy();
        }
        if (mBottomBar != null) {
            mBottomBar.destroy();
        }

        // Callbacks are dropped here, so none of them outlives the fragment.
        if (mLifeCallbacks != null) {
            // Clear callback.
            mLifeCallbacks.clear();
            mLifeCallbacks = null;
        }

        // This runs before the fields are cleared, so a progress still showing at destroy still
        // calls its cancel listener once.
        cancelProgressBar();
        mInnerProgressLayout = null;

        // The runnable is removed from mHandler before the field is nulled, so the handler holds
        // no reference to this fragment after destroy.
        mHandler.removeCallbacks(mProcessTimeOutRunnable);
        mProcessTimeOutRunnable = null;

        mNavigationBar = null;
        mNavigationController = null;

        mOnClickNaviBackListener = null;
        mProgressCancelListener = null;
    }

    /**
     * Get the reference of header.<br>
     * If you check on null and false safe state, you can has the object of header.
     * 
     * @return Return header. If header has not enabled, the result will be null.
     */
    public NavigationBarViewHolder getNavigationBar() {
        return mNavigationBar;
    }

    /**
     * Get bottom bar.
     * 
     * @return Return bottom bar.
     */
    public BottomBarViewHolder getBottomBar() {
        return mBottomBar;
    }

    /**
     * On body of view created. NOTICE: In case of override this method, you have to call super and return it to make
     * sure nothing wrong.<br>
     * Note that, you can get body view / header by method, {@link #getBodyView()} / {@link #getNavigationBar()}. For
     * example You may use this method to get click event of title in {@link #getNavigationBar()}.
     * 
     * @param savedInstanceState
     *            Param save instance when activity killed and need to restore.
     * @param bodyView
     *            The view that create from method {@link #onCreateBodyView(LayoutInflater, Bundle)}.
     */
    protected void onBodyViewCreated(Bundle savedInstanceState, View bodyView) {
        // Mark that the super method was called.
        mIsCalledSuperOnBodyViewCreated = true;

        // Callbacks run in a fixed order: the init callback, then the shadow, then each lifecycle
        // callback in registration order.
        if (IKScreenFragmentInitCallback.class.isInstance(mInitFragmentCallback)) {
            ((IKScreenFragmentInitCallback) mInitFragmentCallback).onBodyViewCreated(this, savedInstanceState, bodyView);
        }

        if (IKScreenFragmentShadow.class.isInstance(mFragmentShadow)) {
            ((IKScreenFragmentShadow) mFragmentShadow).onBodyViewCreated(this, savedInstanceState, bodyView);
        }

        if (mLifeCallbacks != null) {
            for (IKScreenFragmentLifecycleCallback lifeCallback : mLifeCallbacks) {
                // A callback registered twice is called twice, because registration does not check
                // for duplicates.
                lifeCallback.onBodyViewCreated(this, savedInstanceState, bodyView);
            }
        }
    }

    /**
     * Create body of fragment.
     * 
     * @param inflater
     *            The inflate to inflater layout.
     * @param savedInstanceState
     *            The save instance.
     * @return Return body view.
     * @see #onCreateFragmentView(LayoutInflater, ViewGroup, Bundle)
     */
    protected abstract View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Return the fragment used as body when no body view was created. Default is null.
     * 
     * @return Return the fragment root of this content body view.
     */
    protected Fragment onCreateBodyFragment() {
        return null;
    }

    /**
     * Get backable is display or not.
     * 
     * @return The backable status.
     */
    public boolean isBackAble() {
        return mIsBackAble;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // NOTICE: All status of activity have to save and restore.
        outState.putBoolean("key_backable", mIsBackAble);
        outState.putBoolean("key_display_topbar", mIsDisplayNavigationBar);
        outState.putBoolean("key_display_topbar_animation", mIsDisplayNavigationBarWithAnimation);
        outState.putBoolean("key_display_bottombar", mIsDisplayBottomBar);
        outState.putBoolean("key_display_bottombar_animation", mIsDisplayBottomBarWithAnimation);
        outState.putBoolean("key_has_navigation_bar", mHasNaviBar);
        outState.putBoolean("key_has_bottom_bar", mHasBottomBar);
        outState.putString("key_title", mTitle);
        outState.putBoolean("key_navigation_bar_overlay", mEnableNavigationBarOverlay);
        outState.putBoolean("key_bottom_bar_overlay", mEnableBottomBarOverlay);
        outState.putBoolean("key_had_inner_progress_bar", mHasInnerProgressBar);
        outState.putBoolean("key_finish_activity_when_click_back_navi", mFinishActivityWhenClickBackBtn);
        outState.putInt("key_progress_bar_style", mProgressStyle);
        outState.putBoolean("mEnableBodyViewAutoPaddingTop", mEnableBodyViewAutoPaddingTop);
    }

    /**
     * Set has inside progress bar on layout.
     * 
     * @param hasInnerProgress
     *            Has progress or not.
     */
    public void setHasInnerProgressBar(boolean hasInnerProgress) {
        // Not allow set false, because, you can not remove after this base fragment create view.
        if (!hasInnerProgress && mInnerProgressLayout != null) {
            // The inner progress cannot be removed once its layout exists; setting true again is
            // allowed.
            throw new IllegalStateException(
                    "Progress bar was created, you can not set false to disappear bar. You should call in ["
                            + "onCreate()" + "].Or you can hide this bar by method [setDisplayProgressBar()]");
        }
        mHasInnerProgressBar = hasInnerProgress;
    }

    /**
     * Set back capable. Default value is true.When it set false, the back button
     * disappears.
     * 
     * @param isBackAble
     *            True can be go back, otherwise user can not back to.
     */
    public void setBackAble(boolean isBackAble) {
        // Initialize back able value.
        mIsBackAble = isBackAble;

        // Show or hide Back button.
        if (mNavigationBar != null) {
            // Visibility back button.
            if (mIsBackAble) {
                // GONE rather than INVISIBLE, so the title area can use the space of a hidden back
                // button.
                mNavigationBar.setBackBtnVisibility(View.VISIBLE);
            } else {
                mNavigationBar.setBackBtnVisibility(View.GONE);
            }
        }
    }

    /**
     * Back to fragment in stack.<br>
     * If the fragment do not found, then nothing to do (ignore).<br>
     * 
     * @param returnResult
     *            The result that sends back to fragment.
     * @param backToClass
     *            Is the back fragment go to a specific fragment.
     * @return Return true if go back fragment be found. Otherwise return false.
     */
    @Override
    public boolean backToFragment(Class<?> backToClass, Object... returnResult) {

        boolean backed = false;
        if (mNavigationController != null) {
            // Request to enable stack transition animation. Specific allow.
            requestDisallowStackTransitionAnimation(false);
            backed = mNavigationController.backToFragment(backToClass, returnResult);
        }
        return backed;
    }

    @Override
    /**
     * Get the current child or its child of this fragment. <br>
     * If no fragment is found, then return null.
     * 
     * @return Current body fragment of this stack or its child.
     */
    public Fragment getCurrentChildFragmentOnStack() {

        // This returns null when there is no parent controller.
        return mNavigationController == null ? null : mNavigationController.getCurrentChildFragmentOnStack();
    }

    /**
     * Check if has navigation bar or not.
     * 
     * @return Has or not.
     */
    public boolean hasNavigationBar() {
        return mHasNaviBar;
    }

    /**
     * Check if has bottom bar or not.
     * 
     * @return Has or not.
     */
    public boolean hasBottomBar() {
        return mHasBottomBar;
    }

    /**
     * Set default time out processing. by default use {@link #DEFAULT_PROGRESS_TIMEOUT}.
     * 
     * @param timeoutInMilisecond
     *            Time out setting.
     */
    public void setDefaultProgressTimeOut(long timeoutInMilisecond) {
        // A value of 0 or less disables the automatic timeout, because showProgressBar only posts
        // it when the value is positive.
        mDefaultProcessTimeOut = timeoutInMilisecond;
    }

    /**
     * Adjust padding top of bodyview relative on navi bar. if has navi bar was overlay, then we must compute height.
     * padding-top = height of bar
     */
    protected void adjustTopPaddingOfBodyViewRelativeNaviBar() {

        // Get current with padding on body view. we must active call this because the body view was changed. it may be
        // lost padding.
        int top = mBodyView.getPaddingTop();
        // The existing padding is kept and only the top grows. For example, 8 px of top padding
        // with a 56 px bar gives 64 px.
        int right = mBodyView.getPaddingRight();
        int left = mBodyView.getPaddingLeft();
        int bottom = mBodyView.getPaddingBottom();

        // Plus padding top.
        top = top + getNavigationBarHeight(getContext());

        // Apply it new padding for body view.
        mBodyView.setPadding(left, top, right, bottom);
    }

    /**
     * Set margin left for body view. Note that: the bodyview is view of or parent
     * {@link #getBodyFragment()}.
     * 
     * @param leftInPx
     *            New left margin.
     */
    public void setLeftMarginOfBodyView(int leftInPx) {
        // Notice, it only has with margin layout.
        if (getBodyView() == null) {
            // The body view is set during onCreateFragmentView, so calls made before that throw.
            throw new IllegalArgumentException("Body view is not created. Please call this method in [" + "onBodyViewCreated()"
                    + "] to makesure it is created.");
        }

        final Class<ViewGroup.MarginLayoutParams> marginClass = ViewGroup.MarginLayoutParams.class;
        final ViewGroup.LayoutParams param = getBodyView().getLayoutParams();
        // The margin is applied only when the body's params support margins; other params are left
        // unchanged without error.
        if (marginClass.isInstance(param)) {
            ((ViewGroup.MarginLayoutParams) param).leftMargin = leftInPx;
        }
    }

    /**
     * Set margin right for body view. Note that: the bodyview is view of or parent
     * {@link #getBodyFragment()}.
     * 
     * @param rightInPx
     *            New right margin.
     */
    public void setRightMarginOfBodyView(int rightInPx) {
        // Notice, it only has with margin layout.
        if (getBodyView() == null) {
            throw new IllegalArgumentException("Body view is not created. Please call this method in [" + "onBodyViewCreated()"
                    + "] to makesure it is created.");
        }

        final Class<ViewGroup.MarginLayoutParams> marginClass = ViewGroup.MarginLayoutParams.class;
        final ViewGroup.LayoutParams param = getBodyView().getLayoutParams();
        if (marginClass.isInstance(param)) {
            ((ViewGroup.MarginLayoutParams) param).rightMargin = rightInPx;
        }
    }

    /**
     * Set margin top for body view. Note that: the bodyview is view of or parent {@link #getBodyFragment()}.
     * 
     * @param topInPx
     *            New top margin.
     */
    public void setTopMarginOfBodyView(int topInPx) {
        // Notice, it only has with margin layout.
        if (getBodyView() == null) {
            throw new IllegalArgumentException("Body view is not created. Please call this method in [" + "onBodyViewCreated()"
                    + "] to makesure it is created.");
        }

        final Class<ViewGroup.MarginLayoutParams> marginClass = ViewGroup.MarginLayoutParams.class;
        final ViewGroup.LayoutParams param = getBodyView().getLayoutParams();
        if (marginClass.isInstance(param)) {
            ((ViewGroup.MarginLayoutParams) param).topMargin = topInPx;
        }
    }

    /**
     * Set margin bottom for body view. Note that: the bodyview is view of or parent
     * {@link #getBodyFragment()}.
     * 
     * @param bottomInPx
     *            New margin bottom.
     */
    public void setBottomMarginOfBodyView(int bottomInPx) {
        // Notice, it only has with margin layout.
        if (getBodyView() == null) {
            throw new IllegalArgumentException("Body view is not created. Please call this method in [" + "onBodyViewCreated()"
                    + "] to makesure it is created.");
        }

        final Class<ViewGroup.MarginLayoutParams> marginClass = ViewGroup.MarginLayoutParams.class;
        final ViewGroup.LayoutParams param = getBodyView().getLayoutParams();
        if (marginClass.isInstance(param)) {
            ((ViewGroup.MarginLayoutParams) param).bottomMargin = bottomInPx;
        }
    }

    /**
     * Get helper of activity. If you currently attach activity. Then you can get helper for activity.
     * 
     * @return Return helper of owner activity.
     */
    public KActivityHelper getActivityHelper() {

        // This requires the host activity to be a KActivity and to be attached; otherwise the cast
        // or the call fails.
        return (KActivityHelper) ((KActivity) getActivity()).getActivityHelper();
    }

    @Override
    public View findViewById(int id) {
        View requestView = null;
        // Ids of 0 or less, such as View.NO_ID, are not searched.
        if (id <= 0) {
            return null;

        } else {
            // Find the child of parent.
            requestView = super.findViewById(id);

            // If have not found, finding on child of body view.
            if (requestView == null && mBodyView != null) {
                // The body view is searched as a fallback when the base lookup finds nothing.
                requestView = mBodyView.findViewById(id);
            }
        }

        return requestView;
    }

    /** Lifecycle callback of screen fragment. */
    public interface IKScreenFragmentLifecycleCallback extends IFragmentRetainedViewLifecycleCallback {

        /**
         * The callback when body view created. NOTICE: If you want use this callback, you
         * must call in [onCreate] fragment.
         * 
         * @param baseFragment
         *            Caller fragment (ignore).
         * @param savedInstanceState
         *            The bundle from activity.
         * @param bodyView
         *            The view has created for body fragment.
         */
        public void onBodyViewCreated(KScreenFragment baseFragment, Bundle savedInstanceState, View bodyView);

    }

    /** The initialize fragment callback. */
    public interface IKScreenFragmentInitCallback extends IFragmentInitCallback {

        /**
         * Callback body view created. NOTICE: If you want use this callback, you must call in [onCreate] fragment.
         * 
         * @param baseScreenFragment
         *            Caller fragment own layout.
         * @param savedInstanceState
         *            The save instance data.
         * @param bodyView
         *            The body view has created.
         */
        public void onBodyViewCreated(KScreenFragment baseScreenFragment, Bundle savedInstanceState, View bodyView);
    }

    /**
     * Use this interface if you want to create fragment that totally not use based
     * navigation bar (or custom navigation bar).
     */
    public interface IKScreenFragmentShadow extends IFragmentShadow, IKScreenFragmentInitCallback {

        /**
         * Create the body view for the fragment. The result is used before
         * {@link KScreenFragment#onCreateBodyView(LayoutInflater, Bundle)}.
         * 
         * @param baseFragment
         *            Body fragment own layout.
         * @param inflater
         *            The inflater.
         * @param savedInstanceState
         *            The save instance data.
         * @return Return body view.
         */
        public View onCreateBodyView(KScreenFragment baseFragment, LayoutInflater inflater, Bundle savedInstanceState);

        /**
         * A null return lets the fragment build its default NavigationBarViewHolder.
         */
        public NavigationBarViewHolder onCreateNavigationBar(KScreenFragment baseScreenFragment);
    }

    /** On click navi back button event. */
    public interface OnClickNaviBackBtnListener {
        /**
         * On click navigation bar back button (if navigation bar was enabled).
         * 
         * @param screenFragment
         *            Screen fragment/
         * @param clickView
         *            View that delegated click event.
         * @return Return true if the click was handled. Else, the activity back press is performed.
         */
        public boolean onClickNaviBackButton(KScreenFragment screenFragment, View clickView);
    }

    /** Cancel progress event listener. */
    public interface OnCancelListener {
        /**
         * Callback on cancel process.
         * 
         * @param screenFragment
         *            The current fragment.
         */
        public void onCancel(KScreenFragment screenFragment);
    }
}
