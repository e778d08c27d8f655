/*
 * ImageView whose onDraw, once setDrawCircle has been called, clips the canvas to a circle before
 * doing the normal image drawing; no method turns the circle off again.
 */
package com.example.doctorma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, after setDrawCircle(), draws its picture clipped to the largest centred circle.
 */
public class RoundImageView extends ImageView {

    private boolean drawCircle;
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawCircle() {
        drawCircle = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawCircle) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // Example: a 200×100 view clips to a circle centred at (100, 50) with radius 50.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after the picture.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
