/*
 * Stores the current subject, the current shop and the shop list as Gson JSON strings in the app
 * preferences file through ConfigCacheUtil. Setters serialize and write at once; getters read and
 * parse again on each call, so returned objects are new and edits to them are not saved until
 * passed to a setter.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.data.model.ChannelSubjectModel
import com.mivator.channel.app.data.model.SubjectShopModel
import com.mivator.channel.jlibrary.utils.data.SpUtil

/**
 * 当前主体、当前门店与门店列表, 以 JSON 存在 SpUtil 中.
 */
object SubjectCache {
    private const val KEY_SUBJECT = "SP_KEY_SUBJECT"
    private const val KEY_SHOP = "SP_KEY_SUBJECT_SHOP"
    private const val KEY_SHOP_LIST = "SP_KEY_SUBJECT_SHOP_LIST"

    /**
     * A key never written reads as an empty string.
     */
    private fun read(key: String): String =
        ConfigCacheUtil.spUtil().getValue(key, "", SpUtil.SpFileNameEnum.SP_FILE_NAME_APP) as String

    private fun write(key: String, value: Any?) =
        ConfigCacheUtil.spUtil().putValue(key, ConfigCacheUtil.gson().toJson(value), SpUtil.SpFileNameEnum.SP_FILE_NAME_APP)

    /**
     * An empty string parses to null, so this is null until a subject has been saved; saving null
     * writes the JSON null, which also reads back as null.
     */
    fun currentSubject(): ChannelSubjectModel? =
        ConfigCacheUtil.gson().fromJson(read(KEY_SUBJECT), ChannelSubjectModel::class.java)

    fun currentSubjectShop(): SubjectShopModel? =
        ConfigCacheUtil.gson().fromJson(read(KEY_SHOP), SubjectShopModel::class.java)

    fun subjectShopList(): List<SubjectShopModel> =
        ConfigCacheUtil.gson().fromJson<List<SubjectShopModel>>(read(KEY_SHOP_LIST), object : TypeToken<List<SubjectShopModel>>() {}.type)
            ?: emptyList()

    fun setSubject(s: ChannelSubjectModel?) = write(KEY_SUBJECT, s)

    fun setSubjectShopList(list: List<SubjectShopModel>?) = write(KEY_SHOP_LIST, list)

    fun setCurrentSubjectShop(shop: SubjectShopModel?) = write(KEY_SHOP, shop)
}
