/*
 * Item decoration that makes room under each row and paints the given drawable there.
 * getItemOffsets reserves the strip and onDraw fills it; both use size(), so the space and the
 * drawing always have the same height.
 */
package com.example.doctorma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider drawable under each row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.divider = divider;
    }

    private int size() {
        // A shape without a <size> reports -1; such a divider is 1px.
        return Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds size() pixels below every item, the last one included.
        outRect.set(0, 0, 0, size());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin and spans the list's width inside
            // its left and right padding.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            divider.draw(c);
        }
    }
}
