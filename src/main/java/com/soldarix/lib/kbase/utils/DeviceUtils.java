package com.soldarix.lib.kbase.utils;

import android.content.Context;

/**
 * Device measures.
 */
public class DeviceUtils {

    /**
     * dp times the screen density, rounded to whole pixels.
     */
    public static int convertDp2Px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
