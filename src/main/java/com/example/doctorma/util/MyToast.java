/*
 * Shows a toast at once with the given text and duration, e.g. Toast.LENGTH_SHORT.
 */
package com.example.doctorma.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
