/*
 * Title bar styles; BaseWebActivity requests ACTION_NAVIGATION through actionBarType.
 */
package com.mivator.channel.app.data.emums

/** 标题栏类型：全屏无标题栏、无标题栏、仅标题、标题加返回 */
enum class ActionBarEnum {
    ACTION_WINDOW_FULL,
    ACTION_UNABLE,
    ACTION_TITLE,
    ACTION_NAVIGATION
}
