/*
 * Keeps the Application given to init in a static field; getApp returns null until init has run.
 */
package com.alvalin.user.utils;

import android.app.Application;

/**
 * Holds the application for code that has no context of its own.
 */
public class Utils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
