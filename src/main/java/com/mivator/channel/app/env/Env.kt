/*
 * Runtime environments, each with its page home and login addresses; ConfigCacheUtil stores the
 * chosen one by name and defaults to RELEASE.
 */
package com.mivator.channel.app.env

/** 运行环境及其 H5 首页、登录页 */
enum class Env(val homeUrl: String, val loginUrl: String) {
    DEV("https://channelh5dev.example/#/home", "https://channelh5dev.example/#/login"),
    TEST("https://channelh5test.example/#/home", "https://channelh5test.example/#/login"),
    PRE("https://channelh5pre.example/#/home", "https://channelh5pre.example/#/login"),
    RELEASE("https://channelh5.example/#/home", "https://channelh5.example/#/login")
}
