/*
 * Wraps one root view, the contain view, together with its Context, and adds helpers for view
 * lookup, clicks, selection, background and visibility. A holder is usable once setContainView
 * stores a root, and it stores itself as that view's tag so the view leads back to it. Lifecycle
 * calls go through the final resume, pause and destroy methods, which call overridable hooks.
 * destroy drops the view and the context, after which isDestroyed reports true.
 */
package com.soldarix.lib.kbase.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BaseViewHolder {
    public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected Context mContext;
    /**
     * Stays -1 until setBackgroundResource stores an id; the getter returns this stored value and
     * does not read it back from the view.
     */
    protected int mBackgroundResId = -1;// View resource id
    protected int mBackgroundColor = -1;// View Color
    protected ImageView mBackgroundView;
    protected View mMainView;
    /**
     * Set only by destroy(); isDestroyed also counts a missing context as destroyed.
     */
    protected boolean mDestroy;
    protected int mIndex;
    /**
     * Kept apart from the root view's own tag, which setContainView fills with this holder.
     */
    protected Object mTag;

    public BaseViewHolder(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public View getContainView() {
        return mMainView;
    }

    public ViewGroup getContainViewGroup() {
        // Null when no root is set or the root is a plain View, so callers such as addView must
        // check the result.
        if (mMainView instanceof ViewGroup) {
            return (ViewGroup) mMainView;
        } else {
            return null;
        }
    }

    public void setContainView(View view) {
        mMainView = view;
        // Tagging the root with the holder lets code that only has the view get the holder back
        // through View.getTag.
        if (mMainView != null) mMainView.setTag(this);
    }

    public void setContainView(int layoutId) {
        setContainView(layoutId, null);
    }

    public void setContainView(int layoutId, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params for the XML root, and
        // the caller decides where the view goes.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        setContainView(view);
    }

    public View findViewById(int id) {
        return mMainView.findViewById(id);
    }

    public String getString(int id) {
        return mContext.getString(id);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public interface OnClickItemListener {
        void onClickItem(BaseViewHolder viewHolder, View v);
    }

    /**
     * it will call {@link View#setOnClickListener(View.OnClickListener)}
     *
     * @param listener
     */
    public void setOnClickListener(final OnClickItemListener listener) {
        mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the root, which is the clicked view here, along with this holder.
                listener.onClickItem(BaseViewHolder.this, mMainView);
            }
        });
    }

    public void setSelected(boolean selected) {
        mMainView.setSelected(selected);
    }

    public boolean isSelected() {
        return mMainView.isSelected();
    }

    /**
     * @param params
     *            ViewGroup.LayoutParams
     */
    public void addView(View childView, ViewGroup.LayoutParams params) {
        final ViewGroup viewDroup = getContainViewGroup();
        // Does nothing when the root is not a ViewGroup.
        if (viewDroup != null) viewDroup.addView(childView, params);
    }

    /**
     * set Item root view resource Id
     *
     * @param resid
     */
    public void setBackgroundResource(int resid) {
        mBackgroundResId = resid;
        mMainView.setBackgroundResource(resid);
    }

    public int getBackgroundResourceId() {
        return mBackgroundResId;
    }

    /**
     * set Item root view color
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mMainView.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public final void resume() {
        onResume();
    }

    protected void onResume() {

    }

    public final void pause() {
        onPause();
    }

    protected void onPause() {

    }

    public final void destroy() {
        // The subclass hook runs first, while the root and context are still set, so it can still
        // unregister listeners on the view.
        onDestroy();

        // Clearing the click listener releases the anonymous listener, which holds this holder.
        if (mMainView != null) mMainView.setOnClickListener(null);
        mMainView = null;
        mContext = null;
        mDestroy = true;
    }

    public boolean isDestroyed() {
        return mDestroy || mContext == null;
    }

    public void setVisibility(int visibility) {
        if (mMainView != null) mMainView.setVisibility(visibility);
    }

    public boolean isShown() {
        return mMainView != null ? mMainView.isShown() : false;
    }

    protected void onDestroy() {

    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object pTag) {
        mTag = pTag;
    }

    public void setImageBackgroundRes(int resId) {
        // mBackgroundView is filled only by subclasses; NavigationBarViewHolder sets it in
        // setupLayout.
        mBackgroundView.setImageResource(resId);
    }

}
