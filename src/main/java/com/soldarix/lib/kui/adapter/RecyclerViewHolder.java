/*
 * Holds one row view for a RecyclerView together with the item and position last bound to it.
 * bindItem stores both before calling the subclass's onBindItem, so getItem and getItemPosition
 * already return the new values inside it, and reBindItem replays the stored pair. Clicks go to a
 * listener attached either to the view named by getClickableViewId or to the whole row.
 */
package com.soldarix.lib.kui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerViewHolder<Type> extends RecyclerView.ViewHolder {


	public static interface OnClickListener<Type> {
		public void onItemClick(View row, Type item, int position);
	}

	private Type item;
	private int position;
	private OnClickListener listner;


	public RecyclerViewHolder(View itemView) {
		super(itemView);
	}

	public RecyclerViewHolder(ViewGroup viewGroup, int yourLayoutId) {
		// Inflated with attachToRoot false, because the RecyclerView adds the row itself.
		this(LayoutInflater.from(viewGroup.getContext()).inflate(yourLayoutId, viewGroup, false));
	}

	public void setItem(Type item) {
		this.item = item;
	}

	public void setItemPosition(int pos) {
		this.position = pos;
	}

	public Type getItem() {
		return this.item;
	}

	public int getItemPosition() {
		return this.position;
	}

	public void reBindItem() {
		this.bindItem(this.getItem(), this.getItemPosition());
	}

	public void bindItem(Type item, int position) {
		this.item = item;
		this.position = position;
		this.onBindItem(item, position);
	}

	protected abstract void onBindItem(Type item, int position);

	public View findViewById(int id) {
		return itemView == null ? null : itemView.findViewById(id);
	}

	public void setOnClickListener(final OnClickListener<Type> listener) {
		this.listner = listener;
		View view = null;
		// An id of 0 or less, or an id not found in the row, makes the whole row take the clicks.
		if (getClickableViewId() > 0)
			view = itemView.findViewById(getClickableViewId());
		if (view == null)
			view = itemView;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (RecyclerViewHolder.this.listner != null)
					listener.onItemClick(itemView, getItem(), getItemPosition());
			}
		});
	}

	protected int getClickableViewId() {
		return 0;
	}

	public OnClickListener getOnClickListener() {
		return this.listner;
	}

	public void performClick() {
		View view = null;
		if (getClickableViewId() > 0)
			view = itemView.findViewById(getClickableViewId());
		if (view == null)
			view = itemView;
		// Uses the same view lookup as setOnClickListener, so it fires the listener set there.
		view.performClick();
	}

	public Context getContext() {
		return itemView==null ? null: itemView.getContext();
	}
}
