/*
 * Shop record with nullable codes and franchise fields; RequestShopViewModel caches lists of
 * these.
 */
package com.mivator.channel.app.data.model

/** 主体下的门店 */
class SubjectShopModel {
    var mdCode: Long? = null
    var name: String? = null
    var franchiseType: Long? = null
    var franchiseMdCode: Long? = null
    var franchiseAgentMdCode: Long? = null
    var isAssistMode: Boolean? = null
}
