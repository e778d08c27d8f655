package com.example.doctorma.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen. getContext() lets screens and their presenter views hand out the activity
 * as a Context.
 */
public class BaseActivity extends FragmentActivity {

    public Context getContext() {
        return this;
    }
}
