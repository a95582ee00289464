/*
 * Keeps a static registry of open activities, without duplicates, so that one screen can finish
 * every other registered screen.
 */
package com.selmetix;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的 Activity（BaseActivity 在 onCreate 加入、onDestroy 移除）
 */
public class ActivityManagement {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Activity does not override equals, so contains compares identity and registering the
        // same activity twice keeps one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除 activity 以外的所有界面
     */
    public static void finishExceptMyActivity(Activity activity) {
        // 复制一份再遍历：finish 可能同步触发 onDestroy 并从列表移除
        List<Activity> list = new ArrayList<>(activities);
        for (Activity a : list) {
            // Activities already finishing are skipped so finish is not called on them a second
            // time.
            if (a != activity && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
