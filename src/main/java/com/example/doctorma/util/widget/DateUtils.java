/*
 * Reads the display width in pixels from the context's resources, which the date dialogs use for
 * their width.
 */
package com.example.doctorma.util.widget;

import android.content.Context;

public class DateUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
