/*
 * Builds, without showing, a centred loading dialog: a spinner above a loading text.
 */
package com.example.doctorma.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.doctorma.R;

public class MyDialog {

    /**
     * Builds the loading dialog; the caller decides when to show() and dismiss() it.
     */
    public static Dialog showLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.custom_dialog);
        // 20 dp in pixels: at density 3.0 this gives 60 px of padding on each side.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        layout.addView(textView);
        dialog.setContentView(layout);
        // A tap outside does not close it, so it stays up while a request runs until the caller
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
