package com.mivator.channel.jlibrary.utils.data

import android.content.Context
import android.content.SharedPreferences
import com.mivator.channel.jlibrary.base.appContext

/**
 * SharedPreferences 读写，值的类型由默认值/写入值决定
 */
class SpUtil private constructor() {

    enum class SpFileNameEnum(val fileName: String) {
        SP_FILE_NAME_APP("sp_app")
    }

    private fun sp(file: SpFileNameEnum): SharedPreferences =
        appContext.getSharedPreferences(file.fileName, Context.MODE_PRIVATE)

    fun getValue(key: String, default: Any, file: SpFileNameEnum): Any {
        val sp = sp(file)
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            is Boolean -> sp.getBoolean(key, default)
            else -> throw IllegalArgumentException("unsupported type: ${default.javaClass}")
        }
    }

    fun putValue(key: String, value: Any, file: SpFileNameEnum) {
        val editor = sp(file).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("unsupported type: ${value.javaClass}")
        }
        editor.apply()
    }

    fun remove(key: String, file: SpFileNameEnum) {
        sp(file).edit().remove(key).apply()
    }

    companion object {
        private val spUtil by lazy { SpUtil() }

        @JvmStatic
        fun getInstance(): SpUtil = spUtil
    }
}
