/*
 * Opens a full-screen viewer for one picture of a passed list and closes on a tap.
 */
package com.example.doctorma.moduleWork.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.util.ExitApp;

import java.util.ArrayList;

/**
 * Shows one picture of the "images" list (the one at "position") full screen; a tap closes it.
 */
public class ImgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_img);

        // The caller must pass the "images" extra, and the index must lie within it.
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // Without a "position" extra, the first picture (index 0) is shown.
        int position = getIntent().getIntExtra("position", 0);
        ImageView imageView = findViewById(R.id.img_show);
        // Glide loads the path or URL in the background and sets it into the view when ready, tied
        // to this activity's lifecycle.
        Glide.with(this).load(images.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
