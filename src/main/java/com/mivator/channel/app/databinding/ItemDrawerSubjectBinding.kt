/*
 * Binding for one drawer row whose root is the TextView; DataBinderMapperImpl creates it through
 * bind.
 */
package com.mivator.channel.app.databinding

import android.view.View
import android.widget.TextView
import com.mivator.channel.app.data.model.ChannelSubjectModel

/** item_drawer_subject 的绑定: 显示主体名称 */
class ItemDrawerSubjectBinding(root: View) : PlainBinding(root) {
    @JvmField val tvSubjectName: TextView = root as TextView
    private var subject: ChannelSubjectModel? = null
    private var position: Int = 0

    /**
     * Redraws immediately, so the row text follows each setSubject call without waiting for a
     * pending-binding pass.
     */
    fun setSubject(subject: ChannelSubjectModel?) {
        this.subject = subject
        executeBindings()
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    override fun executeBindings() {
        // A null subject or a null name clears the text.
        tvSubjectName.text = subject?.name ?: ""
    }

    companion object {
        @JvmStatic
        fun bind(view: View): ItemDrawerSubjectBinding = ItemDrawerSubjectBinding(view)
    }
}
