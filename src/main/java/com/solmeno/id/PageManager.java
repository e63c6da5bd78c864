/*
 * Keeps one process-wide stack of open activities, so screens can be finished singly, from the
 * top, all together, or all but those of one class. Every finishing method calls finish on the
 * activity and also takes it off the stack.
 */
package com.solmeno.id;

import android.app.Activity;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.Iterator;
import java.util.Stack;

public class PageManager {
    private static PageManager instance;
    private final static Logger Log = LoggerManager.getLogger(PageManager.class);
    private Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Creates the shared instance on first call; the inner null check stops two threads that both
     * saw null from each creating one.
     */
    public static PageManager getSharedPageManager() {
        if (instance == null) {
            synchronized (PageManager.class) {
                if (instance == null)
                    instance = new PageManager();
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activity == null) return;
        activityStack.push(activity);
    }

    /**
     * Finishes and removes every entry equal to the activity, not only the top one; removing
     * through the iterator keeps the loop valid during deletion.
     */
    public void pop(Activity activity) {
        if (activity == null) return;
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next();
            if (a.equals(activity)) {
                a.finish();
                iterator.remove();
            }
        }
    }

    /**
     * Finishes the top activity; on an empty stack, Stack.pop throws EmptyStackException, which is
     * logged and ignored.
     */
    public void pop() {
        try {
            Activity pop = activityStack.pop();
            pop.finish();
        } catch (Exception e) {
            Log.e("pop,%s", e.getMessage());
        }
    }

    public void popAll() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Compares exact runtime classes, so subclasses of classType are finished as well, while every
     * instance of classType itself stays on the stack.
     */
    public void popAllExcludeOnePage(Class<? extends Activity> classType) {
        if (classType == null) throw new NullPointerException("pageClass is null");
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next();
            if (!a.getClass().equals(classType)) {
                a.finish();
                iterator.remove();
            }
        }

    }
}
