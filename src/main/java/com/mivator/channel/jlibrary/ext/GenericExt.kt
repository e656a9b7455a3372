package com.mivator.channel.jlibrary.ext

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import java.lang.reflect.ParameterizedType

/**
 * 从 [obj] 的类（逐级向上）的泛型父类参数中找出第一个 [base] 的子类
 */
@Suppress("UNCHECKED_CAST")
fun <T> genericClass(obj: Any, base: Class<T>): Class<T> {
    var clazz: Class<*>? = obj.javaClass
    while (clazz != null) {
        val type = clazz.genericSuperclass
        if (type is ParameterizedType) {
            type.actualTypeArguments.firstOrNull { it is Class<*> && base.isAssignableFrom(it) }
                ?.let { return it as Class<T> }
        }
        clazz = clazz.superclass
    }
    throw IllegalArgumentException("${obj.javaClass.name} has no ${base.simpleName} type argument")
}

/**
 * 通过 activity 泛型中的 ViewDataBinding 类调用其静态 inflate(LayoutInflater, ViewGroup, boolean)
 */
@Suppress("UNCHECKED_CAST")
fun <DB : ViewDataBinding> inflateBindingWithGeneric(
    activity: Activity,
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attach: Boolean
): DB = genericClass(activity, ViewDataBinding::class.java)
    .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
    .invoke(null, inflater, parent, attach) as DB
