package com.mivator.channel.app.widget.scan

import com.mivator.channel.app.utils.UserHelper
import com.mivator.channel.app.widget.scan.model.LabelParams
import unnamed.Backend

/** 扫描标签 ("labelParams"): 扫到的标签码提交后关闭, H5 随后刷新 */
open class LabelScanActivity : ScanActivity() {
    /** 批量扫描时扫完点完成才提交 */
    open val batch = false

    private val codes = arrayListOf<String>()

    override fun scanTitle(): String =
        (intent.getSerializableExtra("labelParams") as LabelParams?)?.title ?: super.scanTitle()

    override fun onCodeScanned(code: String) {
        codes.add(code)
        if (!batch) onDone()
    }

    override fun onDone() {
        if (codes.isNotEmpty()) Backend.submitLabels(UserHelper.account(), codes)
        finish()
    }
}
