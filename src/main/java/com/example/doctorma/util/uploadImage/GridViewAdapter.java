/*
 * Adapts a list of picture paths to grid cells. The list is kept by reference, so the caller
 * changes it and then calls notifyDataSetChanged.
 */
package com.example.doctorma.util.uploadImage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Picture cells for the upload grid. While fewer than MAX pictures are held, a trailing "add"
 * cell follows them, so the last position is the add button.
 */
public class GridViewAdapter extends BaseAdapter {

    public static final int MAX = 9;
    private final Context context;
    private final ArrayList<String> list;

    public GridViewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Example: 3 pictures give 4 cells, the fourth being the add cell; 9 pictures give 9 cells
        // and no add cell.
        return list.size() < MAX ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell may hold a picture or the add icon, so each branch below resets both the
        // scale type and the content.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 80 dp tall: at density 2.0 that is 160 px.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        if (position < list.size()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(list.get(position)).into(imageView);
        } else {
            // Clears any pending Glide load on a reused cell, so an earlier picture cannot land on
            // the add icon.
            Glide.with(context).clear(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_input_add);
        }
        return imageView;
    }
}
