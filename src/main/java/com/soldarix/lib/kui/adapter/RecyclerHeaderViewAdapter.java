/*
 * Wraps an item adapter so positions 0 to h-1 show the h header views, the next positions show the
 * inner items, and the last positions show the footer views. Header and footer view types are
 * Integer.MIN_VALUE plus the view's index, headers first and footers after, so onCreateViewHolder
 * can map a type back to its view. Each change the inner adapter reports is sent on with its
 * positions moved past the headers. Header and footer holders are never bound and are made
 * non-recyclable, because each wraps a single view instance.
 */
package com.soldarix.lib.kui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Wraps an item adapter with header views before its items and footer views after them. Item
 * positions, view types and notifications are shifted by the headers.
 */
public class RecyclerHeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types below this belong to headers and footers, one type a view. */
    private static final int TYPE_HEADER_FOOTER_BASE = Integer.MIN_VALUE;

    /**
     * Inner positions start at 0; every position this adapter exposes for an item is the inner
     * position plus mHeaders.size().
     */
    private final RecyclerView.Adapter mAdapter;
    private final ArrayList<View> mHeaders = new ArrayList<View>();
    private final ArrayList<View> mFooters = new ArrayList<View>();

    public RecyclerHeaderViewAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Observed from construction on, so changes made through the inner adapter reach the
        // RecyclerView at the shifted positions.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + mHeaders.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + mHeaders.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + mHeaders.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + mHeaders.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // A moved range is reported as count single moves. For example, from 2, to 5,
                // count 2 with one header gives moves 3 to 6 and then 4 to 7.
                for (int i = 0; i < count; i++) {
                    notifyItemMoved(from + i + mHeaders.size(), to + i + mHeaders.size());
                }
            }
        });
    }

    public void addHeaderView(View header) {
        mHeaders.add(header);
        // The new header is the last header, so it is inserted at position size - 1 and the items
        // and footers after it shift down by one.
        notifyItemInserted(mHeaders.size() - 1);
    }

    public void addFooterView(View footer) {
        mFooters.add(footer);
        // getItemCount already includes the new footer, so the footer sits at the last position.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 items and 1 footer: position 0 gives MIN_VALUE + 0, position 3
        // gives inner type of item 1, and position 5 gives item 3, which is past the items, so
        // MIN_VALUE + 2 + 0. Inner view types must stay outside MIN_VALUE up to MIN_VALUE +
        // headers + footers - 1.
        int item = position - mHeaders.size();
        if (item < 0) {
            return TYPE_HEADER_FOOTER_BASE + position;
        }
        if (item >= mAdapter.getItemCount()) {
            return TYPE_HEADER_FOOTER_BASE + mHeaders.size() + item - mAdapter.getItemCount();
        }
        return mAdapter.getItemViewType(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For an ordinary type such as 0 or 5, subtracting MIN_VALUE overflows to a negative int,
        // so the range test fails and the inner adapter creates the holder.
        int index = viewType - TYPE_HEADER_FOOTER_BASE;
        if (index >= 0 && index < mHeaders.size() + mFooters.size()) {
            View view = index < mHeaders.size() ? mHeaders.get(index) : mFooters.get(index - mHeaders.size());
            // A header or footer is one view, so an older holder of it gives it up and none is
            // recycled.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer positions fall outside this range, so their views are shown as they
        // were added and never bound.
        int item = position - mHeaders.size();
        if (item >= 0 && item < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, item);
        }
    }
}
