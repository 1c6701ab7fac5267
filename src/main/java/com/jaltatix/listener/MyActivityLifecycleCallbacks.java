/*
 * Keeps one process-wide count of started activities, which goes up in onActivityStarted and down
 * in onActivityStopped, so isForground is true while any activity is visible. Only those two
 * callbacks change the count; the other callbacks do nothing.
 */
package com.jaltatix.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltatix.util.Log;

/**
 * Counts the app's started activities, so the app knows whether it is in the foreground.
 */
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = MyActivityLifecycleCallbacks.class.getSimpleName();
    private static MyActivityLifecycleCallbacks instance;
    private int startedCount;

    /**
     * Synchronized so two first callers cannot each create an instance and end up with counts that
     * disagree.
     */
    public static synchronized MyActivityLifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new MyActivityLifecycleCallbacks();
        }
        return instance;
    }

    public void init(Application application) {
        // Removing first makes a repeated init harmless; otherwise the same object could be
        // registered twice and count each start twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Whether an activity of the app is visible. */
    public boolean isForground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        Log.i(TAG, "onActivityStarted:" + activity.getClass().getSimpleName() + "," + startedCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor at zero covers a stop whose start was never counted, such as an activity
        // started before init. The count stays 0 rather than becoming -1, so the next start still
        // gives 1.
        if (startedCount > 0) {
            startedCount--;
        }
        Log.i(TAG, "onActivityStopped:" + activity.getClass().getSimpleName() + "," + startedCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
