/*
 * Fetches subjectShops for the logged-in account, stores a non-null list in SubjectCache, then
 * passes the result, which is null on failure, to onResult.
 */
package com.mivator.channel.app.ui.activity.shop.model

import com.mivator.channel.app.data.model.SubjectShopModel
import com.mivator.channel.app.ui.activity.fetchBackendList
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import unnamed.SubjectCache

class RequestShopViewModel : BaseViewModel() {

    /** 当前主体的门店列表，取到后存入 SubjectCache */
    fun getSubjectShopList(onResult: (List<SubjectShopModel>?) -> Unit) =
        fetchBackendList<SubjectShopModel>("subjectShops") { list ->
            list?.let { SubjectCache.setSubjectShopList(it) }
            onResult(list)
        }
}
