package com.example.doctorma.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code without a screen at hand (the HTTP client's cache dir).
 */
public class MyBaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
