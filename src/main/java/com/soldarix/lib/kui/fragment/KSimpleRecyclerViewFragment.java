/*
 * Specializes the list fragment for items that implement ISimpleItemView, so subclasses only
 * supply data and handle clicks. Every row is built as a KSimpleRecyclerViewHolder on the default
 * horizontal item layout, and each bind routes that row's clicks to onClickItem.
 */
package com.soldarix.lib.kui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldarix.lib.R;
import com.soldarix.lib.kui.adapter.ISimpleItemView;
import com.soldarix.lib.kui.adapter.RecyclerViewHolder;
import com.soldarix.lib.kui.adapter.SimpleRecyclerViewHolder;

/**
 * <pre>
 * Load list data and show it with recyclerview automatically when create fragment.
 * It support auto load new page list and auto add HeaderView to RecyclerView
 *
 * @param YourItem Recyclerview.Adapter's item data which implement ISimpleItemView
 *
 * </pre>
 */
public abstract class KSimpleRecyclerViewFragment<YourItem extends ISimpleItemView> extends
        KRecyclerViewFragment<YourItem, SimpleRecyclerViewHolder<YourItem>> {

    public class KSimpleRecyclerViewHolder extends SimpleRecyclerViewHolder<YourItem> {

        public KSimpleRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public KSimpleRecyclerViewHolder(ViewGroup parent) {
            super(parent, R.layout.kui_list_item_horizontal);
        }

        /**
         * Inflates against the parent for its layout params but with attachToRoot false, because
         * RecyclerView attaches item views itself.
         */
        public KSimpleRecyclerViewHolder(ViewGroup parent, int layoutResId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }

        @Override
        protected void onBindItem(YourItem item, int position) {
            super.onBindItem(item, position);
            // Set again on each bind after the base binding, so clicks reach the fragment without
            // a subclass holder.
            setOnClickListener(new RecyclerViewHolder.OnClickListener<YourItem>() {

                @Override
                public void onItemClick(View v, YourItem item, int pos) {
                    onClickItem(v, item, pos);
                }
            });
        }
    }

    @Override
    protected SimpleRecyclerViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so overriding getItemViewHolderType alone does not change row
        // layout.
        return new KSimpleRecyclerViewHolder(parent);
    }
    
    /**
     * Does nothing by default; subclasses override it to react to row clicks.
     */
    protected void onClickItem(View v, YourItem item, int pos) {
    }


}
