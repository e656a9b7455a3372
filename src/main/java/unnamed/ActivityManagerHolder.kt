/*
 * Keeps an ordered list of live activities through the application's lifecycle callbacks, so
 * current() gives the one most recently created or resumed. Nothing is tracked until register is
 * called with the Application, and all state lives in the single shared instance.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录打开中的 Activity, 最后创建或恢复的在栈顶.
 */
class ActivityManagerHolder private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    fun current(): Activity? = activities.lastOrNull()

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Removing first keeps one entry per activity and moves a returning activity to the end,
        // the top.
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) = onActivityCreated(activity, null)

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityManagerHolder()

        fun get(): ActivityManagerHolder = instance
    }
}
