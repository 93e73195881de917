package io.bhex.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's open screens (every BaseActivity between its creation and its end), by class name and
 * identity, and the open screens of the finance flow, so that they can be closed together.
 */
public class ActivityCache {
    private static final ActivityCache INSTANCE = new ActivityCache();
    private final Map<String, Activity> activityMap = new LinkedHashMap<>();
    private final List<Activity> financeActivities = new ArrayList<>();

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

    public void addFinanceActivity(Activity activity) {
        if (!financeActivities.contains(activity)) {
            financeActivities.add(activity);
        }
    }

    public void removeFinanceActivity(Activity activity) {
        financeActivities.remove(activity);
    }

    public void finishFinanceActivity() {
        for (Activity activity : new ArrayList<>(financeActivities)) {
            activity.finish();
        }
        financeActivities.clear();
    }
}
