/*
 * Push or jump target; PushDispatchUtil reads only its url.
 */
package com.mivator.channel.app.data.model

/** 推送/跳转目标页面 */
class PushEventModelTargetItem {
    var url: String? = null
    var title: String? = null
}
