/*
 * Static screen showing the mobile number saved at login under C.MOBILE, below a header whose back
 * arrow finishes the activity. Nothing is fetched from the server, so the value is whatever was
 * last written to preferences.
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
import com.example.doctorma.config.C;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.view.MyTextView;

/**
 * Account and security: shows the mobile number the account is bound to.
 */
public class SafetyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_safety);
        initHead();
        initView();
    }

    private void initHead() {
        RelativeLayout head = findViewById(R.id.head_layout);
        MyTextView title = head.findViewById(R.id.head_top_title);
        title.setText("账号与安全");
        ImageView back = head.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        TextView mobileTV = findViewById(R.id.safety_mobile);
        // Read once in onCreate, so a change made while this screen is open shows only after it is
        // reopened.
        mobileTV.setText(ToolSharePerference.getStringData(this, C.fileconfig, C.MOBILE));
    }
}
