/*
 * Business subject, listed in MainActivity's drawer and shown by its name.
 */
package com.mivator.channel.app.data.model

/** 经营主体 */
class ChannelSubjectModel {
    var account: String? = null
    var name: String? = null
    var code: String? = null
}
