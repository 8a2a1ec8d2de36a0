/*
 * Builds a bottom bar from kbase_bottom_bar_layout and places caller views at the center, left or
 * right of its RelativeLayout. The constructor inflates the layout and looks up the main layout,
 * so every add method can rely on mMainLayout. A separator line can be shown, hidden, resized and
 * recolored.
 */
package com.soldarix.lib.kbase.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldarix.lib.R;

public class BottomBarViewHolder extends BaseViewHolder {
    /**
     * A RelativeLayout inside the inflated bar; added views go here, not into the root.
     */
    private RelativeLayout mMainLayout;

    public BottomBarViewHolder(Context context) {
        super(context);

        setContainView(R.layout.kbase_bottom_bar_layout);

        setupLayout();
    }

    private void setupLayout() {
        mMainLayout = (RelativeLayout) findViewById(R.id.bottombar_main_layout);
    }

    public void setDisplaySeparatedLine(boolean display) {
        if (display) {
            findViewById(R.id.bottombar_separate_line).setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden line takes no space.
            findViewById(R.id.bottombar_separate_line).setVisibility(View.GONE);
        }
    }

    public View getSeparatedLine() {
        return findViewById(R.id.bottombar_separate_line);
    }

    public void setSeparatedLineHeight(int height) {
        View view = getSeparatedLine();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Changes the params the line already has from the XML, then sets them again so the view
        // is laid out anew.
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setSeparatedLineColor(int color) {
        getSeparatedLine().setBackgroundColor(color);
    }

    public void addViewToCenter(View view) {
        addViewToCenter(view, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public void addViewToCenter(View view, int width, int height) {
        addViewToCenter(view, width, height, 0);
    }

    /**
     * The same margin goes on all four sides. For example, a margin of 8 with WRAP size gives a
     * centered view with an 8-px gap around it. Each call adds its view with its own centered
     * params.
     */
    public void addViewToCenter(View view, int width, int height, int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.rightMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;

        mMainLayout.addView(view, params);
    }

    public void addViewToLeft(View view) {
        addViewToLeft(view, 0);
    }

    public void addViewToLeft(View view, int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Pins the view to the parent's left edge and centers it vertically; the margin pads all
        // four sides.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        params.rightMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;

        mMainLayout.addView(view, params);
    }

    public void addViewToRight(View view) {
        addViewToRight(view, 0);
    }

    public void addViewToRight(View view, int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The mirror of addViewToLeft, against the right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        params.rightMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;

        mMainLayout.addView(view, params);
    }

    public static int getHeight(Context context) {
        // Reads the same dimension that NavigationBarViewHolder.getHeight uses, in pixels.
        return context.getResources().getDimensionPixelSize(R.dimen.kbase_menu_header_height);
    }

}
