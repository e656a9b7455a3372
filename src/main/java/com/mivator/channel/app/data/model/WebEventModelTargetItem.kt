/*
 * Gson shape for page messages wrapped in a p object; every field is nullable because any of them
 * may be absent.
 */
package com.mivator.channel.app.data.model

/** H5 传来的 {"p": {...}} */
class WebEventModelTargetItem {
    var p: P? = null
}

class P {
    var reRequest: Boolean? = null
    var t: String? = null
    var dataRouterName: String? = null
    var anchor: String? = null
    var fileUrl: String? = null
    var fileName: String? = null
    var hide: Boolean? = null
}
