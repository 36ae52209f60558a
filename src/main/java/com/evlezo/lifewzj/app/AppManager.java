/*
 * Keeps a process-wide stack of open activities. Callers push each activity with addActivity and
 * drop it with removeActivity. exitApp finishes every activity still listed, empties the stack and
 * then kills the process.
 */
package com.evlezo.lifewzj.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：记录打开的Activity，退出时全部关闭并结束进程
 */

public class AppManager {

    private static AppManager instance;

    private Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances. Every
     * later call returns the same object.
     */
    public synchronized static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭所有Activity并结束进程
     */
    public void exitApp(Context context) {
        // copy first: finishing may call removeActivity from onDestroy
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Activities that are already closing are skipped, so finish is not called on them a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
        // Runs right after the finish calls, so the process ends whether or not each activity has
        // finished closing.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
