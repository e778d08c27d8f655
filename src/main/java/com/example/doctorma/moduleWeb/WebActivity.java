package com.example.doctorma.moduleWeb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.moduleWork.ui.AppointmentDocActivity;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.view.MyTextView;

/**
 * Shows a web page ("url", titled "title"). The page can book an upward referral through
 * window.android.appoint(json), which opens AppointmentDocActivity; its result is passed back to
 * this screen's caller.
 */
public class WebActivity extends BaseActivity {

    private static final int APPOINT = 1;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_web);
        initHead();
        initView();
        getData();
    }

    private void initHead() {
        RelativeLayout head = findViewById(R.id.head_layout);
        MyTextView title = head.findViewById(R.id.head_top_title);
        title.setText(getIntent().getStringExtra("title"));
        ImageView back = head.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Added before the page loads, so the page can call window.android.appoint.
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    private void getData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APPOINT) {
            setResult(resultCode, data);
            finish();
        }
    }

    public class JsBridge {
        /** Called by the page (on the JavaBridge thread) with the chosen slot as JSON. */
        @JavascriptInterface
        public void appoint(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WebActivity.this, AppointmentDocActivity.class);
                    intent.putExtra("jsonObject", json);
                    startActivityForResult(intent, APPOINT);
                }
            });
        }
    }
}
