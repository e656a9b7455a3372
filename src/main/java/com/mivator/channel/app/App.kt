/*
 * Application entry point: on creation it first stores itself as the global appContext, then
 * registers with ActivityManagerHolder and initialises KtxAppLifeObserver.
 */
package com.mivator.channel.app

import android.app.Application
import com.mivator.channel.jlibrary.base.appContext
import com.mivator.channel.jlibrary.ext.lifecycle.KtxAppLifeObserver
import unnamed.ActivityManagerHolder

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        ActivityManagerHolder.get().register(this)
        KtxAppLifeObserver.init(this)
    }
}
