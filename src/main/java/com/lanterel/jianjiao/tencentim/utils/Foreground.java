/*
 * Counts started activities through lifecycle callbacks to tell whether any screen of the app is
 * visible. init must run before get is called, and only its first call registers.
 */
package com.lanterel.jianjiao.tencentim.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台：有一个界面可见即为前台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * Number of started (visible) activities.
     */
    private int started;

    /**
     * Registers once; later calls keep the first registration.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static Foreground get() {
        if (instance == null) {
            // Throws rather than returning null, so a missing init fails at the first use.
            throw new IllegalStateException("Foreground is not initialised, call init(Application) first");
        }
        return instance;
    }

    public boolean isForeground() {
        // Android starts the next activity before stopping the previous one, so switching screens
        // moves the count 1, 2, 1 and never reports background in between.
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor at zero covers stop callbacks whose start was never counted, such as an
        // activity started before init registered.
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
