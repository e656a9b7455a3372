/*
 * View binding for activity_main: the drawer root, the container that holds HomeFragment, and the
 * subject list that MainActivity fills.
 */
package com.mivator.channel.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import com.mivator.channel.app.R

/** activity_main 的绑定 */
class ActivityMainBinding(root: View) : PlainBinding(root) {
    /**
     * The inflated root must itself be the DrawerLayout; MainActivity closes the drawers through
     * this field after a subject is picked.
     */
    @JvmField val drawerLayout: DrawerLayout = root as DrawerLayout
    @JvmField val mainContainer: FrameLayout = root.findViewById(R.id.main_container)
    @JvmField val lvSubject: ListView = root.findViewById(R.id.lv_subject)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding =
            inflatePlain(inflater, R.layout.activity_main, parent, attachToParent, ::ActivityMainBinding)
    }
}
