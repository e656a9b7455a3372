/*
 * Payment channels, each paired with a short channel code string.
 */
package com.mivator.channel.app.data.emums

enum class PayChannel(val channel: String) {
    WX_PAY("wx"),
    ALI_PAY("ali")
}
