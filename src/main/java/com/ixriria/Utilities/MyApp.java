package com.ixriria.Utilities;

import android.app.Application;

/**
 * The application. It tracks whether the main screen is in front, which gates ad loading.
 */
public class MyApp extends Application {
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
