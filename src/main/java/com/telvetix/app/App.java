/*
 * Application subclass that calls ThemeManager.applySavedTheme right after the framework's own
 * onCreate.
 */
package com.telvetix.app;

import android.app.Application;

import com.telvetix.app.managers.ThemeManager;

/** Restores the saved night mode on a cold start, before any activity is created. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ThemeManager.applySavedTheme(this);
    }
}
