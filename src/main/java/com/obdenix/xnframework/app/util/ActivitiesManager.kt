package com.obdenix.xnframework.app.util

import android.app.Activity

import java.util.Stack

/**
 * Activity 栈管理
 *
 * Kotlin callers read `ActivitiesManager.instance`, Java callers call `getInstance()`; the
 * companion property gives both.
 */
class ActivitiesManager private constructor() {

    private val activityStack = Stack<Activity>()

    companion object {
        // lazy is synchronized by default, so concurrent first reads still create a single
        // manager.
        @JvmStatic
        val instance: ActivitiesManager by lazy { ActivitiesManager() }
    }

    /**
     * 入栈
     */
    fun addActivity(activity: Activity) {
        // The activity is held strongly until removeActivity, so each activity must remove itself
        // when it is destroyed.
        activityStack.add(activity)
    }

    /**
     * 出栈，不在栈中时不做处理
     */
    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * 栈顶（最后加入）的 Activity，栈为空时为 null
     */
    fun currentActivity(): Activity? {
        return if (activityStack.isEmpty()) null else activityStack.lastElement()
    }

    /**
     * Finishes every activity in the stack, newest first, so the app closes; the process itself is
     * left to the system.
     */
    fun exit() {
        // Copying and clearing first means removeActivity calls made while finishing never change
        // the list being walked.
        val activities = ArrayList(activityStack)
        activityStack.clear()
        for (i in activities.indices.reversed()) {
            activities[i].finish()
        }
    }
}
