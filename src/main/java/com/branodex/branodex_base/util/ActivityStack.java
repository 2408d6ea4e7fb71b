/*
 * Keeps a static list of the activities that callers push and pop, so that finishAll can finish
 * each tracked activity and then empty the list.
 */
package com.branodex.branodex_base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static ActivityStack instance = new ActivityStack();
    private static List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void pop(Activity activity) {
        // Removes only the first match, so an activity pushed twice stays in the list once.
        activities.remove(activity);
    }

    public void finishAll() {
        for (Activity act : activities) {
            if (act != null)
                act.finish();
        }
        // The list is cleared after every finish() call, so nothing is tracked afterwards until
        // new pushes.
        activities.clear();
    }
}
