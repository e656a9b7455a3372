package com.mivator.channel.jlibrary.base

import android.app.Application

/** 全局 Application，由 App.onCreate 赋值 */
lateinit var appContext: Application
