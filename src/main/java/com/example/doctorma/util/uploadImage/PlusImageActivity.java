/*
 * Shows one upload picture and deletes it on request, removing the same index from the paths and
 * the server ids. Both lists are handed back from the overridden finish.
 */
package com.example.doctorma.util.uploadImage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.doctorma.R;

import java.util.ArrayList;

/**
 * Shows one uploaded picture with a delete button. Extras: "img_list" (paths), "picSignList"
 * (server ids, same order) and "position". Always answers resultCode 11 with both lists.
 */
public class PlusImageActivity extends Activity implements View.OnClickListener {

    public static final int RESULT_LISTS = 11;
    private ArrayList<String> imgList;
    private ArrayList<String> picSignList;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plus_image);
        imgList = getIntent().getStringArrayListExtra("img_list");
        picSignList = getIntent().getStringArrayListExtra("picSignList");
        // Missing extras become empty lists, so the code below never meets null; an empty list
        // ends the screen at once in showImage.
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        if (picSignList == null) {
            picSignList = new ArrayList<>();
        }
        position = getIntent().getIntExtra("position", 0);
        imageView = findViewById(R.id.plus_image);
        findViewById(R.id.plus_back).setOnClickListener(this);
        findViewById(R.id.plus_delete).setOnClickListener(this);
        showImage();
    }

    private void showImage() {
        // Keeps position in range after a delete: with 3 pictures and position 2, deleting leaves
        // 2 pictures, so position drops to 1.
        if (position >= imgList.size()) {
            position = imgList.size() - 1;
        }
        // Only reached when the list is empty (size 0 gives -1); with nothing left to show, the
        // screen closes and returns the empty lists.
        if (position < 0) {
            finish();
            return;
        }
        Glide.with(this).load(imgList.get(position)).into(imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plus_back:
                finish();
                break;
            case R.id.plus_delete:
                // The two lists are parallel, so the same index goes from both.
                imgList.remove(position);
                // picSignList may be shorter than imgList, so it is only trimmed when that index
                // exists there.
                if (position < picSignList.size()) {
                    picSignList.remove(position);
                }
                showImage();
                break;
        }
    }

    @Override
    public void finish() {
        // Built on every finish, including back and the empty-list case, so the caller always gets
        // the lists as edited here.
        Intent data = new Intent();
        data.putStringArrayListExtra("img_list", imgList);
        data.putStringArrayListExtra("picSignList", picSignList);
        setResult(RESULT_LISTS, data);
        super.finish();
    }
}
