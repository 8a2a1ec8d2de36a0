/*
 * Builds each pager page as an ImageView, reusing the recycled view when isReuseImageViewAt allows
 * it. Every returned view gets a click listener for its position, content loaded by the subclass,
 * and the chosen scale type.
 */
package com.soldarix.lib.kui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class KImageViewPagerFragment extends KViewPagerWithViewFragment {
    @Override
    protected View onCreateViewAtPage(ViewGroup viewpager, View convertView,
            int position) {
        ImageView imageView = null;
        if (convertView != null && isReuseImageViewAt(position)) {
            // The cast requires every recycled view passed in to be an ImageView.
            imageView = (ImageView) convertView;
        } else {
            imageView = onCreateImageViewAtPage(position);
        }

        setupImageViewAt(imageView, position);
        loadImageViewAt(imageView, position);
        imageView.setScaleType(getImageScaleType());
        return imageView;
    }

    protected boolean isReuseImageViewAt(int position) {
        return true;
    }

    protected void setupImageViewAt(final ImageView imageView, final int position) {
        // A fresh listener is set on every bind, so a reused view reports its current position,
        // not the one it was built for.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImageView(imageView, position);
            }
        });
    }

    protected void onClickImageView(ImageView imageView, int position) {
    }

    abstract protected void loadImageViewAt(ImageView imageView, int position);

    protected ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    protected ImageView onCreateImageViewAtPage(int position) {
        return new ImageView(getContext());
    }

}
