package com.soldarix.lib.kui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.fragment.KScreenFragment;
import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.kui.adapter.RecyclerArrayAdapter;
import com.soldarix.lib.kui.adapter.RecyclerHeaderViewAdapter;
import com.soldarix.lib.kui.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * <p>
 * Load list data and show it with recyclerview automatically when create fragment.
 * It support auto load new page list and auto add HeaderView to RecyclerView
 *
 * @param T Recyclerview.Adapter's item data
 * @param YourItemViewHolder Your Item ViewHolder class
 *
 * </pre>
 */
public abstract class KRecyclerViewFragment<T, YourItemViewHolder extends RecyclerViewHolder<T>> extends
        KScreenFragment {

    /**
     * Task id that routes the task callbacks below to the list-load branch; any other id is passed
     * to the super class.
     */
    protected static final int TASK_LOAD_LIST_DATA = 0x102;

    public static String TAG = KRecyclerViewFragment.class.getSimpleName();

    /**
     * is auto load list data when fragment is create
     */
    private boolean mHasUseAutoLoadListData = false;

    /**
     * The reversal is done in place on the returned list, before setListData and
     * onLoadListDataFinish see it.
     */
    private boolean mHasReverseList = false;//当设置为true,那么服务器返回的数据会在onLoadListDataFinish()方法之前自动反转列表
    /**
     * Set when restartLoader is called while no activity is attached; onResume consumes it and
     * runs the load then.
     */
    private boolean mForceRestartLoader = false;

    /**
     * item adatpter, manager listdata<br>
     * <br>
     * 包裹itemAdapter的head/foot Adapter
     */
    private RecyclerHeaderViewAdapter mHeaderAdapter;
    private RecyclerArrayAdapter<T, YourItemViewHolder> mItemAdapter;
    private RecyclerView mRecyclerView;

    /**
     * pls pass your RecyclerView.OnScrollListener to this field by
     * {@link #setLoadingMoreHandler(com.soldarix.lib.kui.fragment.KRecyclerViewFragment.LoadingMoreHandler)} if you
     * want to automatically load new page data when user scroll the list.
     * If you want to implement your self OnScrollListener, See {@link com.soldarix.lib.kui.fragment.KRecyclerViewFragment.OnVerticalScrollListener} or {@link com.soldarix.lib.kui.fragment.KRecyclerViewFragment.OnHorizontalScrollListener}<br>
     *
     * @see com.soldarix.lib.kui.fragment.KRecyclerViewFragment.OnVerticalScrollListener
     * @see com.soldarix.lib.kui.fragment.KRecyclerViewFragment.OnHorizontalScrollListener
     */
    private LoadingMoreHandler mLoadingMoreHandler;
    /**
     * Makes setupLoadingMore run its body only once, although setAdapter and setLoadingMoreHandler
     * both call it.
     */
    private boolean mBuiltLoadingMore = false;
    private boolean mHasUseEmptyTextView = false;
    private TextView mEmptyTextView;
    private String mEmptyText;

    /**
     * show an empty text view with the given text when the list data is empty
     */
    public void setHasUsedEmptyTextView(boolean hasUse, String emptyText) {
        mHasUseEmptyTextView = hasUse;
        mEmptyText = emptyText;
    }

    protected int getLayoutResId() {
        return R.layout.kui_recyclerview;
    }

    protected void setLoadingMoreHandler(LoadingMoreHandler handler) {
        this.mLoadingMoreHandler = handler;
        setupLoadingMore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = KRecyclerViewFragment.class.getSimpleName() + "->" + this.getClass().getSimpleName();
        if (savedInstanceState != null) {
            // A restored state overrides any value set before onCreate, and a missing key counts
            // as true.
            mHasUseAutoLoadListData = savedInstanceState.getBoolean("key_has_use_auto_load_listdata", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mForceRestartLoader) {
            // Cleared before restarting so one deferred request starts only one load.
            mForceRestartLoader = false;
            restartLoader();
        }
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = null;
        // A new RecyclerView and wrapper need their own loading-more footer and scroll listener.
        mBuiltLoadingMore = false;
        // A subclass may supply its own RecyclerView; otherwise the layout from getLayoutResId
        // must contain a view with id recyclerview.
        mRecyclerView = this.onCreateRecyclerView(inflater, savedInstanceState);
        v = mRecyclerView;
        if (mRecyclerView == null) {
            v = inflater.inflate(getLayoutResId(), null);
            mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        }
        // The adapter and layout manager are attached before onRecyclerViewCreated, so subclasses
        // see a ready RecyclerView there.
        setupRecyclerView(mRecyclerView);
        onRecyclerViewCreated(savedInstanceState, mRecyclerView);
        if (mRecyclerView != null) {
            mRecyclerView.setMotionEventSplittingEnabled(false);
        }

        // With the empty text enabled, the body becomes a new FrameLayout holding the text under
        // the RecyclerView, and that frame is returned instead of v.
        if (mHasUseEmptyTextView) {
            mEmptyTextView = onCreateEmptyTextView();
            // Hidden until detectToShowEmptyTextView decides from the loaded data.
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyTextView.setText(mEmptyText);
            v = new FrameLayout(getActivity());
            v.setBackgroundColor(this.getDefaultMainViewBackgroundColor());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            ((FrameLayout) v).addView(mEmptyTextView, params);
            FrameLayout.LayoutParams recyclerViewParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ((FrameLayout) v).addView(mRecyclerView, recyclerViewParams);
        }
        return v;
    }

    /**
     * setup loading more condition after onAdapterCreate() or recyclerView created<br>
     * <br>
     */
    private void setupLoadingMore() {
        // Needs the item adapter, the RecyclerView and a handler. Whichever of setAdapter or
        // setLoadingMoreHandler supplies the last one does the setup.
        if (mItemAdapter != null && mRecyclerView != null && mLoadingMoreHandler != null && !mBuiltLoadingMore) {
            mBuiltLoadingMore = true;

            // If the adapter was attached directly (no handler at that time), it is wrapped now so
            // a header or footer can be added.
            if (mHeaderAdapter == null) {
                mHeaderAdapter = new RecyclerHeaderViewAdapter(mItemAdapter);
                mRecyclerView.setAdapter(mHeaderAdapter);
            }


            // POSITION_NONE and POSITION_CENTER add no view, but the scroll listener is still
            // attached.
            if (mLoadingMoreHandler.getLoadingMorePosition() == LoadingMoreHandler.POSITION_BOTTOM) {
                addFooterView(mLoadingMoreHandler.createLoadingMoreView(getContext(), mRecyclerView));
            } else if (mLoadingMoreHandler.getLoadingMorePosition() == LoadingMoreHandler.POSITION_TOP) {
                addHeaderView(mLoadingMoreHandler.createLoadingMoreView(getContext(), mRecyclerView));
            }
            // Starts in the not-loading state with the loading view hidden.
            mLoadingMoreHandler.finishLoadingMore();
            mRecyclerView.addOnScrollListener(mLoadingMoreHandler);
        }
    }

    /**
     * Throws unless a header/footer wrapper exists. One exists only after setAdapter ran with
     * header support or setupLoadingMore wrapped the adapter.
     */
    public void addHeaderView(View headerView) {
        if (mHeaderAdapter == null) {
            throw new IllegalArgumentException("Pls enable Header/Footer by overwrite method isSupportHeaderFooterAdapter() return true");
        }
        mHeaderAdapter.addHeaderView(headerView);
    }

    public void addFooterView(View footerView) {
        if (mHeaderAdapter == null) {
            throw new IllegalArgumentException("Pls enable Header/Footer by overwrite method isSupportHeaderFooterAdapter() return true");
        }
        mHeaderAdapter.addFooterView(footerView);
    }

    /**
     * Create a custom RecyclerView, or return null to inflate it from {@link #getLayoutResId()}
     **/
    protected RecyclerView onCreateRecyclerView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * after create the recyclerView in the layout.
     */
    protected void onRecyclerViewCreated(Bundle savedInstanceState, RecyclerView containerView) {
    }

    /**
     * The parameter shadows the field. The item adapter is created only once and reused on later
     * view creation.
     */
    protected void setupRecyclerView(RecyclerView mRecyclerView) {
        if (mItemAdapter == null) {
            mItemAdapter = onCreateItemAdapter();
        }
        mRecyclerView.setLayoutManager(onCreateRecyclerViewLayoutManager());
        setupAdapterToRecyclerView(mItemAdapter);
    }

    /**
     * add extend OnScrollListener<br>
     * <br>
     *
     * @param listener
     */
    protected void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Throws if called before the body view has been created.
        if (mRecyclerView == null) {
            throw new IllegalStateException(
                    "You must call when RecyclerView created. should be on onBodyViewCreated()");
        }
        mRecyclerView.addOnScrollListener(listener);
    }

    protected TextView onCreateEmptyTextView() {
        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setHasReverseList(boolean hasReverse) {
        this.mHasReverseList = hasReverse;
    }

    public void setHasUseAutoLoadListData(boolean hasUse) {
        this.mHasUseAutoLoadListData = hasUse;
    }

    /**
     * load background list data implement by extend fragment<br>
     * <br>
     *
     * @return return list data to UI thread
     */
    protected List<T> onLoadListData(BaseAsyncTask task) {
        // Runs from the background-task callback. The default null result reaches setListData as
        // null, which shows the empty text when enabled.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_has_use_auto_load_listdata", mHasUseAutoLoadListData);
    }

    /**
     * request listdata finished , you can handle listdata in here<br>
     * <br>
     */
    protected void onLoadListDataFinish(List<T> listData) {
    }

    /**
     * detect to show or not empty text view
     *
     * @param listData
     */
    protected void detectToShowEmptyTextView(List<T> listData) {
        // Resets to "list visible" first, so a non-empty result always hides a previously shown
        // empty text.
        if (mEmptyTextView != null) {
            mEmptyTextView.setVisibility(View.GONE);
        }
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.VISIBLE);
            // Empty text is shown only for a null or empty list, with the flag on, the view
            // created and a non-empty text.
            if ((listData == null || listData.isEmpty()) && mHasUseEmptyTextView && mEmptyTextView != null
                    && !TextUtils.isEmpty(mEmptyText)) {
                mEmptyTextView.setText(mEmptyText);
                mEmptyTextView.setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param position
     * @return current T data<br>
     * <br>
     */
    public T getItemData(int position) {
        // Gives null before any adapter exists; otherwise the adapter decides what an out-of-range
        // position returns.
        return mItemAdapter != null ? mItemAdapter.getItem(position) : null;
    }

    public int getItemCount() {
        // Gives 0 before any adapter exists.
        return mItemAdapter != null ? mItemAdapter.getItemCount() : 0;
    }

    public List<T> getListData() {
        return mItemAdapter != null ? mItemAdapter.getListData() : null;
    }

    /**
     * Notifies whatever adapter is on the RecyclerView, which may be the header wrapper. Pass true
     * when calling from a non-UI thread.
     */
    public void notifyDataSetChanged(boolean uiThread) {
        if (uiThread) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    getRecyclerView().getAdapter().notifyDataSetChanged();
                }
            });
        } else {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * create the default item adapter with an empty list
     *
     * @return
     */
    protected RecyclerArrayAdapter<T, YourItemViewHolder> onCreateItemAdapter() {
        // The default adapter hands view-holder creation and view types back to this fragment.
        return new RecyclerItemAdapterImp(getActivity(), new ArrayList<T>());
    }

    /**
     * current fragment root view created, you can init controls here
     */
    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState, View createdFragmentView) {
        super.onFragmentViewCreated(savedInstanceState, createdFragmentView);
        // Auto load happens only when the flag is set. After a state restore it defaults to true.
        if (mHasUseAutoLoadListData) {
            postLoadListDataTask();
        }
    }

    /**
     * restart load the list data now. listdata load will on background thread,
     * so you can't update listdata in this method.<br>
     * <br>
     */
    public void restartLoader() {
        // With no activity attached, the load is deferred to onResume. Otherwise it is posted to
        // the UI thread, so any thread may call this.
        if (getActivity() == null) {
            mForceRestartLoader = true;
        } else {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    postLoadListDataTask();
                }
            });
        }
    }

    public boolean isRunningLoadingListDataTask() {
        return getTaskManager().isRunningBackgroundTask(TASK_LOAD_LIST_DATA);
    }

    /**
     * update listdata on background thread. and get new list data from return
     * method {@link #onLoadListData(BaseAsyncTask)} <br>
     * <br>
     */
    protected void postLoadListDataTask() {
        // Results come back through onPreDoInBackgroundTask, onDoInBackgroundTask and
        // onBackgroundTaskResult under TASK_LOAD_LIST_DATA.
        getTaskManager().postBackgroundTask(TASK_LOAD_LIST_DATA);
    }

    /**
     * the flag will show or hide progress when you load list data<br>
     * <br>
     */
    protected void displayProgressBarWhenLoadListData(boolean display) {
        if (display) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskIndentify, Object parms) {
        if (taskIndentify == TASK_LOAD_LIST_DATA) {
            displayProgressBarWhenLoadListData(true);
        } else {
            super.onPreDoInBackgroundTask(task, taskIndentify, parms);
        }
    }

    @Override
    public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParms) {
        Object result = null;
        if (taskType == TASK_LOAD_LIST_DATA) {
            Log.d(TAG, "start request load list data from extended fragments");
            // The returned list becomes the result passed to onBackgroundTaskResult.
            result = onLoadListData(task);
        } else {
            result = super.onDoInBackgroundTask(task, taskType, inputParms);
        }
        return result;
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParms, Object result) {
        if (taskType == TASK_LOAD_LIST_DATA) {
            // The progress bar is hidden before the cast, so it is hidden even when the result is
            // not a List.
            displayProgressBarWhenLoadListData(false);
            // The generic cast only checks for a List. A non-List result is logged and the current
            // list data stays unchanged.
            try {
                @SuppressWarnings("unchecked")
                List<T> l = (List<T>) result;
                Log.d(TAG, "request load list data finish, result size=" + (l != null ? l.size() : 0));
                if (l != null && mHasReverseList) {
                    Log.w(TAG, "Start reserve the list");
                    // The list must support set, or the reversal throws. For example, [a, b, c]
                    // becomes [c, b, a].
                    Collections.reverse(l);
                }
                setListData(l);
                onLoadListDataFinish(l);
            } catch (ClassCastException e) {
                Log.printStackTrace(e);
            }
        } else {
            super.onBackgroundTaskResult(task, taskType, inputParms, result);
        }

    }

    /**
     * get view holder's layout type. And extend class can overwrite this method
     * for support multiple view types
     *
     * @param item
     * @param position
     * @return
     */
    protected int getItemViewHolderType(T item, int position) {
        // The returned value is the viewType later passed to onCreateItemViewHolder.
        return 0;
    }

    public void setListData(List<T> items) {
        Log.d(TAG, "setListData data: " + items + ", mItemAdapter: " + mItemAdapter);
        // On the first call the adapter is created, filled, attached and announced through
        // onAdapterCreated, in that order.
        if (mItemAdapter == null) {
            mItemAdapter = onCreateItemAdapter();
            mItemAdapter.set(items);
            setupAdapterToRecyclerView(mItemAdapter);
            onAdapterCreated(mItemAdapter);
        } else {
            mItemAdapter.set(items);
            // An extra notify is sent only when a wrapper sits between the RecyclerView and the
            // item adapter.
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null
                    && mRecyclerView.getAdapter() != mItemAdapter) {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        detectToShowEmptyTextView(items);
    }

    public void setListData(T[] items) {
        // Arrays.asList is backed by the array, so a reversal also reorders the caller's array. A
        // null array throws.
        setListData(Arrays.asList(items));
    }

    /**
     * called when itemAdapter created
     *
     * @param itemAdapter
     */
    protected void onAdapterCreated(RecyclerArrayAdapter<T, YourItemViewHolder> itemAdapter) {
    }

    /**
     * setup itemAdapter to recyclerview<br>
     * <br>
     *
     * @param itemAdapter
     */
    protected void setupAdapterToRecyclerView(RecyclerArrayAdapter itemAdapter) {
        setAdapter(itemAdapter, false);
    }

    /**
     * Passing true attaches the adapter directly, without header support. Each call with header
     * support creates a new wrapper that replaces mHeaderAdapter.
     */
    protected void setAdapter(RecyclerView.Adapter itemAdapter, boolean forceNotHaderWithAdapter) {
        if (mRecyclerView != null) {
            if (forceNotHaderWithAdapter || !isSupportHeaderFooterAdapter()) {
                mRecyclerView.setAdapter(itemAdapter);
            } else {
                mHeaderAdapter = new RecyclerHeaderViewAdapter(itemAdapter);
                mRecyclerView.setAdapter(mHeaderAdapter);
            }
            // Does nothing once loading more has been set up.
            setupLoadingMore();
        }
    }

    /**
     * create your prefer RecyclerView.LayoutManager<br>
     * <br>
     *
     * @return
     */
    protected RecyclerView.LayoutManager onCreateRecyclerViewLayoutManager() {
        return new LinearLayoutManager(
                getActivity());
    }

    /**
     * create viewholder<br>
     * <br>
     *
     * @param parent
     * @param viewType
     * @return extend fragment must implement this method
     */
    protected abstract YourItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * head/foot adapter which wraps the item adapter<br>
     * <br>
     *
     * @return
     */
    public RecyclerHeaderViewAdapter getHeaderAdapter() {
        return mHeaderAdapter;
    }

    public RecyclerArrayAdapter<T, YourItemViewHolder> getItemAdapter() {
        return mItemAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public class RecyclerItemAdapterImp extends RecyclerArrayAdapter<T, YourItemViewHolder> {

        public RecyclerItemAdapterImp(Context context, List<T> objects) {
            super(context, objects);
        }

        public RecyclerItemAdapterImp(Context context, T[] objects) {
            super(context, objects);
        }

        @Override
        public YourItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return KRecyclerViewFragment.this.onCreateItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return getItemViewHolderType(getItem(position), position);
        }
    }

    /**
     * see {@link LoadingMoreHandler#needHeaderOrFooterOnRecyclerView()}
     *
     * @return
     */
    protected boolean isSupportHeaderFooterAdapter() {
        // Stays false until a handler is set. Set the handler before the adapter is attached, or
        // the adapter is wrapped later in setupLoadingMore.
        return mLoadingMoreHandler != null && mLoadingMoreHandler.needHeaderOrFooterOnRecyclerView();
    }

    /**
     * detect when recyclerview to left or to right direction <br>
     * <br>
     */
    public abstract class OnHorizontalScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Edge checks come first: at the left edge onScrolledToLeft fires whatever dx is. A dx
            // of 0 away from the edges reports nothing.
            if (!recyclerView.canScrollHorizontally(-1)) {
                onScrolledToLeft(recyclerView, dx, dy);
            } else if (!recyclerView.canScrollHorizontally(1)) {
                onScrolledToRight(recyclerView, dx, dy);
            } else if (dx < 0) {
                onScrolledLeft(recyclerView, dx, dy);
            } else if (dx > 0) {
                onScrolledRight(recyclerView, dx, dy);
            }
        }

        protected void onScrolledLeft(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledLeft");
        }

        protected void onScrolledRight(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledRight");
        }

        protected void onScrolledToLeft(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledToLeft");
        }

        protected void onScrolledToRight(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledToRight");
        }
    }

    /**
     * detect when recyclerview to view and to bottom direction <br>
     * <br>
     */
    public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Edge checks come first: at the top onScrolledToTop fires whatever dy is. A dy of 0
            // away from the edges reports nothing.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop(recyclerView, dx, dy);
            } else if (!recyclerView.canScrollVertically(1)) {
                onScrolledToBottom(recyclerView, dx, dy);
            } else if (dy < 0) {
                onScrolledUp(recyclerView, dx, dy);
            } else if (dy > 0) {
                onScrolledDown(recyclerView, dx, dy);
            }
        }

        /**
         * scroll top direction<br>
         * <br>
         *
         * @param recyclerView
         * @param dx scroll to x
         * @param dy
         */
        protected void onScrolledUp(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledUp");
        }

        /**
         * scroll down direction<br>
         * <br>
         *
         * @param recyclerView
         * @param dx
         * @param dy
         */
        protected void onScrolledDown(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledDown");
        }

        /**
         * scrolled top<br>
         * <br>
         *
         * @param recyclerView
         * @param dx
         * @param dy
         */
        protected void onScrolledToTop(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledToTop");
        }

        /**
         * scrolled bottom<br>
         * <br>
         *
         * @param recyclerView
         * @param dx
         * @param dy
         */
        protected void onScrolledToBottom(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "onScrolledToBottom");
        }
    }

    /**
     * Scroll listener that calls startLoadingMore when the user nears the end of the list. It
     * triggers only while hasLoadingMore is true and no load is running.
     */
    public abstract class LoadingMoreHandler extends RecyclerView.OnScrollListener {

        public static final int POSITION_NONE = 0;

        public static final int POSITION_TOP = 1;

        public static final int POSITION_CENTER = 2;

        public static final int POSITION_BOTTOM = 3;

        public String TAG = getClass().getSimpleName();

        protected int mVisibleItemCount;

        protected int mTotalItemCount;

        protected int mFirstVisibleItem;

        protected int mPreviousTotal = 0;

        protected boolean mLoadingMore = false;

        /**
         * How many items before the end a load may start.
         */
        protected int mVisibleThreshold = 2;

        protected View mLoadingMoreView;

        private boolean mHasLoadingMore;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            mVisibleItemCount = recyclerView.getChildCount();
            mTotalItemCount = recyclerView.getLayoutManager().getItemCount();
            mFirstVisibleItem = getFirstVisibleItemPosition(recyclerView);
            // Example: 20 items, 5 visible, first visible 13 gives 20 - 5 = 15 <= 13 + 2, so a
            // load starts. mLoadingMore blocks repeats until finishLoadingMore.
            if (!mLoadingMore && mTotalItemCount - mVisibleItemCount <= mFirstVisibleItem
                    + mVisibleThreshold) {
                // hasLoadingMore is false until setHasLoadingMore(true) is called, so by default
                // scrolling never starts a load.
                if (!hasLoadingMore()) {
                    Log.i(TAG, "->User scroll to END of List but have not loading more, cancel return");
                } else {
                    Log.i(TAG, "->User scroll to END of List....start loading more....");
                    mLoadingMore = true;
                    setLoadingMoreViewVisibility(View.VISIBLE);
                    startLoadingMore();
                }
            }
        }

        protected int getFirstVisibleItemPosition(RecyclerView recyclerView) {
            // Layout managers that are not linear give 0, so a load triggers once total - visible
            // <= 2.
            int firstVisibleItemPosition = 0;
            RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
            if (recyclerViewLayoutManager != null) {
                if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) recyclerViewLayoutManager)
                            .findFirstVisibleItemPosition();
                } else if (recyclerViewLayoutManager instanceof GridLayoutManager) {
                    firstVisibleItemPosition = ((GridLayoutManager) recyclerViewLayoutManager)
                            .findFirstVisibleItemPosition();
                }
            }
            return firstVisibleItemPosition;
        }

        public abstract void startLoadingMore();

        public View getLoadingMoreView() {
            return mLoadingMoreView;
        }

        /**
         * createLoadingMoreView<p/>
         * <p/>
         *
         * @return
         */
        public View createLoadingMoreView(Context context, ViewGroup rootView) {
            // The root view only provides layout params; the view is not attached here.
            mLoadingMoreView = LayoutInflater.from(context).inflate(
                    R.layout.kbase_comm_progress_layout, rootView, false);
            return mLoadingMoreView;
        }

        /**
         * when the position is {@link #POSITION_BOTTOM} or {@link #POSITION_TOP}, KRecyclerview must be
         * support header/footer adapter, the loading more view is added as footer or header.<br>
         * <p/>
         *
         * @return
         */
        public int getLoadingMorePosition() {
            // The default puts the loading view in a footer.
            return POSITION_BOTTOM;
        }

        /**
         * see {@link #getLoadingMorePosition()}
         *
         * @return
         */
        public boolean needHeaderOrFooterOnRecyclerView() {
            // Top and bottom positions need the header/footer wrapper.
            return getLoadingMorePosition() == POSITION_TOP || getLoadingMorePosition() == POSITION_BOTTOM;
        }

        public void setLoadingMoreViewVisibility(int visibility) {
            if (mLoadingMoreView != null) {
                mLoadingMoreView.setVisibility(visibility);
            }
        }

        /**
         * Call this when a load finishes, so the next scroll to the end can trigger another one.
         */
        public void finishLoadingMore() {
            mLoadingMore = false;
            setLoadingMoreViewVisibility(ViewGroup.GONE);
        }

        public boolean isLoadingMore() {
            return mLoadingMore;
        }

        /**
         * has new list data when load more, if have not new list data, we set false to this field and not loading more again
         *
         * @return
         */
        public boolean hasLoadingMore() {
            return mHasLoadingMore;
        }

        /**
         * set have new list data when load more
         *
         * @param hasLoadingMore
         */
        public void setHasLoadingMore(boolean hasLoadingMore) {
            this.mHasLoadingMore = hasLoadingMore;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
