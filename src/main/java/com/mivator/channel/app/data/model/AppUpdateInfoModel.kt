/*
 * One app version record; RequestAppUpdateViewModel compares versionCode with the installed code.
 */
package com.mivator.channel.app.data.model

class AppUpdateInfoModel {
    var versionName: String? = null
    var versionCode: Long = 0L
    var content: String? = null
    var url: String? = null
}
