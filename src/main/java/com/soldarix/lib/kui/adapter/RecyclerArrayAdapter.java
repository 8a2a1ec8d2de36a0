package com.soldarix.lib.kui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list is held by reference, not copied. Changes made to it from outside show up without any
 * notification.
 */
public abstract class RecyclerArrayAdapter<T, YourViewHolder extends RecyclerViewHolder<T>> extends RecyclerView.Adapter<YourViewHolder> {

	@SuppressWarnings("unused")
	private static final String TAG = "BaseViewHolderAdapter";

	/** Context. */
	private Context mContext;
	/** The list of objects represented by this adapter. */
	private List<T> mObjects;
	/** Indicates whether or not {@link #notifyDataSetChanged()} must be called  whenever {@link #mObjects} is
	 * modified. */
	private boolean mNotifyOnChange = true;

	/**
	 * Constructor with parameters
	 * @param context: context
	 * @param objects: object list
	 */
	public RecyclerArrayAdapter(Context context, List<T> objects) {
		super();
		init(context, objects);
	}

	/**
	 * Constructor with parameters
	 * @param context: context
	 * @param objects object array list
	 */
	public RecyclerArrayAdapter(Context context, T[] objects) {
		super();
		// Arrays.asList gives a fixed-size list backed by the array, so add, insert, remove and
		// clear throw UnsupportedOperationException on it.
		init(context, Arrays.asList(objects));
	}

	public void set(T[] objects) {
		set(Arrays.asList(objects));
	}

	public void set(List<T> objects) {
		mObjects = objects;
		// With notify turned off, callers must call notifyDataSetChanged themselves after changing
		// the data.
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void add(T object) {
		// The list is created on first add when none was set.
		if (mObjects == null) {
			mObjects = new ArrayList<T>();
		}
		mObjects.add(object);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void insert(T object, int index) {
		if (mObjects == null) {
			mObjects = new ArrayList<T>();
		}
		// The index must be from 0 to getCount(), or the list throws IndexOutOfBoundsException.
		mObjects.add(index, object);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void remove(T object) {
		if (mObjects != null) {
			// Removes the first equal element only, and notifies even when nothing matched.
			mObjects.remove(object);
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * An out-of-range position, or a null item, removes nothing. With duplicates, the first equal
	 * element goes, which may not be the one at this position.
	 */
	public void remove(int position) {
		T object = getItem(position);
		if (object != null) {
			remove(object);
		}
	}

	public void clear() {
		if (mObjects != null) {
			mObjects.clear();
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Requires a list already set; unlike add, these do not create one.
	 */
	public void addAll(Collection<? extends T> collection) {
		mObjects.addAll(collection);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void addAll(T... items) {
		Collections.addAll(mObjects, items);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void sort(Comparator<? super T> comparator) {
		if (mObjects != null) {
			Collections.sort(mObjects, comparator);
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		this.mNotifyOnChange = notifyOnChange;
	}

	/**
	 * Initialize base adapter's fields
	 *
	 * @param context
	 * @param objects
	 */
	private void init(Context context, List<T> objects) {
		this.mContext = context;
		this.mObjects = objects;
	}

	/**
	 * @return the adapter's context
	 */
	public Context getContext() {
		return mContext;
	}

	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	public T getItem(int position) {
		// Out-of-range positions give null instead of throwing, so onBindViewHolder may bind null.
		return (position < 0 || position >= getCount()) ? null : mObjects.get(position);
	}

	/**
	 * Returns the position of the specified item in the array.
	 *
	 * @param item
	 *            The item to retrieve the position of.
	 * @return The position of the specified item.
	 */
	public int getPosition(T item) {
		// Gives -1 when there is no list or the item is absent. Matching uses equals.
		return mObjects == null ? -1 : mObjects.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public void onBindViewHolder(YourViewHolder holder, int position) {
		holder.bindItem(getItem(position), position);
	}

	@Override
	public int getItemCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	/**
	 * Returns the live list. Changes made through it do not notify.
	 */
	public List<T> getListData() {
		return mObjects;
	}


}
