package com.mivator.channel.app.widget.scan.model

import java.io.Serializable

/** H5 传给标签扫描页的参数 */
class LabelParams : Serializable {
    var title: String? = null
}
