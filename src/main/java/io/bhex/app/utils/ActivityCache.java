package io.bhex.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens of the finance flow, so that they can be closed together.
 */
public class ActivityCache {
    private static final ActivityCache INSTANCE = new ActivityCache();
    private final List<Activity> financeActivities = new ArrayList<>();

    public static ActivityCache getInstance() {
        return INSTANCE;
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
