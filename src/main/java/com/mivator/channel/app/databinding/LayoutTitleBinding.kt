/*
 * Binding for layout_title, whose root must be a RelativeLayout holding the toolbar, title, right
 * menu text, back button and floating button views.
 */
package com.mivator.channel.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivator.channel.app.R

/** layout_title 的绑定 */
class LayoutTitleBinding(root: RelativeLayout) : PlainBinding(root) {
    @JvmField val layoutToolbar: LinearLayout = root.findViewById(R.id.layout_toolbar)
    @JvmField val layoutToolbarRoot: LinearLayout = root.findViewById(R.id.layout_toolbar_root)
    @JvmField val toolbar: RelativeLayout = root.findViewById(R.id.toolbar)
    @JvmField val titleText: TextView = root.findViewById(R.id.title_text)
    @JvmField val rightMenuText: TextView = root.findViewById(R.id.right_menu_text)
    @JvmField val backButton: ImageView = root.findViewById(R.id.back_button)
    @JvmField val commonFab: ImageView = root.findViewById(R.id.common_fab)

    /**
     * Narrows the inherited root to RelativeLayout; the cast holds because the constructor accepts
     * only a RelativeLayout.
     */
    override fun getRoot(): RelativeLayout = super.getRoot() as RelativeLayout

    companion object {
        /**
         * The lambda casts the inflated view, so a layout with any other root type fails here with
         * ClassCastException.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutTitleBinding =
            inflatePlain(inflater, R.layout.layout_title, parent, attachToParent) { LayoutTitleBinding(it as RelativeLayout) }
    }
}
