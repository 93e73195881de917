package io.bhex.app.utils;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's open screens (every BaseActivity between its creation and its end), by class name and
 * identity.
 */
public class ActivityCache {
    private static final ActivityCache INSTANCE = new ActivityCache();
    private final Map<String, Activity> activityMap = new LinkedHashMap<>();

    public static ActivityCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activityMap.put(key(activity), activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityMap.remove(key(activity));
    }

    public synchronized Map<String, Activity> getActivityMap() {
        return activityMap;
    }

    private static String key(Activity activity) {
        return activity.getClass().getName() + "@" + System.identityHashCode(activity);
    }
}
