/*
 * Static screen with a back-arrow header and two text views: the app name from resources and the
 * installed version prefixed with "V". onCreate fixes the order: the title bar is turned off
 * before super.onCreate, the activity is registered with ExitApp, the layout is set, and only then
 * are views looked up, since findViewById needs the layout in place.
 */
package com.example.doctorma.moduleCenter.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.ToolUtil;
import com.example.doctorma.view.MyTextView;

/**
 * Shows the app name and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_about);
        initHead();
        initView();
    }

    private void initHead() {
        RelativeLayout head = findViewById(R.id.head_layout);
        MyTextView title = head.findViewById(R.id.head_top_title);
        title.setText("关于我们");
        ImageView back = head.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        TextView nameTV = findViewById(R.id.about_name);
        nameTV.setText(R.string.app_name);
        TextView versionTV = findViewById(R.id.about_version);
        // The version is read from the installed package each time the screen opens, so it always
        // matches the running build.
        versionTV.setText("V" + ToolUtil.getApkVersion(this));
    }
}
