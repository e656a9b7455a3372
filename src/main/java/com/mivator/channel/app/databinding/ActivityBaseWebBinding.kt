/*
 * View binding for activity_base_web built on PlainBinding; inflate delegates to inflatePlain with
 * this constructor.
 */
package com.mivator.channel.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.mivator.channel.app.R

/** activity_base_web 的绑定 */
class ActivityBaseWebBinding(root: View) : PlainBinding(root) {
    /**
     * The layout root itself must be a FrameLayout; otherwise construction throws
     * ClassCastException.
     */
    @JvmField val webContainer: FrameLayout = root as FrameLayout
    /**
     * A missing tv_error id makes this non-null assignment throw at construction.
     */
    @JvmField val tvError: TextView = root.findViewById(R.id.tv_error)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityBaseWebBinding =
            inflatePlain(inflater, R.layout.activity_base_web, parent, attachToParent, ::ActivityBaseWebBinding)
    }
}
