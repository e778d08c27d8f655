/*
 * Holds one shared list of registered screens, created lazily on the first getInstance call.
 */
package com.example.doctorma.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that register themselves in onCreate.
 */
public class ExitApp {

    private static ExitApp instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * synchronized so two threads calling at once still get the same instance.
     */
    public static synchronized ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
