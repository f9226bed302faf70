package com.renneren.gotiananmen.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the app's open activities. BaseActivity adds each activity in onCreate and removes it
 * in onDestroy, so the top of the stack is the one created last and still alive.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getAppManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The activity created last that is still open, or null when none is.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Opens the home screen, then finishes every activity that was open before it.
     */
    public void finishAllActivityAndGotoHome() {
        Context context = currentActivity();
        Intent intent;
        if (context != null) {
            intent = new Intent(context, HomeChangeActivity.class);
        } else {
            context = Variable.BASECONTEXT;
            intent = new Intent(context, HomeChangeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        finishAllActivity();
    }
}
