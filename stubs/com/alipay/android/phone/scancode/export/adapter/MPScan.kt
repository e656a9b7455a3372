// Stands in for the mPaaS scanner SDK's MPScan: init only records that the scanner is ready.
package com.alipay.android.phone.scancode.export.adapter

import android.app.Activity

object MPScan {
    var ready = false
        private set

    @JvmStatic
    fun init(activity: Activity) {
        ready = true
    }
}
