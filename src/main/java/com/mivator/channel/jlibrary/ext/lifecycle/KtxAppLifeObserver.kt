package com.mivator.channel.jlibrary.ext.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData

/**
 * 应用前后台状态：有已 start 的 activity 即为前台
 */
object KtxAppLifeObserver : Application.ActivityLifecycleCallbacks {

    /** value 永不为空的 LiveData */
    class BooleanLiveData(value: Boolean) : MutableLiveData<Boolean>(value) {
        override fun getValue(): Boolean = super.getValue() ?: false
    }

    private val foreground = BooleanLiveData(false)
    private var startedCount = 0

    fun isForeground(): BooleanLiveData = foreground

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (++startedCount == 1) foreground.setValue(true)
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) foreground.setValue(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
