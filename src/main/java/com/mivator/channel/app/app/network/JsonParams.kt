/*
 * Builds a Gson JsonObject fluently and exposes it as a JSON string through jsonObject.
 */
package com.mivator.channel.app.app.network

import com.google.gson.JsonObject
import com.mivator.channel.app.app.constant.ConfigCacheUtil

/**
 * 回给 H5 的 JSON 参数；嵌套的 JsonParams 与对象都按 JSON 写入
 */
class JsonParams {
    private val json = JsonObject()

    fun put(key: String, value: Any?): JsonParams {
        // A nested JsonParams contributes its own JsonObject; anything else, null included, goes
        // through Gson's toJsonTree.
        json.add(key, if (value is JsonParams) value.json else ConfigCacheUtil.gson().toJsonTree(value))
        return this
    }

    val jsonObject: String
        get() = json.toString()

    companion object {
        fun create(): JsonParams = JsonParams()

        fun success(): JsonParams = create().put("resultCode", 1)
    }
}
