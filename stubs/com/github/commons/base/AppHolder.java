// Stand-in for the com.github.commons library, which is not served: holds the application and
// its live activities (the members the app calls).
package com.github.commons.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AppHolder implements Application.ActivityLifecycleCallbacks {
    private static final AppHolder INSTANCE = new AppHolder();
    private Application application;
    private final List<Activity> activities = new ArrayList<>();

    public static void initialize(Application application) {
        if (INSTANCE.application != null) INSTANCE.application.unregisterActivityLifecycleCallbacks(INSTANCE);
        INSTANCE.activities.clear();
        INSTANCE.application = application;
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return application;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getActivity(String className) {
        for (Activity a : activities) {
            if (a.getClass().getName().equals(className)) return a;
        }
        return null;
    }

    public void finishAllWithout(String className) {
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.getClass().getName().equals(className)) a.finish();
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { activities.add(activity); }
    @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
