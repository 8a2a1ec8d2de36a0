/*
 * Tears down Android view trees to free image memory: recycleImageViews walks a hierarchy
 * depth-first and clears only ImageViews, while recycle(View) also strips the background,
 * listeners, drawing cache, animation and child views before descending. Both send drawables to
 * recycle(Drawable), which recycles a BitmapDrawable's bitmap only when recycleBitmap is true and
 * always detaches the drawable's callback. Views passed here should not be shown again, since a
 * recycled bitmap cannot be drawn.
 */
package com.soldarix.lib.kbase.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class RecycleUtils {
	private static final String TAG = "RecycleUtils";

	/**
	 * Children are handled before the view itself, so ImageViews at any depth are reached; views
	 * that are not ImageViews are not otherwise changed.
	 */
	public static void recycleImageViews(View view, boolean recycleBitmap) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int itemCount = viewGroup.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				View child = viewGroup.getChildAt(i);
				recycleImageViews(child, recycleBitmap);
			}
		}
		if (view instanceof ImageView) {
			Log.d(TAG, "Will recycle view=" + view);
			recycle(((ImageView) view).getDrawable(), recycleBitmap);
			((ImageView) view).setImageDrawable(null);
			((ImageView) view).setImageBitmap(null);
		}
	}

	@SuppressLint("NewApi")
	public static void recycle(View view, boolean recycleBitmap) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			// Clearing the callback keeps the drawable from holding a reference back to this view.
			background.setCallback(null);
		}
		if (recycleBitmap) {
			Bitmap drawingCache = view.getDrawingCache();
			if (drawingCache != null) {
				if (!drawingCache.isRecycled()) {
					drawingCache.recycle();
				}
			}
		}
		recycle(view.getBackground(), recycleBitmap);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(null);
		} else {
			view.setBackgroundDrawable(null);
		}
		// AdapterView throws if setOnClickListener is called on it, so it is skipped.
		if (!(view instanceof AdapterView)) {
			view.setOnClickListener(null);
		}
		view.setOnTouchListener(null);
		view.destroyDrawingCache();
		view.clearAnimation();
		view.removeCallbacks(null);

		// Children are recycled first, then detached; AdapterView children stay attached because
		// AdapterView does not support removeAllViews.
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int itemCount = viewGroup.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				recycle(viewGroup.getChildAt(i), recycleBitmap);
			}
			if (!(view instanceof AdapterView)) {
				viewGroup.removeAllViews();
			}
		}
		if (view != null && view instanceof ImageView) {
			recycle(((ImageView) view).getDrawable(), recycleBitmap);
			((ImageView) view).setImageDrawable(null);
			((ImageView) view).setImageBitmap(null);
		}
	}

	public static void recycle(Drawable drawable, boolean recycleBitmap) {
		if (drawable != null && drawable instanceof BitmapDrawable && recycleBitmap) {
			try {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					((BitmapDrawable) drawable).getBitmap().recycle();
				}
			} catch (Exception e) {
			}
		}
		if (drawable != null) {
			drawable.setCallback(null);
		}
	}

	/**
	 * Null or already-recycled bitmaps are skipped and any exception is swallowed, so calling this
	 * twice on one bitmap is harmless.
	 */
	public static void recycle(Bitmap bitmap) {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
		}
	}
}
