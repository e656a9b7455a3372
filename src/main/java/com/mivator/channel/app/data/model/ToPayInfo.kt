/*
 * Payment request pairing a channel code string with its pay info.
 */
package com.mivator.channel.app.data.model

class ToPayInfo {
    var channel: String? = null
    var payInfo: String? = null
}
