/*
 * Event payloads for data tab switches, badge reloads, new contacts and push messages.
 */
package com.mivator.channel.app.data.model

/** LiveEventBus 事件 */
data class DataTabSwitchEventModel(val dataRouterName: String, val anchor: String)

data class HomeMsgReloadEventModel(val badgeCount: Int)

class HomeContactNewEventModel

data class PushMsgEventModel(var msgModel: String? = null)
