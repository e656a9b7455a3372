package com.mivator.channel.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

/**
 * 手写的绑定类的基类: 布局里没有绑定表达式, 只给出 view 字段
 */
abstract class PlainBinding(root: View) : ViewDataBinding(null, root, 0) {
    init {
        setRootTag(root)
    }

    override fun executeBindings() {}

    override fun hasPendingBindings(): Boolean = false

    override fun invalidateAll() = executeBindings()

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun setVariable(variableId: Int, value: Any?): Boolean = false
}

/** Inflates [layoutId] into a binding made by [make], attached to [parent] when asked (the static inflate of each binding). */
fun <B : PlainBinding> inflatePlain(
    inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean, make: (View) -> B
): B = make(inflater.inflate(layoutId, parent, false)).also { if (attachToParent) parent?.addView(it.root) }
