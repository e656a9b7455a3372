/*
 * Three alias extensions that each call JsonParams.put and return the same instance for chaining.
 */
package com.mivator.channel.app.app.ext

import com.mivator.channel.app.app.network.JsonParams

fun JsonParams.putValue(key: String, value: Any?): JsonParams = put(key, value)

fun JsonParams.putParam(key: String, value: Any?): JsonParams = put(key, value)

fun JsonParams.addParam(key: String, value: Any?): JsonParams = put(key, value)
