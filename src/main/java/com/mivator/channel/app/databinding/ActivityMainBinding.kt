package com.mivator.channel.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mivator.channel.app.R

/** activity_main 的绑定 */
class ActivityMainBinding(root: View) : PlainBinding(root) {
    @JvmField val mainContainer: FrameLayout = root as FrameLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding =
            inflatePlain(inflater, R.layout.activity_main, parent, attachToParent, ::ActivityMainBinding)
    }
}
